/*
 * Runs a stored Java class task. For a task table row, it reads the class name, method name and
 * other parameters into static fields, then loads the class and invokes the named method through
 * reflection. Results and errors go to the shared output log and to a per-task log under TaskLogs.
 * It returns 0 on success, 1 if invocation fails and 100 if the task data cannot be read.
 */
import java.io.File;
import java.lang.reflect.Method;
import java.util.ResourceBundle;

public class JavaClassTask
{
  static ResourceBundle messages = Globals.messages; // Set Locale
  public static String titleMessage;
  public static String className;
  public static String methodName;
  public static String workingDir;
  public static String classpath;
  public static String arguments;
  public static String argumentDelimiter;
  public static String envir;
  public static String envirDelimiter;
  public static int taskModelTaskNumber;
  public static File taskLogFile;
  public static int exitCode;
  public static String taskTitle;

  // Run the Java class task
  public static int JavaClassTask(int taskNum)
  {
    // Every call overwrites these static fields, so they hold the latest task's values.
    // taskLogFile, for example TaskLogs/Nightly for title Nightly, must be set before
    // loadTaskData, whose failure path writes to it.
    taskModelTaskNumber = taskNum;
    exitCode = 0;
    String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
    taskTitle   = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
    titleMessage    = new StringBuffer().append(taskType).append(" - ").append(taskTitle).append(Globals.line).toString();
    taskLogFile     = new File(new StringBuffer().append("TaskLogs").append(File.separator).append(taskTitle).toString());
    // Load Task Data
    exitCode = loadTaskData();
    // Failed to retrieve task data
    if (exitCode == 100) return exitCode;
    // Execute Task
    exitCode = JavaClass();
    return exitCode;
  }

  /**
  * loadTaskData method
  *
  */
  public static int loadTaskData()
  {
    try
    {
      // Load Task Data From the Task Table Model
      className     = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
      methodName    = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
      workingDir    = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
      classpath     = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
      arguments     = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
      argumentDelimiter = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
      envir         = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
      envirDelimiter= Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();
      // A missing column or a null cell throws before this return, and the method returns 100
      // instead.
      return 0;
    }
    catch (Exception ex)
    {
      UtilityMethods.debugLog(ex);
      logResponseData(ex.getLocalizedMessage());
      return 100;
    }
  } // End loadTaskData method

  /**
  * logResponseData method
  *
  */
  public static void logResponseData(String outputbuffer)
  {
    UtilityMethods.appendToLog(Globals.outputLogFile, outputbuffer);
    UtilityMethods.appendToLog(taskLogFile, outputbuffer);
  } // End logResponseData method

  /**
  * JavaClass method
  * Run the class's method via reflection
  *
  */
  public static int JavaClass()
  {
    try
    {
      Class ownerClass = Class.forName(className);

      // The method is looked up as public with a single String[] parameter and is always called
      // with an empty array. A target such as main(String[]) therefore runs with no arguments.
      Class[]  argsClass  = new Class []{String[].class};
      Object[] argsObject = new Object []{new String[0]};

      // Invoke method
      Method method       = ownerClass.getMethod(methodName, argsClass);
      // invoke ignores the receiver for a static method. For an instance method of the named
      // class, the Class object is not a valid receiver, so the call throws and the method returns
      // 1.
      Object returnValue  = method.invoke(ownerClass, argsObject);

      // Log java method returnValue (void methods return null)
      if (returnValue != null)
        logResponseData(returnValue.toString());

      // Success
      return 0;
    }
    catch (Exception ex)
    {
      UtilityMethods.debugLog(ex);
      logResponseData(ex.getLocalizedMessage());
      // Failed
      return 1;
    }
  } // End JavaClass method
}
