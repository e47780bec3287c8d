/*
 * Arms the timer of one schedule row. schedulerEngine computes the row's next run with
 * SetNextRun, writes it into the row's NextRun column and schedules a one-shot timerTask for that
 * time on a new Timer held in timer[row]. timerTask re-arms the row itself after each run, so the
 * task is never scheduled at a fixed rate. The array is indexed by schedule row; it grows when a
 * reload brings more rows and never shrinks, because a timerTask still in flight keeps its old row
 * number. Every slot holds a Timer once its row has been armed, so cancelling all of them never
 * meets a null.
 */
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Timer;

public class SchedulerEngine
{
  // instantize the "messages" class to access the messages.properties file
  static ResourceBundle messages = Globals.messages;

  /**
   * One Timer per schedule row, each with its own thread, so a long task holds up only its own row.
   * A cancelled Timer cannot be scheduled again, so schedulerEngine puts a new one in the slot on
   * every call.
   */
  public static Timer[] timer = new Timer[0];

  /**
   * Synchronized because SetNextRun keeps its working state in static fields, and this method is
   * called from every row's timer thread and from the engine server's connection threads. Errors are
   * logged here and never thrown, so one bad row does not stop the others from being armed.
   */
  public static synchronized void schedulerEngine(int row)
  {
    try
    {
      // grow the array, filling each new slot so that none is left null
      if (row >= timer.length)
      {
        Timer[] newTimer = new Timer[row + 1];
        System.arraycopy(timer, 0, newTimer, 0, timer.length);
        for (int i = timer.length; i < row; i++)
          newTimer[i] = new Timer(true);
        timer = newTimer;
      }
      else if (timer[row] != null)
        timer[row].cancel();

      // The slot gets its new Timer before anything that can fail.
      timer[row] = new Timer(true);

      // compute the next run and show it in the schedule table
      Date nextRun = SetNextRun.setNextRun(row);
      Globals.scheduleModel.setValueAt(DateFormat.getDateTimeInstance().format(nextRun), row,
        UtilityMethods.getScheduleColumn(messages.getString("nextRun")));

      // one-shot: timerTask re-arms the row after it fires
      timer[row].schedule(new timerTask(row), nextRun);
    }
    catch (Exception e)
    {
      UtilityMethods.debugLog(e);
    }
  }
}
