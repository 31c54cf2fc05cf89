#!/usr/bin/env python3
"""Stand-in for a Bitbucket Server (REST API 1.0), for trying the plug-in on this machine.

It serves only the GET calls that the plug-in's UrlFactory builds (under /rest/api/1.0/, and raw
files also under /projects/), answering each from the real
content of local git repositories, read with the git command for every request. The repositories
are the git repositories (bare or not) at ROOT/<PROJECT_KEY>/<repository-slug>. It holds no pull
requests. Every request needs HTTP basic authentication with the configured user and password.

    python3 stubs/bitbucket_server.py --port 7990 --root DIR --user U --password P
"""
import argparse
import base64
import json
import os
import subprocess
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

API = "/rest/api/1.0/"
CHANGE_TYPES = {"A": "ADD", "M": "MODIFY", "D": "DELETE", "R": "RENAME", "C": "COPY", "T": "MODIFY"}
COMMIT_FIELDS = "%H%x00%an%x00%ae%x00%at%x00%cn%x00%ce%x00%ct%x00%P%x00%B%x00"


class NotFound(Exception):
    pass


def git(repo, *args):
    """Runs git in the repository and returns its output as bytes, or raises NotFound."""
    done = subprocess.run(["git", "-C", repo, *args], capture_output=True)
    if done.returncode != 0:
        raise NotFound(done.stderr.decode("utf-8", "replace").strip() or "git failed")
    return done.stdout


def is_repository(path):
    return os.path.isdir(os.path.join(path, ".git")) or (
        os.path.isfile(os.path.join(path, "HEAD")) and os.path.isdir(os.path.join(path, "objects")))


def resolve(repo, revision):
    """The commit id that a branch name, ref or commit id names."""
    if not revision or revision.startswith("-"):
        raise NotFound("Commit '%s' does not exist in this repository" % revision)
    try:
        return git(repo, "rev-parse", "--verify", "--quiet", revision + "^{commit}").decode().strip()
    except NotFound:
        raise NotFound("Commit '%s' does not exist in this repository" % revision)


def page(values, query, default_limit=25):
    start = int(query.get("start", "0") or 0)
    limit = int(query.get("limit", str(default_limit)) or default_limit)
    chunk = values[start:start + limit]
    body = {"size": len(chunk), "limit": limit, "isLastPage": start + limit >= len(values),
            "start": start, "values": chunk}
    if not body["isLastPage"]:
        body["nextPageStart"] = start + len(chunk)
    return body


def commits(repo, ids):
    """The commits with these ids, in the given order, as Bitbucket writes them."""
    if not ids:
        return []
    fields = git(repo, "show", "-s", "--format=" + COMMIT_FIELDS, *ids).decode("utf-8", "replace").split("\0")
    result = []
    for i in range(0, len(fields) - 1, 9):
        sha, an, ae, at, cn, ce, ct, parents, message = fields[i:i + 9]
        sha = sha.strip()
        result.append({
            "id": sha, "displayId": sha[:11], "message": message.strip(),
            "author": {"name": an, "emailAddress": ae}, "authorTimestamp": int(at) * 1000,
            "committer": {"name": cn, "emailAddress": ce}, "committerTimestamp": int(ct) * 1000,
            "parents": [{"id": p, "displayId": p[:11]} for p in parents.split()],
        })
    return result


def path_object(path):
    components = path.split("/")
    name = components[-1]
    result = {"components": components, "parent": "/".join(components[:-1]), "name": name, "toString": path}
    if "." in name and name.rsplit(".", 1)[1]:
        result["extension"] = name.rsplit(".", 1)[1]
    return result


def changes(repo, commit_id):
    """The files that the commit changed against its first parent, renames detected."""
    parents = git(repo, "rev-list", "--parents", "-n", "1", commit_id).decode().split()[1:]
    base = [parents[0], commit_id] if parents else ["--root", commit_id]
    tokens = git(repo, "diff-tree", "-r", "-M", "--no-commit-id", "--name-status", "-z", *base) \
        .decode("utf-8", "replace").split("\0")
    result, i = [], 0
    while i < len(tokens) - 1:
        change_type = CHANGE_TYPES.get(tokens[i][0], "MODIFY")
        if tokens[i][0] in "RC":
            entry = {"srcPath": path_object(tokens[i + 1]), "path": path_object(tokens[i + 2])}
            i += 3
        else:
            entry = {"path": path_object(tokens[i + 1])}
            i += 2
        entry.update({"type": change_type, "properties": {"gitChangeType": change_type}})
        result.append(entry)
    return result


class Handler(BaseHTTPRequestHandler):
    root = user = password = None

    def do_GET(self):
        expected = "Basic " + base64.b64encode(("%s:%s" % (self.user, self.password)).encode()).decode()
        if self.headers.get("Authorization") != expected:
            return self.send_json(401, {"errors": [{"message": "Authentication failed. Please check your credentials and try again."}]})
        url = urlsplit(self.path)
        query = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        # Bitbucket serves raw files outside its REST API too, at /projects/{key}/repos/{slug}/raw/...
        if url.path.startswith(API):
            path = url.path[len(API):]
        elif url.path.lstrip("/").startswith("projects/") and "/raw/" in url.path:
            path = url.path.lstrip("/")
        else:
            return self.send_json(404, {"errors": [{"message": "No such resource: " + url.path}]})
        try:
            self.route([unquote(part) for part in path.split("/")], query)
        except NotFound as e:
            self.send_json(404, {"errors": [{"message": str(e)}]})

    def route(self, parts, query):
        if parts == ["inbox", "pull-requests", "count"]:
            return self.send_json(200, {"count": 0})
        if len(parts) < 3 or parts[0] != "projects" or parts[2] != "repos":
            raise NotFound("No such resource: /" + "/".join(parts))
        project = os.path.join(self.root, parts[1])
        if not os.path.isdir(project) or parts[1].startswith("."):
            raise NotFound("Project %s does not exist." % parts[1])
        if len(parts) == 3:
            slugs = sorted(d for d in os.listdir(project) if is_repository(os.path.join(project, d)))
            return self.send_json(200, page([{"slug": s, "name": s} for s in slugs], query))
        repo = os.path.join(project, parts[3])
        if parts[3].startswith(".") or not is_repository(repo):
            raise NotFound("Repository %s/%s does not exist." % (parts[1], parts[3]))
        rest = parts[4:]
        if rest == ["branches"]:
            refs = git(repo, "for-each-ref", "--format=%(refname)%00%(objectname)", "refs/heads").decode().splitlines()
            branches = [line.split("\0") for line in refs]
            text = query.get("filterText", "")
            return self.send_json(200, page([
                {"id": ref, "displayId": ref[len("refs/heads/"):], "type": "BRANCH", "latestCommit": sha}
                for ref, sha in branches if text in ref[len("refs/heads/"):]], query))
        if rest == ["commits"]:
            revisions = [resolve(repo, query.get("until") or "HEAD")]
            if query.get("since"):
                revisions.append("^" + resolve(repo, query["since"]))
            if query.get("merges") == "exclude":
                revisions.append("--no-merges")
            ids = git(repo, "rev-list", *revisions).decode().split()
            body = page(ids, query)
            body["values"] = commits(repo, body["values"])
            return self.send_json(200, body)
        if len(rest) == 2 and rest[0] == "commits":
            return self.send_json(200, commits(repo, [resolve(repo, rest[1])])[0])
        if len(rest) == 3 and rest[0] == "commits" and rest[2] == "changes":
            return self.send_json(200, page(changes(repo, resolve(repo, rest[1])), query))
        if len(rest) > 1 and rest[0] == "raw":
            path = "/".join(rest[1:])
            try:
                content = git(repo, "cat-file", "blob", "%s:%s" % (resolve(repo, query.get("at") or "HEAD"), path))
            except NotFound:
                raise NotFound("The path \"%s\" does not exist at revision \"%s\"" % (path, query.get("at")))
            return self.send(200, "text/plain; charset=UTF-8", content)
        raise NotFound("No such resource: /" + "/".join(parts))

    def send_json(self, status, body):
        self.send(status, "application/json;charset=UTF-8", json.dumps(body).encode())

    def send(self, status, content_type, data):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    parser.add_argument("--port", type=int, default=7990)
    parser.add_argument("--root", required=True, help="folder of <PROJECT_KEY>/<repository-slug> git repositories")
    parser.add_argument("--user", required=True)
    parser.add_argument("--password", required=True)
    args = parser.parse_args()
    Handler.root, Handler.user, Handler.password = os.path.abspath(args.root), args.user, args.password
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("Bitbucket stand-in on http://127.0.0.1:%d serving %s" % (args.port, Handler.root), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
