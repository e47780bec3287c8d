/*
 * Shared static helpers used by the dialogs, the task runners, the engine and the command line
 * client. They look up table columns by header text, save edited task rows, write the log files,
 * store dynamic variables, encode stored passwords, read and write Properties files, build the
 * command lines that start the engine and the browser, and send one-line messages to the engine
 * server. None of them declares a checked exception: errors are caught here and written to the
 * debug log, and the logging methods themselves never throw, because they are called from catch
 * blocks, from static initializers and from side JVMs that never load the startup data.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class UtilityMethods {

  /**
   * Every member is static and is reached as UtilityMethods.name.
   */
  private UtilityMethods() { }

  /**
   * Serializes the appends to every log file; engine tasks run on several timer threads.
   */
  private static final Object logLock = new Object();
  /**
   * Serializes the read-modify-write cycles on the variables, download list and dialog files.
   */
  private static final Object fileLock = new Object();

  /**
   * Stored passwords are "***" followed by the hex digits of the UTF-8 bytes XORed with this key.
   * The digits contain no comma, space, "|", ":", "$" or "=", so an encoded password can sit in a
   * comma list, a task data line or a settings file. Changing the key makes stored passwords
   * unreadable.
   */
  private static final String passwordPrefix = "***";
  private static final byte[] passwordKey = "q7Lm2Xv9".getBytes(StandardCharsets.US_ASCII);
  private static final String hexDigits = "0123456789ABCDEF";

  /**
   * Task type keys of the bundle, the same list LaunchTask dispatches on. getImageIcon finds the
   * key whose text equals the type name and shows images/<key>.gif.
   */
  private static final String[] taskTypeKeys = {
      "accessTask", "alarmTask", "archiveLogsTask", "autoBackupTask", "chainTask", "commandTask",
      "copyTask", "dbSelectTask", "deleteFileTask", "dirChangeTask", "dirMonitorTask",
      "emailBulkTask", "emailCheckTask", "emailLogsTask", "emailTask", "excelTask",
      "fileMonitorTask", "ftpCommandTask", "ftpMonitorTask", "ftpTask", "javaClassTask",
      "macLaunchTask", "macroTask", "messageTask", "openDocTask", "pingTask", "pptTask",
      "printTask", "restartTask", "sftpMonitorTask", "sftpTask", "shutdownTask", "ssh2Task",
      "telnetAdvTask", "telnetTask", "textSearchTask", "urlCgiTask", "urlMonitorTask",
      "urlSpiderTask", "variablesOutputTask", "variablesTask", "wakeupTask", "webTask",
      "winCommandTask", "wordTask", "zipTask"};

  private static final String webDownloadListPath = "inputs" + File.separator + "webDownloadList.jsd";
  private static final String dialogSettingsPath = "inputs" + File.separator + "dialogSettings.jsd";

  /**
   * Set by LogViewer when its window closes; nothing reads it yet.
   */
  private static boolean logViewerOpen = false;

  // ---------------------------------------------------------------------------------------------
  // Table and column helpers
  // ---------------------------------------------------------------------------------------------

  /**
   * Index of the task table column headed columnName, or -1 when no header matches.
   */
  public static int getTaskColumn(String columnName) {
    return findColumn(Globals.taskColumnNames, columnName);
  }

  /**
   * Index of the schedule table column headed columnName, or -1 when no header matches.
   */
  public static int getScheduleColumn(String columnName) {
    return findColumn(Globals.scheduleColumnNames, columnName);
  }

  private static int findColumn(Object[] names, String columnName) {
    if (names == null || columnName == null) {
      return -1;
    }
    for (int i = 0; i < names.length; i++) {
      if (names[i] != null && names[i].toString().equals(columnName)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Translates a schedule row into the task model row with the same task type and title, or -1
   * when no task matches.
   */
  public static int getTaskModelTaskNumber(int scheduleRow) {
    try {
      String type = Globals.scheduleModel.getValueAt(scheduleRow,
          getScheduleColumn(Globals.messages.getString("taskType"))).toString();
      String title = Globals.scheduleModel.getValueAt(scheduleRow,
          getScheduleColumn(Globals.messages.getString("taskTitle"))).toString();
      int typeCol = getTaskColumn(Globals.messages.getString("taskType"));
      int titleCol = getTaskColumn(Globals.messages.getString("taskTitle"));
      for (int i = 0; i < Globals.taskModel.getRowCount(); i++) {
        Object rowType = Globals.taskModel.getValueAt(i, typeCol);
        Object rowTitle = Globals.taskModel.getValueAt(i, titleCol);
        if (rowType != null && rowTitle != null && rowType.toString().equals(type)
            && rowTitle.toString().equals(title)) {
          return i;
        }
      }
    } catch (Exception e) {
      debugLog(e);
    }
    return -1;
  }

  /**
   * True when no task other than row taskNum has this title. taskNum is -1 for a new task, and
   * then every row is checked.
   */
  public static boolean checkValidTitle(String title, int taskNum) {
    try {
      int titleCol = getTaskColumn(Globals.messages.getString("taskTitle"));
      for (int i = 0; i < Globals.taskModel.getRowCount(); i++) {
        if (i == taskNum) {
          continue;
        }
        Object rowTitle = Globals.taskModel.getValueAt(i, titleCol);
        if (rowTitle != null && rowTitle.toString().equals(title)) {
          return false;
        }
      }
    } catch (Exception e) {
      debugLog(e);
    }
    return true;
  }

  /**
   * Writes the row at taskNum, or as a new row when taskNum is -1, then saves the task data file
   * and tells the engine to reload it. The model keeps its own copy of dataRow.
   */
  public static void updateTaskTable(Object[] dataRow, int taskNum) {
    try {
      DefaultTableModel model = Globals.taskModel;
      if (taskNum < 0 || taskNum >= model.getRowCount()) {
        model.addRow(dataRow);
      } else {
        // Removing and then inserting at the same index keeps the edited task in its place.
        model.removeRow(taskNum);
        model.insertRow(taskNum, dataRow);
      }
      Globals.totalTasks = model.getRowCount();
      WriteData.writeTaskData();
      sendEngineServerMsg("ReloadTaskData");
    } catch (Exception e) {
      debugLog(e);
    }
  }

  /**
   * A combo for choosing the task to run next: the bundle's "none" first, then every task title
   * in task table order.
   */
  public static JComboBox<Object> createComboBox() {
    JComboBox<Object> combo = new JComboBox<Object>();
    combo.setEditable(false);
    try {
      combo.addItem(Globals.messages.getString("none"));
      int titleCol = getTaskColumn(Globals.messages.getString("taskTitle"));
      if (Globals.taskModel != null) {
        for (int i = 0; i < Globals.taskModel.getRowCount(); i++) {
          Object title = Globals.taskModel.getValueAt(i, titleCol);
          if (title != null) {
            combo.addItem(title.toString());
          }
        }
      }
    } catch (Exception e) {
      debugLog(e);
    }
    return combo;
  }

  /**
   * Gives each of the first columnNames.length columns the width of its widest cell or header,
   * plus a small margin.
   */
  public static void setColumnWidths(JTable table, Object[] columnNames) {
    try {
      int columns = Math.min(columnNames.length, table.getColumnModel().getColumnCount());
      for (int i = 0; i < columns; i++) {
        TableColumn column = table.getColumnModel().getColumn(i);
        TableCellRenderer headerRenderer = column.getHeaderRenderer();
        if (headerRenderer == null && table.getTableHeader() != null) {
          headerRenderer = table.getTableHeader().getDefaultRenderer();
        }
        int width = 0;
        if (headerRenderer != null) {
          Component c = headerRenderer.getTableCellRendererComponent(table,
              String.valueOf(columnNames[i]), false, false, -1, i);
          width = c.getPreferredSize().width;
        }
        for (int row = 0; row < table.getRowCount(); row++) {
          Component c = table.prepareRenderer(table.getCellRenderer(row, i), row, i);
          width = Math.max(width, c.getPreferredSize().width);
        }
        column.setPreferredWidth(width + 10);
      }
    } catch (Exception e) {
      debugLog(e);
    }
  }

  /**
   * Centers the window on the screen, using its current (packed) size.
   */
  public static void centerMe(Window w) {
    try {
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension size = w.getSize();
      int x = Math.max(0, (screen.width - size.width) / 2);
      int y = Math.max(0, (screen.height - size.height) / 2);
      w.setLocation(x, y);
    } catch (Exception e) {
      debugLog(e);
    }
  }

  /**
   * A new marker for a field that accepts $variables$ each call, since a component can belong to
   * only one parent.
   */
  public static JLabel getVariableLabel() {
    ImageIcon dollar = new ImageIcon("images" + File.separator + "dollar.gif");
    JLabel label;
    if (dollar.getIconWidth() > 0) {
      label = new JLabel(dollar);
    } else {
      label = new JLabel("$");
    }
    Dimension size = new Dimension(16, 16);
    label.setPreferredSize(size);
    label.setMinimumSize(size);
    label.setMaximumSize(size);
    try {
      label.setToolTipText(Globals.messages.getString("variables"));
    } catch (Exception e) {
      // the marker works without a tooltip
    }
    return label;
  }

  /**
   * The table icon for a localized task type name: images/<type key>.gif. An unknown type gets an
   * empty icon, never null.
   */
  public static ImageIcon getImageIcon(String localizedTaskType) {
    for (int i = 0; i < taskTypeKeys.length; i++) {
      try {
        if (Globals.messages.getString(taskTypeKeys[i]).equals(localizedTaskType)) {
          return new ImageIcon("images" + File.separator + taskTypeKeys[i] + ".gif");
        }
      } catch (Exception e) {
        // a key missing from the bundle cannot match; try the next one
      }
    }
    return new ImageIcon();
  }

  // ---------------------------------------------------------------------------------------------
  // Tokenizing and strings
  // ---------------------------------------------------------------------------------------------

  /**
   * Splits s on the whole delimiter string, taken literally. Empty tokens are kept, including a
   * trailing one, so "a|*||*|" gives "a", "" and "". A null s throws NullPointerException.
   */
  public static ArrayList<Object> getTokens(String s, String delimiter) {
    ArrayList<Object> tokens = new ArrayList<Object>();
    if (delimiter == null || delimiter.length() == 0) {
      tokens.add(s.toString());
      return tokens;
    }
    int start = 0;
    int found = s.indexOf(delimiter, start);
    while (found >= 0) {
      tokens.add(s.substring(start, found));
      start = found + delimiter.length();
      found = s.indexOf(delimiter, start);
    }
    tokens.add(s.substring(start));
    return tokens;
  }

  /**
   * The sender name in an e-mail task's par5, "host,port,name,address", split by getTokens into
   * at least three entries. A name may hold commas, so it is every entry from the third up to the
   * last, which is the address.
   */
  public static String getSenderName(ArrayList<?> tokens) {
    String name = tokens.get(2).toString();
    for (int i = 3; i < tokens.size() - 1; i++) {
      name += "," + tokens.get(i);
    }
    return name;
  }

  /**
   * The password in a web task's proxy field, "server,port,user,password", split by getTokens into
   * at least four entries. A password may hold commas, so it is every entry from the fourth on.
   */
  public static String getProxyPassword(ArrayList<?> tokens) {
    String password = tokens.get(3).toString();
    for (int i = 4; i < tokens.size(); i++) {
      password += "," + tokens.get(i);
    }
    return password;
  }

  /**
   * Whether a web task's authenticator may answer a request with the task's login: a proxy request
   * from the task's proxy server, or a server request from the host and scheme of one of the task's
   * comma-separated URLs. Any other host, such as one a redirect or an image leads to, gets none.
   */
  public static boolean isTaskLoginHost(Authenticator.RequestorType type, String host, String protocol,
      String proxyServer, String urls) {
    if (type == Authenticator.RequestorType.PROXY) {
      return proxyServer.equalsIgnoreCase(host);
    }
    // The URLs are split and trimmed as UrlMonitorCode does before crawling them.
    StringTokenizer st = new StringTokenizer(urls, ",");
    while (st.hasMoreTokens()) {
      try {
        URL url = new URL(st.nextToken().trim());
        if (url.getHost().equalsIgnoreCase(host) && url.getProtocol().equalsIgnoreCase(protocol)) {
          return true;
        }
      } catch (MalformedURLException e) {
        // a URL the task cannot fetch asks for nothing
      }
    }
    return false;
  }

  /**
   * Replaces every occurrence of find in s with repl, literally. An empty find leaves s as it is.
   */
  public static String replaceString(String s, String find, String repl) {
    if (s == null || find == null || find.length() == 0) {
      return s;
    }
    return s.replace(find, repl == null ? "" : repl);
  }

  /**
   * Builds the environment for a command task from entries such as "A=1^B=2". The entries are laid
   * over the current environment, so the command still finds PATH and the rest. Blank text gives
   * null, which lets the command inherit the environment unchanged.
   */
  public static String[] parseParams(String envText, String delimiter) {
    if (envText == null || envText.trim().length() == 0) {
      return null;
    }
    Map<String, String> env = new TreeMap<String, String>(System.getenv());
    ArrayList<Object> entries = getTokens(envText, delimiter);
    for (int i = 0; i < entries.size(); i++) {
      String entry = entries.get(i).toString().trim();
      if (entry.length() == 0) {
        continue;
      }
      int eq = entry.indexOf('=');
      if (eq > 0) {
        env.put(entry.substring(0, eq), entry.substring(eq + 1));
      } else {
        env.put(entry, "");
      }
    }
    String[] result = new String[env.size()];
    int i = 0;
    for (Map.Entry<String, String> e : env.entrySet()) {
      result[i++] = e.getKey() + "=" + e.getValue();
    }
    return result;
  }

  // ---------------------------------------------------------------------------------------------
  // Logging
  // ---------------------------------------------------------------------------------------------

  /**
   * Appends the exception and its stack trace to the debug log. Before loadStartupData has run
   * (or in a side JVM) it writes to inputs/debugLog.jsd directly.
   */
  public static void debugLog(Exception e) {
    try {
      StringWriter trace = new StringWriter();
      if (e != null) {
        e.printStackTrace(new PrintWriter(trace));
      } else {
        trace.write("null exception");
      }
      File logFile = null;
      try {
        logFile = Globals.debugLogFile;
      } catch (Throwable t) {
        logFile = null;
      }
      if (logFile == null) {
        logFile = new File("inputs" + File.separator + "debugLog.jsd");
      }
      appendToLog(logFile, trace.toString().trim());
    } catch (Throwable t) {
      // nothing is left to report to
    }
  }

  /**
   * Appends one timestamped entry to logFile, creating the file and its folder (TaskLogs/ for the
   * per-task logs) when missing. The log settings shape the entry: sameLine puts the stamp and the
   * message on one line, insertLine adds an empty line after the entry, and maxLogSize (bytes, 0
   * for no limit) drops the oldest half once the file grows past it.
   */
  public static void appendToLog(File logFile, String message) {
    if (logFile == null) {
      return;
    }
    synchronized (logLock) {
      try {
        String nl = System.getProperty("line.separator");
        boolean sameLine = false;
        boolean insertLine = false;
        int maxLogSize = 0;
        try {
          sameLine = Globals.sameLine;
          insertLine = Globals.insertLine;
          maxLogSize = Globals.maxLogSize;
        } catch (Throwable t) {
          // settings unavailable in this JVM; use the plain layout
        }
        File parent = logFile.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
          parent.mkdirs();
        }
        String stamp = DateFormat.getDateTimeInstance().format(new Date());
        StringBuffer entry = new StringBuffer(stamp);
        entry.append(sameLine ? " " : nl);
        entry.append(message == null ? "null" : message);
        entry.append(nl);
        if (insertLine) {
          entry.append(nl);
        }
        BufferedWriter out = new BufferedWriter(new FileWriter(logFile, true));
        out.write(entry.toString());
        out.close();
        if (maxLogSize > 0 && logFile.length() > maxLogSize) {
          trimLog(logFile, maxLogSize / 2);
        }
      } catch (Throwable t) {
        try {
          System.err.println("Cannot write log " + logFile + ": " + t + " - " + message);
        } catch (Throwable t2) {
          // never throw from the logger
        }
      }
    }
  }

  /**
   * Keeps only about the newest keepBytes of the file, starting at a line boundary.
   */
  private static void trimLog(File logFile, int keepBytes) throws Exception {
    RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
    try {
      long length = raf.length();
      long start = Math.max(0, length - keepBytes);
      byte[] tail = new byte[(int) (length - start)];
      raf.seek(start);
      raf.readFully(tail);
      int from = 0;
      if (start > 0) {
        while (from < tail.length && tail[from] != '\n') {
          from++;
        }
        from = Math.min(from + 1, tail.length);
      }
      raf.seek(0);
      raf.write(tail, from, tail.length - from);
      raf.setLength(tail.length - from);
    } finally {
      raf.close();
    }
  }

  /**
   * Records whether the log viewer window is open.
   */
  public static void updateLogViewer(boolean open) {
    logViewerOpen = open;
  }

  /**
   * Writes this JVM's system properties to outFile, one sorted key=value line each, replacing any
   * earlier file.
   */
  public static void utilSysProperties(File outFile) {
    try {
      TreeMap<String, String> sorted = new TreeMap<String, String>();
      Properties props = System.getProperties();
      for (String name : props.stringPropertyNames()) {
        String value = props.getProperty(name);
        value = replaceString(replaceString(value, "\r", "\\r"), "\n", "\\n");
        sorted.put(name, value);
      }
      File parent = outFile.getAbsoluteFile().getParentFile();
      if (parent != null && !parent.exists()) {
        parent.mkdirs();
      }
      BufferedWriter out = new BufferedWriter(new FileWriter(outFile, false));
      for (Map.Entry<String, String> e : sorted.entrySet()) {
        out.write(e.getKey() + "=" + e.getValue());
        out.newLine();
      }
      out.close();
    } catch (Exception e) {
      debugLog(e);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Properties files
  // ---------------------------------------------------------------------------------------------

  public static Properties loadProperties(String path) {
    return loadProperties(path, null);
  }

  /**
   * The file's properties over the given defaults. A missing or unreadable file gives the empty,
   * defaults-backed object, never null.
   */
  public static Properties loadProperties(String path, Properties defaults) {
    Properties properties = new Properties(defaults);
    try {
      File file = new File(path);
      if (file.exists()) {
        FileInputStream in = new FileInputStream(file);
        try {
          properties.load(in);
        } finally {
          in.close();
        }
      }
    } catch (Exception e) {
      debugLog(e);
    }
    return properties;
  }

  /**
   * Closes c unless it is null. A failure to close is only logged, so on an error path the failure
   * that led there is the one reported.
   */
  public static void closeQuietly(AutoCloseable c) {
    if (c == null) {
      return;
    }
    try {
      c.close();
    } catch (Exception e) {
      debugLog(e);
    }
  }

  /**
   * Stores the object's own keys (not its defaults) to path under the given header. Returns
   * whether the file was written.
   */
  public static boolean saveProperties(Properties p, String path, String header) {
    try {
      File parent = new File(path).getAbsoluteFile().getParentFile();
      if (parent != null && !parent.exists()) {
        parent.mkdirs();
      }
      FileOutputStream out = new FileOutputStream(path);
      try {
        p.store(out, header);
      } finally {
        out.close();
      }
      return true;
    } catch (Exception e) {
      debugLog(e);
      return false;
    }
  }

  /**
   * Saves the window's bounds under its class name in inputs/dialogSettings.jsd.
   */
  public static void saveDialogProperties(Window w) {
    try {
      synchronized (fileLock) {
        Properties p = loadProperties(dialogSettingsPath);
        String name = w.getClass().getName();
        Rectangle r = w.getBounds();
        p.put(name + ".x", Integer.toString(r.x));
        p.put(name + ".y", Integer.toString(r.y));
        p.put(name + ".width", Integer.toString(r.width));
        p.put(name + ".height", Integer.toString(r.height));
        saveProperties(p, dialogSettingsPath, "DialogSettings");
      }
    } catch (Exception e) {
      debugLog(e);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Dynamic variables
  // ---------------------------------------------------------------------------------------------

  /**
   * Creates or overwrites a variable, usually named "<taskTitle>::<Name>", in the user variables
   * file, where the engine, the admin window and side JVMs all read it. A null value is stored as
   * "".
   */
  public static void setDynamicVariable(String name, String value) {
    if (name == null) {
      return;
    }
    try {
      synchronized (fileLock) {
        Properties p = loadProperties(Globals.userVariablesFilePath);
        p.put(name, value == null ? "" : value);
        saveProperties(p, Globals.userVariablesFilePath, "UserVariables");
      }
    } catch (Exception e) {
      debugLog(e);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Passwords
  // ---------------------------------------------------------------------------------------------

  /**
   * Encodes a password for storage as "***" and hex digits. Text that already starts with "***"
   * is returned unchanged, so saving a dialog that shows a stored password keeps it as it was.
   */
  public static String encryptPassword(String plain) {
    if (plain == null || plain.startsWith(passwordPrefix)) {
      return plain;
    }
    byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
    StringBuffer encoded = new StringBuffer(passwordPrefix);
    for (int i = 0; i < bytes.length; i++) {
      int b = (bytes[i] ^ passwordKey[i % passwordKey.length]) & 0xFF;
      encoded.append(hexDigits.charAt(b >> 4));
      encoded.append(hexDigits.charAt(b & 0x0F));
    }
    return encoded.toString();
  }

  /**
   * Reverses encryptPassword. Text that is not in the encoded form is returned unchanged.
   */
  public static String decodePassword(String encoded) {
    if (encoded == null || !encoded.startsWith(passwordPrefix)) {
      return encoded;
    }
    String hex = encoded.substring(passwordPrefix.length()).trim().toUpperCase();
    if (hex.length() % 2 != 0) {
      return encoded;
    }
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      int hi = hexDigits.indexOf(hex.charAt(2 * i));
      int lo = hexDigits.indexOf(hex.charAt(2 * i + 1));
      if (hi < 0 || lo < 0) {
        return encoded;
      }
      bytes[i] = (byte) (((hi << 4) | lo) ^ passwordKey[i % passwordKey.length]);
    }
    return new String(bytes, StandardCharsets.UTF_8);
  }

  // ---------------------------------------------------------------------------------------------
  // Engine control and command lines
  // ---------------------------------------------------------------------------------------------

  /**
   * Sends one line to the engine server and returns true, or false when the engine cannot be
   * reached. The engine never replies.
   */
  public static boolean sendEngineServerMsg(String message) {
    try {
      Socket ts = new Socket("localhost", Globals.enginePort);
      PrintStream outStream = new PrintStream(ts.getOutputStream());
      outStream.println(message);
      outStream.flush();
      ts.close();
      return true;
    } catch (Exception x) {
      return false;
    }
  }

  /**
   * The classpath option the launchers put between the java program and the class name, with the
   * spaces around it: " -classpath <cp> ".
   */
  public static String getEngineClasspath() {
    String cp = "";
    try {
      cp = System.getProperty("java.class.path", "");
    } catch (Exception e) {
      cp = "";
    }
    return " -classpath " + cp + " ";
  }

  /**
   * Sets the JVM-wide proxy properties when a web task runs through a proxy (enableproxy "true"),
   * and removes them for a run without one, so that no run goes through an earlier task's proxy.
   */
  public static void setWebProxy(String enableproxy, String server, String port) {
    if (enableproxy.equals("true")) {
      System.getProperties().put("proxySet", enableproxy);
      System.getProperties().put("proxyHost", server);
      System.getProperties().put("proxyPort", port);
    } else {
      System.getProperties().remove("proxySet");
      System.getProperties().remove("proxyHost");
      System.getProperties().remove("proxyPort");
    }
  }

  /**
   * The java program of this runtime; javaw on Windows, which opens no console window.
   */
  public static String getJavaProgram() {
    String fs = File.separator;
    String javaExe = "java";
    if (System.getProperty("os.name").toLowerCase().indexOf("win") > -1) {
      javaExe = "javaw";
    }
    return System.getProperty("java.home") + fs + "bin" + fs + javaExe;
  }

  /**
   * The command that starts the scheduler engine in its own JVM.
   */
  public static String getEngineCommandline() {
    return getJavaProgram() + Globals.classpath + "JSEngine";
  }

  /**
   * The command that runs className in its own JVM, one argument an element, so that
   * Runtime.exec splits no path at a space: java, the class path option and the path from
   * Globals.classpath (" -classpath <path> "), className, then args.
   */
  public static String[] getJavaCommand(String java, String className, String... args) {
    String[] classpath = Globals.classpath.trim().split("\\s+", 2);
    String[] command = new String[args.length + 4];
    command[0] = java;
    command[1] = classpath[0];
    command[2] = classpath[1];
    command[3] = className;
    System.arraycopy(args, 0, command, 4, args.length);
    return command;
  }

  /**
   * The command that opens args (a URL or a file: reference): the browser setting, or when that is
   * empty the platform's opener, then a space and args. The type ("Online") names what is opened.
   */
  public static String getDefaultCommandline(String type, String args) {
    String program = Globals.browser;
    if (program == null || program.trim().length() == 0) {
      String os = System.getProperty("os.name", "").toLowerCase();
      if (os.startsWith("windows")) {
        program = "rundll32 url.dll,FileProtocolHandler";
      } else if (os.startsWith("mac")) {
        program = "open";
      } else {
        program = "xdg-open";
      }
    }
    return program.trim() + " " + args;
  }

  /**
   * Restarts the engine: frees the engine port, starts a new engine process and ends this one.
   */
  public static void restartEngine() {
    try {
      appendToLog(Globals.activityLogFile, "Restarting engine on port " + Integer.toString(Globals.enginePort));
      if (EngineServer.server != null) {
        EngineServer.server.close();
      }
      EngineLauncher.launchEngine();
    } catch (Exception e) {
      debugLog(e);
    }
    System.exit(0);
  }

  /**
   * Keeps the javaHome setting at the Java running this program, saving the settings only when it
   * changed.
   */
  public static void writeJavaSettings() {
    try {
      String current = System.getProperty("java.home");
      if (current != null && !current.equals(Globals.javaHome)) {
        Globals.javaHome = current;
        Globals.writeUserSettings();
      }
    } catch (Exception e) {
      debugLog(e);
    }
  }

  /**
   * True when e-mail notification is on and the exit code meets the criterion (=, !=, > or <)
   * against the notification exit code.
   */
  public static boolean sendNotification(int exitCode) {
    if (!Globals.emailNotify || Globals.emailNotifyCriteria == null) {
      return false;
    }
    String criteria = Globals.emailNotifyCriteria.trim();
    int value = Globals.emailNotifyExitCode;
    if (criteria.equals("=")) {
      return exitCode == value;
    }
    if (criteria.equals("!=")) {
      return exitCode != value;
    }
    if (criteria.equals(">")) {
      return exitCode > value;
    }
    if (criteria.equals("<")) {
      return exitCode < value;
    }
    return false;
  }

  /**
   * Records the latest download of a web task as "title=path" in inputs/webDownloadList.jsd,
   * replacing the task's earlier line.
   */
  public static void webDownloadList(String taskTitle, String filePath) {
    try {
      synchronized (fileLock) {
        File file = new File(webDownloadListPath);
        ArrayList<String> lines = new ArrayList<String>();
        if (file.exists()) {
          BufferedReader in = new BufferedReader(new FileReader(file));
          String line;
          while ((line = in.readLine()) != null) {
            int eq = line.indexOf('=');
            String title = eq >= 0 ? line.substring(0, eq) : line;
            if (line.length() > 0 && !title.equals(taskTitle)) {
              lines.add(line);
            }
          }
          in.close();
        }
        lines.add(taskTitle + "=" + filePath);
        BufferedWriter out = new BufferedWriter(new FileWriter(file, false));
        for (int i = 0; i < lines.size(); i++) {
          out.write(lines.get(i));
          out.newLine();
        }
        out.close();
      }
    } catch (Exception e) {
      debugLog(e);
    }
  }
}
