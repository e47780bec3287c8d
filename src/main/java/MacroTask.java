/*
 * Runs a stored macro task. The entry method reads the row's type and title to set up a log prefix
 * and a per-task log file. loadTaskData then reads the macro name from the par1 column, where the
 * Macro dialog saves it, and macro starts the external runner on that name. The steps share static
 * fields, so they run in that order under the synchronized entry point.
 */
import java.io.File;
import java.util.ResourceBundle;

//=============================================================================

public class MacroTask
{
    static ResourceBundle messages = Globals.messages;

    static String sm_message;
    static String taskHeader;

    static String macro;
    static int taskModelTaskNumber;
    static File taskLogFile;
    static int exitCode;
    static String taskTitle;

    //=============================================================================

    public synchronized static int MacroTask(int taskNum)
    {
        taskModelTaskNumber = taskNum;
        exitCode = 0;

	    String taskType = Globals.taskModel.getValueAt
                (taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();

	    taskTitle = Globals.taskModel.getValueAt
                (taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
	    
	    taskHeader = taskType + " - " + taskTitle + Globals.line;
        
        taskLogFile = new File("TaskLogs" + java.io.File.separator + taskTitle);

        exitCode = loadTaskData();

        // 100 from loadTaskData means the macro name could not be read, so nothing is started.
        if (exitCode == 100)
        {
            return exitCode;
        }
            
        exitCode = macro();

        return exitCode;
    }

    //=============================================================================

    public static int loadTaskData()
    {
        try
        {
            // Get parameters

            macro = Globals.taskModel.getValueAt
                    (taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();

            return 0;
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
        }

        return 100;
    }

    //=============================================================================

    public static void logResponseData(String data)
    {
        data = taskHeader + data;
        
        UtilityMethods.appendToLog(Globals.outputLogFile, data);
        UtilityMethods.appendToLog(taskLogFile, data);
    }

    //=============================================================================

    public static int macro()
    {
        try
        {
            // The runner is named without a path and started in the current working directory,
            // with the macro name passed to it as a single argument.
            String commandline = "Macro.exe " + macro;
            File dir = new File(System.getProperty("user.dir"));
            logResponseData("commandline = " + commandline);
            
            // The process is not waited on, so 0 means only that it started; its own exit value is
            // never read.
            Runtime.getRuntime().exec(new String[] { "Macro.exe", macro }, null, dir);
            exitCode = 0;
            
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            // Set to 1 after logging the failure, for example when the runner cannot be started.
            exitCode = 1;
        }

        return exitCode;
    }

    //=============================================================================
}
