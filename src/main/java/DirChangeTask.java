/*
 * Runs on its own thread and watches the file or directory named in par1 of a task row, checking
 * its modification time every par3 seconds for up to par2 minutes. On a change it logs the event
 * and starts the task named in par4 unless that is the "none" message. It then either stops or,
 * when par5 is "true", keeps watching from that moment. The result is left in exitCode for the
 * code that started the thread.
 */
import java.io.File;
import java.util.ResourceBundle;

class DirChangeTask extends Thread
{
	static ResourceBundle messages = Globals.messages;
	int task, terminateTime, pollingPeriod;
	File taskLogFile;
	boolean terminateProcess, daemon;		
	long startTime, currentTime, resetTime;
	public int exitCode;
	String logHeader;
	String taskToRun;

	public void run()
	{
		RunTask(task);
	}
	
	DirChangeTask(int tsk)
	{
		task = tsk;
	}
	
	/**
	 * exitCode is 2 when the path is neither a file nor a directory, -100 after a change when not
	 * continuous, and 201 when anything throws, including parseInt on a blank or non-numeric par2
	 * or par3; a timeout returns 0.
	 */
	int RunTask(int taskToRunNum)
	{
		try
		{
			exitCode = 0;		
		String taskType = Globals.taskModel.getValueAt(taskToRunNum, 
					UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
		String taskTitle = Globals.taskModel.getValueAt(taskToRunNum, 
					UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
		logHeader = taskType + " - " + taskTitle + Globals.line;
		String parameter1 = Globals.taskModel.getValueAt(taskToRunNum, 
					UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
				
		File checker = new File (parameter1);
		if (!checker.isFile() && !checker.isDirectory())
		{
			UtilityMethods.appendToLog(Globals.outputLogFile, logHeader);
			UtilityMethods.appendToLog(Globals.outputLogFile, messages.getString("notFileOrDir"));
			exitCode = 2;
			return exitCode;
		}
				
		String parameter2 = Globals.taskModel.getValueAt(taskToRunNum, 
					UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
		terminateTime = Integer.parseInt(parameter2);
		String parameter3 = Globals.taskModel.getValueAt(taskToRunNum, 
					UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
		pollingPeriod = Integer.parseInt(parameter3);
		taskToRun = Globals.taskModel.getValueAt(taskToRunNum, 
					UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
				
		String parameter5 = Globals.taskModel.getValueAt(taskToRunNum, 
					UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
		if (parameter5.equals("true"))
		{
			daemon = true;
		}
		else
		{
			daemon = false;
		}
		
		File f = new File(parameter1);
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		startTime = System.currentTimeMillis();
		// resetTime starts at startTime, so only modifications after the watch began count;
		// lastModified returns 0 for a missing path, which never counts.
		resetTime = startTime;
		//poll the modification time until a change is seen or the wait time runs out
		while (true)
		{
			Thread.sleep(pollingPeriod * 1000);
			currentTime = System.currentTimeMillis();
			if (f.lastModified() > (resetTime))
			{
				exitCode = -100;
				String tempStr = messages.getString("dirChangeDetected");
				UtilityMethods.appendToLog(Globals.outputLogFile, tempStr);
				UtilityMethods.appendToLog(taskLogFile, tempStr);
				if (!taskToRun.equals(messages.getString("none")))
				{
					RunTask.runTask(taskToRun);
				}
				if (!daemon)
				{
					return exitCode;
				}
				else
				{
					// In continuous mode the baseline moves to this poll's time, so the same
					// modification is not reported again.
					resetTime = currentTime;
				}
			}
			// The timeout is measured from startTime, not resetTime, even in continuous mode; with
			// par2 and par3 both 15, the loop stops at the first poll after 900000 ms, around the
			// 61st.
			if ((currentTime - startTime) > (terminateTime * 60 * 1000))
			{
				String tempStr = messages.getString("dirChangeWaitExceeded");
				UtilityMethods.appendToLog(Globals.outputLogFile, tempStr);
				UtilityMethods.appendToLog(taskLogFile, tempStr);
				return 0;
			}
		}

		}

		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			String tempStr = logHeader + e.getLocalizedMessage();
			exitCode = 201;
			UtilityMethods.appendToLog(Globals.outputLogFile, tempStr);
			UtilityMethods.appendToLog(taskLogFile, tempStr);
		}
		return exitCode;
	}
}
