/*
 * Runs one copy task from its row in Globals.taskModel, the row the Copy dialog saves: par1 the
 * source directory, par2 the file filter, par3 the target directory and par4 the naming scheme
 * passed to AppendFilenameCode. Every plain file of the source directory (no recursion) whose name
 * passes the filter is copied to the target directory, but only when the source is newer than the
 * target file, as ArchiveLogsTask copies. Each step is logged to the shared output log and to the
 * task's own log under TaskLogs. All working state is static, so the entry method is synchronized.
 *
 * Exit codes: 0 success (also when nothing needed copying); 1 unhandled exception; 2 the target
 * is not a directory; 3 the source is not a directory; 100 the task data could not be loaded.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class CopyTask {

    static ResourceBundle messages = Globals.messages;
    static String taskType;
    static String taskTitle;
    static String sourceDir;                   // Directory the files are copied from
    static String fileFilter;                  // Only names passing this filter are copied
    static String targetDir;                   // Directory the files are copied to
    static String appendToFilename = "None";   // The naming scheme to be used.
    static String sourceFile;                  // Fully qualified
    static String targetFile;                  // Fully qualified
    static String logPrefix;                   // Will be prefixed to logs
    static File taskLogFile;                   // Save log entries to this file
    static int exitCode;                       // 0 = success; non zero is an error.
    static int taskModelTaskNumber;            // task number in the task model that is running.
    static File[] fileList;
    static long sourceDate;     // Modified data of source file.
    static long targetDate;     // Modified data of target file.

    /**
     * Run a copy task using the information from the task model.
     *
     * @param taskNum The task number in the task model
     * @return 0 on success, non-zero on error
     */
    public synchronized static int CopyTask(int taskNum) {
        taskModelTaskNumber = taskNum;
        exitCode = 0;
        taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,
                (UtilityMethods.getTaskColumn(messages.getString("taskType")))).toString();
        taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,
                (UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString();
        logPrefix = taskType + " - " + taskTitle + Globals.line;
        taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
        if ((exitCode = loadTaskData()) == 100) {
            return exitCode;
        }
        exitCode = CopyFiles();
        return exitCode;
    }

    /**
     * Load up the Copy task parameters from the models
     *
     * @return 0 on success, 100 on error
     */
    private static int loadTaskData() {
        try {
            sourceDir = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par1")))).toString();
            fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par2")))).toString();
            fileFilter = GetVariables.parseVariables(fileFilter);
            targetDir = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par3")))).toString();
            appendToFilename = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par4")))).toString();
            return 0;
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            return 100;
        }
    }

    /**
     * Append a line to the output log file and to the task log file.
     *
     * @param dataString text to log after the task prefix
     */
    private static void logResponseData(String dataString) {
        String responseLine = logPrefix + dataString;
        UtilityMethods.appendToLog(Globals.outputLogFile, responseLine);
        UtilityMethods.appendToLog(taskLogFile, responseLine);
    }

    /**
     * Copy the matching files of the source directory to the target directory.
     *
     * @return 0 on success, 1 on exception, 2 if the target is not a directory, 3 if the source is not a directory
     */
    private static int CopyFiles() {
        try {
            File testFile = new File(targetDir);
            if (!testFile.isDirectory()) {
                logResponseData(messages.getString("notValidTargetDir") + " " + targetDir);
                return 2;
            }
            File srcFile = new File(sourceDir);
            if (!srcFile.isDirectory()) {
                logResponseData(messages.getString("notValidSourceDir") + " " + sourceDir);
                return 3;
            }
            fileList = srcFile.listFiles();
            int filesCopied = 0;
            for (int fIndex = 0; fIndex < fileList.length; fIndex++) {
                if (fileList[fIndex].isFile()) {
                    /* Process regular files only */
                    String fileName = fileList[fIndex].getName();
                    if (!FilenameFilter.accept(fileName, fileFilter))
                        continue;
                    sourceFile = sourceDir + File.separator + fileName;
                    targetFile = targetDir + File.separator + AppendFilenameCode.appendToFilename(fileName, appendToFilename);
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
                }
            }
            logResponseData(messages.getString("files_Copied") + Integer.toString(filesCopied));
            return 0;
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            return 1;
        }
    }

} // end class CopyTask
