/*
 * Starts a print task in a separate Java process so that printing runs outside the application. It
 * reads the directory, filter and size from the task row and builds a command line in the argument
 * order PrintTask.main expects. The command is run from the current working directory.
 */
import java.io.File;

class PrintTaskLauncher
{
	public PrintTaskLauncher(int taskNum)
	{
		try
		{
			//Create the parameters and classpath
			String sourceDir  = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(Automize.messages.getString("par1"))).toString();
			String fileFilter = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(Automize.messages.getString("par2"))).toString();
			String screenSize = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(Automize.messages.getString("par3"))).toString();

			//Build the directory and file pathways
			String seperator 	= File.separator;
			String jre 			= System.getProperty("java.home");
			String workingDir	= System.getProperty("user.dir");

			String javacommand = "java";
			
			// Any operating system whose name contains "win" gets javaw, which starts Java without
			// a console window.
			if (System.getProperty("os.name").toLowerCase().indexOf("win") > -1) javacommand = "javaw";
			String jre2 = jre + seperator + "bin" + seperator + javacommand;

			String classToCall 	= "PrintTask";					

			// The values go in the order PrintTask.main reads them.
			String[] command = UtilityMethods.getJavaCommand(jre2, classToCall, sourceDir, screenSize, fileFilter);
			
			//launch external engine
			File launchDir 	= new File(workingDir);
			Runtime.getRuntime().exec(command, null, launchDir);
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}
}
