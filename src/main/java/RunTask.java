/*
 * Runs one task at once, outside its schedule: the admin's Run button and "clm run" send
 * RunTask^<title> to the engine, and the directory, file and FTP monitors start their follow-on
 * task through it. The task is found by its title in Globals.taskModel (titles are unique). The
 * trial is checked as timerTask checks it. The task then runs through LaunchTask on a thread of
 * its own, so the caller returns at once, and the start and exit code are logged the way timerTask
 * logs a scheduled run.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class RunTask
{
  // instantize the "messages" class to access the messages.properties file
  static ResourceBundle messages = Globals.messages;

  public static void runTask(String taskTitle)
  {
    try
    {
      if (!NextRunTime.runPermit())  { // Trial version expired. Run no tasks.
        UtilityMethods.appendToLog(Globals.outputLogFile, messages.getString("trialExpired"));
        return;
      }

      final String title = taskTitle;
      final File taskLogFile = new File("TaskLogs" + File.separator + title);

      // find the task by its title
      int row = -1;
      int titleColumn = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));
      for (int i = 0; i < Globals.taskModel.getRowCount(); i++)
      {
        if (Globals.taskModel.getValueAt(i, titleColumn).toString().equals(title))
        {
          row = i;
          break;
        }
      }

      if (row == -1) {  // taskTitle cannot be found in taskModel.
        String errmsg = title + " : This task does not exist in the Task Table!";
        UtilityMethods.appendToLog(taskLogFile, errmsg);
        UtilityMethods.appendToLog(Globals.outputLogFile, errmsg);
        return;
      }

      final int taskModelTaskNumber = row;
      final String taskType = Globals.taskModel.getValueAt(row,
        UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();

      // run the task on its own thread
      new Thread()
      {
        public void run()
        {
          try
          {
            DateFormat df = DateFormat.getDateTimeInstance();
            String msg = taskType + " - " + title + Globals.line +
              "Execution time = " + df.format(new Date());
            UtilityMethods.appendToLog(Globals.activityLogFile, msg);
            UtilityMethods.appendToLog(taskLogFile, msg);
            UtilityMethods.appendToLog(Globals.outputLogFile, msg);

            int exitCode = LaunchTask.LaunchTask(taskModelTaskNumber, taskType, title);

            msg = taskType + " - " + title + " - " + messages.getString("exitCode") + " = " + Integer.toString(exitCode);
            UtilityMethods.appendToLog(taskLogFile, msg);
            UtilityMethods.appendToLog(Globals.outputLogFile, msg);

            // Warn of expiring trial version
            if (NextRunTime.expireWarning()) {
              String expDate = DateFormat.getDateTimeInstance().format(NextRunTime.expireDate);
              UtilityMethods.appendToLog(Globals.outputLogFile, messages.getString("trialWarning") + expDate);
            }
          }
          catch (Exception e)
          {
            UtilityMethods.debugLog(e);
            UtilityMethods.appendToLog(Globals.outputLogFile, e.getLocalizedMessage());
            UtilityMethods.appendToLog(taskLogFile, e.getLocalizedMessage());
          }
        }
      }.start();
    }
    catch (Exception e)
    {
      UtilityMethods.debugLog(e);
    }
  }
}
