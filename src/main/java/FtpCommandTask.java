/*
 * Runs one scripted FTP session for a row of Globals.taskModel on its own thread. The row supplies
 * the title, host, port, password and a script split on *EOL*; each line is either a $$ command
 * handled here with local files, or raw text sent to the server. Every reply goes to the shared
 * output log and the task's own log, and is stored as the dynamic variable title::ResponseN. The
 * result is left in exitCode: 0 success, 1 exception, 2 refused greeting, 3 bad local directory, 4
 * unknown $$ command, 100 unreadable task data.
 */
import com.oroinc.net.SocketClient;
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class FtpCommandTask extends Thread {
    static ResourceBundle messages = Globals.messages;

    String sm_message;
    String logPrefix;
    String host;
    String port;
    String password;
    String commands;
    int taskNum;
    int taskModelTaskNumber;

    File taskLogFile;

    /**
     * Public so the caller can read the result once run has finished.
     */
    public int exitCode;
    String taskTitle;
    FTPClient ftp;


    /**
     * Thread entry point; it delegates to the int-returning method with the stored row and drops
     * its return value, since exitCode already holds it.
     */
    public void run() {
        FtpCommandTask(taskNum);
    }

    /**
     * Only records the task model row; nothing is read until run executes.
     */
    FtpCommandTask(int taskNum) {
        this.taskNum = taskNum;
    }

    /**
     * A method sharing the class name, not a constructor; it reads type and title first because
     * logPrefix and taskLogFile must exist before loadTaskData can log a failure.
     */
    int FtpCommandTask(int inTaskModelTaskNumber) {
        taskModelTaskNumber = inTaskModelTaskNumber;
        exitCode = 0;

        // Get some basic information from the taskTable
        String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,
                UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();

        taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,
                UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();

        // Prepare the log files

        logPrefix = taskType + " - " + taskTitle + Globals.line;
        // The log file is TaskLogs plus the title, relative to the working directory, e.g.
        // TaskLogs/Nightly for a task titled Nightly.
        taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

        // Load task data from the task table
        exitCode = loadTaskData();

        // If there were no errors, do something.
        if (exitCode != 100) {
            exitCode = ftpCommands();
        } else {
            return exitCode;
        }

        return exitCode;
    }

    /**
     * Reads host, port, password and script from the par1 to par4 columns, decoding a password
     * that starts with "***". Any exception, such as a null cell, is logged and yields 100, which
     * makes the caller skip the FTP session.
     */
    int loadTaskData() {

        try {

            // This method will load the data from the task table.

            host = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();

            port = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

            password = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();

            if (password.startsWith("***")) {
                password = UtilityMethods.decodePassword(password);
            }

            commands = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();


            return 0;
        } catch (Exception logException) {
            UtilityMethods.debugLog(logException);

            logResponseData(logException.getLocalizedMessage());

            return 100;
        }
    }

    /**
     * Resolves both paths canonically, removing .. segments, and appends a separator to the base
     * so a sibling such as /home/u2/f is not taken as inside /home/u. Example: base /home/u and
     * path /home/u/../etc/x give /home/etc/x, which does not start with /home/u/, so false.
     */
    private static boolean isInsideDirectory(String baseDir, String path) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();

        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }

        return target.startsWith(base);
    }

    /**
     * Each entry goes to both the shared output log and this task's log, prefixed with type, title
     * and a line break.
     */
    void logResponseData(String logMsg) {
        String taskLogEntry = logPrefix + logMsg;

        UtilityMethods.appendToLog(Globals.outputLogFile, taskLogEntry);
        UtilityMethods.appendToLog(taskLogFile, taskLogEntry);
    }

    /**
     * Connects without logging in, so the script must log in itself, with $$LOGIN or raw USER and
     * PASS lines. Lines run in order, and the first bad $$LCD or unknown $$ command stops the
     * script.
     */
    int ftpCommands() {
        try {
            String response = "";
            String command = "";

            String nl = Globals.line;

            ArrayList h = UtilityMethods.getTokens(commands, "*EOL*");

            for (int i = 0; i < h.size(); i++) {
                // Clearing Response1 to ResponseN first means that for a three-line script, any
                // line not reached leaves its variable empty rather than holding an earlier run's
                // reply.
                UtilityMethods.setDynamicVariable(taskTitle + "::Response" + Integer.toString(i + 1), "");
            }


            logResponseData("connecting.  please wait...");

            ftp = new FTPClient();
            ftp.setDataTimeout(60000);

            ((SocketClient) ftp).connect(host, Integer.parseInt(port));

            logResponseData(((FTP) ftp).getReplyString());

            if (!FTPReply.isPositiveCompletion(((FTP) ftp).getReplyCode())) {
                ftp.logout();
                ftp.disconnect();

                exitCode = 2;

                return (exitCode);
            }

            // Set the local Directory to home.
            String dirName = System.getProperty("user.home");

            logResponseData("Local Directory is: " + dirName + Globals.line + "Please set local directory using: $$LCD::local_dir_path ");

            // Execute the commands.

            for (int i = 0; i < h.size(); i++) {

                response = "";
                // The line is trimmed before variable substitution, and the "$$" prefix is tested
                // on the substituted text.
                command = GetVariables.parseVariables(h.get(i).toString().trim());

                if (command.startsWith("$$")) {
                    StringBuffer tempBuffer = new StringBuffer();
                    // Arguments are split on "::", so $$PGET::local::remote yields parts 1 and 2;
                    // a missing part throws and ends the task with exit code 1.
                    ArrayList command_parts = UtilityMethods.getTokens(command, "::");
                    String param1;
                    String param2;

                    if (command.startsWith("$$LOGIN")) {
                        param1 = command_parts.get(1).toString().trim();
                        param2 = command_parts.get(2).toString().trim();

                        // Only the password argument has $PASSWORD$ replaced, so the command text
                        // logged afterwards still shows whatever the script contained.
                        param2 = UtilityMethods.replaceString(param2, "$PASSWORD$", password);

                        ftp.login(param1, param2);
                        tempBuffer.append(((FTP) ftp).getReplyString());

                    } else if (command.startsWith("$$LCD")) {
                        dirName = command_parts.get(1).toString().trim();

                        // A missing or non-directory path ends the whole task with 3, and nothing
                        // is logged for this line.
                        if (!(new File(dirName).isDirectory())) {
                            tempBuffer.append("Invalid Local directory: " + dirName);
                            FtpMethods.closeConnection(ftp);
                            exitCode = 3;

                            return exitCode;
                        } else {
                            tempBuffer.append("Local directory is: " + dirName);
                        }

                    } else if (command.startsWith("$$PASV")) {
                        // Set passive mode
                        ftp.enterLocalPassiveMode();
                        tempBuffer.append("Passive Mode Set");
                    } else if (command.startsWith("$$PUT")) {
                        // PUT a single file to the ftp server.  local file will be uploaded
                        // to the current working directory of the ftp server.

                        param1 = command_parts.get(1).toString().trim();
                        // Example: with dirName /home/u, $$PUT::a.txt uploads /home/u/a.txt as
                        // a.txt into the remote current directory.
                        String fileName = dirName + File.separator + param1;

                        FtpMethods.putFile(ftp, fileName, param1, 0L, tempBuffer);

                    } else if (command.startsWith("$$GET")) {
                        // GET a single file from the ftp server.  Remote file is downloaded into
                        // to the local directory.

                        param1 = command_parts.get(1).toString().trim();
                        String fileName = dirName + File.separator + param1;

                        FtpMethods.getFile(ftp, fileName, param1, 0L, tempBuffer);

                    } else if (command.startsWith("$$PPUT")) {
                        // PUT a single file to the ftp server, giving the local path
                        // and the remote name.

                        param1 = command_parts.get(1).toString().trim();
                        param2 = command_parts.get(2).toString().trim();

                        // Unlike $$PUT, the local path is used as given, not joined to dirName.
                        FtpMethods.putFile(ftp, param1, param2, 0L, tempBuffer);

                    } else if (command.startsWith("$$PGET")) {
                        // GET a single file from the ftp server, giving the local path
                        // and the remote name.

                        param1 = command_parts.get(1).toString().trim();
                        param2 = command_parts.get(2).toString().trim();

                        FtpMethods.getFile(ftp, param1, param2, 0L, tempBuffer);

                    } else if (command.startsWith("$$MPUT")) {
                        // PUT multiple files to the ftp server.  Local files are uploaded
                        // to the current working directory of the ftp server.  Filter as to
                        // which files to put.  Example:  *.txt

                        param1 = command_parts.get(1).toString().trim();
                        String fileName;

                        // Only regular files directly inside dirName are considered;
                        // subdirectories are skipped, not searched.
                        File fileList[] = (new File(dirName)).listFiles();

                        for (int j = 0; j < fileList.length; j++) {
                            // Skip sub-directories.

                            if (fileList[j].isDirectory()) {
                                continue;
                            }

                            // Use the FilenameFilter.accept Method to determine if you should deal with the file
                            fileName = fileList[j].getName();

                            if (FilenameFilter.accept(fileName, param1)) {
                                String localPath = dirName + File.separator + fileName;

                                FtpMethods.putFile(ftp, localPath, fileName, 0L, tempBuffer);
                            }
                        }

                    } else if (command.startsWith("$$MGET")) {
                        // GET multiple files from the ftp server.  Remote files are downloaded into
                        // to the local directory.  Filter as to which files to get.  Example:  *.txt

                        param1 = command_parts.get(1).toString().trim();

                        String fileName;

                        // Get remote directory listing
                        FTPFile[] remoteList = FtpMethods.getRemoteDirList(ftp, ftp.printWorkingDirectory(),
                                                                           messages.getString("autoDetect"));

                        for (int j = 0; j < remoteList.length; j++) {
                            fileName = remoteList[j].getName();

                            // Skip sub-directories.

                            if (remoteList[j].isDirectory()) {
                                continue;
                            }

                            // Use the FilenameFilter.accept Method to determine if you should deal with the file

                            if (FilenameFilter.accept(fileName, param1)) {
                                fileName = dirName + File.separator + fileName;

                                // Names that would resolve outside dirName, such as ../x, are
                                // skipped with no note in the response.
                                if (!isInsideDirectory(dirName, fileName)) {
                                    continue;
                                }

                                FtpMethods.getFile(ftp, fileName,
                                                   remoteList[j].getName(), 0L, tempBuffer);
                            }
                        }

                    } else if (command.startsWith("$$MSGET")) {
                        // GET multiple files from the ftp server.  Remote files are downloaded into
                        // to the local directory.  Filter as to which files to get.  Example:  *.txt

                        param1 = command_parts.get(1).toString().trim();

                        String fileName;

                        // listNames gives bare names with no type information, so unlike $$MGET no
                        // directory entries are filtered out here.
                        String[] remoteList = ftp.listNames();

                        for (int j = 0; j < remoteList.length; j++) {
                            fileName = remoteList[j];

                            // Use the FilenameFilter.accept Method to determine if you should deal with the file

                            if (FilenameFilter.accept(fileName, param1)) {
                                fileName = dirName + File.separator + fileName;

                                if (!isInsideDirectory(dirName, fileName)) {
                                    continue;
                                }

                                FtpMethods.getFile(ftp, fileName,
                                                   remoteList[j], 0L, tempBuffer);
                            }
                        }

                    } else if (command.startsWith("$$MDEL")) {
                        // DELETE multiple files from the ftp server.
                        // Filter as to which files to be deleted.  Example:  *.txt

                        param1 = command_parts.get(1).toString().trim();

                        String fileName;

                        String[] remoteList = ftp.listNames();

                        for (int j = 0; j < remoteList.length; j++) {
                            fileName = remoteList[j];

                            // Use the FilenameFilter.accept Method to determine if you should deal with the file

                            if (FilenameFilter.accept(fileName, param1)) {
                                tempBuffer.append("Deleting: " + fileName);

                                // Each matching name gets its own delete with its reply appended,
                                // so a refused delete shows only in its reply line and the loop
                                // continues.
                                ftp.deleteFile(fileName);

                                tempBuffer.append(nl + ((FTP) ftp).getReplyString());
                            }
                        }

                    } else {
                        // invalid custom command:
                        // Give a failure and bail out.

                        logResponseData("Invalid Custom Command: " + command);
                        FtpMethods.closeConnection(ftp);

                        exitCode = 4;

                        return exitCode;
                    }

                    response = tempBuffer.toString();
                    logResponseData(command + nl + response);

                } else {
                    // The placeholder is replaced before sending and the real password is masked
                    // again before logging, so the log shows [hidden] in place of the password.
                    if (command.startsWith("PASS")) {
                        // Substitute the real password for the placeholder.

                        command = UtilityMethods.replaceString(command, "$PASSWORD$", password);
                    }

                    ((FTP) ftp).sendCommand(command);

                    // Multi-line replies are joined with Globals.line, e.g. 230-Welcome and 230 OK
                    // become one response holding both lines.
                    String rep[] = ((FTP) ftp).getReplyStrings();

                    for (int x = 0; x < rep.length; x++) {
                        if (x == 0) {
                            response = rep[0];
                        } else {
                            response = response + nl + rep[x];
                        }
                    }

                    if (command.startsWith("PASS")) {
                        // Hide the password that is passed during the login command
                        // when put into the log file.

                        command = UtilityMethods.replaceString(command, password, "[hidden]");
                    }

                    logResponseData(command + nl + response);
                }

                // Set after logging, so ResponseN holds the reply to the Nth script line, $$
                // commands included.
                UtilityMethods.setDynamicVariable(taskTitle + "::Response" + Integer.toString(i + 1), response);
            }

            // Reached only after every line has run.
            ftp.logout();
            ftp.disconnect();

            exitCode = 0;
            return (exitCode);

        } catch (Exception logException) {
            UtilityMethods.debugLog(logException);

            logResponseData(logException.getLocalizedMessage());
            FtpMethods.closeConnection(ftp);

            exitCode = 1;
            return exitCode;

        }
    }
}
