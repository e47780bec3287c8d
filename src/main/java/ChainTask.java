/*
 * Runs a chain of previously defined tasks one step at a time and returns one exit code for the
 * whole chain. ChainTask reads the chain's row from Globals.taskModel, and loadChainData splits
 * its packed step list into chainData. runTasks then walks the steps: for each one, getTaskNumber
 * finds the step's own task row, loadCurrentTaskData loads its timeout, skip and rerun settings
 * into static fields, and a runChainTask thread is started and joined. The step's exit code drives
 * parseRerunCrit and parseSkipCrit, which decide whether to rerun, stop or jump. All state is
 * static and shared by these methods, so runs start through the synchronized entry point.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

// this class will run other defined tasks using the Scheduler Engine

public class ChainTask {

    static ResourceBundle messages = Globals.messages; // language translations
    static String message; // used throughout the application

    static String taskType, taskTitle; // hold this screen's task parameters
    static String chainTaskType, chainTaskTitle; // hold the parameters of the task to run in the chain

    static int totalTasks; // total # of tasks in this chain
    /**
     * It first holds the chain's own row, then runTasks overwrites it with each step's row.
     */
    static int taskModelTaskNumber; // position in task model table of current task

    static File taskLogFile; // optional task log file
    /**
     * One row per step with up to five columns: task type, task title, timeout in minutes, the
     * comma list of skip settings and the comma list of rerun settings.
     */
    static String chainData[][]; // holds data for this chain

    // the following are used to maintain data for the task chain
    static int currentTask; // keeps track of which step we're in the task chain
    /**
     * Result for the whole chain: 0 after all steps, 100 when the chain cannot be loaded, 101 when
     * getTaskNumber cannot find a step's task, or the 1-based step number where the chain stopped
     * early.
     */
    static int exitCode;
    /**
     * skipToStepValue is a 0-based step index; skipToStepECValue is the exit code that
     * skipToStepECBox compares against.
     */
    static int skipToStepECValue, skipToStepValue;
    /**
     * Per-step rerun settings, where maxWaitTime and delayTime are in minutes and rerunCount
     * counts the reruns done so far.
     */
    static int rerunECValue, maxRerunCount, rerunCount, maxWaitTime, delayTime;
    /**
     * These flags are kept as the strings read from the step data and compared with "true" or
     * "false" rather than parsed.
     */
    static String rerunCheck, exitCheck, skipToStepCheck;
    /**
     * Comparison operators expected to be "=", "!=", ">" or "<"; any other text never matches in
     * the parse methods.
     */
    static String skipToStepECBox, rerunECBox;

    static DateFormat df; // for getting date/time information & format
    static Date current;

    /**
     * Despite its name this is a static method, not a constructor: it takes the chain's row number
     * in Globals.taskModel and returns the chain's exit code. Because it is static synchronized,
     * only one call runs at a time.
     */
    public static synchronized int ChainTask(int tmpNumber) {

        taskModelTaskNumber = tmpNumber;
        // Every field is reset here because the statics keep their values from any earlier run in
        // the same session.
        exitCode = 0; // initialize exit code
        rerunCount = 0; // initialize reruns in case we're running task twice this session
        maxRerunCount = 0; // initialize
        maxWaitTime = 1; // default wait time
        delayTime = 1; // default delay time between reruns
        rerunCheck = new String("false"); // default value
        exitCheck = new String("false");
        skipToStepCheck = new String("false");

        df = DateFormat.getDateTimeInstance();
        current = new Date();

        // get the task data from this screen
        taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
        taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
        message = Globals.line+df.format(current)+" - "+taskType+" - "+taskTitle;

        // set the log file for this screen
        taskLogFile = new File("TaskLogs"+File.separator+taskTitle);

        // A chain whose data cannot be parsed ends with code 100 before any step runs.
        if (loadChainData() == false) return 100;

        runTasks();
        // exitCode stays 0 unless runTasks stops the chain early or getTaskNumber sets 101.
        return exitCode;

    }
    /**
     * Reads the step count from par1 and the packed steps from par2 into chainData, returning
     * false on a count mismatch or any parse error. Example: par1 "2" with par2
     * "Command#Backup#10#true,=,1,3#true,!=,0,2,5,false@Command#Cleanup#5#false,=,0,1#false,=,0,0,1,false"
     * gives two rows of five columns each.
     */
    private static boolean loadChainData() {

    try{

        //first, get number of rows in chain from our task model
        totalTasks = Integer.parseInt(Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
        // Rows are sized from par1, so par2 holding more "@" rows, or a row with more than five
        // "#" fields, overflows the array and lands in the catch.
        chainData = new String[totalTasks][5];

        // now parse long string of data
        String thisPar = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
        // Steps are separated by "@" and fields within a step by "#"; StringTokenizer skips empty
        // tokens, so a blank field shifts the later fields left.
        StringTokenizer nextLine = new StringTokenizer(thisPar, "@");
        int myRow = 0;
        int myCol;
        while (nextLine.hasMoreTokens()) {
            myCol = 0;
            String thisLine = nextLine.nextToken();
            StringTokenizer thisData = new StringTokenizer(thisLine, "#");
            while (thisData.hasMoreTokens()) {
                chainData[myRow][myCol] = thisData.nextToken();
                myCol++;
            }
            myRow++;
        }
        // Fewer rows than par1 promises also fails; an empty par2 passes only when par1 is 0, and
        // then runTasks runs no step.
        if (myRow != totalTasks) {
            // if we loaded a different number of tasks than expected, error out
            message = messages.getString("chainLoadProblem");
            logResponseData(message);
            return false;
        }
        return true;
        }catch (Exception e){
            UtilityMethods.debugLog(e);
            logResponseData(e.toString());
            return false;
        }

    }
    /**
     * Each line goes to both the shared output log and this chain's own file under TaskLogs, named
     * by the chain's title, so taskLogFile must be set before the first call.
     */
    public static void logResponseData(String responseFromTask) {

        // send output to home directory log file
            UtilityMethods.appendToLog(Globals.outputLogFile, responseFromTask);
        // send output to log file for this task as well
            UtilityMethods.appendToLog(taskLogFile, responseFromTask);

        return;

    }
    /**
     * Steps through chainData in order with i as the step index; reruns and skips work by moving
     * i, and stops work by returning. exitCode changes here only where the chain stops early.
     */
    private static void runTasks() {

        boolean skipCrit;
        boolean rerunCrit;
        int taskToRun = 0;

        try{

            for (int i=0; i < totalTasks; i++) {
                // currentTask mirrors i so the 1-based stop code can be formed below.
                currentTask = i;
                taskToRun = 0;
                boolean skip = false;

                // find current task and parse data
                taskModelTaskNumber = getTaskNumber(i);
                if (taskModelTaskNumber == -1) return;

                // now load substitution data
                loadCurrentTaskData(i);

                // Run counts from 1, so a step's first attempt logs Run = 1. The type and title
                // shown were set by getTaskNumber.
                logResponseData("Step = "+Integer.toString(i+1)+" : Run = "+Integer.toString(rerunCount+1)+" : "+chainTaskType+" : "+chainTaskTitle);
                // runChainTask runs the step on its own thread, and its result is read afterwards
                // from that thread's exitCode field.
                runChainTask thisTask = new runChainTask();
                thisTask.start();
                // join on this thread, waiting at most maxWaitTime minutes for it to finish
                // note the multiply is needed since join is expecting milliseconds, our data is minutes
                try { thisTask.join(maxWaitTime * 60 * 1000); }
                    catch(Exception e){
                        // An interrupted join is logged, and the step carries on with whatever
                        // exit code is present.
                        logResponseData(e.getLocalizedMessage());
                        UtilityMethods.debugLog(e);
                };
                // If the join timed out, the thread may still be running, and the code logged here
                // is whatever its exitCode holds at that moment; a step left running cannot change
                // a later step's code.
                logResponseData(chainTaskType+" : "+chainTaskTitle+" : exit code = "+thisTask.exitCode);
                // Code 102 gets an extra log line from the chainTaskNotComplete message.
                if (thisTask.exitCode == 102) {
                    message = messages.getString("chainTaskNotComplete");
                    logResponseData(message);
                }
                // perform checks for the next task and set skipCrit to true if we meet requirements for a skip
                skipCrit = parseSkipCrit(thisTask.exitCode);

                // set this true if we've met the crit for a rerun
                rerunCrit = parseRerunCrit(thisTask.exitCode);

                // sleep for appropriate minutes if we're about to rerun this thread
                if (rerunCrit && (rerunCount < maxRerunCount)) {
                    // The delay happens before the rerun decision below. Example: delayTime 5
                    // sleeps 5 * 60 * 1000 = 300000 ms.
                    logResponseData(messages.getString("chainDelayMessage")+Integer.toString(delayTime));
                    try {
                        //Thread.sleep takes milliseconds, our data is minutes
                        Thread.sleep(delayTime * 60 * 1000);
                    } catch (InterruptedException e) {
                            // An interrupted sleep only shortens the wait; the rerun decision
                            // below still follows.
                            UtilityMethods.debugLog(e);
                            logResponseData(e.toString());
                    }
                }

                // if condition is met (from completion code ranges above) AND we haven't yet
                // maxed out # of reruns, we'll rerun via decrementing i
                      if (rerunCrit && (rerunCount < maxRerunCount) && rerunCheck.equals("true")) {
                    // Worked example with maxRerunCount 2 and a step that keeps failing: runs 1
                    // and 2 raise rerunCount to 1 and then 2, and run 3 finds 2 >= 2 and goes to
                    // the else branch. A step therefore runs at most maxRerunCount + 1 times.
                    logResponseData(messages.getString("chainTaskFailedRerun")+Integer.toString(maxRerunCount));
                    rerunCount++;
                    skip = true;
                    // The for loop's i++ brings i back to the same step, whose settings are
                    // reloaded from chainData.
                    i--;  // we decrement so that in next loop, we'll rerun this task
                } else {
                    // check for where rerunCrit is true and rerunCount has reached maxRerunCount
                    if (rerunCrit && (rerunCount >= maxRerunCount) && rerunCheck.equals("true")) {
                        // Clearing rerunCrit lets the exit and skip checks below act on a step
                        // that has used up its reruns, and rerunCount returns to 0 for the next
                        // step.
                        rerunCrit=false;
                        logResponseData(messages.getString("chainTaskFailedMaxRuns"));
                        rerunCount=0;  // reset back to zero
                        // and we'll fall through to our next test regardless of how rerunCrit was set
                    }
                    rerunCount=0;  // no rerun pending, so the next step starts fresh

                    // if checkbox for this is true and we're not rerunning, we should end here
                    if (exitCheck.equals("true") && (!rerunCrit)) {
                        // exitCheck comes from the last rerun field and stops the chain after this
                        // step whatever its exit code, unless a rerun is pending.
                        logResponseData(messages.getString("chainAlwaysStopHere"));
                        // The stop code is the 1-based step number; for example, stopping at i = 2
                        // returns 3.
                        exitCode = currentTask+1;
                        return;
                    }
                    // if we didn't close here, then rerunCrit remains false and we continue our checking here

                    // we check skipCrit here after checking close criteria above. if a task max's out
                    // its rerun count and restarts (rerunCount set to 0) and we haven't met exit/skip criteria
                    // then we will move to a 'skipTo' step if we have one set via skipCheck
                    if (skipCrit && (!rerunCrit) && (skipToStepCheck.equals("true"))) {
                        // we don't want to skip to the current task or past all tasks after
                        // current task runs, be sure we avoid either possibility
                        if ((skipToStepValue == i) || (skipToStepValue >= totalTasks)) {
                            // A target equal to the current step would repeat itself, and one at
                            // or past totalTasks includes the 1000 that getStepFromTitle returns
                            // for an unknown title whenever the chain has at most 1000 steps. Both
                            // stop the chain with the 1-based step number.
                            logResponseData(messages.getString("chainFailedStopped"));
                            exitCode = currentTask+1;
                            return;
                        }
                        else if (skipToStepValue < i) {
                            // we're running the risk of running this in an
                            // endless loop, note this in the logs
                            logResponseData("WARNING!!  WARNING!! skip step is prior to current step"+Globals.line+
                                    "This may lead to infinite looping in the chain"+Globals.line+
                                    "This may lead to increased memory usage and Scheduler Engine may shutdown"+Globals.line+
                                    "You can only stop an infinite loop by shutting down the scheduler engine");
                        }
                        // we're not going past the last task in the chain
                        logResponseData(messages.getString("chainFailedSkipping")+Integer.toString(skipToStepValue+1)+
                                " : totalTasks = "+totalTasks);
                        // we want to subtract 1 from skipToStepValue because the for loop is
                        // going to increment our step# value and we don't want to leave a task undone
                        i = skipToStepValue-1;
                        // Example: a target typed as "3" gives skipToStepValue 2, so i becomes 1
                        // and the loop's i++ lands on index 2, the third step. rerunCount is
                        // cleared so the target step starts fresh.
                        rerunCount=0;  // reset back to zero
                    }
                }
            }
            return;

        } catch(Exception e ) { UtilityMethods.debugLog(e); logResponseData(e.toString());};

    }
    /**
     * Returns true when skipping is enabled and the exit code satisfies the step's operator and
     * value. Example: box ">" with value 0 triggers for code 1 but not for code 0. Any
     * skipToStepCheck other than exactly "false" goes on to the comparison, and an exception such
     * as a null operator is logged and returns false.
     */
    private static boolean parseSkipCrit(int theCode){

    try{

        // set this value to true if we have found that the
        // skip criteria have been met
        boolean triggerToSkip = false;

        // check to see if we're supposed to skip in the first place
        if (skipToStepCheck.equals("false")) {
            return false;
        } else {

            if (skipToStepECBox.equals("=") && (skipToStepECValue == theCode)) triggerToSkip=true;
            if (skipToStepECBox.equals("!=") && (skipToStepECValue != theCode)) triggerToSkip=true;
            if (skipToStepECBox.equals(">") && (theCode > skipToStepECValue)) triggerToSkip=true;
            if (skipToStepECBox.equals("<") && (theCode < skipToStepECValue)) triggerToSkip=true;

        }

        return triggerToSkip;

    } catch (Exception e){UtilityMethods.debugLog(e); logResponseData(e.toString()); return false;}

    }
    /**
     * Same test as parseSkipCrit, but against the rerun operator and value. Example: box "!=" with
     * value 0 triggers for every nonzero exit code.
     */
    private static boolean parseRerunCrit(int theCode){

    try{

        // set this value to true if we have found that criteria were met for
        // this task to be rerun
        boolean triggerToRerun = false;

        // check to see if we're supposed to rerun in the first place
        if (rerunCheck.equals("false")) {
            return false;
        } else {

            if (rerunECBox.equals("=") && (rerunECValue == theCode)) triggerToRerun=true;
            if (rerunECBox.equals("!=") && (rerunECValue != theCode)) triggerToRerun=true;
            if (rerunECBox.equals(">") && (theCode > rerunECValue)) triggerToRerun=true;
            if (rerunECBox.equals("<") && (theCode < rerunECValue)) triggerToRerun=true;

        }

        return triggerToRerun;

    } catch (Exception e){UtilityMethods.debugLog(e); logResponseData(e.toString()); return false;}

    }

    // get the row in the main table for this task data
    private static int getTaskNumber(int chainIndex) {

        // Scans every task table row for one whose type and title equal the step's first two
        // chainData columns, and returns the first match.
        try {

            // search for our task using first 2 columns of chain data
            for (int i=0; i < Globals.taskModel.getRowCount(); i++) {
                // These fields are set for every row scanned, so on a match they hold the step's
                // type and title for the log lines in runTasks.
                chainTaskType = Globals.taskModel.getValueAt(i, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
                chainTaskTitle = Globals.taskModel.getValueAt(i, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
                if ( (chainTaskType.equals(chainData[chainIndex][0])) && (chainTaskTitle.equals(chainData[chainIndex][1])) ) {
                    // we found the row number in the task table where we can find our parameters
                    return i;
                }
            }

            // When no row matches, chainTaskNotFound is logged, the chain code becomes 101, and -1
            // is returned.
            message = messages.getString("chainTaskNotFound");
            logResponseData(message);
            exitCode=101;
            return -1;

        } catch (Exception e) {
            // A failure while reading the table also returns -1, but leaves exitCode unchanged.
            UtilityMethods.debugLog(e);
            logResponseData(e.toString());
            return -1;
        }

    }
    /**
     * Loads step i's settings into the shared static fields read by runTasks and the two parse
     * methods; it runs after getTaskNumber and before the step's checks. Example: timeout "10"
     * gives maxWaitTime 10, and skip list "true,=,1,3" gives check "true", operator "=", code 1
     * and step index 2.
     */
    private static void loadCurrentTaskData(int i) {

        try {

            // get timeout data
            maxWaitTime = Integer.parseInt(chainData[i][2]);

            // get step if task fails
            StringTokenizer jobData = new StringTokenizer(chainData[i][3], ",");

            // Only the first four comma tokens are read and extras are ignored. A missing token
            // makes nextToken throw, which sends control to the catch below, so the remaining
            // fields keep the previous step's values.
            String tmpData[] = new String[4];  // this is just to hold our tokens, and to catch errors
            for (int j=0; j < 4; j++) {
                // this loop is just to verify that all 4 tokens existed
                tmpData[j] = jobData.nextToken();
                if (tmpData[j] == null) logResponseData(messages.getString("notAllDataLoaded"));
            }
            // no null process, so we can now parse it
            skipToStepCheck = tmpData[0].trim();
            skipToStepECBox = tmpData[1].trim();
            // Operator and flag are trimmed so that spaces around commas do not break the string
            // compares.
            skipToStepECValue = Integer.parseInt(tmpData[2].trim());

            try {
                // skipToStep is where our 0 based integer lies
                // however, it's likely that user entered a 1 based number (ex. 3, instead of 2), so we'll decrement it by 1 here
                skipToStepValue = Integer.parseInt(tmpData[3].trim()) - 1;   // 1 based number entered, 0 based working value
                } catch (Exception e) {
                // looks like user didn't enter an integer, they must be using a title
                    skipToStepValue = getStepFromTitle(tmpData[3].trim());
                }

            // get 6 data points for rerun data
            jobData = new StringTokenizer(chainData[i][4], ",");
            // The rerun list has six fields: flag, operator, exit code, maximum reruns, delay in
            // minutes and the stop-always flag, for example "true,!=,0,2,5,false".
            tmpData = new String[6];
            for (int j=0; j < 6; j++) {
                // this loop is just to verify that all 6 tokens existed
                tmpData[j] = jobData.nextToken();
                if (tmpData[j] == null) logResponseData(messages.getString("notAllDataLoaded"));
            }
            // no null process, so we can now parse it
            rerunCheck = tmpData[0].trim();
            rerunECBox = tmpData[1].trim();
            rerunECValue = Integer.parseInt(tmpData[2].trim());
            maxRerunCount = Integer.parseInt(tmpData[3].trim());
            delayTime = Integer.parseInt(tmpData[4].trim());

            // exitCheck is stored in the rerun list, but runTasks uses it to stop the chain after
            // this step.
            exitCheck = tmpData[5].trim();

            return;

        } catch (Exception e) { UtilityMethods.debugLog(e); logResponseData(e.toString());}
    }
    // only support this if chaindata array has been setup, since it depends on totalTasks
    public static int getStepFromTitle(String getThisTitle) {

        // The loop scans all chain rows without breaking, so when two steps share a title the
        // later index wins. The 0-based index found is returned as is, with no 1-based adjustment.
        int returnStep = 1000;  // give a not-possible value if we don't find our task
        for (int x=0; x < totalTasks; x++) {
            // search for this title in our chain list
            if (chainData[x][1].equals(getThisTitle)) {
                // this is the step we want
                returnStep = x;
            }
        }
        // if returnStep == 1000, it means that we didn't find the task we're looking for
        // this can be damaging, so we're logging this in a big way
        if (returnStep == 1000) {
            logResponseData("ERROR: 'Skip To' Task not found. TaskTitle = "+getThisTitle);
            // The extra line is logged only when skipping is enabled for this step;
            // skipToStepCheck has already been set from the same token list before this call.
            if (skipToStepCheck.equals("true")) {
                logResponseData("ERROR: Chain will skip past all tasks after current task runs");
            }
        }
        return returnStep;

    }
}
