/*
 * Runs a shutdown task from the task model. ShutdownTask reads the task type and title to build
 * the log prefix and per-task log file, loadTaskData copies the par1 and par2 cells into option
 * and system, and shutdown maps them to digits and launches an external program with them. Every
 * message goes to both the shared output log and the per-task file under TaskLogs. All state is
 * static and set by the synchronized entry method, which must run first; a result of 100 from
 * loadTaskData stops before anything is launched.
 */
import java.io.File;
import java.util.ResourceBundle;

/** <B>ShutdownTask</B> logs off, reboots, shuts down or powers off the system from a schedule.<BR>
*/

public class ShutdownTask {

  static ResourceBundle messages = Globals.messages;
  
  static String sm_message, logPrefix, option, system;
  static int taskModelTaskNumber;
  static File taskLogFile;
  static int exitCode;
  static String taskTitle;
  
  /**
   * Returns 0 when the program was started, 1 when launching failed and 100 when the task data
   * could not be read.
   */
  static public synchronized int ShutdownTask(int taskNum) {
       
    taskModelTaskNumber = taskNum;
    exitCode = 0;
    
    String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,(UtilityMethods.getTaskColumn(messages.getString("taskType")))).toString();
    taskTitle     = Globals.taskModel.getValueAt(taskModelTaskNumber,(UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString();  

    logPrefix = taskType + " - " + taskTitle + Globals.line;
    // The per-task log file is named after the task title.
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
    
    if ( (exitCode = loadTaskData()) == 100) return exitCode;
    
    exitCode = shutdown();

    return exitCode;
  }
  
  static public int loadTaskData() {
   
    try {
      String par = "0";

      par = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
      option = par;  
      
      par = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
      system = par;
    }
    catch (Exception e) {
       UtilityMethods.debugLog(e);
       logResponseData(e.getLocalizedMessage());      
       return 100;
    }
    return 0;
  }
   
  public static void logResponseData(String message00) {

    // Relies on logPrefix and taskLogFile, which ShutdownTask sets before any logging.
    message00 = logPrefix + message00;
    UtilityMethods.appendToLog(Globals.outputLogFile,message00);
    UtilityMethods.appendToLog(taskLogFile,message00);
  }

  // Run the shutdown executable program to do the shutdown.
  // Its argument is the option digit (0 logoff, 1 reboot, 2 shutdown, 3 poweroff)
  // followed by the system digit (0 for the Windows 95 family, 1 for the NT family).
  
  public static int shutdown() {
    try {
      
      // Unmatched option or system text falls back to "0"; reboot on the NT family gives the
      // argument "11".
      String opt = "0";
      String sys = "0";
      
      if (option.equals(messages.getString("logoff")))
        opt = "0";
      if (option.equals(messages.getString("reboot")))
        opt = "1";
      if (option.equals(messages.getString("shutdown")))
        opt = "2";
      if (option.equals(messages.getString("poweroff")))
        opt = "3";
        
     if (system.equals(messages.getString("win95fam")))
        sys = "0";  
     if (system.equals(messages.getString("winntfam")))
        sys = "1";
        
      String ex = "Shutdown.exe " + opt + sys;  // the shutdown executable
      
      File taskWorkDir = new File(System.getProperty("user.dir"));  // working directory       
      logResponseData("commandline = " + ex);
      // exec starts the process without waiting for it, so exit code 0 means the launch worked,
      // not that the system has shut down.
      Runtime.getRuntime().exec(ex,null,taskWorkDir); // run the shutdown executable
      exitCode = 0;
    }
    catch (Exception e) {
      UtilityMethods.debugLog(e);
      logResponseData(e.getLocalizedMessage());
      exitCode = 1;
    }
    return exitCode;
  }
    
}
