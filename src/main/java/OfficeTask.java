/*
 * Runs one saved Office task for MSExcelTask, MSWordTask and MSPowerpointTask: reads its parameters
 * from a row of Globals.taskModel (par1 the program, par2 the document, par3 the option code, par4
 * the macro name where the type uses one, par5 the time limit in minutes), has the subclass build
 * the command line, starts the process in the document's directory and polls it until it exits or
 * its time limit passes. Each run has its own instance, made by the runner's synchronized entry
 * method, which holds that runner's class lock for the whole run. The result is the process exit
 * value, 100 when parameters cannot be read, 200 when terminated for time, or 1 on another failure.
 */
import java.io.File;
import java.util.ResourceBundle;

public abstract class OfficeTask {
    static ResourceBundle messages = Globals.messages;
    String logPrefix, option, programPath, document, macroName;
    int taskModelTaskNumber, terminateTime;
    File taskLogFile;
    int exitCode;
    String taskTitle;
    // Only a type that runs a named macro reads par4.
    boolean readsMacroName;



    //**************************************************************
    OfficeTask(boolean readsMacroName) {
        //**************************************************************
        this.readsMacroName = readsMacroName;
    }



    // The command line for this type, from programPath, option, macroName and document.
    abstract String commandLine();



    //**************************************************************
    int run(int incomingTaskNumber) {
        //**************************************************************
        taskModelTaskNumber = incomingTaskNumber;
        exitCode = 0;

        String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
        taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();

        // The prefix and the task log file are set before loadTaskData, because its failure path
        // calls logResponseData, which uses both.
        logPrefix = taskType + " - " + taskTitle + Globals.line;
        taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

        if((exitCode = loadTaskData()) == 100)  //100 indicates could not load parameter values
            return exitCode;

        exitCode = launch();
        return exitCode;
    }



    //**************************************************************
    int loadTaskData() {
        //**************************************************************
        try {
            programPath = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
            document = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
            option = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
            if(readsMacroName)
                macroName = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            // par5 must parse as an integer. A non-numeric value throws here, and the task ends
            // with 100 without launching.
            terminateTime = Integer.parseInt(Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());

            return 0;
        }
        catch(Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            return 100;
        }
    }



    //**************************************************************
    void logResponseData(String response) {
        //**************************************************************
        String lastMessage = logPrefix + response;
        // Each message goes to both the shared output log and the task's own file under TaskLogs.
        UtilityMethods.appendToLog(Globals.outputLogFile, lastMessage);
        UtilityMethods.appendToLog(taskLogFile, lastMessage);
    }



    //**************************************************************
    int launch() {
        //**************************************************************
        try {
            // The process runs in the document's directory. When document has no parent this is
            // null, so dirFile.getPath below throws and the catch returns 1.
            File dirFile = new File(document).getParentFile();
            String commandLine = commandLine();

            logResponseData("commandline = " + commandLine + Globals.line +
                            "workingdir = " + dirFile.getPath());

            long nThreadSleepInterval = 5;  //in seconds
            // Converts minutes to milliseconds; the default of 5 gives 300000.
            long nMaxNumericLoopWait = terminateTime * 60 * 1000;
            long nInitialTime = System.currentTimeMillis();

            Process feedback = Runtime.getRuntime().exec(commandLine, null, dirFile);

            // exitValue throws IllegalThreadStateException while the process is still running, so
            // each pass sleeps 5 seconds and tries again. With a 5-minute limit, the process is
            // destroyed at the first poll after 300000 ms have passed, about 305 seconds in. With
            // a limit of 0, the loop waits until the process exits on its own.
            while (feedback != null) {
                Thread.sleep(nThreadSleepInterval * 1000);
                long nInterimTime = System.currentTimeMillis();

                try {
                    exitCode = feedback.exitValue();
                    break;
                }
                catch(IllegalThreadStateException e) {
                    if(((nInterimTime - nInitialTime) > nMaxNumericLoopWait) && (terminateTime != 0)) {
                        feedback.destroy();
                        exitCode = 200;
                        logResponseData("Terminate time exceeded.  Process has been terminated");
                        break;
                    }
                }
            }
        }
        catch (Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            exitCode = 1;
        }
        return exitCode;  //1 indicates error, 200 indicates terminated via timeout
    }  //end of launch

}  //end of OfficeTask
