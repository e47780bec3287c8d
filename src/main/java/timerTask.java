/*
 * Runs one scheduled task when its timer fires. It checks the run permit and the schedule row's
 * stop-run flag, waits out an early trigger and logs large timing drift. It then logs the start,
 * cancels the task's timer and calls SchedulerEngine for the same row, launches the task and logs
 * its exit code. The task field is both the row index into Globals.scheduleModel and the slot in
 * SchedulerEngine.timer, and exitCode is each run's own, so tasks that run at once keep their codes
 * apart. Any exception also cancels the timer and calls SchedulerEngine again.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimerTask;

class timerTask extends TimerTask {

  public int exitCode;
  /**
   * Row index shared by the schedule table and SchedulerEngine.timer.
   */
  public int task;
  public static ResourceBundle messages = ResourceBundle.getBundle("messages");
  File taskLogFile;

  public timerTask(int task) {
    this.task=task;
  }

  public void run() {
    try {
      boolean permit = NextRunTime.runPermit();

      if (!permit)  { // Trial version expired. Stop running tasks.
        UtilityMethods.appendToLog(Globals.outputLogFile,messages.getString("trialExpired"));
        (SchedulerEngine.timer[task]).cancel();
        return;
      }

      // The stop-run column holds a Boolean; FALSE cancels this task's timer and returns without
      // running the task.
      if (((Boolean) (Globals.scheduleModel.getValueAt(task,UtilityMethods.getScheduleColumn(messages.getString("stopRun"))))).equals(Boolean.FALSE) ) {
        (SchedulerEngine.timer[task]).cancel();
        return;
      }

      exitCode = 0;
      DateFormat df = DateFormat.getDateTimeInstance();
      String taskTitle = Globals.scheduleModel.getValueAt(task,UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))).toString();
      String taskType = Globals.scheduleModel.getValueAt(task,UtilityMethods.getScheduleColumn(messages.getString("taskType"))).toString();
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
      long delta1;

      // scheduledExecutionTime is the time this run was due, in milliseconds since the epoch.
      long schedRunTime = scheduledExecutionTime();
      { // timer task should be up on time.  if not, write a error msg to debug log about being late or early.
        long currentRunTime = System.currentTimeMillis();
        Date currentDate = new Date();
        Date schedDate = new Date(schedRunTime);

        if (currentRunTime < schedRunTime) { // current time is earlier than scheduled execution time. delay a bit.
            // Example: fired at 98500 ms for a run due at 100000 gives delta1 = 1500, which is
            // logged and then slept, and the recheck below then sees a gap near zero.
            delta1 = Math.abs(currentRunTime-schedRunTime);
            if (delta1 > 1000) {  // truly unexpected
                String runMsg = "Task = "+ taskTitle + "  was triggered more than 1 second earlier than scheduled execution time.  Will wait for correct execution time to run task.  Please see our Knowledge base for possible reasons" + Globals.line +
                "Schedule = " + schedDate.toString() + Globals.line +
                "Current = " + currentDate.toString() + Globals.line +
                "Schedule(ms) = " + Long.toString(schedRunTime) + Globals.line +
                "Current(ms) = " + Long.toString(currentRunTime);
                UtilityMethods.appendToLog(Globals.debugLogFile,runMsg);
            }
            Thread.sleep(delta1);
            currentRunTime = System.currentTimeMillis();
            currentDate = new Date();
        }

        // Measured again after any wait, so only a late run or a sleep that overran reaches this
        // log; a run 300 ms late gives delta1 = 300 and nothing is written.
        delta1 = Math.abs(currentRunTime-schedRunTime);
        if (delta1 > 1000) {  // more than 1 second off...we are later than scheduled time
            String runMsg = "Task = "+ taskTitle + "  was triggered more than 1 second off scheduled execution time.  Please see our Knowledge base for possible reasons" + Globals.line +
            "Schedule = " + schedDate.toString() + Globals.line +
            "Current = " + currentDate.toString() + Globals.line +
            "Schedule(ms) = " + Long.toString(schedRunTime) + Globals.line +
            "Current(ms) = " + Long.toString(currentRunTime);
            UtilityMethods.appendToLog(Globals.debugLogFile,runMsg);
        }
      }

      int taskModelTaskNumber = UtilityMethods.getTaskModelTaskNumber(task);
      // This path cancels the timer without calling SchedulerEngine again, so this row's schedule
      // stays stopped.
      if (taskModelTaskNumber == -1) {  // taskTitle cannot be found in taskModel.
        String errmsg = taskType + " - " + taskTitle + " : This task does not exist in the Task Table!  This task schedule has been stopped";
        UtilityMethods.appendToLog(taskLogFile,errmsg);
        UtilityMethods.appendToLog(Globals.outputLogFile,errmsg);
        (SchedulerEngine.timer[task]).cancel();
        return;
      }

      String msg = taskType + " - " + taskTitle + Globals.line +
        "Scheduled execution time = " + df.format(new Date(schedRunTime));
      UtilityMethods.appendToLog(Globals.activityLogFile, msg);
      UtilityMethods.appendToLog(taskLogFile, msg);
      UtilityMethods.appendToLog(Globals.outputLogFile, msg);

      // Sleep a bit before creating the new schedulerEngine
      Thread.sleep(Globals.schedulerSleepTime);
      (SchedulerEngine.timer[task]).cancel();
      SchedulerEngine.schedulerEngine(task);

      // The result goes into this run's exitCode, which the log line and the notification check
      // read next.
      exitCode = LaunchTask.LaunchTask(taskModelTaskNumber,taskType,taskTitle);

      msg = taskType + " - " + taskTitle + " - " + messages.getString("exitCode") + " = " + Integer.toString(exitCode);
      UtilityMethods.appendToLog(taskLogFile, msg);
      UtilityMethods.appendToLog(Globals.outputLogFile, msg);

      { // Warn of expiring trial version
        if (NextRunTime.expireWarning()) {
          String expDate  = DateFormat.getDateTimeInstance().format(NextRunTime.expireDate);
          String warning = messages.getString("trialWarning") + expDate;
          UtilityMethods.appendToLog(Globals.outputLogFile, warning);
        }
      }

      // Whether an email is sent depends only on UtilityMethods.sendNotification for this exit
      // code.
      if (UtilityMethods.sendNotification(exitCode)) {
        EmailNotifyCode.EmailNotifyCode(taskType, taskTitle, exitCode, 0);
      }

    } // try
    catch(Exception e1) {
      // if task crashes, restart scheduler.
      (SchedulerEngine.timer[task]).cancel();
      SchedulerEngine.schedulerEngine(task);

      UtilityMethods.debugLog(e1);
      // The failure message goes to both the output log and the task's own log.
      UtilityMethods.appendToLog(Globals.outputLogFile,e1.getLocalizedMessage());
      UtilityMethods.appendToLog(taskLogFile,e1.getLocalizedMessage());
    }
  }  // run

} // timerTask class
