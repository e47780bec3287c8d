/*
 * Maps a help topic to one HTML page of the help set and opens that page. helpFile compares the
 * topic string against localized bundle text in a fixed if-else chain, with a few fixed literal
 * topics, and falls back to Index.htm. It then builds a file URL under the working directory's
 * Help folder for the current language and runs an Online on a new thread with that URL. The
 * chosen page name is kept in the shared static filename field.
 */
import java.io.File;
import java.util.ResourceBundle;

/**
 * This class allows the current context sensitive help to open the
 * appropriate HTML file.  The help file is opened in a new thread so
 * that it does not interfere with the main event thread.
 */
public class HelpFile {
	
/**
 * Public no-argument constructor; the class is used only through its static members.
 */
public HelpFile() { }
	
    /**
     * The same bundle as Globals.messages; reading it triggers Globals class initialization, which
     * also loads the defaults properties and the classpath if that has not happened yet.
     */
    static ResourceBundle messages = Globals.messages;
    /**
     * Shared by all calls and overwritten by each one, so after a call it holds the page chosen
     * last.
     */
    public static String filename;
    
    /**
     * This method determines which context sensitive help html file is needed
     * based on the boolean tests at the beginning of the method and then opens
     * the appropriate help file.
     */
    public static void helpFile(String helpTopic) {
        try {
        	// Topics are matched against the text in the current language, so callers must pass
        	// the displayed string, not a bundle key. The chain stops at the first equal string,
        	// so if two bundle entries had the same text, the earlier branch would win.
        	if (helpTopic.equals(messages.getString("chainTask"))) {
                filename = "Chains.htm";
            }
        	else if (helpTopic.equals(messages.getString("restartTask"))) {
                filename = "Maintain.htm";
            }
        	else if (helpTopic.equals(messages.getString("commandTask"))) {
                filename = "Command.htm";
            }
        	else if (helpTopic.equals(messages.getString("winCommandTask"))) {
                filename = "WinCommand.htm";
            }
        	else if (helpTopic.equals(messages.getString("openDocTask"))) {
                filename = "OpenDocuments.htm";
            }
        	else if (helpTopic.equals(messages.getString("accessTask"))) {
                filename = "MSAccess.htm";
            }
        	else if (helpTopic.equals(messages.getString("excelTask"))) {
                filename = "MSExcel.htm";
            }
        	else if (helpTopic.equals(messages.getString("pptTask"))) {
                filename = "MSPowerpoint.htm";
            }
        	else if (helpTopic.equals(messages.getString("wordTask"))) {
                filename = "MSWord.htm";
            }
        	else if (helpTopic.equals(messages.getString("macLaunchTask"))) {
                filename = "MacLauncher.htm";
            }
        	else if (helpTopic.equals(messages.getString("copyTask"))) {
                filename = "CopyFile.htm";
            }
        	else if (helpTopic.equals(messages.getString("textSearchTask"))) {
                filename = "TextSearch.htm";
            }
        	else if (helpTopic.equals(messages.getString("deleteFileTask"))) {
                filename = "DeleteFile.htm";
            }
        	else if (helpTopic.equals(messages.getString("dirChangeTask"))) {
                filename = "DirChange.htm";
            }
        	else if (helpTopic.equals(messages.getString("dirMonitorTask"))) {
                filename = "DirMonitor.htm";
            }
            else if (helpTopic.equals(messages.getString("fileMonitorTask"))) {
                filename = "FileMonitor.htm";
            }
            else if (helpTopic.equals(messages.getString("emailTask"))) {
                filename = "Email.htm";
            }
        	else if (helpTopic.equals(messages.getString("emailBulkTask"))) {
                filename = "BulkEmail.htm";
            }
            else if (helpTopic.equals(messages.getString("emailCheckTask"))) {
                filename = "CheckEmail.htm";
            }
            else if (helpTopic.equals(messages.getString("ftpTask"))) {
                filename = "Ftp.htm";
            }
            else if (helpTopic.equals(messages.getString("ftpCommandTask"))) {
                filename = "FtpCommands.htm";
            }
            else if (helpTopic.equals(messages.getString("ftpMonitorTask"))) {
                filename = "FtpMonitor.htm";
            }
            else if (helpTopic.equals(messages.getString("utilFtpBrowser"))) {
                filename = "FtpBrowser.htm";
            }
            else if (helpTopic.equals(messages.getString("printTask"))) {
                filename = "PrintFile.htm";
            }
            else if (helpTopic.equals(messages.getString("urlMonitorTask"))) {
                filename = "UrlMonitor.htm";
            }
            else if (helpTopic.equals(messages.getString("urlCgiTask"))) {
                filename = "UrlCgi.htm";
            }
            else if (helpTopic.equals(messages.getString("urlSpiderTask"))) {
                filename = "UrlSpider.htm";
            }
            else if (helpTopic.equals(messages.getString("webTask"))) {
                filename = "WebDownloads.htm";
            }
            else if (helpTopic.equals(messages.getString("zipTask"))) {
                filename = "ZipDirs.htm";
            }
            else if (helpTopic.equals(messages.getString("pingTask"))) {
                filename = "Ping.htm";
            }
            else if (helpTopic.equals(messages.getString("telnetTask"))) {
                filename = "Telnet.htm";
            }
            else if (helpTopic.equals(messages.getString("telnetAdvTask"))) {
                filename = "TelnetAdv.htm";
            }
            else if (helpTopic.equals(messages.getString("utilDBMetadata"))) {
                filename = "DatabaseTest.htm";
            }
            else if (helpTopic.equals(messages.getString("dbSelectTask"))) {
                filename = "DatabaseSQL.htm";
            }
            else if (helpTopic.equals("SchedulerBox")) {
                filename = "SchedulingTasks.htm";
            }
            else if (helpTopic.equals(messages.getString("emailNotify"))) {
                filename = "EmailNotification.htm";
            }
            else if (helpTopic.equals(messages.getString("emailLogsTask"))) {
                filename = "EmailLogs.htm";
            }
            else if (helpTopic.equals(messages.getString("autoBackupTask"))) {
                filename = "AutoBackup.htm";
            }
            else if (helpTopic.equals(messages.getString("archiveLogsTask"))) {
                filename = "ArchiveLogs.htm";
            }
            else if (helpTopic.equals(messages.getString("appendFilenameDialog"))) {
                filename = "AppendFilename.htm";
            }
            else if (helpTopic.equals(messages.getString("schedulerSettings"))) {
                filename = "SchedulerSettings.htm";
            }
            else if (helpTopic.equals(messages.getString("unixService"))) {
                filename = "UnixService.htm";
            }
            else if (helpTopic.equals(messages.getString("taskRunners"))) {
                filename = "TaskRunner.htm";
            }
            else if (helpTopic.equals(messages.getString("adminPassword"))) {
                filename = "AdminPassword.htm";
            }
            else if (helpTopic.equals("emailSupport")) {
                filename = "EmailSupport.htm";
            }
            else if (helpTopic.equals("macroAddonInfo")) {
                filename = "MacroAddon.htm";
            }
            else if (helpTopic.equals("httpsAddonInfo")) {
                filename = "HttpsAddon.htm";
            }
            else if (helpTopic.equals(messages.getString("variables"))) {
                filename = "Variables.htm";
            }
            else if (helpTopic.equals(messages.getString("variablesSyntax"))) {
                filename = "VariablesSyntax.htm";
            }
            else if (helpTopic.equals(messages.getString("variablesTask"))) {
                filename = "VarMonitor.htm";
            }
            else if (helpTopic.equals(messages.getString("variablesOutputTask"))) {
                filename = "FileVariables.htm";
            }
            else if (helpTopic.equals(messages.getString("variablesSystem"))) {
                filename = "SystemVariables.htm";
            }
            else if (helpTopic.equals(messages.getString("variablesAutomizeTasks"))) {
                filename = "TaskVariables.htm";
            }
            else if (helpTopic.equals(messages.getString("backup"))) {
                filename = "Backup.htm";
            }
            else if (helpTopic.equals("gettingStarted")) {
                filename = "GettingStarted.htm";
            }
            else if (helpTopic.equals(messages.getString("configureDialogTitle"))) {
                filename = "Options.htm";
            }
            else if (helpTopic.equals("ssh2AddonInfo")) {
                filename = "SSH2Information.htm";
            }
            else if (helpTopic.equals(messages.getString("ssh2Task"))) {
                filename = "SSH2.htm";
            }
            else if (helpTopic.equals(messages.getString("sftpTask"))) {
                filename = "Sftp.htm";
            }
            else if (helpTopic.equals(messages.getString("sftpMonitorTask"))) {
                filename = "SftpMonitor.htm";
            }
            else if (helpTopic.equals(messages.getString("ssh2Keygen"))) {
                filename = "Keygen.htm";
            }
            else {
                // Used for any topic that matched no branch, including an empty string.
                filename = "Index.htm";
            }
            // For example, with user.dir "/opt/app", language "en" and the ping topic, the URL is
            // "file:/opt/app/Help/en/Ping.htm".
            String url = "file:" + System.getProperty("user.dir") + File.separator
            + "Help" + File.separator + Globals.language + File.separator + filename;
            // Starting a thread lets the method return at once without waiting for the page to
            // open.
            new Thread(new Online(url)).start();
        }
        catch(Exception e) {
            // A null helpTopic throws NullPointerException at the first equals, and a missing
            // bundle key throws MissingResourceException; both are logged and no page is opened.
            UtilityMethods.debugLog(e);
        }
    }
}
