/*
 * Runs a stored open document task: it reads the task's row from Globals.taskModel, expands
 * variables in its document path and starts ShellExecute.exe from the working directory on that
 * path. State passes between the steps through static fields, so OpenDocumentTask must set
 * taskModelTaskNumber, logPrefix and taskLogFile before loadTaskData, launchFile or
 * logResponseData run. The result is 0 on success, 100 when the path can't be loaded and 1 when
 * the launch throws.
 */
import java.io.File;
import java.util.ResourceBundle;

/**
 * This class has all the methods for the OpenDocument task type
 */
public class OpenDocumentTask {

  // Create references
  static ResourceBundle messages = Globals.messages;

  static String sm_message, logPrefix, option, filePath;
  static int taskModelTaskNumber;
  static File taskLogFile;
  static int exitCode;
  static String taskTitle;

  /**
   * Synchronized on the class, so calls through this entry point run one at a time and cannot
   * overwrite each other's static fields mid-run.
   */
  public static synchronized int OpenDocumentTask(int i) {

    taskModelTaskNumber = i;
    exitCode = 0;// initialize the exit code to no error

    // prefix for log entries
    String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
    taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
    logPrefix = taskType + " - " + taskTitle + Globals.line;

    // Per-task log named after the title, inside a TaskLogs folder relative to the working
    // directory.
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

    // gather data needed to perform this task
    if ((exitCode = loadTaskData()) == 100) {
      return exitCode;// error exit code returned
    }

    // perform this task
    exitCode = launchFile();
    return exitCode;
  }


  /**
  * Parse all of the parameters necessary to be able to process
  * the task at hand.
  *@return int indicating success or failure
  */
  public static int loadTaskData() {
    try {   
      filePath = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
      // replace any variables in the document field with their actual values
      filePath = GetVariables.parseVariables(filePath);
    }
    catch (Exception e) {
      UtilityMethods.debugLog(e);
      // The failure text goes to both the shared output log and the task's own log.
      logResponseData(e.getLocalizedMessage());
      return 100;// error exit code returned
    }   
    return 0;// success exit code returned
  }

  /**
  * Add a message to the output log
  *@param logMessage Message to be written to log
  */
  public static void logResponseData(String logMessage) {
    logMessage = logPrefix + logMessage;
    UtilityMethods.appendToLog(Globals.outputLogFile, logMessage);
    UtilityMethods.appendToLog(taskLogFile, logMessage);
  }

  /**
  * Launches the document through ShellExecute.exe in the working directory.
  *@return 0 if the launch was started, 1 if an error occurs
  */
  public static int launchFile() {
    try {
      String shell = System.getProperty("user.dir") + File.separator + "ShellExecute.exe";
      // Passing an array keeps the path as one argument even when it contains spaces.
      String[] command = {shell, "-FileName", filePath};

      // exec returns once the process has started and does not wait for it, so 0 means the
      // launcher began, not that the document opened.
      Runtime.getRuntime().exec(command);
      exitCode = 0;
    }
    catch(Exception e) {
      // log the exception with logResponseData
      // this way the user sees it and it also goes to the debug log
      UtilityMethods.debugLog(e);
      logResponseData(e.getLocalizedMessage());
      exitCode = 1;
    }
    return exitCode;
  }

}
