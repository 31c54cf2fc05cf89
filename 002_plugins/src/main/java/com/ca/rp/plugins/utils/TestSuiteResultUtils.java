/*
 * Finds the folder for a test-suite report and copies report files into it.
 * copyTestSuiteReportContent resolves the target folder with getTestSuiteReportHomeFolder, copies
 * the root report item, then copies each extra item. copyItem copies either a single file or a
 * whole directory through Commons IO. Only a missing parameter, a folder that cannot be resolved
 * or a failed root copy make the result null, while failed extra items are just logged. Relative
 * folders are resolved against the plugin home folder from HomeFolderHolder.
 */
package com.ca.rp.plugins.utils;

import com.ca.rp.homefolder.HomeFolderHolder;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class to handle test-suite results (e.g. reports)
 */
public class TestSuiteResultUtils
{
	private final static Logger logger = LoggerFactory.getLogger(TestSuiteResultUtils.class);

	public static String copyTestSuiteReportContent(String targetParentFolder, String sourceBasePath, String rootReportPath, String ...
			sourcesToCopy)
	{
		// sourcesToCopy is not checked here, since it may be null or empty.
		if( targetParentFolder  == null || sourceBasePath == null || rootReportPath == null)
		{
			logger.error("Invalid parameters in call.");
			return null;
		}

		String reportTargetHomeFolder = getTestSuiteReportHomeFolder(targetParentFolder);

		if(reportTargetHomeFolder == null)
		{
			logger.error("The test-suite report home folder is null.");
			return null;
		}
		logger.info("The test report folder is '{}'", reportTargetHomeFolder);

		// Copy the content
		boolean isOk = copyItem(sourceBasePath, rootReportPath, reportTargetHomeFolder);
		if (!isOk)
		{
			logger.error("Failed to copy the root-report file.");
			return null;
		}
		// The varargs array is null only when a caller passes an explicit null. A failed copy
		// inside the loop neither stops the loop nor changes the returned value.
		if(sourcesToCopy != null)
		{
			for(String itemToCopy : sourcesToCopy)
			{
				copyItem(sourceBasePath, itemToCopy, reportTargetHomeFolder);
			}
		}

		// Return the local path of the root file of the content
		return rootReportPath;
	}

	private static boolean copyItem(String sourceBasePath, String itemToCopy, String reportTargetHomeFolder)
	{
		// The same relative item path is used under both folders, so "html/index.html" under
		// source /src ends up at the target folder plus "html/index.html".
		File target = new File(reportTargetHomeFolder, itemToCopy);
		File source = new File(sourceBasePath, itemToCopy);
		if(!source.exists())
		{
			logger.error("The source to copy is not exist. source='{}'", source.getAbsolutePath());
			return false;
		}
		logger.info("Copy report item - source='{}' to target='{}'", source.getAbsolutePath(), target.getAbsolutePath());

		try
		{
			// A directory is copied with all its content into the target, and a single file
			// replaces any file already at the target path.
			if (source.isDirectory()) {
				FileUtils.copyDirectory(source, target);
			} else {
				FileUtils.copyFile(source, target);
			}
			return true;
		} catch (Exception e) {
			logger.error("Failed to copy source='{}' to target='{}'", source.getAbsolutePath(), target.getAbsolutePath(),e);
			return false;
		}
	}

	/**
	 * An absolute path comes back as its absolute form. A relative one such as "reports", with
	 * home folder /opt/plugin, becomes /opt/plugin/reports.
	 */
	public static String getTestSuiteReportHomeFolder(String testSuiteReportHomeFolder)
	{
		if (testSuiteReportHomeFolder == null)
		{
			return null;
		}

		File testSuiteReportHomeFolderAsFile = new File(testSuiteReportHomeFolder);
		if (!testSuiteReportHomeFolderAsFile.isAbsolute())
		{
			String pluginHomeFolder = HomeFolderHolder.getHomeFolder();
			if (pluginHomeFolder == null)
			{
				logger.error("Failed to resolve the plugin home folder.");
				return null;
			}
			testSuiteReportHomeFolderAsFile = new File(pluginHomeFolder, testSuiteReportHomeFolder);
		}

		return testSuiteReportHomeFolderAsFile.getAbsolutePath();
	}
}
