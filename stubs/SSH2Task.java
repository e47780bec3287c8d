/*
 * Stand-in for the SSH2 add-on's SSH2 task runner. The SSH2 add-on is a separately installed
 * module that is not part of this program; SSH2Methods.runSSH2Task loads its task classes by name,
 * starts them and joins them, then reads the public exitCode. This stand-in only has the public
 * (int) constructor and exitCode field that need: run writes to the output log and the task's
 * own log that the add-on is not installed, and leaves exit code 1 (100 when the task row cannot
 * be read). SFtpTask and SFtpMonitorTask run the same way.
 */
import java.io.File;
import java.util.ResourceBundle;

public class SSH2Task extends Thread {

  static ResourceBundle messages = Globals.messages;

  /**
   * Row index into Globals.taskModel.
   */
  int taskNum;

  File taskLogFile;

  /**
   * 1 because the add-on is not installed, 100 when the task row could not be read.
   */
  public int exitCode;

  public SSH2Task(int taskNum) {
    this.taskNum = taskNum;
  }

  public void run() {
    try {
      String taskType = Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
      String taskTitle = Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
      String header = taskType + " - " + taskTitle + Globals.line;
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      logResponseData(header + "The SSH2 add-on is not installed, so this task cannot run.");
      exitCode = 1;
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
      UtilityMethods.appendToLog(Globals.outputLogFile, e.getLocalizedMessage());
      exitCode = 100;
    }
  }

  /**
   * Writes the message to the log shared by all tasks and to this task's own file.
   */
  void logResponseData(String str) {
    UtilityMethods.appendToLog(Globals.outputLogFile, str);
    UtilityMethods.appendToLog(taskLogFile, str);
  }
}
