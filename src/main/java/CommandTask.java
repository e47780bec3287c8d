/*
 * Runs one scheduled command task on its own thread. run hands its row number to the int-returning
 * CommandTask method, which reads the task's type, title, command, working directory, time limit,
 * polling period and parameter cells from Globals.taskModel. It then starts the command as an
 * operating-system process (commandLine gives the line run; WinCommandTask overrides it to put
 * the Windows command interpreter first) and polls it until it exits or the time limit passes.
 * Console text gathered between polls is prefixed with a type-and-title header, written to the
 * shared output log and a per-task file under TaskLogs, and published as the dynamic variable
 * title::OutputMsg; the outcome is left in exitCode.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

class CommandTask extends Thread
{
    static ResourceBundle messages = Globals.messages;
    /**
     * Row index into Globals.taskModel, set by the constructor and handed on by run.
     */
    int taskNum;
    int taskModelTaskNumber;
    /**
     * Time limit in minutes; zero means the process may run without limit.
     */
    int terminateTime;
    /**
     * Seconds slept between polls of the running process.
     */
    int pollingPeriod;
    File taskLogFile;
    long startTime;
    long currentTime;
    String header;
    String taskTitle;
    String taskType;
	/**
	 * Process exit value on normal completion, 200 when the time limit forced termination, 101
	 * when any exception was caught.
	 */
	public int exitCode;

    /**
     * The returned code is discarded here, so the outcome is available only through exitCode.
     */
    public void run()
	{
		CommandTask(taskNum);
    }

    CommandTask(int taskNum)
	{
        this.taskNum = taskNum;
    }

    /**
     * An int method sharing the class name, not a constructor; it returns the same value it stores
     * in exitCode.
     */
    int CommandTask(int taskModelTaskNumber)
	{
        try
		{
			this.taskModelTaskNumber = taskModelTaskNumber;
			exitCode = 0;
			
			// get task information
            header = (taskType = Globals.taskModel.getValueAt(this.taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString())
				+ " - " + (taskTitle = Globals.taskModel.getValueAt(this.taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString()) + Globals.line;
			
			// get logger file
            taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
			
			// get task parameters
            String command = GetVariables.parseVariables(Globals.taskModel.getValueAt(this.taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            String workingDir = GetVariables.parseVariables(Globals.taskModel.getValueAt(this.taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            File file = new File(workingDir);
            if (!file.isDirectory())
                logResponseData(messages.getString("notValidWorkingDir"));
            // A non-numeric cell makes parseInt throw, which lands in the outer catch and yields
            // exit code 101.
            terminateTime = Integer.parseInt(Globals.taskModel.getValueAt(this.taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
            pollingPeriod = Integer.parseInt(Globals.taskModel.getValueAt(this.taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
            // The par5 cell after variable substitution and the raw par6 cell go to parseParams,
            // and the resulting array is passed to exec as the environment array, not as command
            // arguments.
            String startCmds[] = UtilityMethods.
				parseParams(GetVariables.parseVariables(Globals.taskModel.getValueAt(this.taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("par5"))).toString()), Globals.taskModel.getValueAt(this.taskModelTaskNumber,
				UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
                       
			// initialize output/error messages						   
			String varName = taskTitle + "::OutputMsg";
			String text = "";
			// Both variables are cleared before the process starts, so a failed run never leaves
			// the previous run's text in place.
			UtilityMethods.setDynamicVariable(varName, text);
			varName = taskTitle + "::ErrorMsg";
			UtilityMethods.setDynamicVariable(varName, text);
			Process process = null;
			startTime = System.currentTimeMillis();
			
			// start process
            process = Runtime.getRuntime().exec(commandLine(command), startCmds, file);
			
			// get output stream
            BufferedReader stdInput = new BufferedReader(new InputStreamReader(process.getInputStream()));
			
			// get error stream
            BufferedReader stdErr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String outputMsg = "";
			
			// capture console output and error messages; check if process has terminated
			while (process != null)
			{
                // Sleeps before the first check, so even a fast command takes at least one polling
                // period; with pollingPeriod 2 each pass waits 2000 ms.
                sleep(pollingPeriod * 1000);
                currentTime = System.currentTimeMillis();
                // check if process is still running
				try
				{
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, so reaching the break means it has ended.
                    exitCode = process.exitValue();
                    // what the command wrote since the last poll (all of it for a quick command)
                    while ((text = stdInput.readLine()) != null)
                        outputMsg = outputMsg + text + Globals.line;
                    while ((text = stdErr.readLine()) != null)
                        outputMsg = outputMsg + text + Globals.line;
                    break;
                }
				catch(IllegalThreadStateException itse)
				{
                    // check if it is time to terminate
					if ((currentTime - startTime <= 60000 * terminateTime)
							|| (terminateTime == 0))
					{
						// grab output message data written so far, without waiting for more
						while (stdInput.ready() && (text = stdInput.readLine()) != null)
							outputMsg = outputMsg + text + Globals.line;

						// grab error message data
						while (stdErr.ready() && (text = stdErr.readLine()) != null)
							outputMsg = outputMsg + text + Globals.line;

						continue;
					}
					// terminate the process
					process.destroy();
					exitCode = 200;
					logResponseData("Terminate time exceeded.  Process has been terminated");
                }
				// stop polling
                break;
            }
			// if there are no results, return a warning message
            if (outputMsg.equals(""))
                outputMsg = "No output detected in system.out or system.err";
            outputMsg = header + outputMsg;
            logResponseData(outputMsg);
            varName = taskTitle + "::OutputMsg";
			UtilityMethods.setDynamicVariable(varName, outputMsg);
			stdInput.close();
            stdErr.close();
        }
		catch(Exception exception)
		{
            // Any failure, including a bad number cell or an exec error, ends here; the message
            // goes to title::ErrorMsg instead of OutputMsg.
            UtilityMethods.debugLog(exception);
            String errorMsg = header + exception.getLocalizedMessage();
            exitCode = 101;
			logResponseData(errorMsg);
            String varName = taskTitle + "::ErrorMsg";
			UtilityMethods.setDynamicVariable(varName, errorMsg);
        }
        return exitCode;
    }

    /**
     * The command line exec runs for the par1 command, after variable substitution: the command
     * itself here.
     */
    String commandLine(String command)
	{
        return command;
    }

    /**
     * Writes each message to the log shared by all tasks and to this task's own file; taskLogFile
     * must already be set.
     */
    void logResponseData(String str)
	{
        UtilityMethods.appendToLog(Globals.outputLogFile, str);
        UtilityMethods.appendToLog(taskLogFile, str);
    }
}
