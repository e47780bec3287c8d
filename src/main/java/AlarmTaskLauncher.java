/*
 * Starts an alarm in a separate JVM. It reads a task row's sound, duration and unit, and runs the
 * AlarmTask class with them as command-line arguments from the current working directory, using
 * javaw on Windows.
 */
import java.io.File;

class AlarmTaskLauncher {

public AlarmTaskLauncher(int rowNumber){

		try{
			String musicType = (Globals.taskModel.getValueAt(rowNumber,UtilityMethods.getTaskColumn(Automize.messages.getString("par1"))).toString());
			String timeDelay = (Globals.taskModel.getValueAt(rowNumber,UtilityMethods.getTaskColumn(Automize.messages.getString("par2"))).toString());
			String timeUnit  = (Globals.taskModel.getValueAt(rowNumber,UtilityMethods.getTaskColumn(Automize.messages.getString("par3"))).toString());
						
			String fs        = File.separator;
			
			String javaHome  = System.getProperty("java.home");
			String dir       = System.getProperty("user.dir");
			String javaExe	 = "java";
			if (System.getProperty("os.name").toLowerCase().indexOf("win") > -1)
				javaExe = "javaw";
			
			String java      = javaHome+fs+"bin"+fs+javaExe;
    	    String className = "AlarmTask";
			
			// Run the alarm in a separate JVM
		    String[] cmd = UtilityMethods.getJavaCommand(java, className, musicType, timeDelay, timeUnit);
			File dirFile = new File(dir);	
			
			// The new process is not waited for, so the launcher returns at once.
			Process ls = Runtime.getRuntime().exec(cmd, null, dirFile);
				ls = null;
				
		}catch(Exception e){
			UtilityMethods.debugLog(e);
		}

	}
		
}
