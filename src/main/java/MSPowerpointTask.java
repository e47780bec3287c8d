/*
 * Runs one saved PowerPoint task through OfficeTask: par1 the program, par2 the presentation, par3
 * the option code, par4 unused, par5 the time limit in minutes. The synchronized entry method holds
 * the class lock for a whole run. The result is the process exit value, 100 when parameters cannot
 * be read, 200 when terminated for time, or 1 on another failure.
 */
public class MSPowerpointTask extends OfficeTask {



    //**************************************************************
    MSPowerpointTask() {
        //**************************************************************
        super(false);
    }



    //**************************************************************
    public static synchronized int MSPowerpointTask(int incomingTaskNumber) {
        //**************************************************************
        return new MSPowerpointTask().run(incomingTaskNumber);
    }



    //**************************************************************
    String commandLine() {
        //**************************************************************
        // Both paths are wrapped in quotes. Option "1" puts /s (run the slide show) and "2" puts
        // /p (print) before the presentation; "0" or any other value adds nothing.
        String commandLine = "\"" + programPath + "\" ";
        if(option.equals("1"))
            commandLine = commandLine + "/s";
        if(option.equals("2"))
            commandLine = commandLine + "/p";
        return commandLine + " \"" + document + "\"";
    }

}  //end of MSPowerpointTask
