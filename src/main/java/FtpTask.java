/*
 * Runs one FTP job described by a row of the shared task table and reports the outcome as an
 * integer code. The synchronized entry method resets the shared static settings, reads the row
 * into them through loadTaskData, opens and authenticates the session through logonToServer, and
 * then hands the open client to exactly one of the get, put or delete routines. Every setting, the
 * client and the running exit code live in static fields, so the steps must run in that order and
 * only one job can use them at a time. Progress goes to both the global output log and the task's
 * own log, and final counters are published as dynamic variables keyed by the task title.
 */
import com.oroinc.net.SocketClient;
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Holds no instance state: every member is static and is overwritten by each run, so values left
 * in a field belong to the last task that ran.
 */
public class FtpTask {
    static ResourceBundle messages = Globals.messages; // language support
    /**
     * Scratch text for the directory status lines that logonToServer writes to the log.
     */
    static String sm_message;
    /**
     * Prefix for most log messages, of the form "type - title" followed by a line break, built
     * once per run in FtpTask.
     */
    static String taskHeader;
    static String taskType;
    static String taskTitle;
    static String origFile = "";
    // filter details
    static String passive;
    /**
     * remoteDir starts as the text from the task row, then logonToServer replaces it with the
     * absolute path the server reports; remoteFile is the entry currently handled by ftpDelFiles.
     */
    static String remoteDir, remoteFile;
    /**
     * localDir is stripped of one trailing separator in logonToServer before the transfer helpers
     * receive it.
     */
    static String localFile, localDir;
    static String remotePath, localPath;
    /**
     * ftpType and ftpOption are compared against localized bundle strings, so a task row stored
     * with another language's labels matches none of the branches in FtpTask.
     */
    static String fileFilter, ftpType, ftpOption;
    /**
     * Cleared at the start of each run so a row without credential tokens does not reuse the
     * previous task's login.
     */
    static String username = "", password = "";
    // date parameters
    static String dateValue;
    static String maintainTimestamp = "false";
    static String periodType;
    static String comparisonType;
    // other
    static String appendToFilename = "None";
    static String listStyle = "Auto Detect";
    static String host = "", port = "", proxyHost = "", proxyPort = "",
                  useProxy = "false";
    /**
     * tempExt, locBackDir and remBackDir come from the par9 column; locBackDir is checked as a
     * local directory only when local backup is on.
     */
    static String tempExt = "", locBackDir = "", remBackDir = "";

    /**
     * taskModelTaskNumber is the row index into Globals.taskModel from which every parameter is
     * read.
     */
    static int taskModelTaskNumber, totalLogs, taskGlobal;
    /**
     * One client per run; it is created in logonToServer and used by whichever action method
     * FtpTask selects.
     */
    static FTPClient ftp;
    static File taskLogFile;
    /**
     * Size of the remote entry currently handled by ftpDelFiles, used only in its log lines.
     */
    static long size;
    static Object[][] LogData, tempLogData;
    static Object maxLogRows;
    /**
     * Column header labels for a transfer log table, looked up in the resource bundle once when
     * the class is initialized.
     */
    static Object LogBookColumns[] = {messages.getString("ftpType"),
                                      messages.getString("ftpFilename"),
                                      messages.getString("ftpFilepath"),
                                      messages.getString("ftpDateModified"),
                                      messages.getString("ftpDateTransferred"),
                                      messages.getString("ftpFilesize")};
    // dirlist
    static Date modified;
    /**
     * Option flags filled by loadTaskData; most are reset to false at the start of FtpTask, but
     * transferNewLog is set only when the par10 column is parsed.
     */
    static boolean transferNew, logTransfer, transferNewLog, dateBased, subDirs,
                   delSource, backupLocal, backupRemote, tempFile;
    static ArrayList dirListArray;

    // Firewall variables
    static String firewall, fireHost, firePort, fireUser, firePassword,
                  fireType;

    /**
     * Outcome code shared by the steps: 10 for an invalid local or backup directory, 100 when the
     * row cannot be parsed, 2 to 5 for the stage at which logon was refused, and 1 for an
     * exception.
     */
    public static int exitCode;

    /**
     * Static method named like the class; it is synchronized on the class because every value it
     * and its callees use is a static field, so two tasks running at once would overwrite each
     * other's settings.
     */
    public static synchronized int FtpTask(int taskModelTaskNumber) {
        FtpTask.taskModelTaskNumber = taskModelTaskNumber;
        // Resets the options a task row may leave unspecified, so that a row with fewer tokens
        // does not inherit the previous task's choices.
        try {
            subDirs = false;
            exitCode = 0;
            dateBased = false;
            username = "";
            password = "";
            passive = "false";
            delSource = false;
            backupLocal = false;
            backupRemote = false;
            tempFile = false;
            transferNew = false;
            logTransfer = false;
            appendToFilename = "None";
            // The value "false" is later mapped to the localized auto-detect label in loadTaskData
            // whenever par6 supplies no list style.
            listStyle = "false";
            host = "";
            port = "";
            proxyHost = "";
            proxyPort = "";
            useProxy = "false";
            // Default period count used when date filtering is on but par8 gives no value.
            dateValue = "1000";

            taskType = Globals.taskModel.getValueAt(FtpTask.taskModelTaskNumber,
                       UtilityMethods.getTaskColumn(messages.getString(
                       "taskType"))).toString();
            taskTitle = Globals.taskModel.getValueAt(FtpTask.taskModelTaskNumber,
                        UtilityMethods.getTaskColumn(messages.getString(
                        "taskTitle"))).toString();

            // For a task of type "FTP" titled "Nightly" this gives "FTP - Nightly" plus the line
            // separator.
            taskHeader = taskType + " - " + taskTitle + Globals.line;
            // The per-task log lives in a TaskLogs folder, resolved against the process working
            // directory, under the task title as file name.
            taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
            // loadTaskData has already logged the reason and set exitCode to 10 or 100 before
            // returning false.
            if (!FtpTask.loadTaskData()) {
                return exitCode;
            }
            // setup proxy variables
            if (useProxy.equals("true")) {
                System.getProperties().put("socksProxySet", "true");
                System.getProperties().put("socksProxyHost", proxyHost);
                System.getProperties().put("socksProxyPort", proxyPort);
            }
            // On failure logonToServer has closed the session and left exitCode at the stage that
            // failed.
            if (!FtpTask.logonToServer()) {
                return exitCode;
            }
            // Each action method returns its own code: -100 when at least one file was transferred
            // or deleted, 0 when none were, 10 when a listing could not be obtained, and 1 on an
            // exception.
            if (ftpOption.equals(messages.getString("ftpGet"))) {
                return ftpGetFiles();
            }
            else if (ftpOption.equals(messages.getString("ftpPut"))) {
                return ftpPutFiles();
            }
            else if (ftpOption.equals(messages.getString("ftpDelete"))) {
                return ftpDelFiles();
            }
            else {
                FtpTask.logResponseData(taskHeader +
                                        "put/get/delete are not set");
                FtpMethods.closeConnection(ftp);
                exitCode = 100;
            }
        }
        catch (Exception e) {
            UtilityMethods.debugLog(e);
            String errorText = taskHeader + e.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, errorText);
            UtilityMethods.appendToLog(taskLogFile, errorText);
            exitCode = 1;
            FtpMethods.closeConnection(ftp);
        }
        return exitCode;
    }

    /**
     * Reads parameter columns par1 to par10 of the current row into the static fields, expanding
     * variables in paths, host and credentials via GetVariables. Returns false after logging and
     * setting exitCode when a directory is invalid or any read throws; fields not supplied by the
     * row keep their earlier values.
     */
    public static boolean loadTaskData() {
        try {
            remoteDir = Globals.taskModel.getValueAt(taskModelTaskNumber,
                                                     UtilityMethods.
                                                     getTaskColumn(messages.
                    getString(
                    "par1"))).toString().trim();
            // Variables are expanded before the value is used as the server directory; par1 is
            // trimmed but par2 below is not.
            remoteDir = GetVariables.parseVariables(remoteDir);
            localDir = Globals.taskModel.getValueAt(taskModelTaskNumber,
                                                    UtilityMethods.getTaskColumn
(messages.
                    getString("par2"))).toString();
            localDir = GetVariables.parseVariables(localDir);
            // The local directory must already exist; a non-directory path stops the task with
            // code 10 before any network activity.
            if (!new File(localDir).isDirectory()) {
                FtpTask.logResponseData("Invalid local directory");
                exitCode = 10;
                return false;
            }
            fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.
                    getString("par3"))).
                    toString();
            fileFilter = GetVariables.parseVariables(fileFilter);
            String par4Text = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par4"))).
                    toString();
            // Column par4 holds type, option, filename suffix mode, transfer logging and new-only
            // flags in that order; StringTokenizer collapses adjacent commas, so an empty field
            // shifts the later ones left.
            StringTokenizer par4Tokens = new StringTokenizer(par4Text, ",");
            if (par4Tokens.hasMoreTokens())
                ftpType = par4Tokens.nextToken().trim();
            if (par4Tokens.hasMoreTokens())
                ftpOption = par4Tokens.nextToken().trim();
            if (par4Tokens.hasMoreTokens())
                appendToFilename = par4Tokens.nextToken().trim();
            if (par4Tokens.hasMoreTokens())
                logTransfer = new Boolean(par4Tokens.nextToken().trim()).booleanValue();
            if (par4Tokens.hasMoreTokens())
                transferNew = new Boolean(par4Tokens.nextToken().trim()).booleanValue();
            // pos5
            String par5Text = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par5"))).
                    toString();
            // Column par5 holds host then port; the port stays text until logonToServer parses it.
            StringTokenizer par5Tokens = new StringTokenizer(par5Text, ",");
            if (par5Tokens.hasMoreTokens()) {
                host = par5Tokens.nextToken().trim();
                host = GetVariables.parseVariables(host);
            }
            if (par5Tokens.hasMoreTokens()) {
                port = par5Tokens.nextToken().trim();
            }
            // pos6
            String par6Text = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par6"))).
                    toString();
            StringTokenizer par6Tokens = new StringTokenizer(par6Text, ",");
            // The list style token is not trimmed, unlike most other fields.
            if (par6Tokens.hasMoreTokens())
                listStyle = par6Tokens.nextToken();
            // Plain boolean values in this slot are replaced by the localized auto-detect label,
            // so a row holding "true" or "false" here behaves as auto detection.
            if (listStyle.equals("false") || listStyle.equals("true"))
                listStyle = messages.getString("autoDetect");
            if (par6Tokens.hasMoreTokens()) {
                // The passive flag is compared exactly, without trimming or case folding.
                if (par6Tokens.nextToken().equals("true"))
                    passive = "true";
                else
                    passive = "false";
            }
            // pos7
            String par7Text = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par7"))).
                    toString();
            // Column par7 holds user name then password, both passed through variable expansion
            // before use.
            StringTokenizer par7Tokens = new StringTokenizer(par7Text, ",");
            if (par7Tokens.hasMoreTokens()) {
                username = par7Tokens.nextToken().trim();
                username = GetVariables.parseVariables(username);
            }
            if (par7Tokens.hasMoreTokens()) {
                password = par7Tokens.nextToken().trim();
                password = GetVariables.parseVariables(password);
                // encoded passwords carry a "***" prefix
                if (password.startsWith("***"))
                    password = UtilityMethods.decodePassword(password);
            }
            // pos8
            String par8Text = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par8"))).
                    toString();
            // Column par8 enables date filtering only when its first token is exactly "true"; the
            // second token is the period count, and without it dateValue keeps the default set in
            // FtpTask.
            StringTokenizer par8Tokens = new StringTokenizer(par8Text, ",");
            if (par8Tokens.hasMoreTokens()) {
                if (par8Tokens.nextToken().equals("true")) {
                    dateBased = true;
                    if (par8Tokens.hasMoreTokens())
                        dateValue = par8Tokens.nextToken();
                }
            }
            // pos9
            ArrayList par9Tokens = UtilityMethods.getTokens(Globals.taskModel.
                    getValueAt(taskModelTaskNumber,
                               UtilityMethods.getTaskColumn(messages.getString(
                    "par9"))).toString(), ",");
            if (par9Tokens.get(0).toString().equals("true"))
                delSource = true;
            else
                delSource = false;
            if (par9Tokens.get(1).toString().equals("true"))
                tempFile = true;
            else
                tempFile = false;
            tempExt = par9Tokens.get(2).toString();
            if (par9Tokens.get(3).toString().equals("true"))
                backupLocal = true;
            else
                backupLocal = false;
            locBackDir = par9Tokens.get(4).toString();
            locBackDir = GetVariables.parseVariables(locBackDir);
            // The backup directory is checked only when local backup is enabled, so an unused
            // empty path is accepted.
            if (backupLocal && !new File(locBackDir).isDirectory()) {
                FtpTask.logResponseData("Invalid backup directory");
                exitCode = 10;
                return false;
            }
            // With only the first five par9 entries, loading stops here as successful:
            // backupRemote and subDirs stay at the false set in FtpTask, while remBackDir and all
            // par10 settings keep whatever the previous run left.
            if (par9Tokens.size() < 8) {
                UtilityMethods.appendToLog(Globals.debugLogFile,
                                           "Not enough 5x Ftp paramters." +
                                           " Maybe user is upgrading from 4x. " +
                                           " This message will be output for" +
                                           " every 4x Ftp task.  Once saved as" +
                                           " 5x task, this message should" +
                                           " dissapear");
                return true;
            }
            if (par9Tokens.get(5).toString().equals("true"))
                backupRemote = true;
            else
                backupRemote = false;
            remBackDir = par9Tokens.get(6).toString();
            remBackDir = GetVariables.parseVariables(remBackDir);
            if (par9Tokens.get(7).toString().equals("true"))
                subDirs = true;
            else
                subDirs = false;

            // pos10
            ArrayList par10Tokens =
                    UtilityMethods.getTokens(Globals.taskModel.getValueAt(
                    taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.
                                                 getString("par10"))).
                                             toString(), ",");
            // Kept as text and handed unchanged to the transfer helpers.
            maintainTimestamp = par10Tokens.get(0).toString();
            if (par10Tokens.size() > 1 &&
                par10Tokens.get(1).toString().equals("true"))
                transferNewLog = true;
            else
                transferNewLog = false;
            if (par10Tokens.size() > 2)
                comparisonType = par10Tokens.get(2).toString();
            if (par10Tokens.size() > 3)
                periodType = par10Tokens.get(3).toString();
        }
        catch (Exception e) {
            // Code 100 marks a row that could not be parsed, such as a column with too few
            // entries.
            exitCode = 100;
            UtilityMethods.debugLog(e);
            FtpTask.logResponseData(taskHeader +
                                    "Failed to load data correctly.  Please edit and save your task again");
            return false;
        }
        return true;
    }

    /**
     * Every message goes to two files, so a caller logs once and both the shared log and this
     * task's log stay in step.
     */
    public static void logResponseData(String fullMessage) {
        // write to both the global output log and the task's own log
        UtilityMethods.appendToLog(Globals.outputLogFile, fullMessage);
        UtilityMethods.appendToLog(FtpTask.taskLogFile, fullMessage);
        return;
    }

    /**
     * Connects, logs in, optionally switches to passive mode, changes to the configured directory
     * and sets the transfer type, checking the server reply after each step. Returns true with
     * exitCode 0 and an open session, or false with the session closed and exitCode naming the
     * failed stage.
     */
    public static boolean logonToServer() {
        // connect to ftp server
        try {
            // exitCode is raised before each stage so a refused reply leaves the number of that
            // stage; an exception instead resets it to 1 in the catch.
            exitCode = 2;
            ftp = new FTPClient();
            ftp.setDataTimeout(60000); // 60 second timeout
            // An empty or non-numeric port throws here and is reported through the catch with code
            // 1.
            ftp.connect(host, Integer.parseInt(port));
            logResponseData(taskHeader + ftp.getReplyString());
            // A non-positive greeting, for example a 4xx or 5xx reply, ends the attempt with code
            // 2.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                ftp.logout();
                ftp.disconnect();
                exitCode = 2;
                return false;
            }
            exitCode = 3;
            ftp.login(username, password);
            logResponseData(ftp.getReplyString());
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                ftp.logout();
                ftp.disconnect();
                exitCode = 3;
                return false;
            }

            // Passive mode is a client-side setting and sends no command, which is why no reply is
            // checked after it.
            if (passive.equals("true")) {
                logResponseData("Setting passive transfer mode");
                ftp.enterLocalPassiveMode();
            }

            sm_message = "Default dir:" + ftp.printWorkingDirectory();
            logResponseData(sm_message);
            exitCode = 4;
            // An empty directory means the session stays in the login default directory.
            if (remoteDir.length() > 0) {
                ftp.changeWorkingDirectory(remoteDir);
                logResponseData(ftp.getReplyString());
                if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                    ftp.logout();
                    ftp.disconnect();
                    exitCode = 4;
                    return false;
                }
            }
            // Re-reads the working directory so remoteDir holds the full path the server reports,
            // even when the task gave a relative name.
            remoteDir = ftp.printWorkingDirectory();
            // normalize local directory names
            if (localDir.endsWith(File.separator))
                localDir = localDir.substring(0, localDir.length() - 1);
            sm_message = "Current ftp dir:" + remoteDir;
            logResponseData(sm_message);
            exitCode = 5;
            // Only the binary label sends a TYPE command; any other value leaves the server's
            // default transfer type.
            if (ftpType.equals(messages.getString("binary"))) {
                ftp.setFileType(FTP.BINARY_FILE_TYPE);
            }
            // When no TYPE command was sent, this checks the reply to the preceding PWD instead,
            // which is normally positive.
            logResponseData(ftp.getReplyString());
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                ftp.logout();
                ftp.disconnect();
                exitCode = 5;
                return false;
            }
            exitCode = 0;
            return true;
        }

        catch (Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            // closeConnection skips logout when the failure came before a connection existed, for
            // instance from a bad port.
            FtpMethods.closeConnection(ftp);
            exitCode = 1;
            return false;
        }
    }

    /**
     * Deletes, from the current remote directory only, every plain file whose name passes the
     * filter and, when enabled, the date test. Results are collected in one buffer and written
     * after the session closes, then summary counters are logged and published.
     */
    public static int ftpDelFiles() {
        try {
            FTPFile remoteDirList[] = FtpMethods.getRemoteDirList(ftp,
                    remoteDir, listStyle);
            // A null listing means FtpMethods could not parse the server output under the chosen
            // list style.
            if (remoteDirList == null) {
                logResponseData("Failed to obtain directory listing." +
                                "  Please try to set directory listing style" +
                                " in your Ftp server to either Unix or DOS" +
                                " style.  Else, try the 'Directory listing" +
                                " style - NamesOnly' option in the Ftp window");
                FtpMethods.closeConnection(ftp);
                return 10;
            }
            // Logs at most the first 50 entries of what will be examined.
            FtpTask.outputRemoteDirList(remoteDirList, FtpTask.remoteDir);
            // Counters form a funnel: totalFiles counts plain files, passName those matching the
            // filter, passDate those also passing the date test, which are then split into deleted
            // and deleteFailed.
            int deleted = 0, totalFiles = 0, passName = 0, passDate = 0,
                deleteFailed = 0;
            StringBuffer buffer = new StringBuffer();
            for (int fileIndex = 0; fileIndex < remoteDirList.length;
                         fileIndex++) {
                remoteFile = remoteDirList[fileIndex].getName();
                size = remoteDirList[fileIndex].getSize();
                modified = (remoteDirList[fileIndex].getTimestamp()).getTime();
                // Directories and other non-file entries are skipped without being counted.
                if (remoteDirList[fileIndex].isFile()) {
                    totalFiles++;
                    if (FilenameFilter.accept(remoteFile, fileFilter)) {
                        passName++;
                        // The empty statement keeps files that pass daysVerify; files that fail
                        // skip to the next entry before passDate is counted.
                        if (dateBased) {
                            if (FtpMethods.daysVerify(modified,
                                    Integer.parseInt(dateValue), comparisonType,
                                    periodType))
                                ;
                            else
                                continue;
                        }
                        passDate++;
                        // ok ready to delete
                        try {
                            buffer.append("Deleting: " + remoteFile + " : Size " +
                                          Long.toString(size) +
                                          Globals.line);
                            // The name is relative, so it resolves against the working directory
                            // logonToServer set to remoteDir.
                            if (ftp.deleteFile(remoteFile)) {
                                deleted++;
                                buffer.append("deleted: " + remoteFile + " : Size " +
                                              Long.toString(size) +
                                              Globals.line);
                            }
                            else {
                                deleteFailed++;
                                buffer.append("Failed to delete: " + remoteFile + " : Size " +
                                              Long.toString(size) +
                                              Globals.line);
                            }
                        }
                        catch (Exception e) {
                            UtilityMethods.debugLog(e);
                            buffer.append(e.getLocalizedMessage() + Globals.line);
                            exitCode = 1;
                        }
                    }
                }
            }
            // The session is closed before the buffered log text is written, so logging time does
            // not hold the connection open.
            ftp.logout();
            ftp.disconnect();
            if (buffer.length() > 0)
                logResponseData(buffer.toString());
            // output summary data
            String line = Globals.line;
            logResponseData("FTP delete session summary:" + line +
                            "Total files = " + Integer.toString(totalFiles) + line +
                            "Total files meeting filename criteria (C1) = " +
                            Integer.toString(passName) + line +
                            "Total files meeting date modified criteria & criteria C1 = " +
                            Integer.toString(passDate) + line +
                            "Total files that could not be deleted = " +
                            Integer.toString(deleteFailed) + line +
                            "Total files deleted = " + Integer.toString(deleted)
                            );
            // Published names are the task title plus a suffix, for example
            // "Nightly::FilesDeleted", and hold decimal counts.
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles",
                                              Integer.toString(totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename",
                                              Integer.toString(passName));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate",
                                              Integer.toString(passDate));
            UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed",
                                              Integer.toString(deleteFailed));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted",
                                              Integer.toString(deleted));
            // -100 signals that at least one file was removed; 0 means nothing was deleted, even
            // if some deletions failed.
            if (deleted > 0)
                return -100;
            else
                return 0;
        }
        catch (Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            FtpMethods.closeConnection(ftp);
            exitCode = 1;
            return 1;
        }
    }

    /**
     * Downloads from remoteDir into localDir through FtpGetDirTree, which receives every option
     * and the open client, then logs and publishes the thirteen counters it gathered and closes
     * the session.
     */
    public static int ftpGetFiles() {
        int totalFiles = 0, locBackup = 0, locFailBackup = 0,
            sourceDeleted = 0, sourceFailDeleted = 0, tempFailRename = 0, failXfers = 0,
            passName = 0, passDate = 0, passNew = 0, filesXfered = 0, remBackup = 0, remFailBackup = 0;
        // This listing is used only for the log and to stop early when the server listing cannot
        // be parsed.
        FTPFile remoteDirList[] = FtpMethods.getRemoteDirList(ftp, remoteDir,
                listStyle);
        if (remoteDirList == null) {
            logResponseData("Failed to obtain directory listing." +
                            "  Please try to set directory listing style " +
                            "in your Ftp server to either Unix or DOS style." +
                            "  Else, try the 'Directory listing style - NamesOnly'" +
                            " option in the Ftp window");
            FtpMethods.closeConnection(ftp);
            return 10;
        }
        FtpTask.outputRemoteDirList(remoteDirList, FtpTask.remoteDir);
        logResponseData("To reduce disk writes and CPU usage, data will be" +
                        " logged in batches after multiple transfers" +
                        " (~5000 characters).  Please wait...");
        try {
            // The counters are read straight after construction, so the whole walk, including
            // filtering, backups, temp renames and source deletion, takes place inside the
            // constructor.
            FtpGetDirTree getFiles = new FtpGetDirTree(ftp, localDir, remoteDir,
                    fileFilter, appendToFilename, subDirs, backupLocal, locBackDir,
                    backupRemote, remBackDir, tempFile, tempExt, dateBased,
                    comparisonType, dateValue, periodType, logTransfer,
                    delSource, transferNew, transferNewLog, listStyle,
                    maintainTimestamp, true, taskLogFile);
            totalFiles = getFiles.totalFiles;
            locBackup = getFiles.locBackup;
            locFailBackup = getFiles.locFailBackup;
            remBackup = getFiles.remBackup;
            remFailBackup = getFiles.remFailBackup;
            sourceDeleted = getFiles.sourceDeleted;
            sourceFailDeleted = getFiles.sourceFailDeleted;
            tempFailRename = getFiles.tempFailRename;
            passName = getFiles.passName;
            passDate = getFiles.passDate;
            passNew = getFiles.passNew;
            failXfers = getFiles.failXfers;
            filesXfered = getFiles.filesXfered;
            // The helper's batched log text is written once here, after all transfers have
            // finished.
            if (getFiles.message.length() > 0)
                logResponseData(getFiles.message.toString());
            String line = Globals.line;
            logResponseData("FTP session summary:" + line +
                            "Total files = " + Integer.toString(totalFiles) + line +
                            "Total local files backed up = " +
                            Integer.toString(locBackup) + line +
                            "Total local files failed to back up = " +
                            Integer.toString(locFailBackup) + line +
                            "Total remote files backed up = " +
                            Integer.toString(remBackup) + line +
                            "Total remote files failed to back up = " +
                            Integer.toString(remFailBackup) + line +
                            "Total source files deleted = " +
                            Integer.toString(sourceDeleted) + line +
                            "Total source files failed to delete = " +
                            Integer.toString(sourceFailDeleted) + line +
                            "Total temporary files failed to rename = " +
                            Integer.toString(tempFailRename) + line +
                            "Total files meeting filename criteria (C1) = " +
                            Integer.toString(passName) + line +
                            "Total files meeting transfer criteria per date modified & criteria C1 (C2) = " +
                            Integer.toString(passDate) + line +
                            "Total files meeting transfer criteria based on new modified files & criteria C2 = " +
                            Integer.toString(passNew) + line +
                            "Total failed transfers = " +
                            Integer.toString(failXfers) + line +
                            "Total files downloaded = " +
                            Integer.toString(filesXfered));
            // Same title-prefixed naming as the delete routine, so a get and a delete task share
            // suffixes such as FilesDeleted for their source deletions.
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles",
                                              Integer.toString(totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::LocBackup",
                                              Integer.toString(locBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailLocBackup",
                                              Integer.toString(locFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::RemBackup",
                                              Integer.toString(remBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailRemBackup",
                                              Integer.toString(remFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted",
                                              Integer.toString(sourceDeleted));
            UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed",
                                              Integer.toString(sourceFailDeleted));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailRename",
                                              Integer.toString(tempFailRename));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename",
                                              Integer.toString(passName));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate",
                                              Integer.toString(passDate));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassNew",
                                              Integer.toString(passNew));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailedXfers",
                                              Integer.toString(failXfers));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesXfered",
                                              Integer.toString(filesXfered));
            ftp.logout();
            ftp.disconnect();
            // -100 signals at least one downloaded file, 0 none; failed transfers alone do not
            // change the code.
            if (filesXfered > 0)
                return -100;
            else
                return 0;
        }
        catch (Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            FtpMethods.closeConnection(ftp);
            exitCode = 1;
            return 1;
        }
    }

    /**
     * Uploads from localDir into remoteDir through FtpPutDirTree in the same way as ftpGetFiles,
     * with the same counters and return codes.
     */
    public static int ftpPutFiles() {
        int totalFiles = 0, locBackup = 0, locFailBackup = 0,
            sourceDeleted = 0, sourceFailDeleted = 0, tempFailRename = 0, failXfers = 0,
            passName = 0, passDate = 0, passNew = 0, filesXfered = 0, remBackup = 0, remFailBackup = 0;
        // listFiles returns null when the path is not a readable directory, which is reported with
        // code 10.
        File listLocal[] = new File(FtpTask.localDir).listFiles();
        if (listLocal == null) {
            logResponseData("Failed to obtain local directory listing");
            FtpMethods.closeConnection(ftp);
            return 10;
        }
        // This local listing is only written to the log; FtpPutDirTree reads the directory itself.
        FtpTask.outputLocalDirList(listLocal, FtpTask.localDir);
        logResponseData("To reduce disk writes and CPU usage, data will be" +
                        " logged in batches after multiple transfers" +
                        " (~5000 characters).  Please wait...");
        try {
            // All transfer work happens in the constructor, as the counters are read immediately
            // after it returns.
            FtpPutDirTree putFiles = new FtpPutDirTree(ftp, localDir, remoteDir,
                    fileFilter, appendToFilename, subDirs, backupLocal, locBackDir,
                    backupRemote, remBackDir, tempFile, tempExt, dateBased,
                    comparisonType, dateValue, periodType, logTransfer,
                    delSource, transferNew, transferNewLog, listStyle,
                    maintainTimestamp, true, taskLogFile);
            totalFiles = putFiles.totalFiles;
            locBackup = putFiles.locBackup;
            locFailBackup = putFiles.locFailBackup;
            remBackup = putFiles.remBackup;
            remFailBackup = putFiles.remFailBackup;
            sourceDeleted = putFiles.sourceDeleted;
            sourceFailDeleted = putFiles.sourceFailDeleted;
            tempFailRename = putFiles.tempFailRename;
            passName = putFiles.passName;
            passDate = putFiles.passDate;
            passNew = putFiles.passNew;
            failXfers = putFiles.failXfers;
            filesXfered = putFiles.filesXfered;
            if (putFiles.message.length() > 0)
                logResponseData(putFiles.message.toString());
            String line = Globals.line;
            logResponseData("FTP session summary:" + line +
                            "Total files = " + Integer.toString(totalFiles) + line +
                            "Total local files backed up = " +
                            Integer.toString(locBackup) + line +
                            "Total local files failed to back up = " +
                            Integer.toString(locFailBackup) + line +
                            "Total remote files backed up = " +
                            Integer.toString(remBackup) + line +
                            "Total remote files failed to back up = " +
                            Integer.toString(remFailBackup) + line +
                            "Total source files deleted = " +
                            Integer.toString(sourceDeleted) + line +
                            "Total source files failed to delete = " +
                            Integer.toString(sourceFailDeleted) + line +
                            "Total temporary files failed to rename = " +
                            Integer.toString(tempFailRename) + line +
                            "Total files meeting filename criteria (C1) = " +
                            Integer.toString(passName) + line +
                            "Total files meeting transfer criteria per date modified & criteria C1 (C2) = " +
                            Integer.toString(passDate) + line +
                            "Total files meeting transfer criteria based on new modified files & criteria C2 = " +
                            Integer.toString(passNew) + line +
                            "Total failed transfers = " + Integer.toString(failXfers) +
                            line + "Total files uploaded = " +
                            Integer.toString(filesXfered));
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles",
                                              Integer.toString(totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::LocBackup",
                                              Integer.toString(locBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailLocBackup",
                                              Integer.toString(locFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::RemBackup",
                                              Integer.toString(remBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailRemBackup",
                                              Integer.toString(remFailBackup));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted",
                                              Integer.toString(sourceDeleted));
            UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed",
                                              Integer.toString(sourceFailDeleted));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailRename",
                                              Integer.toString(tempFailRename));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename",
                                              Integer.toString(passName));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate",
                                              Integer.toString(passDate));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassNew",
                                              Integer.toString(passNew));
            UtilityMethods.setDynamicVariable(taskTitle + "::FailedXfers",
                                              Integer.toString(failXfers));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesXfered",
                                              Integer.toString(filesXfered));
            ftp.logout();
            ftp.disconnect();
            // -100 signals at least one uploaded file, 0 none.
            if (filesXfered > 0)
                return -100;
            else
                return 0;
        }
        catch (Exception e) {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            FtpMethods.closeConnection(ftp);
            exitCode = 1;
            return 1;
        }
    }

    /**
     * Writes one log entry listing up to 50 remote entries with a formatted timestamp and a
     * "[DIR]" marker for directories, and swallows any exception so a display problem never stops
     * a transfer.
     */
    public static void outputRemoteDirList(FTPFile ftpFiles[], String dirName) {
        try {
            int maxOutput = 0;
            String line = "", message = "", logTimestamp = "";
            DateFormat formatter;
            // Formats dates in the JVM's default locale.
            formatter = DateFormat.getDateTimeInstance(); // default = medium
            // With 120 entries the header says "Listing first 50" and the loop runs for indexes 0
            // to 49; with 30 it lists all 30.
            if (ftpFiles.length > 50) {
                message = "Listing first 50 entries for: " + dirName;
                maxOutput = 50;
            }
            else {
                message = "Directory listing for: " + dirName;
                maxOutput = ftpFiles.length;
            }
            // An empty listing produces a single "No files" line instead of an empty header.
            if (maxOutput == 0) {
                logResponseData("No files in directory: " + dirName);
                return;
            }
            for (int i = 0; i < maxOutput; i++) {
                logTimestamp = formatter.format((ftpFiles[i].getTimestamp()).
                                               getTime());
                line = logTimestamp + "         " + ftpFiles[i].getName();
                if (ftpFiles[i].isDirectory())
                    line = line + "   [DIR]";
                // Lines are joined with the program's line separator so the whole listing is
                // logged as one message.
                message = message + Globals.line + line;
            }
            logResponseData(message);
        }
        catch (Exception e) {
            UtilityMethods.debugLog(e);
            return;
        }
    }

    /**
     * Local counterpart of outputRemoteDirList, taking timestamps from the file system with the
     * same 50-entry cap and exception handling.
     */
    public static void outputLocalDirList(File fileListArray[], String dirName) {
        try {
            int maxOutput = 0;
            String line = "", message = "", date = "";
            DateFormat formatter;
            formatter = DateFormat.getDateTimeInstance(); // default = medium
            if (fileListArray.length > 50) {
                message = "Listing first 50 entries for: " + dirName;
                maxOutput = 50;
            }
            else {
                message = "Directory listing for: " + dirName;
                maxOutput = fileListArray.length;
            }
            if (maxOutput == 0) {
                logResponseData("No files in directory: " + dirName);
                return;
            }
            for (int i = 0; i < maxOutput; i++) {
                // lastModified returns 0 for a file that vanished after listing, which shows as
                // the epoch date rather than failing.
                date = formatter.format(new Date(fileListArray[i].lastModified()));
                line = date + "         " + fileListArray[i].getName();
                // Entries appear in the order listFiles returned them, which the file system
                // decides.
                if (fileListArray[i].isDirectory())
                    line = line + "   [DIR]";
                message = message + Globals.line + line;
            }
            logResponseData(message);
        }
        catch (Exception e) {
            UtilityMethods.debugLog(e);
            return;
        }
    }
}
