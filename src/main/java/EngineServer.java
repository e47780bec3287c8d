/*
 * Engine side of the localhost control channel. The constructor binds a server socket on
 * Globals.enginePort, and if it cannot, it logs the problem and exits the process. run accepts
 * connections in a loop and hands each to its own EngineServer_client thread. The loop ends for
 * good when accept throws, for example after the server socket is closed.
 */
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ResourceBundle;

/**
  * This class listens for a socket to open on the engine port
  * if a socket is opened, then a new Thread is created to process the socket
  *
  */

public class EngineServer extends Thread
{
  // instantize the "messages" class to access the messages.properties file
  static ResourceBundle messages = Globals.messages;
  public static ServerSocket server;
  public static Socket client;


  public EngineServer()
  {
    // output server startup to activityLog;
    String msg = "Engine Server starting on port " + Integer.toString(Globals.enginePort);
    UtilityMethods.appendToLog(Globals.activityLogFile, msg);

    // open ServerSocket port
    try
    {
      // Bound to the localhost address with a backlog of 50, so connections come only from the
      // same machine.
      server = new ServerSocket(Globals.enginePort, 50, InetAddress.getByName("localhost"));
    }
    catch (Exception e)
    {
      msg = "Engine server cannot startup on port " + Integer.toString(Globals.enginePort) +
			".  Another server listening on this port?  Engine is shutting down now";

      UtilityMethods.appendToLog(Globals.activityLogFile, msg);
      UtilityMethods.appendToLog(Globals.outputLogFile, msg);
      UtilityMethods.debugLog(e);
      // Exits with status 1, since an engine without its command port cannot be controlled.
      System.exit(1);
    }
  }

  // Main Method for Thread
  public void run()
  {
    // setup private variables
    boolean cont = true;

    while (cont)
    {
      try
      {
				client = server.accept();

	      // port is open, process the socket data
        if (client != null)
        {
          // Each connection gets its own thread, so a slow command does not block the next accept.
          new EngineServer_client(client).start();
          client = null;
        }
      }
      catch (Exception e)
      {
				String msg = "Engine server socket closed on " + Integer.toString(Globals.enginePort);
				msg = msg + ".  This error message is normal for Maintanance task";

        UtilityMethods.appendToLog(Globals.debugLogFile, msg);
        // this message is sent when engine maintanance is run
        UtilityMethods.debugLog(e);
        // Any accept failure stops the loop, and no further connections are accepted by this
        // thread.
        cont = false;
      }
    }
  }
}
