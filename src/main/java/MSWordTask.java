/*
 * Runs one saved Word task through OfficeTask: par1 the program, par2 the document, par3 the option
 * code, par4 the macro name, par5 the time limit in minutes. The synchronized entry method holds
 * the class lock for a whole run. The result is the process exit value, 100 when parameters cannot
 * be read, 200 when terminated for time, or 1 on another failure.
 */
public class MSWordTask extends OfficeTask {



    //**************************************************************
    MSWordTask() {
        //**************************************************************
        super(true);
    }



    //**************************************************************
    public static synchronized int MSWordTask(int incomingTaskNumber) {
        //**************************************************************
        return new MSWordTask().run(incomingTaskNumber);
    }



    //**************************************************************
    String commandLine() {
        //**************************************************************
        // Both paths are wrapped in quotes. Option "1" puts /m with the macro name, with no space,
        // before the document; "0" or any other value adds nothing, and the document's own
        // AutoOpen macro runs as usual.
        String commandLine = "\"" + programPath + "\" ";
        if(option.equals("1"))
            commandLine = commandLine + "/m" + macroName;
        return commandLine + " \"" + document + "\"";
    }

}  //end of MSWordTask
