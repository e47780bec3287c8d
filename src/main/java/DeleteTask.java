/*
 * Runs one delete-file task from its row in Globals.taskModel, the row the Delete dialog saves:
 * par1 the directory, par2 the file filter and par3 the age condition as one comma-joined string
 * "dateFlag,comparison,count,period". Every plain file of the directory (no recursion) whose name
 * passes the filter and, when the date check is on, the age test of FtpMethods.daysVerify is
 * deleted. The deletions are buffered, then logged with a summary to the output log and the task
 * log, and the counters are published as dynamic variables under the same names the FTP delete
 * uses. All state lives in static fields, so the entry method is synchronized.
 *
 * Exit codes: -100 at least one file deleted; 0 nothing deleted; 1 unhandled exception; 3 the
 * directory is not valid; 100 the task data could not be loaded.
 */
import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class DeleteTask
{
	static ResourceBundle messages = Globals.messages;
	static String taskHeader;
	static String taskTitle;
	static String taskType;
	static String sourceDir;
	static String fileFilter;
	/**
	 * The age condition from par3; comparisonType and periodType hold the localized olderThan or
	 * newerThan and minute, hour or day texts that daysVerify compares with.
	 */
	static boolean dateBased;
	static String comparisonType;
	static String periodType;
	static int dateValue;
	static int taskModelTaskNumber;
	static File taskLogFile;
	static int exitCode;

	public static synchronized int DeleteTask(int taskNum)
	{
		taskModelTaskNumber = taskNum;
		exitCode = 0;
		dateBased = false;
		taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
		taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
		taskHeader = taskType + " - " + taskTitle + Globals.line;
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		if ((exitCode = loadTaskData()) == 100) return exitCode;
		exitCode = deleteFiles();
		return exitCode;
	}

	/**
	 * Reads the directory, filter and age condition. A date condition that is switched on but has
	 * a missing token or a count that is not a number makes the row unreadable.
	 */
	public static int loadTaskData()
	{
		try
		{
			sourceDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
			fileFilter = GetVariables.parseVariables(fileFilter);
			String par3 = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			//remember "dateCheck":String,"comparisonBox":String,
			//		   "timeValueText":int,"periodTypeBox":String
			StringTokenizer st = new StringTokenizer(par3, ",");
			if (st.hasMoreTokens() && st.nextToken().equals("true"))
			{
				dateBased = true;
				comparisonType = st.nextToken();
				dateValue = Integer.parseInt(st.nextToken());
				periodType = st.nextToken();
			}
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			return 100;
		}
		return 0;
	}

	public static void logResponseData(String data)
	{
		data = taskHeader + data;
		UtilityMethods.appendToLog(Globals.outputLogFile, data);
		UtilityMethods.appendToLog(taskLogFile, data);
	}

	/**
	 * Deletes every plain file in sourceDir that passes the filter and the age condition. The
	 * counters form a funnel: totalFiles, passName, passDate, then deleted or deleteFailed.
	 */
	public static int deleteFiles()
	{
		try
		{
			File source = new File(sourceDir);
			if (!source.isDirectory())
			{
				logResponseData("Not a valid directory: " + sourceDir);
				return 3;
			}
			File[] fileList = source.listFiles();
			int deleted = 0, totalFiles = 0, passName = 0, passDate = 0, deleteFailed = 0;
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < fileList.length; i++)
			{
				// Subdirectories are skipped, and there is no recursion into them.
				if (fileList[i].isFile())
				{
					totalFiles++;
					String name = fileList[i].getName();
					if (FilenameFilter.accept(name, fileFilter))
					{
						passName++;
						if (dateBased && !FtpMethods.daysVerify(new Date(fileList[i].lastModified()),
								dateValue, comparisonType, periodType))
							continue;
						passDate++;
						long size = fileList[i].length();
						buffer.append("Deleting: " + name + " : Size " + Long.toString(size) + Globals.line);
						if (fileList[i].delete())
						{
							deleted++;
							buffer.append("deleted: " + name + " : Size " + Long.toString(size) + Globals.line);
						}
						else
						{
							deleteFailed++;
							buffer.append("Failed to delete: " + name + " : Size " + Long.toString(size) + Globals.line);
						}
					}
				}
			}
			if (buffer.length() > 0)
				logResponseData(buffer.toString());
			// output summary data
			String line = Globals.line;
			logResponseData("Delete summary:" + line +
							"Directory = " + sourceDir + line +
							"Total files = " + Integer.toString(totalFiles) + line +
							"Total files meeting filename criteria (C1) = " +
							Integer.toString(passName) + line +
							"Total files meeting date modified criteria & criteria C1 = " +
							Integer.toString(passDate) + line +
							"Total files that could not be deleted = " +
							Integer.toString(deleteFailed) + line +
							"Total files deleted = " + Integer.toString(deleted)
							);
			UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(totalFiles));
			UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(passName));
			UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(passDate));
			UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(deleteFailed));
			UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(deleted));
			// -100 signals that at least one file was removed; 0 means nothing was deleted.
			if (deleted > 0)
				return -100;
			return 0;
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}
	}
}
