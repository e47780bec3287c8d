/*
 * Holds the program's shared state in static fields: the localized message bundle, table column
 * headers, table data and models, file paths, log files and every user setting. Static
 * initializers run in the order written, so the bundle is loaded before the column names and
 * language read from it, and the defaults are loaded before any settings method uses them.
 * loadStartupData is the entry point. It creates the log files, then calls readUserSettings to
 * fill the settings fields from the settings file, then builds the task and schedule table models
 * for the given mode. writeUserSettings saves the same fields under the same keys, so the two
 * methods must be kept in step.
 */
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

/**
 * This class contains all of the global variables used throughout the program.
 * It also has the code to write the user settings to the settings.jsd file
 * and to read the data from this file.
 */
public class Globals {

    /**
     * Keeps the class from being instantiated; every member is static and is reached as
     * Globals.name.
     */
    private Globals() { }

    /**
     * Must stay first among the initializers, because the column name arrays and language call
     * getString on it while the class is being initialized; placed below them it would still be
     * null at that point.
     */
    public static ResourceBundle messages = ResourceBundle.getBundle("messages");
    public static int totalTasks;
    public static int scheduledTasks;
    /**
     * Header text for the ten schedule table columns, in column order; a key missing from the
     * bundle makes getString throw MissingResourceException and the class fails to initialize.
     */
    public static Object[] scheduleColumnNames = {
            messages.getString("stopRun"),
            messages.getString("task"),
            messages.getString("taskType"),
            messages.getString("taskTitle"),
            messages.getString("nextRun"),
            messages.getString("frequency"),
            messages.getString("period"),
            messages.getString("hour"),
            messages.getString("minute"),
            messages.getString("details")};

    /**
     * Thirteen task table headers: task, type and title, followed by the ten parameter columns
     * par1 through par10.
     */
    public static Object[] taskColumnNames = {
            messages.getString("task"),
            messages.getString("taskType"),
            messages.getString("taskTitle"),
            messages.getString("par1"),
            messages.getString("par2"),
            messages.getString("par3"),
            messages.getString("par4"),
            messages.getString("par5"),
            messages.getString("par6"),
            messages.getString("par7"),
            messages.getString("par8"),
            messages.getString("par9"),
            messages.getString("par10")};

    /**
     * Sized from scheduleColumnNames.length, which is 10, so it must stay below that declaration
     * or the array would not exist yet.
     */
    public static Object[] scheduleDataRow = new Object[scheduleColumnNames.length];
    /**
     * Filled by the ReadData calls in loadStartupData and then handed to the MyTableModel
     * constructors; null until then.
     */
    public static Object[][] scheduleData;
    public static Object[][] taskData;
    public static DefaultTableModel taskModel;
    public static DefaultTableModel scheduleModel;
    /**
     * Loaded once during class initialization, with null as the second argument, and passed as the
     * second argument of both readUserSettings and writeUserSettings.
     */
    public static final Properties defaultProps =
        UtilityMethods.loadProperties("inputs"+File.separator+"defaults.properties", null);
    /**
     * All data files are resolved relative to the working directory under an "inputs" folder.
     */
    public static final String settingsFilePath = "inputs"+File.separator+"settings.jsd";
    public static final String userVariablesFilePath =
        "inputs"+File.separator+"userVariables.jsd";
    public static final String scheduleDataFilePath =
        "inputs"+File.separator+"scheduleData.jsd";
    public static final String taskDataFilePath = "inputs"+File.separator+"taskData.jsd";
    /**
     * Assigned only in loadStartupData, so these are null if it has not run.
     */
    public static File outputLogFile;
    public static File activityLogFile;
    public static File debugLogFile;
    /**
     * Read from the bundle; HelpFile uses it as the name of the help subfolder for the current
     * language.
     */
    public static final String language = messages.getString("language");
    /**
     * The system path separator, for example ";" on Windows and ":" on Unix.
     */
    public static final String path_sep = System.getProperty("path.separator");
    public static final String line = System.getProperty("line.separator");
    public static String classpath = UtilityMethods.getEngineClasspath();
    /**
     * Each field from here on has a property key of the same name. readUserSettings reads that key
     * and writeUserSettings writes it, so a new setting needs a line in both methods. Before a
     * read, int fields are 0, boolean fields false and String fields null.
     */
    public static String softwareType;
    public static String winMacro;
    public static String ssh2;
    public static String adminPassword;
    public static String backupDir;
    public static boolean startupTips;
    public static int tipNum;
    public static boolean overideLaunchCode;
    public static String launchCode;
    public static String encryptPasswords;
    public static int maxLogSize;
    public static int ftpLogSize;
    public static String fontType;
    public static int fontSize;
    public static int refreshLogTime;
    public static boolean insertLine;
    public static boolean sameLine;
    public static String httpProxyEnable;
    public static String httpProxyServer;
    public static String httpProxyPort;
    public static String httpProxyUsername;
    public static String httpProxyPassword;
    public static String lookFeel;
    public static String iconLocation;
    public static String icon;
    public static String startupWindow;
    public static boolean emailDebug;
    public static boolean emailNotify;
    public static String emailNotifyCriteria;
    public static String emailNotifyAddress;
    public static int emailNotifyExitCode;
    public static String emailNotifySubject;
    public static String emailNotifyMessage;
    public static int dateFormatSeq;
    public static int yearFormat;
    public static int dateTimeSep;
    public static int dateCompSep;
    public static int timeCompSep;
    public static boolean includeSeconds;
    public static String smtpServer;
    public static String smtpPort;
    public static String emailAddress;
    public static String smtpSenderName;
    public static String smtpAuthenticate;
    public static String smtpPopHost;
    public static String smtpUsername;
    public static String smtpPassword;
    public static String ftpServer;
    public static String ftpPort;
    public static String ftpListStyle;
    public static boolean ftpPassiveMode;
    public static String ftpUsername;
    public static String ftpPassword;
    public static String popServer;
    public static String popPort;
    public static String popType;
    public static String popUsername;
    public static String popPassword;
    public static String dbClass;
    public static String dbUrl;
    public static boolean dbAuthorize;
    public static String dbUsername;
    public static String dbPassword;
    public static String dbSql;
    public static int enginePort;
    public static int maxLaunchWaitTime;
    public static int schedulerSleepTime;
    public static String ssh2Server;
    public static String ssh2Port;
    public static String ssh2Username;
    public static String ssh2Password;
    public static boolean ssh2UsePvtKey;
    public static String ssh2PvtKeyFile;
    public static String ssh2RegKey;
    public static String ssh2PubKeyMsec;
    public static String javaHome;
    public static String browser;

    /**
     * This method creates the log files if needed, reads in the settings stored
     * in the settings.jsd file and, depending on the mode ("admin" or "engine"),
     * loads the task and schedule data into the table models.
     */
    public static void loadStartupData(String mode) {
        try {
            // createNewFile creates an empty file only when none exists and keeps an existing log
            // as it is.
            debugLogFile = new File("inputs"+File.separator+"debugLog.jsd");
            debugLogFile.createNewFile();
            activityLogFile = new File("inputs"+File.separator+"activityLog.jsd");
            activityLogFile.createNewFile();
            outputLogFile = new File("inputs"+File.separator+"outputLog.jsd");
            outputLogFile.createNewFile();
            NextRunTime.readSettings();
            // Fills the settings fields; enginePort must be set here before the range check below
            // can test it.
            readUserSettings();
            UtilityMethods.writeJavaSettings();
            // Any port outside 1100 to 3000 becomes 1965; for example 80 becomes 1965 and 2500 is
            // kept. Only the field changes, so the file keeps the old value until
            // writeUserSettings runs.
            if(enginePort > 3000 || enginePort < 1100) {
                enginePort = 1965;
            }
            // A null mode throws NullPointerException here, after the settings have been read. A
            // mode other than "admin" or "engine" loads no table data and leaves both models as
            // they were.
            if(mode.equals("admin")) {
                // Admin mode reads the schedule first and then the tasks; engine mode below uses
                // the engine variants in the reverse order.
                ReadData.readScheduleData();
                ReadData.readTaskData();
                taskModel = new MyTableModel(Globals.taskData, Globals.taskColumnNames);
                scheduleModel =
                    new MyTableModel(Globals.scheduleData, Globals.scheduleColumnNames);
            }
            if(mode.equals("engine")) {
                ReadData.readEngineTaskData();
                ReadData.readEngineScheduleData();
                taskModel = new MyTableModel(Globals.taskData, Globals.taskColumnNames);
                scheduleModel =
                    new MyTableModel(Globals.scheduleData, Globals.scheduleColumnNames);
                // When the count is zero and the model holds exactly one row, that row is removed
                // so the engine sees an empty table; with a count of zero and several rows,
                // nothing is removed.
                if(totalTasks == 0 && taskModel.getRowCount() == 1) {
                    taskModel.removeRow(0);
                }
                if(scheduledTasks == 0 && scheduleModel.getRowCount() == 1) {
                    scheduleModel.removeRow(0);
                }
            }
        }
        catch(Exception e) {
            // Any exception ends the method here, so every step after the failing one is skipped
            // and the fields or models may be only partly set.
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * This method reads in the user settings. The user settings are stored
     * in settings.jsd.
     */
    public static void readUserSettings() {
        try {
            // The file is loaded with defaultProps as the second argument, and each field is then
            // filled from its key.
            Properties properties = UtilityMethods.loadProperties(settingsFilePath,
                defaultProps);
            softwareType = properties.getProperty("softwareType");
            winMacro = properties.getProperty("winMacro");
            ssh2 = properties.getProperty("ssh2");
            adminPassword = properties.getProperty("adminPassword");
            backupDir = properties.getProperty("backupDir");
            // new Boolean(String) and Boolean.valueOf(String) both give true only for "true" in
            // any letter case; null or any other text gives false.
            startupTips = (new Boolean(properties.getProperty("startupTips"))).booleanValue();
            // Non-numeric text in an int setting is logged and the default value is used instead,
            // so the fields after it are still read.
            tipNum = readIntSetting(properties, "tipNum");
            overideLaunchCode =
                Boolean.valueOf(properties.getProperty("overideLaunchCode")).booleanValue();
            launchCode = properties.getProperty("launchCode");
            encryptPasswords = properties.getProperty("encryptPasswords");
            maxLogSize = readIntSetting(properties, "maxLogSize");
            ftpLogSize = readIntSetting(properties, "ftpLogSize");
            fontType = properties.getProperty("fontType");
            fontSize = readIntSetting(properties, "fontSize");
            refreshLogTime = readIntSetting(properties, "refreshLogTime");
            insertLine =
                (new Boolean(properties.getProperty("insertLine"))).booleanValue();
            sameLine =
                (new Boolean(properties.getProperty("sameLine"))).booleanValue();
            httpProxyEnable = properties.getProperty("httpProxyEnable");
            httpProxyServer = properties.getProperty("httpProxyServer");
            httpProxyPort = properties.getProperty("httpProxyPort");
            httpProxyUsername = properties.getProperty("httpProxyUsername");
            httpProxyPassword = properties.getProperty("httpProxyPassword");
            lookFeel = properties.getProperty("lookFeel");
            iconLocation = properties.getProperty("iconLocation");
            icon = properties.getProperty("icon");
            startupWindow = properties.getProperty("startupWindow");
            emailDebug =
                (Boolean.valueOf(properties.getProperty("emailDebug"))).booleanValue();
            emailNotify =
                (new Boolean(properties.getProperty("emailNotify"))).booleanValue();
            emailNotifyCriteria = properties.getProperty("emailNotifyCriteria");
            emailNotifyAddress = properties.getProperty("emailNotifyAddress");
            emailNotifyExitCode =
                readIntSetting(properties, "emailNotifyExitCode");
            emailNotifySubject = properties.getProperty("emailNotifySubject");
            emailNotifyMessage = properties.getProperty("emailNotifyMessage");
            dateFormatSeq = readIntSetting(properties, "dateFormatSeq");
            yearFormat = readIntSetting(properties, "yearFormat");
            dateTimeSep = readIntSetting(properties, "dateTimeSep");
            dateCompSep = readIntSetting(properties, "dateCompSep");
            timeCompSep = readIntSetting(properties, "timeCompSep");
            includeSeconds =
                (new Boolean(properties.getProperty("includeSeconds"))).booleanValue();
            smtpServer = properties.getProperty("smtpServer");
            smtpPort = properties.getProperty("smtpPort");
            emailAddress = properties.getProperty("emailAddress");
            smtpSenderName = properties.getProperty("smtpSenderName");
            smtpAuthenticate = properties.getProperty("smtpAuthenticate");
            smtpPopHost = properties.getProperty("smtpPopHost");
            smtpUsername = properties.getProperty("smtpUsername");
            smtpPassword = properties.getProperty("smtpPassword");
            ftpServer = properties.getProperty("ftpServer");
            ftpPort = properties.getProperty("ftpPort");
            ftpListStyle = properties.getProperty("ftpListStyle");
            ftpPassiveMode =
                (new Boolean(properties.getProperty("ftpPassiveMode"))).booleanValue();
            ftpUsername = properties.getProperty("ftpUsername");
            ftpPassword = properties.getProperty("ftpPassword");
            popServer = properties.getProperty("popServer");
            popPort = properties.getProperty("popPort");
            popType = properties.getProperty("popType");
            popUsername = properties.getProperty("popUsername");
            popPassword = properties.getProperty("popPassword");
            dbClass = properties.getProperty("dbClass");
            dbUrl = properties.getProperty("dbUrl");
            dbAuthorize =
                (new Boolean(properties.getProperty("dbAuthorize"))).booleanValue();
            dbUsername = properties.getProperty("dbUsername");
            dbPassword = properties.getProperty("dbPassword");
            dbSql = properties.getProperty("dbSql");
            // The value is taken here without any check; the 1100 to 3000 range is applied only in
            // loadStartupData, so a direct call to this method can leave any integer in the field.
            enginePort = readIntSetting(properties, "enginePort");
            maxLaunchWaitTime =
                readIntSetting(properties, "maxLaunchWaitTime");
            schedulerSleepTime =
                readIntSetting(properties, "schedulerSleepTime");
            ssh2Server = properties.getProperty("ssh2Server");
            ssh2Port = properties.getProperty("ssh2Port");
            ssh2Username = properties.getProperty("ssh2Username");
            ssh2Password = properties.getProperty("ssh2Password");
            ssh2UsePvtKey =
                (new Boolean(properties.getProperty("ssh2UsePvtKey"))).booleanValue();
            ssh2PvtKeyFile = properties.getProperty("ssh2PvtKeyFile");
            ssh2RegKey = properties.getProperty("ssh2RegKey");
            ssh2PubKeyMsec = properties.getProperty("ssh2PubKeyMsec");
            javaHome = properties.getProperty("javaHome");
            browser = properties.getProperty("browser");
        }
        catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    private static int readIntSetting(Properties properties, String key) {
        try {
            return Integer.parseInt(properties.getProperty(key));
        }
        catch (NumberFormatException e) {
            UtilityMethods.debugLog(e);
            return Integer.parseInt(defaultProps.getProperty(key));
        }
    }

    /**
     * This method will write the current global settings to the settings.jsd file, and returns
     * whether it was written.
     */
    public static boolean writeUserSettings() {
        try {
            // The current file is loaded first, so any key in the file that is not set below is
            // kept when the file is saved again.
            Properties properties = UtilityMethods.loadProperties(settingsFilePath,
                defaultProps);
            // Properties inherits put from Hashtable, which throws NullPointerException on a null
            // value. A null String field therefore jumps to the catch, and saveProperties is not
            // reached.
            properties.put("softwareType", softwareType);
            properties.put("winMacro", winMacro);
            properties.put("ssh2", ssh2);
            properties.put("adminPassword", adminPassword);
            properties.put("backupDir", backupDir);
            // Booleans are stored as "true" or "false" and ints as decimal text, matching the
            // parsing in readUserSettings, so a write followed by a read gives back the same
            // values.
            properties.put("startupTips", (new Boolean(startupTips)).toString());
            properties.put("tipNum", Integer.toString(tipNum));
            properties.put("overideLaunchCode",
                (new Boolean(overideLaunchCode)).toString());
            properties.put("launchCode", launchCode);
            properties.put("encryptPasswords", encryptPasswords);
            properties.put("maxLogSize", Integer.toString(maxLogSize));
            properties.put("ftpLogSize", Integer.toString(ftpLogSize));
            properties.put("fontType", fontType);
            properties.put("fontSize", Integer.toString(fontSize));
            properties.put("refreshLogTime", Integer.toString(refreshLogTime));
            properties.put("insertLine", (new Boolean(insertLine)).toString());
            properties.put("sameLine", (new Boolean(sameLine)).toString());
            properties.put("httpProxyEnable", httpProxyEnable);
            properties.put("httpProxyServer", httpProxyServer);
            properties.put("httpProxyPort", httpProxyPort);
            properties.put("httpProxyUsername", httpProxyUsername);
            properties.put("httpProxyPassword", httpProxyPassword);
            properties.put("lookFeel", lookFeel);
            properties.put("iconLocation", iconLocation);
            properties.put("icon", icon);
            properties.put("startupWindow", startupWindow);
            properties.put("emailDebug", (new Boolean(emailDebug)).toString());
            properties.put("emailNotify", (new Boolean(emailNotify)).toString());
            properties.put("emailNotifyCriteria", emailNotifyCriteria);
            properties.put("emailNotifyAddress", emailNotifyAddress);
            properties.put("emailNotifyExitCode", Integer.toString(emailNotifyExitCode));
            properties.put("emailNotifySubject", emailNotifySubject);
            properties.put("emailNotifyMessage", emailNotifyMessage);
            properties.put("dateFormatSeq", Integer.toString(dateFormatSeq));
            properties.put("yearFormat", Integer.toString(yearFormat));
            properties.put("dateTimeSep", Integer.toString(dateTimeSep));
            properties.put("dateCompSep", Integer.toString(dateCompSep));
            properties.put("timeCompSep", Integer.toString(timeCompSep));
            properties.put("includeSeconds", (new Boolean(includeSeconds)).toString());
            properties.put("smtpServer", smtpServer);
            properties.put("smtpPort", smtpPort);
            properties.put("emailAddress", emailAddress);
            properties.put("smtpSenderName", smtpSenderName);
            properties.put("smtpAuthenticate", smtpAuthenticate);
            properties.put("smtpPopHost", smtpPopHost);
            properties.put("smtpUsername", smtpUsername);
            properties.put("smtpPassword", smtpPassword);
            properties.put("ftpServer", ftpServer);
            properties.put("ftpPort", ftpPort);
            properties.put("ftpListStyle", ftpListStyle);
            properties.put("ftpPassiveMode", (new Boolean(ftpPassiveMode)).toString());
            properties.put("ftpUsername", ftpUsername);
            properties.put("ftpPassword", ftpPassword);
            properties.put("popServer", popServer);
            properties.put("popPort", popPort);
            properties.put("popType", popType);
            properties.put("popUsername", popUsername);
            properties.put("popPassword", popPassword);
            properties.put("dbClass", dbClass);
            properties.put("dbUrl", dbUrl);
            properties.put("dbAuthorize", (new Boolean(dbAuthorize)).toString());
            properties.put("dbUsername", dbUsername);
            properties.put("dbPassword", dbPassword);
            properties.put("dbSql", dbSql);
            properties.put("enginePort", Integer.toString(enginePort));
            properties.put("maxLaunchWaitTime", Integer.toString(maxLaunchWaitTime));
            properties.put("schedulerSleepTime", Integer.toString(schedulerSleepTime));
            properties.put("ssh2Server", ssh2Server);
            properties.put("ssh2Port", ssh2Port);
            properties.put("ssh2Username", ssh2Username);
            properties.put("ssh2Password", ssh2Password);
            properties.put("ssh2UsePvtKey", (new Boolean(ssh2UsePvtKey)).toString());
            properties.put("ssh2PvtKeyFile", ssh2PvtKeyFile);
            properties.put("ssh2RegKey", ssh2RegKey);
            properties.put("ssh2PubKeyMsec", ssh2PubKeyMsec);
            properties.put("javaHome", javaHome);
            properties.put("browser", browser);
            // Reached only if every put above succeeded, so the file is written either with all
            // fields or not at all.
            return UtilityMethods.saveProperties(properties, settingsFilePath, "UserSettings");
        }
        catch (Exception e) {
            UtilityMethods.debugLog(e);
            return false;
        }
    }
}
