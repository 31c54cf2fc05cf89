import com.ca.rp.plugins.dto.model.ExternalTaskInputs;
import com.ca.rp.plugins.dto.model.ExternalTaskResult;
import com.ca.rp.plugins.dto.model.TestSuiteResult;
import com.ca.rp.plugins.dto.model.test_source_execution.PluginTestSuiteExecutionStatus;
import com.ca.rp.plugins.utils.TestSuiteResultUtils;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;

/**
 * Example of a task plug-in using the SDK: it reads the task input that the engine sends, reports
 * the deployed build numbers and a test suite result whose report it copies, and prints the
 * result's JSON and where the report went.
 *
 * Arguments: the task input JSON file and the folder holding the test report.
 */
public class TaskPluginExample {

    public static void main(String[] args) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        ExternalTaskInputs input = mapper.readValue(new File(args[0]), ExternalTaskInputs.class);

        TestSuiteResult testSuiteResult = new TestSuiteResult();
        testSuiteResult.setId("smoke");
        testSuiteResult.setTestSuiteExecutionStatus(PluginTestSuiteExecutionStatus.PASSED);
        testSuiteResult.setReportFilename(input, args[1], "index.html", "assets");

        ExternalTaskResult result = ExternalTaskResult.createResponseForFinished("Finished", "Deployed and tested");
        result.setDeploymentChange(input.getDeploymentBuildNumbers());
        result.setTestSuiteResult(testSuiteResult);
        System.out.println(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(result));

        String reportFolder = TestSuiteResultUtils.getTestSuiteReportHomeFolder(
                input.getTaskProperties().get("test_suite_result.report_home_folder"));
        System.out.println("Report copied to: " + (testSuiteResult.getReportFilename() == null ? "nothing copied"
                : new File(reportFolder, testSuiteResult.getReportFilename()).getPath()));
    }
}
