/*
 * Checks one directory against the criteria stored in one row of the task model and, when any
 * criterion is met, starts a follow-up task. The entry method records the row index and reads the
 * task type and title. loadTaskData then copies the row's parameter columns into static fields,
 * which MonitorFiles reads without reloading, so that order of calls is required. MonitorFiles
 * lists the directory, logs the listing through outputLocalDirList, and tests file count, size and
 * age. It publishes matches as dynamic variables named after the task title. All state is static
 * and shared, and the entry method is synchronized so concurrent runs do not overwrite each
 * other's fields.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class FileMonitorTask {

	// Hold the message file read during initialization
	static ResourceBundle messages = Globals.messages;

	/**
	 * taskHeader is prefixed to every logged message, so each log entry carries the task type and
	 * title.
	 */
	static String sm_message, taskHeader, taskTitle, taskType;
	/**
	 * modifiedFiles collects matched names as "#name" entries joined by "^", for example
	 * "#a.txt^#b.log".
	 */
	static String sourceDir, fileFilter, taskToRun, modifiedFiles = "";
	/**
	 * Row index into Globals.taskModel; every getValueAt call in this class reads from this row.
	 */
	static int taskModelTaskNumber;
	static File taskLogFile;
	static File fileList[];
	/**
	 * Exit codes used here: 0 when no criterion matched, 100 when parameters could not be loaded,
	 * 3 when the source is not a directory, 1 on an exception while monitoring, and -100 when at
	 * least one criterion matched.
	 */
	static int exitCode = 0;
	static int taskGlobal;
	static long sourceDate;

	// Source file criteria parameters
	static boolean fileExistsCheck, fileLengthCheck, fileDateCheck,
			fileTotalsCheck;
	/**
	 * fileDateValue counts units of the kind named by fileDateCrit2; fileTotalsValue is compared
	 * with the number of regular files in the directory.
	 */
	static int fileDateValue, fileTotalsValue;
	/**
	 * Held in bytes, because loadTaskData multiplies the configured value by 1024.
	 */
	static long fileLengthValue;
	/**
	 * These criterion strings are compared with localized message entries to choose between
	 * greater/less and within/before comparisons.
	 */
	static String fileLengthCrit, fileDateCrit1, fileDateCrit2, fileTotalsCrit;

	/**
	 * Runs one monitoring pass for the given row and returns its exit code. RunTask starts only
	 * when MonitorFiles returns -100 and the follow-up task is not the localized "none" entry.
	 */
	public synchronized static int FileMonitorTask(int taskModelNumber) {
		// loadTaskData only ever sets these flags to true and the checks only append to
		// modifiedFiles, so they are reset here; otherwise an earlier run's checks and files
		// would stay on.
		modifiedFiles = "";
		fileExistsCheck = false;
		fileLengthCheck = false;
		fileDateCheck = false;
		fileTotalsCheck = false;

		taskModelTaskNumber = taskModelNumber;
		exitCode = 0;

		taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("taskType")))
				.toString();

		taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("taskTitle")))
				.toString();

		taskHeader = taskType + " - " + taskTitle + Globals.line;

		// Log file for the task
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

		// Load the task variables from the model

		if ((exitCode = loadTaskData()) == 100) {
			// Stops before monitoring, because MonitorFiles would otherwise read fields left over
			// from an earlier row or still null.
			return exitCode;
		}

		exitCode = MonitorFiles();

		// If any file criteria were met then run the next task
		if ((exitCode == -100)
				&& (!taskToRun.equals(messages.getString("none")))) {
			RunTask.runTask(taskToRun);
		}

		return exitCode;
	}

	/**
	 * Parameters par3 to par6 are comma lists whose first token must be "true" to enable a check,
	 * followed by that check's arguments. Any missing token or unparsable number throws, and the
	 * method returns 100.
	 */
	public static int loadTaskData() {
		// This method loads the specific variables from the task model
		// that will be used later in the processing

		try {
			sourceDir = Globals.taskModel.getValueAt(taskModelTaskNumber,
					UtilityMethods.getTaskColumn(messages.getString("par1")))
					.toString();

			fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber,
					UtilityMethods.getTaskColumn(messages.getString("par2")))
					.toString();

			// Resolve any variables used in the filter
			fileFilter = GetVariables.parseVariables(fileFilter);

			// File exists check
			String fileExists;
			fileExists = Globals.taskModel.getValueAt(taskModelTaskNumber,
					UtilityMethods.getTaskColumn(messages.getString("par3")))
					.toString();
			StringTokenizer st = new StringTokenizer(fileExists, ",");
			// An empty cell has no token, so nextToken throws and the catch below returns 100.
			String check = st.nextToken();

			if (check.equals("true")) {
				fileExistsCheck = true;
			}

			// File lengths check
			String fileLengths;
			fileLengths = Globals.taskModel.getValueAt(taskModelTaskNumber,
					UtilityMethods.getTaskColumn(messages.getString("par4")))
					.toString();
			st = new StringTokenizer(fileLengths, ",");
			check = st.nextToken();

			if (check.equals("true")) {
				fileLengthCheck = true;
				fileLengthCrit = st.nextToken();
				// For example, a value of 10 becomes 10240 bytes.
				fileLengthValue = Long.parseLong(st.nextToken()) * 1024;
			}

			// File date check
			String fileDate;
			fileDate = Globals.taskModel.getValueAt(taskModelTaskNumber,
					UtilityMethods.getTaskColumn(messages.getString("par5")))
					.toString();
			st = new StringTokenizer(fileDate, ",");
			check = st.nextToken();

			if (check.equals("true")) {
				fileDateCheck = true;
				fileDateCrit1 = st.nextToken();
				// For example, "true,<within>,30,<minute>" sets fileDateValue to 30, in the unit
				// named by the following token.
				fileDateValue = Integer.parseInt(st.nextToken());
				fileDateCrit2 = st.nextToken();
			}

			// File totals check
			String fileTotals;
			fileTotals = Globals.taskModel.getValueAt(taskModelTaskNumber,
					UtilityMethods.getTaskColumn(messages.getString("par6")))
					.toString();
			st = new StringTokenizer(fileTotals, ",");
			check = st.nextToken();

			if (check.equals("true")) {
				fileTotalsCheck = true;
				fileTotalsCrit = st.nextToken();
				fileTotalsValue = Integer.parseInt(st.nextToken());
			}

			taskToRun = Globals.taskModel.getValueAt(taskModelTaskNumber,
					UtilityMethods.getTaskColumn(messages.getString("par7")))
					.toString();

		} catch (Exception ex) {
			UtilityMethods.debugLog(ex);
			return 100;
		}

		return 0;
	}

	/**
	 * Writes the same line both to the shared output log and to this task's own file under
	 * TaskLogs.
	 */
	public static void logResponseData(String sm_message) {
		String tempMessage = taskHeader + sm_message;

		// Log the line to the log files
		UtilityMethods.appendToLog(Globals.outputLogFile, tempMessage);
		UtilityMethods.appendToLog(taskLogFile, tempMessage);
	}

	/**
	 * Returns 3 when the source is not a directory, 1 on an exception, -100 if any criterion
	 * matched, and 0 otherwise. A match never resets result, so a single match is enough for -100.
	 */
	public static int MonitorFiles() {
		int						result = 0;
		
		try {
			// Set the dynamic variables to blank for all fileMonitor files
			UtilityMethods.setDynamicVariable(taskTitle + "::FileName", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::FilePath", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", "");
			UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", "");

			// Check that the source is a directory
			File file = new File(sourceDir);
			// isDirectory is also false for a path that does not exist, so a missing source
			// returns 3.
			if (!file.isDirectory()) {
				return 3;
			}

			// Get the list of files in the target directory
			fileList = file.listFiles();

			// Output the directory listing to the log files
			outputLocalDirList(fileList, sourceDir);

			int fileCount;

			// If there is a file total criteria then check the file list
			if (fileTotalsCheck) {
				fileCount = 0;
				for (int x = 0; x < fileList.length; x++) {
					// Counts only regular files and ignores fileFilter, so every file in the
					// directory counts toward the total.
					if (fileList[x].isFile()) {
						fileCount++;
					}
				}
				UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles",
						Integer.toString(fileCount));

				// Is the total greater than
				if (fileTotalsCrit.equals(messages.getString("fileLengthsItem1"))) {
					// Strictly greater: with a value of 5, seven files match but five do not.
					if (fileCount > fileTotalsValue) {
						logResponseData("Total files in directory = "
								+ Integer.toString(fileCount));
						result = -100;
					}
				}

				// Is the total less than
				if (fileTotalsCrit.equals(messages.getString("fileLengthsItem2"))) {
					if (fileCount < fileTotalsValue) {
						logResponseData("Total files in directory = "
								+ Integer.toString(fileCount));
						result = -100;
					}
				}
			}

			// Loop thru the file list
			String filename, filePath;
			long fileLength;
			Date fileDate;
			// Each check runs independently, so a file meeting several checks is appended to
			// modifiedFiles once per check. The single-file variables end up holding the last
			// match found.
			for (int x = 0; x < fileList.length; x++) {
				filename = fileList[x].getName();
				filePath = fileList[x].getPath();
				fileLength = fileList[x].length();
				fileDate = new Date();

				// File.lastModified returns 0 when the time cannot be read, which dates such a
				// file at the epoch.
				fileDate.setTime(fileList[x].lastModified());

				Calendar modifiedTime = Calendar.getInstance();
				modifiedTime.setTime(fileDate);

				// The current time is taken again for each file, so long listings compare against
				// a moving "now".
				Calendar currentTime = Calendar.getInstance();

				DateFormat dateFormat = DateFormat.getDateTimeInstance();

				// Directories are skipped even when their name passes the filter.
				if (FilenameFilter.accept(filename, fileFilter)
						&& fileList[x].isFile()) {
					// Check for existence of files
					if (fileExistsCheck) {
						logResponseData("Following file was found in directory : "
								+ filename);
						UtilityMethods.setDynamicVariable(taskTitle
								+ "::FileName", filename);
						UtilityMethods.setDynamicVariable(taskTitle
								+ "::FilePath", filePath);
						UtilityMethods.setDynamicVariable(taskTitle
								+ "::FileSize", Long.toString(fileLength));
						UtilityMethods.setDynamicVariable(taskTitle
								+ "::FileDate", dateFormat.format(fileDate));

						// Add file to the list of modified files
						if (modifiedFiles.length() == 0) {
							modifiedFiles = "#" + filename;
						} else {
							modifiedFiles = modifiedFiles + "^#" + filename;
						}

						result = -100;
					}

					// Check for lengths of files
					if (fileLengthCheck) {
						// Is the length greater than
						if (fileLengthCrit.equals(messages
								.getString("fileLengthsItem1"))) {
							// Sizes equal to the limit match neither the greater nor the less
							// test.
							if (fileLength > fileLengthValue) {
								logResponseData("File found meeting size criteria : "
										+ filename);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileName", filename);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FilePath", filePath);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileSize",
										Long.toString(fileLength));
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileDate", dateFormat
										.format(fileDate));

								// Add file to the list of modified files
								if (modifiedFiles.length() == 0) {
									modifiedFiles = "#" + filename;
								} else {
									modifiedFiles = modifiedFiles + "^#"
											+ filename;
								}
								result = -100;
							}
						}

						// Is the length less than
						if (fileLengthCrit.equals(messages
								.getString("fileLengthsItem2"))) {
							if (fileLength < fileLengthValue) {
								logResponseData("File found meeting size criteria : "
										+ filename);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileName", filename);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FilePath", filePath);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileSize",
										Long.toString(fileLength));
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileDate", dateFormat
										.format(fileDate));

								// Add file to the list of modified files
								if (modifiedFiles.length() == 0) {
									modifiedFiles = "#" + filename;
								} else {
									modifiedFiles = modifiedFiles + "^#"
											+ filename;
								}
								result = -100;
							}
						}
					}

					// Check for age of files
					if (fileDateCheck) {
						// Minutes are the default when fileDateCrit2 matches none of the three
						// unit names.
						int dateModifier = Calendar.MINUTE;

						// Check what kind of relative date is being used
						if (fileDateCrit2.equals(messages.getString("minute"))) {
							dateModifier = Calendar.MINUTE;
						}
						if (fileDateCrit2.equals(messages.getString("hour"))) {
							dateModifier = Calendar.HOUR;
						}
						if (fileDateCrit2.equals(messages.getString("day"))) {
							dateModifier = Calendar.DATE;
						}

						// Was the file modified within the given period
						if (fileDateCrit1.equals(messages
								.getString("fileDateItem1"))) {
							// Modified time plus N units is after now exactly when the file
							// changed within the last N units. For example, a file changed 10
							// minutes ago with a 30-minute limit gives a time 20 minutes ahead,
							// which matches.
							modifiedTime.add(dateModifier, fileDateValue);

							if (modifiedTime.after(currentTime)) {
								logResponseData("File found meeting date modified criteria : "
										+ filename);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileName", filename);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FilePath", filePath);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileSize",
										Long.toString(fileLength));
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileDate", dateFormat
										.format(fileDate));

								// Add file to the list of modified files
								if (modifiedFiles.length() == 0) {
									modifiedFiles = "#" + filename;
								} else {
									modifiedFiles = modifiedFiles + "^#"
											+ filename;
								}
								result = -100;
							}
						}

						// Was the file last modified before the given period
						if (fileDateCrit1.equals(messages
								.getString("fileDateItem2"))) {
							// Before now means the file is older than N units. For example, a file
							// changed 2 days ago with a 1-day limit lands a day in the past, which
							// matches.
							modifiedTime.add(dateModifier, fileDateValue);

							if (modifiedTime.before(currentTime)) {
								logResponseData("File found meeting date modified criteria : "
										+ filename);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileName", filename);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FilePath", filePath);
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileSize",
										Long.toString(fileLength));
								UtilityMethods.setDynamicVariable(taskTitle
										+ "::FileDate", dateFormat
										.format(fileDate));

								// Add file to the list of modified files
								if (modifiedFiles.length() == 0) {
									modifiedFiles = "#" + filename;
								} else {
									modifiedFiles = modifiedFiles + "^#"
											+ filename;
								}
								result = -100;
							}
						}
					}
				}
			}

			// Set the dynamic variable with a list of files that were found to
			// meet the
			// criteria
			UtilityMethods.setDynamicVariable(taskTitle + "::Filenames",
					modifiedFiles);

		} catch (Exception ex) {
			// Any exception is written both to the debug log and to the task logs, and
			// MonitorFiles returns 1 whatever criteria had matched before it.
			UtilityMethods.debugLog(ex);
			logResponseData(ex.getLocalizedMessage());
			return 1;
		}
		
		return result;
	}

	/**
	 * Builds one multi-line message from the listing and logs it with a single logResponseData
	 * call.
	 */
	public static void outputLocalDirList(File fileList[], String dirPath) {
		// This method is used to output the list of files being monitored to the
		// log file.

		try {
			Date lastModified;
			String tempString = "";
			String lastModifiedString = "";
			String outputString = "";
			int maxCount ;
			DateFormat dateFormat = DateFormat.getDateTimeInstance();

			// If more than 100 entries then limit the list to 100
			if (fileList.length > 100) {
				outputString =  "Listing first 100 entries for: " + dirPath;
				maxCount = 100;
			} else {
				outputString =  "Directory listing for: " + dirPath;
				maxCount = fileList.length;
			}

			// An empty directory produces a single line instead of a header with nothing under it.
			if (maxCount == 0) {
				outputString = "No files in directory: " + dirPath;
				logResponseData(outputString);
				
				return;
			}

			for (int j = 0; j < maxCount; j++) {
				lastModified = new Date(fileList[j].lastModified());
				lastModifiedString =  dateFormat.format(lastModified);
				tempString =fileList[j].getName() + "     " +
				lastModifiedString;

				// Directories show "[DIR]" in place of a byte size.
				if (fileList[j].isDirectory()) {
					tempString = tempString + "     [DIR]";
				} else {
					tempString = tempString + "     " + fileList[j].length();
				}
				// Globals.line joins the entries so the whole listing forms one log message.
				outputString = outputString + Globals.line + tempString;
			}

			// Log the output message to the task log and output log files
			logResponseData(outputString);
			
		} catch (Exception ex) {
			// Listing failures are only written to the debug log; MonitorFiles still goes on to
			// check the files.
			UtilityMethods.debugLog(ex);
		}
	}
}
