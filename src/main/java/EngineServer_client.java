/*
 * Handles one control connection to the engine. It reads a single line, closes the socket, then
 * acts on the command at the start of that line, with ^ separating an argument. Commands confirm
 * liveness, shut the engine down, run a task, reload task, schedule, registry or user settings,
 * generate system properties, or write next-run times to a file. parseMessage holds a lock shared
 * by all instances, so although each connection has its own instance, commands from different
 * connections are serialized by it.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

class EngineServer_client extends Thread
{
  // instantize the "messages" class to access the messages.properties file
  public static ResourceBundle messages = ResourceBundle.getBundle("messages");

	protected Socket client;

  public EngineServer_client(Socket client)
  {
    this.client = client;
  }


  public void run()
  {
    try
    {
      InputStream input;      // to read from socket
      BufferedReader ins;     // also to read from socket
      String message = "";    // temporary string (message) to store the readLine data

      // setup input Stream for Client socket connection
      input = client.getInputStream();
      ins = new BufferedReader( new InputStreamReader(input));

      //	read message from open socket
			message = ins.readLine();

			// release COMM resources
			input.close();
			input = null;
			ins.close();
			ins = null;
			// The socket is closed before the command runs, so the sender never receives a reply.
			client.close();
			client = null;

      // If the peer closed without sending a line, message is null, and the StringTokenizer in
      // parseMessage throws; that error is logged there.
      parseMessage(message);
      message = null;
    }
    catch (Exception e)
    {
			String msg = "Engine server communication problem on port " + Integer.toString(Globals.enginePort);
			UtilityMethods.appendToLog(Globals.outputLogFile, msg);
			UtilityMethods.appendToLog(Globals.activityLogFile, msg);
      UtilityMethods.debugLog(e);
    }
  }


  void parseMessage(String message)
  {
    synchronized (EngineServer_client.class) {
    try
    {
			//setup StringTokenizer
			StringTokenizer toker = new StringTokenizer(message, "^");
			// Example: RunTask^abc gives the command RunTask, and the next token abc is passed to
			// RunTask.runTask.
			String command = toker.nextToken();

      if (command.equalsIgnoreCase("ConfirmRunning"))
      {
				String msg = "Engine Server & Admin Client communicating succesfully on port " + 
					Integer.toString(Globals.enginePort);

        UtilityMethods.appendToLog(Globals.activityLogFile, msg);
      }
			else if (command.equalsIgnoreCase("ShutdownEngine"))
			{
        UtilityMethods.appendToLog(Globals.activityLogFile, "Shutdown command recieved from Admin Client.  Scheduler Engine is shutting down");
				// Ends the whole engine process with status 0 right after logging.
				System.exit(0);
			}
			else if (command.equalsIgnoreCase("RunTask"))
      {
        RunTask.runTask(toker.nextToken());
      }
      else if (command.equalsIgnoreCase("ReloadTaskData"))
      {
        ReadData.readEngineTaskData();
        // The table model is rebuilt from the freshly read Globals.taskData and column names.
        Globals.taskModel = new MyTableModel(Globals.taskData, Globals.taskColumnNames);
      }
			else if (command.equalsIgnoreCase("ReloadScheduleData"))
      {
        // cancel all running timers
				for (int i=0; i<Globals.scheduleModel.getRowCount(); i++)
					SchedulerEngine.timer[i].cancel();

        // The old timers were cancelled by the old model's row count before this reload replaces
        // the data, so the previous schedules stop before new timers are created per row.
        ReadData.readEngineScheduleData();

        Globals.scheduleModel = new MyTableModel(Globals.scheduleData, Globals.scheduleColumnNames);

				// if no schedules, then explicitly remove "blank" row created when a new user profile is created.
				if (Globals.scheduledTasks == 0 && Globals.scheduleModel.getRowCount() == 1)
					Globals.scheduleModel.removeRow(0);

				// now create timer sessions
				for (int i=0; i<Globals.scheduleModel.getRowCount(); i++)
			  	SchedulerEngine.schedulerEngine(i);
      }
      else if (command.equalsIgnoreCase("ReloadRegSettings"))
      {
        NextRunTime.readSettings();
      }
      else if (command.equalsIgnoreCase("ReloadUserSettings"))
      {
				Globals.readUserSettings();
      }
      else if (command.equalsIgnoreCase("GenerateSystemProperties"))
      {
	      // The argument is a working directory path, which is handed on as a File.
	      String workingDir = toker.nextToken();
	      UtilityMethods.utilSysProperties(new File(workingDir));
      }
      else if (command.equalsIgnoreCase("WriteNextRunData"))
      {
				// now write updated nextRun data to file
				File inputsRuntimes = new File("inputs" + File.separator + "runtimes");
				// The runtimes file is deleted and recreated empty, then one nextRun value per
				// schedule row is written in row order, one per line.
				inputsRuntimes.delete();
				inputsRuntimes.createNewFile();
				
        String line = "";
				BufferedWriter outStream = new BufferedWriter(new FileWriter(inputsRuntimes));
        for (int row=0; row<Globals.scheduleModel.getRowCount(); row++)
        {
          line = Globals.scheduleModel.getValueAt(row, UtilityMethods.getScheduleColumn(messages.getString("nextRun"))).toString();
					outStream.write(line);
	        outStream.newLine();
        }
				outStream.close();
      }
    }
    catch (Exception e)
    {
			UtilityMethods.debugLog(e);
    }
    }
  }
}
