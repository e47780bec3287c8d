/*
 * Runs a directory-monitor task from its row in Globals.taskModel and, when the monitored
 * directory changed, starts the follow-on task named in that row. DirMonitorTask copies the row
 * number and title into static fields, loadTaskData fills sourceDir, fileFilter, includeDirs and
 * taskToRun, and MonitorDirs scans with DirMonitorDirTree. MonitorDirs then logs the result,
 * publishes the changed file names as a dynamic variable and prunes the shared timestamp file. All
 * state lives in static fields, so the helpers rely on DirMonitorTask setting them first, and that
 * entry method is synchronized on the class.
 */
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class is called to monitor a directory for any changes.
 */
public class DirMonitorTask {

    static ResourceBundle messages = Globals.messages;
    static String smMessage, taskHeader, taskTitle, taskType, taskToRun,
        sourceFile, sourceDir, fileFilter;
    static int taskModelTaskNumber;
    static File taskLogFile, fileList[];
    static int exitCode = 0, taskGlobal;
    static long sourceDate;
    static boolean includeDirs = false;
    final static String propFile = "inputs"+File.separator+"dirMonitor.jsd";


    /**
     * This method is the main method in this class. 
     * 
     * @param taskModelTaskNumber - This parameter specifies the task number to run.
     * @return int - This value specifies the return value for the task. Return values and their 
     *         exit codes are as follows:
     *         Exit Codes:
     *         -100: Directory modified (success)
     *         0: successful
     *         1: Unhandled exception
     *         3: Invalid file directory
     *         100: Task data could not be loaded
     */
    public synchronized static int DirMonitorTask(int taskModelTaskNumber) {

        // A static method, not a constructor, despite sharing the class name; exitCode is reset
        // because static fields keep their values from the previous run.
        DirMonitorTask.taskModelTaskNumber = taskModelTaskNumber;
        exitCode = 0;

        //Extract Task Title
        taskType = Globals.taskModel.getValueAt(DirMonitorTask.taskModelTaskNumber,
            UtilityMethods.getTaskColumn(
            messages.getString("taskType"))).toString();
        taskTitle = Globals.taskModel.getValueAt(DirMonitorTask.taskModelTaskNumber,
            UtilityMethods.getTaskColumn(
            messages.getString("taskTitle"))).toString();
        // taskHeader prefixes messages written through logResponseData, and taskLogFile is a
        // per-task log named after the title under TaskLogs.
        taskHeader = taskType+" - "+taskTitle+Globals.line;

	taskLogFile = new File("TaskLogs"+File.separator+taskTitle);

        //Load Task Data
        exitCode = loadTaskData();

        // Only a load failure stops here; otherwise the directory is scanned with whatever
        // loadTaskData set.
        if (exitCode == 100)
	    return(exitCode);
        
        //Monitor Directory - Return code signifies if directory modified
        exitCode = MonitorDirs();

	//If a change was found then continue to run the task (should be a child task of this task)
        if ((exitCode==-100) && !taskToRun.equals(messages.getString("none")))
            //Run the specified task in taskToRun
	    RunTask.runTask(taskToRun);

        // The scan result is returned, -100 when something changed, whatever the follow-on task
        // did; a follow-on equal to the localized none value is never started.
        return(exitCode);
    }


    /**
     * This method loads the data for the DirMonitor task into Strings for easier use.
     *
     * @return int - 100 is returned if the task data could not be loaded.
     * Otherwise 0 is returned.
     */
    public static int loadTaskData() {

	// Any exception while reading the columns, for example for a missing row, becomes code 100 so
	// the caller stops before scanning.
	try {
            //Extract Task Parameters
            sourceDir  = Globals.taskModel.getValueAt(taskModelTaskNumber,
                UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
            // Only the filter goes through GetVariables.parseVariables; the directory path is used
            // exactly as stored.
            fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber, 
                UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

            //Parse out variables in fileFilter if needed
            fileFilter = GetVariables.parseVariables(fileFilter);

            if(Globals.taskModel.getValueAt(taskModelTaskNumber,
                UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().equals("true")) {
                // includeDirs is static, so both branches assign it to keep the previous task's
                // value from carrying over.
                includeDirs = true;
            } else {
                includeDirs = false;
            }

	    taskToRun = Globals.taskModel.getValueAt(taskModelTaskNumber,
	        UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
	
	} catch (Exception e) {
            UtilityMethods.debugLog(e);
            return(100);
	}

	return(0);
    }


    /*
     * Log message to output log 
     */
    public static void logResponseData(String message) {
        // Entries written here carry the task header; MonitorDirs writes its scan summary without
        // it.
        message = taskHeader + message;
        UtilityMethods.appendToLog(Globals.outputLogFile, message);
        UtilityMethods.appendToLog(taskLogFile,message);
    }


    /**
     * This method monitors the directories in sourceDir for any changes.
     *
     * @return int - This integer value corresponds to the return code of the
     *         task. 
     *         Exit Codes:
     *         -100: Directory modified (success). Return code signifies if directory is modified.
     *         0: successful
     *         1: Unhandled exception
     *         3: Invalid file directory
     */
    public static int MonitorDirs() {

        try {

	    //First check to make sure directory exists
	    File fileOrDir = new File(sourceDir);
	    // Returns 3 before touching the Filenames variable when the path is missing or is a plain
	    // file.
	    if (!fileOrDir.isDirectory()) {
                return(3);
            }
            
	    //Set variable to blank
	    UtilityMethods.setDynamicVariable(taskTitle+"::Filenames","");

	    //Now scan the directory for modified files
            DirMonitorDirTree dv = new DirMonitorDirTree(sourceDir, fileFilter, includeDirs);

            // taskTitle::Filenames is cleared before the scan and then set to modifiedFiles, so
            // afterwards it holds only this run's names in the #name^#name form, or an empty
            // string.
            String final_Message = dv.final_Message;
	    // An empty message means the walk neither reported a change nor caught an error.
	    if (final_Message.equals(""))
	        final_Message="No modified files or directories found";

            //Log message
            UtilityMethods.appendToLog(Globals.outputLogFile,final_Message);
            UtilityMethods.appendToLog(taskLogFile,final_Message);

	    //Write names of all the modifiedFiles to a variable
            UtilityMethods.setDynamicVariable(taskTitle+"::Filenames",
                dv.modifiedFiles);

	    //Update files properties file to remove any deleted files
            trimPropertyFile();

            // DirMonitorDirTree catches its own exceptions, so this is 0 or -100; code 1 comes
            // only from failures in this method.
            return(dv.exitCode);

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
	    logResponseData(e.getLocalizedMessage());
            return(1);
        }
    }


   /**
     * This method update the properties file with the current list of files to
     * monitor. Any files that no longer exists are removed from the property
     * list.
     */
    public static void trimPropertyFile() {

        try {

            // Loaded through UtilityMethods rather than the streams DirMonitorDirTree uses, but it
            // is the same file, so pruning runs after the scan has written its timestamps.
            Properties modDate = UtilityMethods.loadProperties(propFile,null);

            //Now delete any properties whose files don't exist anymore
            Enumeration myList = modDate.propertyNames();
            while (myList.hasMoreElements()) {
                String element = (String)myList.nextElement();
		File file = new File(element);
		// Keys are paths as the scan stored them; relative ones resolve against the working
		// directory. Once a deleted file's entry is dropped, a file that later reappears at that
		// path has no stored time and is reported as modified.
		if (!file.exists()) {
		    modDate.remove(element);
		}
	    }

            //Save the properties file
            UtilityMethods.saveProperties(modDate, propFile,
                    "File Modified Time in Milliseconds");

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }
}
