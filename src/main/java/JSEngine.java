/*
 * Starts the scheduler engine. It loads the stored settings and schedule, logs a start message,
 * starts SchedulerEngine.schedulerEngine for every schedule row, and then starts an EngineServer.
 */
import java.util.ResourceBundle;

public class JSEngine
{
  // Message bundle
  public static ResourceBundle messages = ResourceBundle.getBundle("messages");

  // JSEngine entry point
  public static void main(String[] args)
  {
    try
    {
      // Read User Settings Data from Globals Class
      Globals.loadStartupData("engine");
      String strMessage0 = messages.getString("schedulerStarted");
      // Append scheduler start message to Activity Log
      UtilityMethods.appendToLog(Globals.activityLogFile, strMessage0);

      // No scheduled tasks, remove erroneous empty row from load data 
      if (Globals.scheduledTasks == 0 && Globals.scheduleModel.getRowCount() == 1)
        Globals.scheduleModel.removeRow(0);

      // Loop through all scheduled tasks and start the engine
      // for each scheduled task
      for (int i = 0; i < Globals.scheduleModel.getRowCount(); i++)
        SchedulerEngine.schedulerEngine(i);

      // Start the engine server
      EngineServer server = new EngineServer();
      // The server starts only after every schedule row has its engine. An exception anywhere
      // above goes to debugLog, and the server is then never started.
      server.start();
    }
    catch (Exception ex) {UtilityMethods.debugLog(ex);}
  } // End main method
} // End JSEngine Class
