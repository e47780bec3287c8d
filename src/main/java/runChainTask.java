/*
 * Runs one chain step on its own thread: it records the step's title and type as dynamic variables
 * keyed by both task type and task title, then launches the step and keeps the result in its own
 * exitCode. All inputs come from ChainTask's static fields, which must be set before start.
 */
import java.util.ResourceBundle;

class runChainTask extends Thread {

 public static ResourceBundle messages = ResourceBundle.getBundle("messages");
 public int exitCode;

 // "run" method overrides that within the Thread class.
 public void run() {
        // 102 stays as the result if anything before or inside LaunchTask throws.
        exitCode = 102;
        try {
            // Record which chain task step is running.
            UtilityMethods.setDynamicVariable(ChainTask.taskType + "::" + "LastRunStepTitle", ChainTask.chainTaskTitle);
            UtilityMethods.setDynamicVariable(ChainTask.taskType + "::" + "LastRunStepType", ChainTask.chainTaskType);
   		    UtilityMethods.setDynamicVariable(ChainTask.taskTitle + "::" + "LastRunStepTitle", ChainTask.chainTaskTitle);
  			UtilityMethods.setDynamicVariable(ChainTask.taskTitle + "::" + "LastRunStepType", ChainTask.chainTaskType);

            exitCode = LaunchTask.LaunchTask(ChainTask.taskModelTaskNumber,ChainTask.chainTaskType,ChainTask.chainTaskTitle);
        } // try
        catch (Exception ee)
        {
            UtilityMethods.debugLog(ee);
            ChainTask.logResponseData(ee.toString());
        }
  } // runChainTask::run
} // runChainTask class
