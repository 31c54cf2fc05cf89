/*
 * Each test starts with a fresh home folder and a source folder holding index.html and
 * assets/style.css. It points the plug-in home system property at that home folder and clears the
 * property afterwards. A TestSuiteResult takes a relative folder from the task properties and
 * resolves it under the home. A PluginTestSuitesExecutionResult takes an absolute reportBasePath.
 * The last test covers the cases that copy nothing and leave the filename null.
 */
package com.ca.rp.plugins.dto.model;

import com.ca.rp.homefolder.HomeFolderHolder;
import com.ca.rp.plugins.dto.model.test_source_execution.PluginTestSuitesExecutionInputs;
import com.ca.rp.plugins.dto.model.test_source_execution.PluginTestSuitesExecutionResult;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static com.ca.rp.plugins.dto.model.TaskIoTest.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A test report is copied into the report home folder, a relative one under the plug-in home.
 */
public class ReportCopyTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File home;
    private File source;

    @Before
    public void setUp() throws Exception {
        home = temp.newFolder("home");
        source = temp.newFolder("source");
        FileUtils.write(new File(source, "index.html"), "<html/>", StandardCharsets.UTF_8);
        FileUtils.write(new File(source, "assets/style.css"), "body{}", StandardCharsets.UTF_8);
        // The property is set before any copy runs, because relative report folders resolve
        // against the plug-in home.
        System.setProperty(HomeFolderHolder.HOME_FOLDER_PROPERTY, home.getPath());
    }

    @After
    public void tearDown() {
        // System properties are shared by the whole JVM, so clearing this one keeps the home from
        // leaking into later tests.
        System.clearProperty(HomeFolderHolder.HOME_FOLDER_PROPERTY);
    }

    @Test
    public void taskReportGoesUnderThePluginHome() throws Exception {
        ExternalTaskInputs inputs = read("{'taskProperties':{'test_suite_result.report_home_folder':'reports/run1'}}", ExternalTaskInputs.class);
        TestSuiteResult suite = new TestSuiteResult();
        // The extra names are copied next to the root file. The assets folder is copied with its
        // contents, and the absent missing.txt is skipped without failing the copy. The reported
        // filename is only the root file's name.
        suite.setReportFilename(inputs, source.getPath(), "index.html", "assets", "missing.txt");
        assertEquals("index.html", suite.getReportFilename());
        assertTrue(new File(home, "reports/run1/index.html").isFile());
        assertEquals("body{}", FileUtils.readFileToString(new File(home, "reports/run1/assets/style.css"), StandardCharsets.UTF_8));
    }

    @Test
    public void suitesExecutionReportGoesToAnAbsoluteFolder() throws Exception {
        File target = new File(temp.getRoot(), "absolute");
        PluginTestSuitesExecutionInputs inputs = read("{'reportBasePath':'" + target.getPath() + "'}", PluginTestSuitesExecutionInputs.class);
        // getReportHomeFolder turns the reportBasePath from the JSON into its absolute path.
        assertEquals(target.getAbsolutePath(), inputs.getReportHomeFolder());
        PluginTestSuitesExecutionResult result = new PluginTestSuitesExecutionResult();
        // Only the names passed are copied, so the assets folder stays behind here.
        result.setReportFilename(inputs, source.getPath(), "index.html");
        assertEquals("index.html", result.getReportFilename());
        assertTrue(new File(target, "index.html").isFile());
        assertFalse(new File(target, "assets").exists());
    }

    @Test
    public void nothingIsCopiedWithoutRootFileOrHomeFolder() throws Exception {
        ExternalTaskInputs inputs = read("{'taskProperties':{'test_suite_result.report_home_folder':'reports'}}", ExternalTaskInputs.class);
        TestSuiteResult suite = new TestSuiteResult();
        // With the root file absent, nothing is copied at all, not even the existing assets
        // folder, and the filename stays null.
        suite.setReportFilename(inputs, source.getPath(), "absent.html", "assets");
        assertNull(suite.getReportFilename());
        assertFalse(new File(home, "reports/assets").exists());

        // Without the home property, the relative folder "reports" gives no filename, even though
        // index.html exists.
        System.clearProperty(HomeFolderHolder.HOME_FOLDER_PROPERTY);
        suite.setReportFilename(inputs, source.getPath(), "index.html");
        assertNull(suite.getReportFilename());
        // Inputs without a reportBasePath report a null home folder.
        assertNull(new PluginTestSuitesExecutionInputs().getReportHomeFolder());
    }
}
