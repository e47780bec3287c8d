/*
 * Runs one configured FTP monitoring task on its own thread. It reads the task's settings from a
 * row of the shared task table, logs on to an FTP server, lists a remote directory and tests that
 * listing against whichever criteria are enabled. run calls the int-returning FtpMonitorTask
 * method, which calls loadTaskData to fill the instance fields and then MonitorFiles; MonitorFiles
 * in turn uses logonToServer, outputRemoteDirList and checkIfModified. All of these share state
 * only through instance fields, so loadTaskData must run before MonitorFiles. A result of -100
 * means a criterion matched and starts the linked task. Results are also published as dynamic
 * variables named with the task title followed by "::".
 */
import com.oroinc.net.SocketClient;
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class FtpMonitorTask extends java.lang.Thread
{

    /**
     * Supplies the localized column headings used to find table columns and the localized labels
     * that the criterion settings are compared against, so stored settings only match if they hold
     * exactly these labels.
     */
    ResourceBundle messages = Globals.messages;

    String sm_message;
    String taskDescription;
    String taskTitle;
    String taskType;
    String sourceDir;
    String fileFilter;
    String taskToRun;
    /**
     * Accumulates the names of matching files as "#name" entries joined by "^", e.g.
     * "#a.txt^#b.txt"; it is published as the Filenames variable at the end of MonitorFiles.
     */
    String modifiedFiles = "";
    String fileLengthCrit;
    String fileDateCrit1;
    String fileDateCrit2;
    String fileTotalsCrit;
    int taskNum;
    int fileDateValue;
    int fileTotalsValue;
    String host;
    String port;
    String username;
    String password;
    String listStyle;
    String passive;
    File taskLogFile;
    FTPClient ftp;

    long sourceDate;
    /**
     * Held in bytes: the setting is entered in kilobytes and multiplied by 1024 in loadTaskData,
     * so a setting of 5 becomes 5120.
     */
    long fileLengthValue;

    boolean dirChangeCheck;
    boolean fileExistsCheck;
    boolean fileLengthCheck;
    boolean fileDateCheck;
    boolean fileTotalsCheck;

    /**
     * Relative path of the properties file that keeps the last directory listing per remote path,
     * used by checkIfModified.
     */
    final String propFile = "inputs" + File.separator + "ftpMonitors.jsd";

    /**
     * Holds the latest result code; logonToServer sets it to the step in progress so a failure
     * reports where the logon stopped.
     */
    public int exitCode = 0;

    /**
     * Thread entry point; the returned code is dropped here, so the outcome is only visible
     * through exitCode, which the exception path of FtpMonitorTask (return 100) does not update.
     */
    public void run()
    {
        //run the monitor task in this thread...
        FtpMonitorTask(taskNum);
    }

    /**
     * Only stores the table row index; nothing is read from the table until the thread runs.
     */
    FtpMonitorTask(int p_taskNum)
    {
        //constructor.
        taskNum = p_taskNum;
    }

    /**
     * An ordinary method despite sharing the class name, because it declares an int return type.
     * Returns 100 when settings cannot be read, -100 when a criterion matched, 0 when none
     * matched, or the code from MonitorFiles.
     */
    int FtpMonitorTask(int p_taskNum)
    {//the method being run by the class...
        try
        {

            // The flags are reset on every run because loadTaskData only ever sets them to true;
            // without this a rerun on the same instance would keep checks enabled by an earlier
            // configuration.
            passive = "false";

            dirChangeCheck = false;
            fileExistsCheck = false;
            fileLengthCheck = false;
            fileDateCheck = false;
            fileTotalsCheck = false;

            taskNum = p_taskNum;
            exitCode = 0;

            //Task Details...
            taskType = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
            taskTitle = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
            // Prefixed to every line written by logResponseData; Globals.line ends it so the
            // message itself starts on a new line.
            taskDescription = taskType + " - " + taskTitle + Globals.line;

            //Task Specific Log file for the FTP Monitor object...
            taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

            //load the data for this task from the task table...
            //loadTaskData normally returns 0...
            exitCode = loadTaskData();

            // Stop before contacting the server, since host, port and criteria may be partly unset
            // after a parse failure.
            if (exitCode == 100)
            {
                //Exit code of 100 means that loadTaskData failed to read the entries...
                return exitCode;
            }

            //call the methos to actually check the folder...
            exitCode = MonitorFiles();

            // Only MonitorFiles produces -100, and only when at least one criterion matched;
            // taskToRun is compared with the localized "none" label, so an empty cell would still
            // be passed to RunTask.
            if (exitCode == -100)
            {
                //start the linked task if necessary...
                if (!taskToRun.equals(messages.getString("none")))
                {
                    RunTask.runTask(taskToRun);
                }
            }
            return exitCode;
        }
        catch (Exception l_e)
        {
            // Any unexpected failure, including a missing table column, is reported with the same
            // code 100 as a settings parse failure.
            UtilityMethods.debugLog(l_e);
            return 100;
        }
    }

    /**
     * Reads columns par1 to par9 of the task row, located by their localized headings. Most cells
     * are comma-separated, their first token being "true" to enable the check and later tokens
     * optional; a number that fails to parse throws and makes the method return 100.
     */
    public int loadTaskData()
    {
        //Method to parse the row data from the Task Table, and get all necessary variables...

        try
        {
            sourceDir = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();

            //get the parsed value...
            sourceDir = GetVariables.parseVariables(sourceDir);

            fileFilter = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

            //get the parsed value...
            fileFilter = GetVariables.parseVariables(fileFilter);

            StringTokenizer paramTokens;

            String param3 = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
            // Only the first token of par3 matters: "true" enables the file-exists check.
            paramTokens = new StringTokenizer(param3, ",");

            if (paramTokens.hasMoreTokens())
            {
                String check = paramTokens.nextToken();
                if (check.equals("true"))
                {
                    fileExistsCheck = true;
                }
            }

            String param4 = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            // Format of par4 is "true,criterion,kilobytes"; missing tokens leave fileLengthCrit
            // null or fileLengthValue at 0.
            paramTokens = new StringTokenizer(param4, ",");

            if (paramTokens.hasMoreTokens())
            {
                String check = paramTokens.nextToken();
                if (check.equals("true"))
                {
                    fileLengthCheck = true;
                    if (paramTokens.hasMoreTokens())
                    {
                        fileLengthCrit = paramTokens.nextToken();
                    }
                    if (paramTokens.hasMoreTokens())
                    {
                        // The long literal forces 64-bit multiplication, so large kilobyte values
                        // do not overflow an int before being stored.
                        fileLengthValue = (1024L * Long.parseLong(paramTokens.nextToken()));
                    }
                }

            }

            String param5 = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
            // Format of par5 is "true,direction,amount,unit"; direction is compared later with
            // fileDateItem1/2 and unit with the minute, hour and day labels.
            paramTokens = new StringTokenizer(param5, ",");

            if (paramTokens.hasMoreTokens())
            {
                String check = paramTokens.nextToken();
                if (check.equals("true"))
                {
                    fileDateCheck = true;
                    if (paramTokens.hasMoreTokens())
                    {
                        fileDateCrit1 = paramTokens.nextToken();
                    }
                    if (paramTokens.hasMoreTokens())
                    {
                        fileDateValue = Integer.parseInt(paramTokens.nextToken());
                    }
                    if (paramTokens.hasMoreTokens())
                    {
                        fileDateCrit2 = paramTokens.nextToken();
                    }
                }
            }

            String param6 = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
            // Format of par6 is "true,criterion,count", where criterion uses the same
            // fileLengthsItem labels as the size check.
            paramTokens = new StringTokenizer(param6, ",");

            if (paramTokens.hasMoreTokens())
            {
                String check = paramTokens.nextToken();
                if (check.equals("true"))
                {
                    fileTotalsCheck = true;
                    if (paramTokens.hasMoreTokens())
                    {
                        fileTotalsCrit = paramTokens.nextToken();
                    }
                    if (paramTokens.hasMoreTokens())
                    {
                        fileTotalsValue = Integer.parseInt(paramTokens.nextToken());
                    }
                }
            }

            String par7 = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();

            // Unlike the other checks, par7 is compared as a whole cell, so "true,x" would not
            // enable the directory change check.
            if (par7.equals("true"))
            {
                dirChangeCheck = true;
            }

            //the linked task to run when the criteria are met...
            taskToRun = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();

            //Host Details
            String hostDetail = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
            // Host details come in fixed order: host, port, list style, username, password,
            // passive. Empty fields keep their place, so "host,,style" leaves the port empty. The
            // passive flag follows the last comma, so the password before it may hold commas.
            String[] hostFields = hostDetail.split(",", 5);
            host = hostFields[0];
            //get the parsed value...
            host = GetVariables.parseVariables(host);
            if (hostFields.length > 1)
            {
                port = hostFields[1];
            }
            if (hostFields.length > 2)
            {
                listStyle = hostFields[2];
            }
            if (hostFields.length > 3)
            {
                username = hostFields[3];
                //get the parsed value...
                username = GetVariables.parseVariables(username);
            }
            int passiveComma = hostFields.length > 4 ? hostFields[4].lastIndexOf(",") : -1;
            if (hostFields.length > 4)
            {
                password = passiveComma < 0 ? hostFields[4] : hostFields[4].substring(0, passiveComma);
                //get the parsed value...
                password = GetVariables.parseVariables(password);

                // Variables are substituted before this test, so a value produced by substitution
                // that starts with "***" is also passed through decodePassword; any other value is
                // used as given.
                if (password.startsWith("***"))
                {//the password is encoded...
                    password = UtilityMethods.decodePassword(password);
                }

            }
            if (passiveComma >= 0)
            {
                String isPassive = hostFields[4].substring(passiveComma + 1);
                // Any value other than exactly "true" turns passive mode off.
                if (isPassive.equals("true"))
                {
                    passive = "true";
                }
                else
                {
                    passive = "false";
                }
            }
            // 0 tells FtpMonitorTask that all fields are loaded and monitoring can proceed.
            return 0;
        }
        catch (Exception l_e)
        {
            UtilityMethods.debugLog(l_e);
            return 100;
        }
    }


    public void logResponseData(String p_data)
    {
        // Every line gets the task prefix so entries in the shared output log can be told apart by
        // task.
        String l_data = taskDescription + p_data;
        //write to the general output log and the task log...
        UtilityMethods.appendToLog(Globals.outputLogFile, l_data);
        UtilityMethods.appendToLog(taskLogFile, l_data);
    }

    /**
     * Connects and logs in, returning true only when both replies are positive completions. On
     * false, exitCode tells why: 2 for a refused connection, 3 for a refused login, 1 for an
     * exception; MonitorFiles returns this code directly.
     */
    public boolean logonToServer()
    {
        try
        {
            exitCode = 2;
            //setup and open an Internet FTP session to the required server...
            ftp = new FTPClient();
            //Set the standard timeout for getting data from the connection (1 minutes)
            ftp.setDataTimeout(60000);
            // The port text is parsed here, so a missing or non-numeric port throws and ends in
            // the catch block with exitCode 1.
            ftp.connect(host, Integer.parseInt(port));

            logResponseData(ftp.getReplyString());

            // The reply code checked here is the server's greeting after connect; anything other
            // than a 2xx completion is treated as a refusal.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
            {
                ftp.logout();
                ftp.disconnect();
                exitCode = 2;
                return false;
            }

            //if we got this far...the connection must have been
            //succesful...

            //send the username and password to log in with...
            exitCode = 3;

            ftp.login(username, password);
            logResponseData(ftp.getReplyString());

            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()))
            {
                ftp.logout();
                ftp.disconnect();
                exitCode = 3;
                return false;
            }

            //set up the transfer mode...
            if (passive.equals("true"))
            {
                logResponseData("Setting passive transfer mode");
                // Passive mode is set after login and governs the later data connection used for
                // the directory listing.
                ftp.enterLocalPassiveMode();
            }

            //we should now be logged in...
            sm_message = "Default dir:" + ftp.printWorkingDirectory();
            logResponseData(sm_message);
            exitCode = 0;
            return true;
        }
        catch (Exception l_e)
        {
            UtilityMethods.debugLog(l_e);
            logResponseData(l_e.getLocalizedMessage());
            // Errors while closing are ignored so that the code 1 for the original failure is what
            // gets reported.
            FtpMethods.closeConnection(ftp);
            exitCode = 1;
            return false;
        }
    }

    /**
     * Returns -100 if any enabled criterion matched, 0 if none did, 1 on an exception, or
     * logonToServer's exitCode if logon failed. The criteria are independent: any one match sets
     * the result, later matches only add names.
     */
    public int MonitorFiles()
    {//routine to mointor the folder...
        int totalFiles = 0;

        //initialise the values stored for the task status...
        int returnCode = 0;

        try
        {

            //reset the dynamic variables published for this task...
            UtilityMethods.setDynamicVariable(taskTitle + "::SourceDir", "");
            // Variables are cleared first so that a run that fails or finds nothing never leaves
            // the previous run's values visible.
            UtilityMethods.setDynamicVariable(taskTitle + "::DirChanged", "false");

            UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", "");
            UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", "");

            if (!logonToServer())
            {
                return exitCode;
            }

            // An empty sourceDir means the login's default directory is monitored. A failed
            // directory change ends the run with code 1, its reply logged by the catch below.
            if (sourceDir.length() > 0)
            {
                if (!ftp.changeWorkingDirectory(sourceDir))
                    throw new IOException(ftp.getReplyString());
                logResponseData(ftp.getReplyString());
            }

            //sourceDir will be the canonical form of the current working directory...
            sourceDir = ftp.printWorkingDirectory();

            // The path reported by the server is published and also used as the key in
            // checkIfModified, so spelling differences in the configured path still map to one
            // key.
            UtilityMethods.setDynamicVariable(taskTitle + "::SourceDir", sourceDir);

            //now create an object to hold the listing of files in the sourceDir on server...
            FTPFile[] files = FtpMethods.getRemoteDirList(ftp, sourceDir, listStyle);

            //output summary details of files in remote folder to the log...
            outputRemoteDirList(files, sourceDir);

            // When a change is detected, the method logs out and returns at once: the other checks
            // and the Filenames variable are not reached in that case.
            if (dirChangeCheck)
            {//test if the directory has been modified since last run...

                if (checkIfModified(files, sourceDir))
                {
                    //the value returned by checkifmodified is true, i.e. the folder has changed...
                    logResponseData("Directory change detected since last run");
                    UtilityMethods.setDynamicVariable(taskTitle + "::DirChanged", "true");
                    FtpMethods.closeConnection(ftp);
                    return -100;
                }
                else
                {
                    logResponseData("NO Directory change detected since last run");
                }
            }

            //count total files before filtering...
            for (int fileCount = 0; fileCount < files.length; fileCount++)
            {
                // Only regular files are counted, and the filename filter is not applied, so
                // TotalFiles covers every file in the directory.
                if (files[fileCount].isFile())
                    totalFiles++;
            }
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(totalFiles));

            //compare the number of files against the totals criteria...
            if (fileTotalsCheck)
            {
                // Item1 acts as "more than" and Item2 as "less than"; e.g. with a value of 10, a
                // directory holding 12 files meets Item1, while exactly 10 files meets neither.
                if (fileTotalsCrit.equals(messages.getString("fileLengthsItem1")) && totalFiles > fileTotalsValue)
                {
                    logResponseData("Total files criteria met.  Total files in directory = " + Integer.toString(totalFiles));
                    returnCode = -100;
                }

                if (fileTotalsCrit.equals(messages.getString("fileLengthsItem2")) && totalFiles < fileTotalsValue)
                {
                    logResponseData("Total files criteria met.  Total files in directory = " + Integer.toString(totalFiles));
                    returnCode = -100;
                }
            }

            // A file can meet several checks; each match appends its name again, so it may appear
            // more than once in modifiedFiles, and FileFound, FileSize and FileDate keep the
            // values of the last match.
            for (int nLoop = 0; nLoop < files.length; nLoop++)
            {

                String fileName = files[nLoop].getName();
                long fileSize = files[nLoop].getSize();
                // c starts as the file's timestamp and is later shifted by the date criterion;
                // timeNow is taken per file, so the reference time moves slightly during a long
                // listing.
                Date tDate = files[nLoop].getTimestamp().getTime();
                Calendar c = Calendar.getInstance();
                c.setTime(tDate);
                Calendar timeNow = Calendar.getInstance();

                // Both the filter and isFile are required, so directories never satisfy any
                // per-file check.
                if (FilenameFilter.accept(fileName, fileFilter) && files[nLoop].isFile())
                {
                    // With the exists check, every file passing the filter counts as a match.
                    if (fileExistsCheck)
                    {
                        logResponseData("Following file was found in directory : " + fileName);
                        UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", fileName);
                        UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileSize));
                        UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", tDate.toString());

                        if (modifiedFiles.length() == 0)
                        {
                            modifiedFiles = "#" + fileName;
                        }
                        else
                        {
                            modifiedFiles = modifiedFiles + "^#" + fileName;
                        }

                        returnCode = -100;
                    }

                    if (fileLengthCheck)
                    {
                        // Comparisons are strict: a file whose size equals fileLengthValue meets
                        // neither criterion.
                        if (fileLengthCrit.equals(messages.getString("fileLengthsItem1")) && fileSize > fileLengthValue)
                        {
                            logResponseData("File found meeting size criteria : " + fileName);
                            UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", fileName);
                            UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileSize));
                            UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", tDate.toString());

                            if (modifiedFiles.length() == 0)
                            {
                                modifiedFiles = "#" + fileName;
                            }
                            else
                            {
                                modifiedFiles = modifiedFiles + "^#" + fileName;
                            }

                            returnCode = -100;
                        }
                        if (fileLengthCrit.equals(messages.getString("fileLengthsItem2")) && fileSize < fileLengthValue)
                        {
                            logResponseData("File found meeting size criteria : " + fileName);
                            UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", fileName);
                            UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileSize));
                            UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", tDate.toString());

                            if (modifiedFiles.length() == 0)
                            {
                                modifiedFiles = "#" + fileName;
                            }
                            else
                            {
                                modifiedFiles = modifiedFiles + "^#" + fileName;
                            }

                            returnCode = -100;
                        }
                    }

                    if (fileDateCheck)
                    {
                        // Minutes are the default unit when fileDateCrit2 matches none of the
                        // minute, hour or day labels.
                        int timeRef = Calendar.MINUTE;

                        if (fileDateCrit2.equals(messages.getString("minute")))
                        {

                            timeRef = Calendar.MINUTE;
                        }
                        if (fileDateCrit2.equals(messages.getString("hour")))
                        {
                            timeRef = Calendar.HOUR;
                        }
                        if (fileDateCrit2.equals(messages.getString("day")))
                        {
                            timeRef = Calendar.DAY_OF_MONTH;
                        }

                        if (fileDateCrit1.equals(messages.getString("fileDateItem1")))
                        {
                            // Item1 matches files modified within the last N units: a file stamped
                            // 10:00 with N = 30 minutes, checked at 10:20, gives 10:30, which is
                            // after now, so it matches.
                            c.add(timeRef, fileDateValue);

                            if (c.after(timeNow))
                            {
                                logResponseData("File found meeting date modified criteria : " + fileName);
                                UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", fileName);
                                UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileSize));
                                UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", tDate.toString());

                                if (modifiedFiles.length() == 0)
                                {
                                    modifiedFiles = "#" + fileName;
                                }
                                else
                                {
                                    modifiedFiles = modifiedFiles + "^#" + fileName;
                                }

                                returnCode = -100;
                            }
                        }

                        if (fileDateCrit1.equals(messages.getString("fileDateItem2")))
                        {
                            // Item2 matches files older than N units: a file stamped 09:00 with N
                            // = 30 minutes, checked at 10:20, gives 09:30, which is before now, so
                            // it matches.
                            c.add(timeRef, fileDateValue);

                            if (c.before(timeNow))
                            {
                                logResponseData("File found meeting date modified criteria : " + fileName);
                                UtilityMethods.setDynamicVariable(taskTitle + "::FileFound", fileName);
                                UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileSize));
                                UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", tDate.toString());

                                if (modifiedFiles.length() == 0)
                                {
                                    modifiedFiles = "#" + fileName;
                                }
                                else
                                {
                                    modifiedFiles = modifiedFiles + "^#" + fileName;
                                }

                                returnCode = -100;
                            }
                        }
                    }
                }
            }

            //log out...
            ftp.logout();
            ftp.disconnect();

            // Published only after the whole listing has been checked, so it holds every match
            // from this run.
            UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", modifiedFiles);

            return returnCode;

        }
        catch (Exception l_e)
        {
            UtilityMethods.debugLog(l_e);
            logResponseData(l_e.getLocalizedMessage());
            // Any exception during listing or checking gives code 1, which FtpMonitorTask passes
            // back without starting the linked task.
            if (ftp != null && ftp.isConnected())
            {
                try
                {
                    ftp.disconnect();
                }
                catch (IOException l_f)
                {
                }
            }
            return 1;
        }
    }

    /**
     * Builds one string from the name, size and timestamp in milliseconds of every entry, compares
     * it with the string stored for this directory and always stores the new one. Returns true
     * when they differ or no entry was stored yet, so the first run on a directory counts as a
     * change.
     */
    public boolean checkIfModified(FTPFile[] p_ftpFiles, String p_dirPath)
    {
        boolean isMatch = false;
        try
        {
            long fileModified;
            String listing = "";
            // Slashes are removed to form the property key, e.g. "/in/data" is stored under
            // "indata".
            String cleanPathname = UtilityMethods.replaceString(p_dirPath, "/", "");
            // Build a listing string of name, size and timestamp for every entry in the directory...
            for (int nLoop = 0; nLoop < p_ftpFiles.length; nLoop++)
            {
                // Get the modified (timestamp) from the list of remote files...
                fileModified = p_ftpFiles[nLoop].getTimestamp().getTime().getTime();

                // Entries are joined without separators, in the order the server listed them, so a
                // reordered listing also counts as changed.
                listing = listing + p_ftpFiles[nLoop].getName() + Long.toString(p_ftpFiles[nLoop].getSize()) + Long.toString(fileModified);

            } // end of file assignment loop...

            // load the existing properties file - to show last listing for this dir...
            Properties ftpMonitors = UtilityMethods.loadProperties(propFile, null);
            String existingList = (String) ftpMonitors.get(cleanPathname);

            // The two tests are complementary; exactly one of them runs its branch, and the second
            // decides a true result.
            if (existingList != null && listing.equals(existingList))
            {//this is a match
                isMatch = false;
            }
            if (existingList == null || !listing.equals(existingList))
            {
                //the listing is different, or there was no previous entry...
                isMatch = true;
            }
            // The listing is saved even when unchanged, so the next run always compares against
            // the latest listing.
            ftpMonitors.put(cleanPathname, listing);
            UtilityMethods.saveProperties(ftpMonitors, propFile, "Remote Dir Monitor");

            return isMatch;
        }
        catch (Exception l_e)
        {
            UtilityMethods.debugLog(l_e);
            // Returns whatever isMatch held when the failure occurred: false if it happened before
            // the comparison, true if only the save failed after a change.
            return isMatch;
        }
    }

    /**
     * Logs at most 50 entries as one multi-line message, each with its formatted timestamp and
     * name, directories marked [DIR]. Exceptions are only written to the debug log, so a listing
     * problem never stops the monitoring run.
     */
    public void outputRemoteDirList(FTPFile[] p_files, String p_dirname)
    {
        try
        {

            String dirLine = "";
            String tail = "";
            String line = "";
            int nLoop = 0;

            // get an instance of a Date Format to format the file timestamps...
            DateFormat df = DateFormat.getDateTimeInstance();

            // For example, 120 entries log the first 50 under the "first 50" header, while exactly
            // 50 entries log all of them under the plain header.
            if (p_files.length > 50)
            {//if the length of the directory listing is more than 50
                //start the string with the following
                dirLine = "Listing first 50 entries for: " + p_dirname;
                //set the endpoint
                nLoop = 50;
            }
            else
            {//the listing will be of some other number of files...
                nLoop = p_files.length;
                dirLine = "Directory listing for: " + p_dirname;
            }

            //basic listing of all files in the specified dir...
            for (int index = 0; index < nLoop; index++)
            {

                // DateFormat.getDateTimeInstance uses the default locale, so the timestamp layout
                // in the log follows the machine's settings.
                String fileinfo = df.format(p_files[index].getTimestamp().getTime()) + "         " + p_files[index].getName();

                // mark directories in the listing...
                if (p_files[index].isDirectory())
                {
                    fileinfo = fileinfo + "   [DIR]";
                }

                dirLine = dirLine + Globals.line + fileinfo;
            }

            // The header and all entry lines go out in a single log call, so they stay together in
            // both logs.
            logResponseData(dirLine);
        }
        catch (Exception l_e)
        {
            UtilityMethods.debugLog(l_e);
        }

        return;
    }
}
