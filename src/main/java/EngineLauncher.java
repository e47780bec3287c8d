/*
 * Runs on its own thread to make sure the scheduler engine is up. It first probes the engine's
 * localhost port and, if nothing answers, starts the engine process. It then polls once a second
 * until the engine answers or the wait limit passes, and reports the result through the Automize
 * status text, the engine button colour and the activity log.
 */
import java.io.File;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.Socket;
import java.util.ResourceBundle;

/**
  * EngineLauncher class used to start the scheduler engine
  * This class creates a new thread for launching the scheduler
  */

public class EngineLauncher extends Thread
{
  // instantize the "messages" class to access the messages.properties file
	static ResourceBundle messages = Globals.messages;

  public void run()
  {
    try
    {
      if (!isEngineRunning())
      {
        // launch the engine (launchEngine checks for a manual launchCode)
        launchEngine();

        // wait for engine to startup
				boolean done = false;
				int loops = 0;
        // Each pass checks, sleeps a second, then tests the limit. Example: maxLaunchWaitTime 5
        // ends the loop after the sleep where loops is 7, about 8 seconds at most.
        while (!done)
        {
					if (isEngineRunning())
						break;

          Thread.sleep(1000);					// wait 1 seconds

					if (loops > Globals.maxLaunchWaitTime+1)
						done = true;
						
					loops ++;
        }

        // One last probe after the loop decides the outcome, so an engine that answers on the
        // final pass still counts as started.
        if (!isEngineRunning())
        {
					String msg1 = "Failed to start scheduler engine.  Please click on the RED button, or restart Automize";
          Automize.setStatusText(msg1);
          UtilityMethods.appendToLog(Globals.activityLogFile, msg1);
          Automize.setEngineButton("red");
          return;
        }

				String msg1 = "Scheduler engine started";
        Automize.setStatusText(msg1);
        UtilityMethods.appendToLog(Globals.activityLogFile, msg1);
        Automize.setEngineButton("green");
        return;
      }
      else
			{
				String msg1 = "Scheduler engine is running";
        UtilityMethods.appendToLog(Globals.activityLogFile, msg1);
        Automize.setStatusText(msg1);
        Automize.setEngineButton("green");
			}
    }
    catch (Exception e)
    {
      UtilityMethods.debugLog(e);
    }
  }



  public static boolean isEngineRunning()
  {
    boolean running = false;
    try
    {
      // Any successful connection counts as running; sending ConfirmRunning only makes the engine
      // log the contact. Only a ConnectException means not running, and other errors are logged
      // and also return false.
      Socket socket = new Socket("localhost", Globals.enginePort);
      PrintStream output = new PrintStream(socket.getOutputStream());
      output.println("ConfirmRunning");
      output.flush();
      socket.close();
      running = true;
    }
    catch (ConnectException e)
    {
      running = false;
    }
    catch (Exception we)
    {
			UtilityMethods.debugLog(we);
    }
    return running;
  }


  public static void launchEngine()
  {
    try
    {
      String dir = System.getProperty("user.dir");
      // A manual launch code is used only when the override flag is set and the code is not empty;
      // otherwise UtilityMethods builds the command line.
      String launchCode = "";

      // if manual launchCode selected, then use this instead.
      if (Globals.overideLaunchCode && !Globals.launchCode.equals(""))
        launchCode = Globals.launchCode;
			else
				launchCode = UtilityMethods.getEngineCommandline();

      UtilityMethods.appendToLog(Globals.activityLogFile, "Launching engine: " + launchCode);

      // The engine is started as a separate process in the current working directory. exec does
      // not wait for it, which is why run polls afterwards.
      File workingDir = new File(dir);
      Runtime myApp = Runtime.getRuntime();

      // now launch the engine; the built command keeps the java program and the class path whole
      if (launchCode.equals(UtilityMethods.getEngineCommandline()))
        myApp.exec(UtilityMethods.getJavaCommand(UtilityMethods.getJavaProgram(), "JSEngine"), null, workingDir);
      else
        myApp.exec(launchCode, null, workingDir);
    }
    catch (Exception e)
    {
			UtilityMethods.debugLog(e);
    }
  }
}
