/*
 * Runs a variable-monitor task from its row in Globals.taskModel and, when the condition holds,
 * starts the follow-on task named in that row. The row the Variables dialog saves holds par1 the
 * variable name, par2 the comparison (the localized variables_equals, variables_contains,
 * variables_starts or variables_ends), par3 the value compared with (variables allowed) and par4
 * the task to run or the localized none. The variable's current value is read with
 * GetVariables.getVariable, as VariablesOutputTask does, and compared with
 * EmailCheckCode.doStringComparison (case-sensitive). All state lives in static fields, so the
 * entry method is synchronized on the class.
 *
 * Exit codes: -100 condition met; 0 condition not met (also when the variable is not defined);
 * 1 unhandled exception; 100 the task data could not be loaded.
 */
import java.io.File;
import java.util.ResourceBundle;

public class VariablesTask {

    static ResourceBundle messages = Globals.messages;
    static String taskHeader, taskTitle, taskType, taskToRun,
        variableName, comparison, compareValue;
    static int taskModelTaskNumber;
    static File taskLogFile;
    static int exitCode = 0;

    public synchronized static int VariablesTask(int taskModelTaskNumber) {

        VariablesTask.taskModelTaskNumber = taskModelTaskNumber;
        exitCode = 0;

        taskType = Globals.taskModel.getValueAt(VariablesTask.taskModelTaskNumber,
            UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
        taskTitle = Globals.taskModel.getValueAt(VariablesTask.taskModelTaskNumber,
            UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
        taskHeader = taskType+" - "+taskTitle+Globals.line;
        taskLogFile = new File("TaskLogs"+File.separator+taskTitle);

        exitCode = loadTaskData();
        if (exitCode == 100)
            return(exitCode);

        exitCode = MonitorVariable();

        //If the condition holds then run the follow-on task
        if ((exitCode==-100) && !taskToRun.equals(messages.getString("none")))
            RunTask.runTask(taskToRun);

        return(exitCode);
    }

    public static int loadTaskData() {
        try {
            variableName = Globals.taskModel.getValueAt(taskModelTaskNumber,
                UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
            comparison = Globals.taskModel.getValueAt(taskModelTaskNumber,
                UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
            compareValue = Globals.taskModel.getValueAt(taskModelTaskNumber,
                UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
            compareValue = GetVariables.parseVariables(compareValue);
            taskToRun = Globals.taskModel.getValueAt(taskModelTaskNumber,
                UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            return(100);
        }
        return(0);
    }

    public static void logResponseData(String message) {
        message = taskHeader + message;
        UtilityMethods.appendToLog(Globals.outputLogFile, message);
        UtilityMethods.appendToLog(taskLogFile, message);
    }

    /**
     * Compares the variable's current value with the row's value.
     *
     * @return -100 when the condition holds, 0 when it does not, 1 on an exception
     */
    public static int MonitorVariable() {
        try {
            String value = GetVariables.getVariable(variableName);
            // An unknown variable meets no condition.
            if (value == null) {
                logResponseData("Variable not defined: " + variableName);
                return(0);
            }
            if (EmailCheckCode.doStringComparison(value, compareValue, comparison)) {
                logResponseData("Variable condition met: " + variableName + " = " + value +
                    Globals.line + "(" + comparison + " " + compareValue + ")");
                return(-100);
            }
            logResponseData("Variable condition not met: " + variableName + " = " + value +
                Globals.line + "(" + comparison + " " + compareValue + ")");
            return(0);
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            return(1);
        }
    }
}
