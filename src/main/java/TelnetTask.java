/*
 * Runs a timed telnet script for one row of Globals.taskModel without waiting for prompts.
 * TelnetTask reads the row's type and title, and loadTaskData loads the host, port, delay and
 * command script into static fields. telnet then connects and, for each script line, sleeps the
 * delay, captures whatever output is waiting as a numbered Response variable and sends the line.
 * All state is static and shared, and the entry method is synchronized on the class, so only one
 * task runs at a time.
 */
import com.oroinc.net.telnet.TelnetClient;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class TelnetTask
{
    static ResourceBundle messages = Globals.messages;

    public  static String   sm_message ;
    public  static String   taskHeader;
    public  static String   host;
    public  static String   port;
    public  static String   delay;
    public  static String   commands;
    public  static int      iDelay;
    public  static int      taskModelTaskNumber;

    /**
     * 0 on success, 1 on a session exception, and 100 on a load failure.
     */
    public  static int exitCode;
    public  static File taskLogFile;
    public  static String taskTitle ;

    /**
     * A static method with the class's name, not a constructor.
     */
    public synchronized static int TelnetTask(int module_num)
    {
		taskModelTaskNumber = module_num ;
		exitCode = 0;
		String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();

		taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();

		taskHeader = taskType + " - " + taskTitle + Globals.line ;

		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

		if ((exitCode=loadTaskData()) == 100)
			return exitCode ;

		exitCode = telnet();
		return exitCode ;
    }

    public static int loadTaskData()
    {
		try {

	    host
		=Globals.taskModel.getValueAt(taskModelTaskNumber,
					     UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
	    port
	        =Globals.taskModel.getValueAt(taskModelTaskNumber,
					     UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
	    delay
		=Globals.taskModel.getValueAt(taskModelTaskNumber,
					     UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();

	    commands
		=Globals.taskModel.getValueAt(taskModelTaskNumber,
					     UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
          commands = GetVariables.parseVariables(commands);

	    iDelay=Integer.parseInt(delay);
	    // Delays below 1 become 1 second; for example, 0 gives a one-second wait before each line.
	    if (iDelay <1) iDelay=1;

	   }
	 catch(Exception e)
	 {
	    UtilityMethods.debugLog(e);
	    logResponseData(e.getLocalizedMessage());
	    iDelay=1;
	     return 100;
	 }
    return 0;
    }

    public static void logResponseData(String msg)
    {
	msg = taskHeader + msg;
        UtilityMethods.appendToLog(Globals.outputLogFile,msg);
	UtilityMethods.appendToLog(taskLogFile,msg);
    }

  public static int telnet()
  {
  TelnetClient telnet = new TelnetClient() ;
  try
  {
   String eol=Globals.line;
   ArrayList lines = (ArrayList)UtilityMethods.getTokens(commands,"*EOL*");
   String linex="";
   String tests="";
   byte inbytes[];

   int i;
   // Every Response variable is cleared first, so no value from an earlier run remains if the
   // session stops early.
   for (i=0;i<lines.size();i++)
    {
	 UtilityMethods.setDynamicVariable(taskTitle + "::Response" + Integer.toString(i+1),"");
    }

   telnet.connect(host, Integer.parseInt(port));

   InputStream in = telnet.getInputStream();
   OutputStream out = telnet.getOutputStream();

   for (i=0;i<lines.size();i++)
    {
     Thread.sleep(iDelay*1000);
     // available() gives the number of bytes received by the end of the delay; output that arrives
     // later is picked up before the next line.
     int size=in.available();
     inbytes=new byte[size];
     in.read(inbytes,0,size);
     linex=new String(inbytes);
	 logResponseData(linex);
	 // Response i+1 holds the output seen before line i+1 is sent.
	 UtilityMethods.setDynamicVariable(taskTitle + "::Response" + Integer.toString(i+1),linex);

     tests = lines.get(i).toString();
     linex = tests + eol;
	 logResponseData("input = " +  linex);

 	 if (linex.length()!=0)
	 {
 	  byte[] buff=linex.getBytes();
     out.write(buff);
     out.flush();
   }
  }
   telnet.disconnect();
  } catch(Exception e) {
	  UtilityMethods.debugLog(e);
	  logResponseData(e.getLocalizedMessage());
	  try {
	   if (telnet.isConnected()) telnet.disconnect();
	  } catch(Exception ex) {
	   UtilityMethods.debugLog(ex);
	  }
      return 1;
  }
   return 0;

 } // end Telnet
}
