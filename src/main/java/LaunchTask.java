/*
 * Runs one scheduled task synchronously by matching its type string against localized names from
 * the shared resource bundle and handing the task ID to that task type's code. It records start
 * time, task title and type as dynamic variables before dispatch, and end time, elapsed
 * milliseconds and exit code after it. Thread-based task types are started and joined, so every
 * branch has finished before the method returns. Any exception is logged, the post-run variables
 * are skipped, and whatever return code was reached so far is returned.
 */
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class LaunchTask{

  /**
   * Task type names are compared against values from this bundle, so the type strings passed in
   * must be the localized values rather than the keys.
   */
  static ResourceBundle messages = Globals.messages;

  /**
   * A static method that shares the class name; it has a return type, so it is not a constructor.
   * It returns the task's exit code, and 0 when the type matches no branch or the branch sets no
   * code.
   */
  public static int LaunchTask(int currentTaskID, String currentTaskType, 
                            String currentTaskTitle){

   int returnCode = 0;
   Date startTime;
   Date endTime;
   // One formatter serves both timestamps, so the start and end values share the default locale's
   // date-time style.
   DateFormat df = DateFormat.getDateTimeInstance();
   
   try{

     // The start time is stored before dispatch, so it exists even when the task throws and no end
     // time or exit code is written.
     startTime = new Date();
      UtilityMethods.setDynamicVariable(currentTaskTitle + "::LastRunStartTime",
         df.format(startTime));

      // set up variables before executing task
     UtilityMethods.setDynamicVariable(currentTaskType + "::LastTaskRun", 
        currentTaskTitle);
     UtilityMethods.setDynamicVariable("LastTaskTitleRun", 
        currentTaskTitle);
     UtilityMethods.setDynamicVariable("LastTaskTypeRun", 
        currentTaskType);

     // Branches are tested in order, and each test calls getString; a missing bundle key throws
     // MissingResourceException, which the catch below logs, and any later branch is never
     // reached.
     if(currentTaskType.equals(messages.getString("alarmTask"))){
       returnCode = 0;
       new AlarmTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("messageTask"))){
        returnCode = 0;
       new MessageTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("wakeupTask"))){
       returnCode = WakeupTask.WakeupTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("printTask"))){
        returnCode = 0;
       new PrintTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("commandTask"))){
       // The task object is a Thread: it is started at maximum priority and then joined, so this
       // call blocks until the task finishes and exitCode is read only after run has completed.
       CommandTask c = new CommandTask(currentTaskID);
       c.setPriority(Thread.MAX_PRIORITY);
       c.start();
       c.join();
       returnCode = c.exitCode;
       c = null;
       }
     else if(currentTaskType.equals(messages.getString("winCommandTask"))){
       WinCommandTask c = new WinCommandTask(currentTaskID);
       c.setPriority(Thread.MAX_PRIORITY);
       c.start();
       c.join();
       returnCode = c.exitCode;
       c = null;
     }
     else if(currentTaskType.equals(messages.getString("dirChangeTask"))){
       // run in a thread and wait for it to finish
       DirChangeTask d = new DirChangeTask(currentTaskID);
       d.setPriority(Thread.MAX_PRIORITY);
       d.start();
       d.join();
       returnCode = d.exitCode;
       d = null;
     }
     else if(currentTaskType.equals(messages.getString("macLaunchTask"))){
       returnCode = MacLaunchTask.MacLaunchTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("accessTask"))){
       returnCode = MSAccessTask.MSAccessTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("excelTask"))){
       returnCode = MSExcelTask.MSExcelTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("wordTask"))){
       returnCode = MSWordTask.MSWordTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("pptTask"))){
       returnCode = MSPowerpointTask.MSPowerpointTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("openDocTask"))){
       returnCode = OpenDocumentTask.OpenDocumentTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("shutdownTask"))){
       returnCode = ShutdownTask.ShutdownTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("macroTask"))){
       returnCode = MacroTask.MacroTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("webTask"))){
       returnCode = WebTask.WebTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("urlSpiderTask"))){
       returnCode = UrlSpiderTask.UrlSpiderTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("urlMonitorTask"))){
       returnCode = UrlMonitorTask.UrlMonitorTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("urlCgiTask"))){
       returnCode = UrlCgiTask.UrlCgiTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("emailTask"))){
       returnCode = EmailTask.EmailTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("emailBulkTask"))){
       returnCode = EmailBulkTask.EmailBulkTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("emailCheckTask"))){
       returnCode = EmailCheckTask.EmailCheckTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("ftpTask"))){
       returnCode = FtpTask.FtpTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("ftpCommandTask"))){
       FtpCommandTask f = new FtpCommandTask(currentTaskID);
        f.setPriority(Thread.MAX_PRIORITY);
        f.start();
        f.join();
        returnCode = f.exitCode;
        f = null;
     }
     else if(currentTaskType.equals(messages.getString("ftpMonitorTask"))){
        FtpMonitorTask f = new FtpMonitorTask(currentTaskID);
        f.setPriority(Thread.MAX_PRIORITY);
        f.start();
        f.join();
        returnCode = f.exitCode;
        f = null;
     }
     else if(currentTaskType.equals(messages.getString("chainTask"))){
       returnCode = ChainTask.ChainTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("copyTask"))){
       returnCode = CopyTask.CopyTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("textSearchTask"))){
       returnCode = TextSearchTask.TextSearchTask(currentTaskID);
     }
     else if(currentTaskType.equals(messages.getString("zipTask"))){
       returnCode = ZipTask.ZipTask(currentTaskID);
     }
   else if(currentTaskType.equals(messages.getString("pingTask"))){
       returnCode = PingTask.PingTask(currentTaskID);
     }
   else if(currentTaskType.equals(messages.getString("telnetTask"))){
       returnCode = TelnetTask.TelnetTask(currentTaskID);
     }
   else if(currentTaskType.equals(messages.getString("telnetAdvTask"))){
       TelnetAdvTask t = new TelnetAdvTask(currentTaskID);
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
        t.join();
        returnCode = t.exitCode;
        t = null;
     }
   else if(currentTaskType.equals(messages.getString("deleteFileTask"))){
       returnCode = DeleteTask.DeleteTask(currentTaskID);
     }
   else if(currentTaskType.equals(messages.getString("dirMonitorTask"))){
       returnCode = DirMonitorTask.DirMonitorTask(currentTaskID);
     }
   else if(currentTaskType.equals(messages.getString("fileMonitorTask"))){
       returnCode = FileMonitorTask.FileMonitorTask(currentTaskID);
     }
   else if(currentTaskType.equals(messages.getString("variablesTask"))){
       returnCode = VariablesTask.VariablesTask(currentTaskID);
     }
   else if(currentTaskType.equals(messages.getString("variablesOutputTask"))){
       returnCode = VariablesOutputTask.VariablesOutputTask(currentTaskID);
     }
   else if(currentTaskType.equals(messages.getString("dbSelectTask"))){
       returnCode = DBSelectTask.DBSelectTask(currentTaskID);
     }
   else if(currentTaskType.equals(messages.getString("javaClassTask"))){
       returnCode = JavaClassTask.JavaClassTask(currentTaskID);
     }
   else if (currentTaskType.equals(messages.getString("restartTask"))){
       // No return code is assigned here, so a restart task reports 0.
       UtilityMethods.restartEngine();
       }
   else if (currentTaskType.equals(messages.getString("archiveLogsTask"))){
       returnCode = ArchiveLogsTask.ArchiveLogsTask(currentTaskID);
       }
   else if (currentTaskType.equals(messages.getString("autoBackupTask"))){
       returnCode = ArchiveLogsTask.ArchiveLogsTask(currentTaskID);
       }
   else if (currentTaskType.equals(messages.getString("emailLogsTask"))){
       // Unlike the other branches, this one also passes the type, the title and a literal 0
       // besides the task ID.
       returnCode = EmailNotifyCode.EmailNotifyCode(currentTaskType, currentTaskTitle, 
              0, currentTaskID);
       }
   else if (currentTaskType.equals(messages.getString("ssh2Task"))){
       // SSH2, SFTP monitor and SFTP tasks share one runner, told apart by the literal name passed
       // as its second argument.
       returnCode = SSH2Methods.runSSH2Task(currentTaskID, "SSH2Task");
       }
   else if (currentTaskType.equals(messages.getString("sftpMonitorTask"))){
       returnCode = SSH2Methods.runSSH2Task(currentTaskID, "SFtpMonitorTask");
       }
    else if (currentTaskType.equals(messages.getString("sftpTask"))){
       returnCode = SSH2Methods.runSSH2Task(currentTaskID, "SFtpTask");
       }


      endTime = new Date();
      // Elapsed time in milliseconds; the absolute value keeps it non-negative if the clock moved
      // backwards, e.g. start 10000 and end 12500 give "2500".
      long milisec = Math.abs(endTime.getTime() - startTime.getTime());

     // set run times and exit codes for last run of that task
     UtilityMethods.setDynamicVariable(currentTaskTitle + "::LastRunEndTime",
              df.format(endTime));
     UtilityMethods.setDynamicVariable(currentTaskTitle + "::LastRunRunTime",
              Long.toString(milisec));  
     // Per-title exit code plus a global LastExitCode are both written, so the most recent run is
     // readable without knowing its title.
     UtilityMethods.setDynamicVariable(currentTaskTitle + "::ExitCode",
                  Integer.toString(returnCode));
     UtilityMethods.setDynamicVariable("LastExitCode", 
         Integer.toString(returnCode));
  }
  catch(Exception x){
   // Errors go to both the debug log and the output log; the end-time and exit-code variables keep
   // their values from any earlier run.
   UtilityMethods.debugLog(x);
   UtilityMethods.appendToLog(Globals.outputLogFile, x.getLocalizedMessage());
  }

  return returnCode;
  }
}
