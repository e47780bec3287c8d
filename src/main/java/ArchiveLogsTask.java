/*
 * Carries out a saved archive-logs or auto-backup task, given its row number in the shared task
 * model. The entry method reads the task type, title and parameters into static fields, which the
 * copy methods and logResponseData then use. Archive tasks copy the two log files from inputs and
 * then every file in TaskLogs; backup tasks copy every regular file in inputs. A file is copied
 * only when its source is newer than the target, and each step is logged both to the shared output
 * log and to a per-task log under TaskLogs. Because all working state is static, the entry method
 * is synchronized so that two runs cannot overwrite each other's fields.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class ArchiveLogsTask {

    static ResourceBundle messages = Globals.messages;
    /**
     * Compared against the localized archiveLogsTask string; any other value takes the auto-backup
     * path.
     */
    static String taskType;                    // archiveLogs or autoBackup
    static String taskTitle;
    /**
     * Read from par1, then replaced by makeSubdirectory with the path of the new subdirectory, so
     * later copies in the same run write into that subdirectory.
     */
    static String targetDir;                   // Base archive directory
    static String subdirectory;                // The sub directory under the target for the files.
    static String sourceDir;                   // "inputs" or "TaskLogs" directory, depending on what is being copied
    /**
     * Naming scheme from par2, passed to AppendFilenameCode to build target file names for the
     * archive copies.
     */
    static String appendToFilename = "None";   // The naming scheme to be used.
    static String sourceFile;                  // Fully qualified
    static String targetFile;                  // Fully qualified
    static String logPrefix;                   // Will be prefixed to logs
    static File taskLogFile;                   // Save log entries to this file
    /**
     * Each copy method returns 0 on success, 1 on an exception, 2 for a bad target and 3 for a bad
     * source; loadTaskData adds 100.
     */
    static int exitCode;                       // 0 = success; non zero is an error.
    static int taskModelTaskNumber;            // task number in the task model that is running.
    /**
     * Holds the listing of whichever source directory the current copy method is walking; each
     * method replaces it.
     */
    static File[] fileList;
    static long sourceDate;     // Modified data of source input file.
    static long targetDate;     // Modified data of target file.

    /**
     * Run an archive logs or auto backup task using the information from the task model.
     *
     * @param taskNum The task number in the task model
     * @return 0 on success, non-zero on error
     */
    public synchronized static int ArchiveLogsTask(int taskNum) {

        // Every later method reads these static fields rather than taking parameters, so they must
        // be set here before any copy method runs.
        taskModelTaskNumber = taskNum;
        exitCode = 0;
        taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,
                (UtilityMethods.getTaskColumn(messages.getString("taskType")))).toString();
        taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,
                (UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString();
        // Every log line starts with the type and title followed by Globals.line, so each logged
        // message is headed by the task that produced it.
        logPrefix = taskType + " - " + taskTitle + Globals.line;
        // Save log entries to this file.
        taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
        // Get the task data from the task table model.
        if ((exitCode = loadTaskData()) == 100) {
            // Only a failed parameter load stops the run early. Error codes 2 and 3 from the copy
            // methods are returned without any log entry.
            return exitCode;
        }
        if (taskType.equals(messages.getString("archiveLogsTask"))) {
            // ArchiveLogsTask
            exitCode = CopyLogFiles();         // First the log files
            // Runs after CopyLogFiles and uses targetDir as that call left it, so task logs land
            // in the same dated subdirectory as the log files.
            int taskLogsExitCode = CopyTaskLogFiles();     // Next the files in the TaskLogs directory.
            if (exitCode == 0) {
                exitCode = taskLogsExitCode;
            }
        } else {
            // AutoBackupTask
            exitCode = AutoBackupFiles();
        }
        return exitCode;
    }

    /**
     * Load up the Archive Logs task parameters from the models
     *
     * @return 0 on success, 100 on error
     */
    private static int loadTaskData() {
        // A missing column or a null cell ends up in the catch, which turns it into 100.
        try {
            // Target Directory
            targetDir = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par1")))).toString();
            // Append type
            appendToFilename = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par2")))).toString();
            // Subdirectory type
            subdirectory = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par3")))).toString();
            return 0;
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            return 100;
        }
    } // end private static int loadTaskData()

    /**
     * Make a subdirectory under the Archive Directory
     */
    private static void makeSubdirectory() {
        try {
            // The directory name is built from the task title using the par3 scheme, so each date
            // or date-time run can get its own folder under the archive directory.
            String subdirectoryName = AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
            String targetDirectory = targetDir + File.separator + subdirectoryName;
            File f = new File(targetDirectory);
            // The result of mkdirs is not relied on, because it is also false when the directory
            // already exists; the isDirectory check below covers both cases.
            f.mkdirs();
            // If the directory could not be created, targetDir keeps the base path and files are
            // copied there instead.
            if (f.isDirectory())
                targetDir = targetDirectory;
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
        }
    } // end private static void makeSubdirectory()

    /**
     * Append a line to the output log file and to the task log file.
     *
     * @param dataString text to log after the task prefix
     */
    private static void logResponseData(String dataString) {
        // The same line goes to the shared output log and to the per-task log file, so the two
        // stay in step.
        String responseLine = logPrefix + dataString;
        UtilityMethods.appendToLog(Globals.outputLogFile, responseLine);
        UtilityMethods.appendToLog(taskLogFile, responseLine);
    } //end private static void logResponseData(String dataString)

    /**
     * Automatically backup everything in the "inputs" subdirectory to the target directory with the given options
     * from the TaskModel.
     *
     * @return 0 on success, 1 on exception, 2 if the target is not a directory, 3 if the source is not a directory
     */
    private static int AutoBackupFiles() {
        try {
            File testFile = new File(targetDir);
            // Both directories are checked before any subdirectory is made, so a bad path leaves
            // the archive directory untouched.
            if (!testFile.isDirectory()) {
                return 2;
            }
            // A relative path, resolved against the process's working directory.
            sourceDir = "inputs";
            File srcFile = new File(sourceDir);
            if (!srcFile.isDirectory()) {
                return 3;
            }
            // See if they want a subdirectory made.
            if (subdirectory.equals(messages.getString("appendDate")) || subdirectory.equals(messages.getString("appendDateTime"))) {
                makeSubdirectory();
            }
            fileList = srcFile.listFiles();
            int filesCopied = 0;
            for (int fIndex = 0; fIndex < fileList.length; fIndex++) {
                // Subdirectories inside inputs are skipped; the backup does not recurse.
                if (fileList[fIndex].isFile()) {
                    /* Process regular files only */
                    String fileName = fileList[fIndex].getName();
                    sourceFile = sourceDir + File.separator + fileName; // File path name - preserves case of filename
                    // Backups keep the source file name, with no naming scheme appended, unlike
                    // the archive copies.
                    targetFile = targetDir + File.separator + fileName;
                    // lastModified gives 0 for a missing target, so a new file is always copied.
                    // For example, a source stamped 1000 against a missing target (0) is copied,
                    // while a target also stamped 1000 is skipped.
                    targetDate = (new File(targetFile)).lastModified();   // 0 if doesn't exist
                    sourceDate = fileList[fIndex].lastModified();         // Last modified date
                    DateFormat dateTime = DateFormat.getDateTimeInstance();
                    logResponseData(messages.getString("copy_Source") + sourceFile +
                            messages.getString("copy_Date") + dateTime.format(new Date(sourceDate)));
                    // Make sure that the source is newer than the target file
                    if (sourceDate <= targetDate) {
                        logResponseData(messages.getString("copy_NotCopied"));
                    } else {
                        if (CopyFile.copyFile(sourceFile, targetFile)) {
                            filesCopied++;
                            logResponseData(messages.getString("copy_To") + targetFile);
                        } else {
                            logResponseData(messages.getString("copy_Fail") + targetFile);
                        }
                    }
                } // end if (fileList[fIndex].isFile())
            } // end  for (fIndex = 0; fIndex < fileList.length; fIndex++) {
            // The count includes only successful copies; skipped and failed files are logged but
            // not counted.
            logResponseData(messages.getString("files_Copied") + Integer.toString(filesCopied));
            return 0;
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            // An exception stops the loop, so files after the failing one are not processed. Its
            // message is logged and 1 is returned.
            return 1;
        }
    } // end private static int AutoBackupFiles()

    /**
     * Copy the activity and output log files to the target directory with the given options from the TaskModel.
     *
     * @return 0 on success, 1 on exception, 2 if the target is not a directory, 3 if the source is not a directory
     */
    private static int CopyLogFiles() {
        try {
            File testFile = new File(targetDir);
            if (!testFile.isDirectory()) {
                return 2;
            }
            // The activity and output logs are read from inputs, not from TaskLogs.
            sourceDir = "inputs";
            File srcFile = new File(sourceDir);
            if (!srcFile.isDirectory()) {
                return 3;
            }
            // See if they want a subdirectory made.
            if (subdirectory.equals(messages.getString("appendDate")) || subdirectory.equals(messages.getString("appendDateTime"))) {
                makeSubdirectory();
            }
            fileList = srcFile.listFiles();
            int filesCopied = 0;
            for (int fIndex = 0; fIndex < fileList.length; fIndex++) {
                if (fileList[fIndex].isFile()) {
                    /* Process regular files only */
                    sourceFile = fileList[fIndex].getName();
                    // Only these two exact names are archived here; every other file in inputs is
                    // skipped.
                    if (sourceFile.equals("outputLog.jsd") || sourceFile.equals("activityLog.jsd")) {
                        // With a date-based scheme the target name changes from run to run, so the
                        // newer-than check compares against a file that usually does not exist
                        // yet, and the copy goes ahead.
                        targetFile = AppendFilenameCode.appendToFilename(sourceFile, appendToFilename);
                        sourceFile = sourceDir + File.separator + sourceFile; // File path name - preserves case of filename
                        targetFile = targetDir + File.separator + targetFile;
                        targetDate = (new File(targetFile)).lastModified();   // 0 if doesn't exist
                        sourceDate = fileList[fIndex].lastModified();         // Last modified date
                        DateFormat dateTime = DateFormat.getDateTimeInstance();
                        logResponseData(messages.getString("copy_Source") + sourceFile +
                                messages.getString("copy_Date") + dateTime.format(new Date(sourceDate)));
                        // Make sure that the source is newer than the target file
                        if (sourceDate <= targetDate) {
                            logResponseData(messages.getString("copy_NotCopied"));
                        } else {
                            if (CopyFile.copyFile(sourceFile, targetFile)) {
                                filesCopied++;
                                logResponseData(messages.getString("copy_To") + targetFile);
                            } else {
                                logResponseData(messages.getString("copy_Fail") + targetFile);
                            }
                        }
                    } // end  if (sourceFile.equals("outputLog.jsd") || sourceFile.equals("activityLog.jsd"))
                } // end if (fileList[fIndex].isFile())
            } // end  for (fIndex = 0; fIndex < fileList.length; fIndex++)
            logResponseData(messages.getString("files_Copied") + Integer.toString(filesCopied));
            return 0;
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            return 1;
        }
    } // end private static int CopyLogFiles()

    /**
     * Copy the files in the "TaskLogs" directory to the target directory with the given options from the TaskModel.
     *
     * @return 0 on success, 1 on exception, 2 if the target is not a directory, 3 if the source is not a directory
     */
    private static int CopyTaskLogFiles() {
        try {
            File testFile = new File(targetDir);
            if (!testFile.isDirectory()) {
                return 2;
            }
            // No subdirectory is made here; the method relies on targetDir already including any
            // subdirectory made by CopyLogFiles earlier in the same run.
            sourceDir = "TaskLogs";
            File srcFile = new File(sourceDir);
            if (!srcFile.isDirectory()) {
                return 3;
            }
            // This includes the per-task log file that logResponseData is writing to during this
            // run; each file's timestamp is read when the loop reaches it.
            fileList = srcFile.listFiles();
            int filesCopied = 0;
            for (int fIndex = 0; fIndex < fileList.length; fIndex++) {
                if (fileList[fIndex].isFile()) {
                    /* Process regular files only */
                    sourceFile = fileList[fIndex].getName();
                    // Every regular file in TaskLogs is copied under the same naming scheme as the
                    // two main logs.
                    targetFile = AppendFilenameCode.appendToFilename(sourceFile, appendToFilename);
                    sourceFile = sourceDir + File.separator + sourceFile; // File path name - preserves case of filename
                    targetFile = targetDir + File.separator + targetFile;
                    targetDate = (new File(targetFile)).lastModified();   // 0 if doesn't exist
                    sourceDate = fileList[fIndex].lastModified();         // Last modified date
                    DateFormat dateTime = DateFormat.getDateTimeInstance();
                    logResponseData(messages.getString("copy_Source") + sourceFile +
                            messages.getString("copy_Date") + dateTime.format(new Date(sourceDate)));
                    // Make sure that the source is newer than the target file
                    if (sourceDate <= targetDate) {
                        logResponseData(messages.getString("copy_NotCopied"));
                    } else {
                        if (CopyFile.copyFile(sourceFile, targetFile)) {
                            filesCopied++;
                            logResponseData(messages.getString("copy_To") + targetFile);
                        } else {
                            logResponseData(messages.getString("copy_Fail") + targetFile);
                        }
                    }
                } // end if (fileList[fIndex].isFile())
            } // end for (fIndex = 0; fIndex < fileList.length; fIndex++) {
            // Logged to the task's own file in TaskLogs as well, after that file has been read for
            // copying, so this summary line first appears in the next archive.
            logResponseData(messages.getString("files_Copied") + Integer.toString(filesCopied));
            return 0;
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            return 1;
        }
    } // end private static int CopyTaskLogFiles()

} // end class ArchiveLogsTask
