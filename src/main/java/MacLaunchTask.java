/*
 * Runs one stored task row on a Mac. MacLaunchTask reads the row's type and title to build a log
 * prefix and a per-task log file. loadTaskData then reads the target and working directory from
 * the row, and launch either opens a URL or starts a process and waits for it. All three steps
 * share the static fields, so they must run in that order, and the synchronized entry point keeps
 * two runs from overwriting each other's fields. Every message goes through logResponseData, which
 * writes it to both the global output log and the task's own log.
 */
import com.apple.mrj.MRJFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

//=============================================================================

public class MacLaunchTask
{
    static ResourceBundle messages = Globals.messages;
    public static String sm_message;
    public static String taskHeader;
    public static String name;
    public static String directory;
    public static int taskModelTaskNumber;
    public static File taskLogFile;
    public static int exitCode;
    public static String taskTitle;

    //-----------------------------------------------------------------------------

    public synchronized static int MacLaunchTask(int taskNum)
    {
        taskModelTaskNumber = taskNum;
        exitCode = 0;

        String taskType = Globals.taskModel
            .getValueAt(
                taskModelTaskNumber,
                UtilityMethods
                    .getTaskColumn(messages.getString("taskType")))
            .toString();

        taskTitle = Globals.taskModel.getValueAt(
            taskModelTaskNumber,
            UtilityMethods.getTaskColumn(messages.getString("taskTitle")))
            .toString();

        // Prefix put before every logged line; a task of type "Launch" titled "Backup" gives
        // "Launch - Backup" followed by Globals.line.
        taskHeader = taskType + " - " + taskTitle + Globals.line;
        // Relative path, so the log lands in a TaskLogs folder under the process's working
        // directory, one file per task title.
        taskLogFile = new File("TaskLogs" + java.io.File.separator + taskTitle);

        exitCode = loadTaskData();

        // 100 is loadTaskData's failure code; returning here skips launch, since name and
        // directory may not have been read.
        if (exitCode == 100) return(exitCode);

        exitCode = launch();

        return exitCode;
    }
    
    //-----------------------------------------------------------------------------

    public static int loadTaskData()
    {
        try
        {
            // Get parameters

            name = Globals.taskModel
                .getValueAt(
                    taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par1")))
                .toString();

            // The target is passed through GetVariables before the http and .scpt tests, so those
            // tests see the result of that call rather than the raw column value.
            name = GetVariables.parseVariables(name);

            directory = Globals.taskModel
                .getValueAt(
                    taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par2")))
                .toString();

            return 0;
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
        }

        // Reached only when a read above threw; the message has already gone to both logs.
        return 100;
    }

    //-----------------------------------------------------------------------------

    public static void logResponseData(String data)
    {
        data = taskHeader + data;

        UtilityMethods.appendToLog(Globals.outputLogFile, data);
        UtilityMethods.appendToLog(taskLogFile, data);
    }

    //-----------------------------------------------------------------------------

    public static int launch()
    {
        int exitCode = 0;
        String command = "";
 
        try
        {
            // URLs skip the process path: nothing is run or waited on, so the result stays 0 when
            // openURL returns normally.
            if (name.startsWith("http")) // MRJ method to launch URLs
            {
                logResponseData("Attempting to launch: " + name);
                MRJFileUtils.openURL(name);
            }
            else
            {
                // AppleScript files are executed via osascript

                if (name.endsWith(".scpt") || name.endsWith(".SCPT"))
                {
                    command = "/usr/bin/osascript";
                }
                else
                {
                    String cmd = messages.getString("macOpenCommand");
                    command = cmd;
                }

                logResponseData("Directory = " + directory);
                logResponseData("File = " + name);

                File dir = new File(directory);
                // Runs the command with the inherited environment (null) inside the task's
                // directory; waitFor blocks this thread until the process ends, and its exit value
                // becomes the result.
                Process p = Runtime.getRuntime().exec(commandArray(command, name), null, dir);
                drain(p.getInputStream());
                drain(p.getErrorStream());
                p.waitFor();
                exitCode = p.exitValue();
            }
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            // Any failure, such as a failed exec, is logged and reported as exit code 1.
            exitCode = 1;
        }

        return exitCode;
    }

    //-----------------------------------------------------------------------------

    private static String[] commandArray(String command, String arg)
    {
        StringTokenizer st = new StringTokenizer(command);
        String[] result = new String[st.countTokens() + 1];
        for (int i = 0; st.hasMoreTokens(); i++) result[i] = st.nextToken();
        result[result.length - 1] = arg;
        return result;
    }

    //-----------------------------------------------------------------------------

    private static void drain(final InputStream in)
    {
        Thread t = new Thread()
        {
            public void run()
            {
                byte[] buf = new byte[4096];
                try { while (in.read(buf) != -1) { } } catch (IOException e) { }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    //=============================================================================
}
