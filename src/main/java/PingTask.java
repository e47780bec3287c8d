/*
 * Checks whether a TCP host and port accept a connection and keeps running statistics for that
 * pair. PingTask reads the host and port from the task table, then verifyRun refuses the run if
 * the last attempt was less than five minutes ago. Otherwise ping opens and closes a socket, and
 * updateStats records the outcome. All of these steps share the class's static fields, so the
 * steps must run in the order PingTask calls them. Counts, the connected percentage and the last
 * run time go to a properties file per task title under TaskLogs, and are also published as
 * dynamic variables named after the task title.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

public class PingTask
{
	static ResourceBundle messages				= Globals.messages;

	public static String sm_message;
	public static String taskHeader;
	public static String host;
	public static String port;
	public static int taskModelTaskNumber;
	public static File taskLogFile;
	/**
	 * Outcome of the current run, read by later steps: 0 connected, 1 failed, 5 refused by the
	 * five-minute rule, 100 task data unreadable; updateStats reads it to choose the result label.
	 */
	public static int exitCode;
	public static long sourceDate;
	public static long targetDate;

	/**
	 * Statistics loaded by verifyRun and written back by updateStats, with keys of the form
	 * host-port-Last_Run, host-port-Number_Tests and so on, so one file can hold entries for
	 * several host and port pairs.
	 */
	public static Properties prop;
	public static String propFile;
	public static String taskTitle;
	public static String taskType;
	public static String lastRunForHost;
	public static String lastRunVal;

	/***********************************************************************************
		PingTask is the task launching point.
	***********************************************************************************/
	public static synchronized int PingTask(int taskModelRow)
	{
		// The class-level lock keeps two runs from interleaving their use of the shared static
		// fields, since every step reads state the previous one left behind.
		taskModelTaskNumber = taskModelRow;
		exitCode = 0;
		
		taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
		taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
		// Prefix put in front of every log line written by logResponseData.
		taskHeader = taskType + " - " + taskTitle + Globals.line;
	
		//setup the taskLog file
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		
		// The log prefix and task log file are set before this call because a failure here is
		// logged through logResponseData, which uses both.
		exitCode = loadTaskData();
		if (exitCode == 100) return exitCode;
		
		// Only 5 stops the run; any other value, including 1 from a failure inside verifyRun, goes
		// on to ping.
		exitCode = verifyRun();
		// A refused run returns before updateStats, so it is neither counted as a test nor stored
		// as the new last run time.
		if (exitCode == 5) return exitCode;
		
		exitCode = ping();
		// Runs after every attempted ping, connected or not.
		updateStats();

		return exitCode;
	}

	/***********************************************************************************
	***********************************************************************************/
	public static int loadTaskData()
	{
		try
		{
			// par1 holds the host and par2 the port, both as text; any exception while reading
			// them yields 100 and ends the run.
			host 		= Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			port 		= Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
	
			return 0;
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			return 100;
		}
	}
	
	/***********************************************************************************
	***********************************************************************************/
	public static void logResponseData(String responseData)
	{
		// Each line goes to both the shared output log and this task's own log file.
		responseData = taskHeader + responseData;
		UtilityMethods.appendToLog(Globals.outputLogFile, responseData);
		UtilityMethods.appendToLog(taskLogFile, responseData);
	}
	
	/***********************************************************************************
	***********************************************************************************/
	public static int verifyRun()
	{
		try 
		{
			//load the current ping data
			prop = getPingData();

			//determine the value of the key with the host/port description
			lastRunForHost = host + "-" + port + "-" + "Last_Run";			
			// A missing key gives null, which marks the first run against this host and port.
			lastRunVal = (String)prop.get(lastRunForHost);

			DateFormat df   = DateFormat.getDateTimeInstance();
			Calendar now    = Calendar.getInstance();
	
			//This is first run to this host:port...let it go!!
			if (lastRunVal == null)
			{
				// The first run is always allowed; the current time is kept so updateStats can
				// store it.
				lastRunVal = df.format(new Date());
				return 0;
			}
	
			// Parsed with the same default date-time format used to write it, so the stored text
			// converts back; unparseable text throws, is logged, and returns 1.
			Date lastRunDate  = df.parse(lastRunVal);
			
			//Change to the calendar class
			Calendar lastRunCal = Calendar.getInstance();
			lastRunCal.setTime(lastRunDate);
			
			//Add 5 minutes to last run time
			lastRunCal.add(Calendar.MINUTE, 5);

			//Now check if this current run is lower than minimum 
			if (now.before(lastRunCal))
			{
				// Example: a stored last run of 10:00 gives a limit of 10:05, so a run at 10:03 is
				// refused and one at 10:06 goes ahead.
				logResponseData("Ping not attempted. Minimum period between pings should be > 5 minutes");
				return 5;
			}

			//seems to be valid to run.
			lastRunVal = df.format(new Date());
			
			// The new time is only held here; updateStats saves it to the file.
			return 0;
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}
	}
	
	/***********************************************************************************
		Attempts to connect to the host:port and returns the result
	***********************************************************************************/
	public static int ping()
	{
		try 
		{
			Socket serverConnection = null;
			try
			{
				// The connect waits at most 60 seconds, as the FTP tasks wait for data; a
				// non-numeric port makes parseInt throw, which the outer catch turns into 1.
				serverConnection = new Socket();
				serverConnection.connect(new InetSocketAddress(host, Integer.parseInt(port)), 60000);
			}
			catch (UnknownHostException e) 
			{
				UtilityMethods.debugLog(e);
				logResponseData("IP address of the host could not be determined :: " + e.getLocalizedMessage());

				return 1;
			}
			catch (IOException e) 
			{
				UtilityMethods.debugLog(e);
				logResponseData(e.getLocalizedMessage());

				return 1;
			}

			//close the connection
			if (serverConnection != null)
			{
				try
				{
					// Only a completed connect counts as up; a failure while closing is logged and
					// reported as 1.
					serverConnection.close();
				}
				catch (IOException e)
				{
					UtilityMethods.debugLog(e);
					logResponseData(e.getLocalizedMessage());	
					
					return 1;				
				}
				
				//If we get here, we have a winner!
				logResponseData(host + "-" + port + " is up");
				
				return 0;
			}
			
			//If we get here there is no connection.
			return 1;			
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			
			return 1;
		}
	}	
	
	
	/***********************************************************************************
		Saves the data to a properties file and updates the dynamic variables
	***********************************************************************************/
	public static void updateStats()
	{
		try
		{
			//host and port
			String hp = host + "-" + port;
			
			//Build the statistics Keys
			String statKey_Last_Result 		= hp + "-" + "Last_Result";
			// Keys are prefixed by host and port so that statistics for different targets in one
			// file stay apart.
			String statKey_Number_Tests 	= hp + "-" + "Number_Tests";
			String statKey_Number_Connected	= hp + "-" + "Number_Connected";
			String statKey_Percent_Connected= hp + "-" + "Percent_Connected";

			String lastRunResult 			= "";
			int testCount 					= 0;
			int connectedCount 				= 0;
			float percentConnected			= 0;

			//get the existing test and connected counts
			String testCountOld 		= (String)prop.get(statKey_Number_Tests);
			String connectedCountOld 	= (String)prop.get(statKey_Number_Connected);
			
			//convert to ints from strings
			if (testCountOld != null) testCount = Integer.parseInt(testCountOld);
			// Counts are stored as text; a missing key leaves the count at 0, so the first run
			// starts from 0.
			if (connectedCountOld != null) connectedCount = Integer.parseInt(connectedCountOld);
			
			//increment up the counts
			testCount += 1;
			// ping only returns 0 or 1, so one of these two labels is always chosen.
			if (exitCode == 0) { lastRunResult = "Connected"; connectedCount += 1; }
			if (exitCode == 1) lastRunResult = "No Connection";
			
			//calculate the connected percentage
			percentConnected = ((float)connectedCount * 100) / testCount;

			//set the statistics properties
			prop.put(statKey_Last_Result, lastRunResult);
			prop.put(statKey_Number_Tests, Integer.toString(testCount));
			prop.put(statKey_Number_Connected, Integer.toString(connectedCount));
			// Example: 3 connections over 4 tests gives 300 / 4 = 75.0.
			prop.put(statKey_Percent_Connected, Float.toString(percentConnected));
			// Stores the run time chosen in verifyRun so the next run's five-minute check starts
			// from it.
			prop.put(lastRunForHost, lastRunVal);
		
			//write the props file
			savePingData(prop);
			
			//USER::varName variables.
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "LastResult", lastRunResult);
			// These values become readable elsewhere under names such as title::TestCount.
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "TestCount", Integer.toString(testCount));
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "UpCount", Integer.toString(connectedCount));
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "UpPercent", Float.toString(percentConnected));
			UtilityMethods.setDynamicVariable(taskTitle + "::" + "LastRuntime", lastRunVal);
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());			
		}
	}
	
	/***********************************************************************************
		Loads the ping statistics from the task's _statistics file in TaskLogs
	***********************************************************************************/
	public static Properties getPingData()
	{
		Properties p = new Properties();
		File propfile;
		try
		{
			propfile = new File("TaskLogs" + File.separator + taskTitle + "_statistics");
			// Creates an empty file on the first run so the load below finds a file; if the file
			// cannot be created or read, the error is logged and an empty set is returned.
			propfile.createNewFile();
            FileInputStream pmilestones = new FileInputStream(propfile);
            p.load(pmilestones);
            pmilestones.close();
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
		
		return p;
	}
	
	
	/***********************************************************************************
		Saves the ping statistics to the task's _statistics file in TaskLogs
	***********************************************************************************/
	public static void savePingData(Properties p)
	{
		// Writing replaces the whole file with the current contents of the properties.
		File propfile = new File("TaskLogs" + File.separator + taskTitle + "_statistics");
		try
		{
			String comments = taskTitle + "-Ping_Statistics";
            FileOutputStream p_outstream = new FileOutputStream(propfile);
            p.store(p_outstream,comments);
            p_outstream.close();
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}
		
	
}
