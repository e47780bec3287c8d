/*
 * Runs one saved Excel task through OfficeTask: par1 the program, par2 the workbook, par3 the
 * option code, par4 unused, par5 the time limit in minutes. Excel has no switch that runs a named
 * macro; a workbook's own Auto_Open or Workbook_Open macro runs when it opens, so option "0" is the
 * only code. The synchronized entry method holds the class lock for a whole run. The result is the
 * process exit value, 100 when parameters cannot be read, 200 when terminated for time, or 1 on
 * another failure.
 */
public class MSExcelTask extends OfficeTask {



    //**************************************************************
    MSExcelTask() {
        //**************************************************************
        super(false);
    }



    //**************************************************************
    public static synchronized int MSExcelTask(int incomingTaskNumber) {
        //**************************************************************
        return new MSExcelTask().run(incomingTaskNumber);
    }



    //**************************************************************
    String commandLine() {
        //**************************************************************
        // Both paths are wrapped in quotes. Excel takes no option switch: "0" or any other value
        // adds nothing.
        return "\"" + programPath + "\" " + " \"" + document + "\"";
    }

}  //end of MSExcelTask
