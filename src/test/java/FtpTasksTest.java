/*
 * Starts one Apache FtpServer for the whole class on a free loopback port, with a single user
 * "tester" whose home is ftproot and who may write. Each test then either fills a task dialog on
 * the Swing event thread and clicks save, or builds a row directly with addFtpRow. It runs that
 * row through LaunchTask and checks files on both sides and the variables the run leaves behind.
 * setUp replaces Globals.taskModel before every test, so the first task a test saves is row 0.
 * Folders and files made by dir are not deleted here, so later tests may find earlier files on
 * disk.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * FTP jobs on an in-process Apache FtpServer: an FTP command task saved by its dialog and run by
 * FtpCommandTask, and FTP tasks saved by the Ftp dialog that put and get through FtpPutDirTree and
 * FtpGetDirTree with and without the directory-tree option; then the transfer options the workers
 * carry out and the FtpCommand dialog's checks.
 */
public class FtpTasksTest {
  /**
   * Localized labels; dialogs, combo boxes and column headers are matched by these strings, not by
   * keys.
   */
  static ResourceBundle messages = Globals.messages;
  static FtpServer server;
  static int port;
  /**
   * Resolved against the working directory once, at class load; the server's home directory and
   * every server-side assertion use this same path.
   */
  static File root = new File("ftproot").getAbsoluteFile();

  @BeforeAll
  static void startServer() throws Exception {
    root.mkdirs();
    // Port 0 asks the operating system for a free port; the probe socket is closed again so the
    // FTP listener can bind that number.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    FtpServerFactory factory = new FtpServerFactory();
    ListenerFactory listener = new ListenerFactory();
    listener.setPort(port);
    listener.setServerAddress("127.0.0.1");
    factory.addListener("default", listener.createListener());
    UserManager users = new PropertiesUserManagerFactory().createUserManager();
    BaseUser user = new BaseUser();
    user.setName("tester");
    user.setPassword("secret");
    user.setHomeDirectory(root.getPath());
    // Without WritePermission the user could only read, and every upload these tests expect would
    // be refused.
    user.setAuthorities(List.of(new WritePermission()));
    users.save(user);
    factory.setUserManager(users);
    server = factory.createServer();
    server.start();
  }

  @AfterAll
  static void stopServer() {
    server.stop();
  }

  @BeforeEach
  void setUp() {
    new File("inputs").mkdirs();
    new File("TaskLogs").mkdirs();
    // Settings are read first so the assignments after it override the log files and password
    // encryption that the user settings hold.
    Globals.readUserSettings();
    Globals.outputLogFile = new File("inputs/outputLog.jsd");
    Globals.debugLogFile = new File("inputs/debugLog.jsd");
    Globals.activityLogFile = new File("inputs/activityLog.jsd");
    Globals.encryptPasswords = "yes";
    // An empty model for every test keeps row numbers and the duplicate-title check limited to
    // rows saved in the same test.
    Globals.taskModel = new MyTableModel(new Object[0][], Globals.taskColumnNames);
  }

  /**
   * Runs the supplier on the event dispatch thread and blocks until it ends, passing its value
   * back through an AtomicReference; callers that return null use it only to run a block and wait.
   */
  static <T> T onEdt(Supplier<T> s) throws Exception {
    AtomicReference<T> ref = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> ref.set(s.get()));
    return ref.get();
  }

  /**
   * Names may hold subpaths such as "sub/b.txt", which is why each file's parent is created; every
   * file holds "data of " plus the name as given, e.g. "data of sub/b.txt", the text later
   * assertions compare against. Existing files are overwritten, and the absolute folder is
   * returned.
   */
  static File dir(String path, String... files) throws Exception {
    File d = new File(path).getAbsoluteFile();
    d.mkdirs();
    for (String f : files) {
      File file = new File(d, f);
      file.getParentFile().mkdirs();
      Files.writeString(file.toPath(), "data of " + f);
    }
    return d;
  }

  /**
   * Finds the column through the localized header of the key, so tests can name columns as
   * "taskTitle" or "par3"; the value is turned into text with toString.
   */
  static String cell(int row, String par) {
    return Globals.taskModel.getValueAt(row, UtilityMethods.getTaskColumn(messages.getString(par))).toString();
  }

  /**
   * Passes the row's type and title, read back from the table, to LaunchTask and returns its code
   * unchanged for the test to compare.
   */
  static int run(int row) {
    return LaunchTask.LaunchTask(row, cell(row, "taskType"), cell(row, "taskTitle"));
  }

  /** Clicks save without waiting and returns the text of the error box it opens. */
  static String saveExpectingError(javax.swing.JButton save) throws Exception {
    // The click is posted with invokeLater because the error box is modal and would hold the
    // caller until closed. The loop then polls up to 100 times, 50 ms apart (about 5 seconds), for
    // a showing dialog that holds an option pane, and returns null if none appears.
    SwingUtilities.invokeLater(save::doClick);
    for (int i = 0; i < 100; i++) {
      for (Window w : Window.getWindows()) {
        if (w.isShowing() && w instanceof JDialog) {
          JOptionPane pane = findPane(((JDialog) w).getContentPane());
          if (pane != null) {
            // Disposing on the event thread ends the modal box, so the event thread is free for
            // the test's next onEdt call.
            SwingUtilities.invokeLater(w::dispose);
            return pane.getMessage().toString();
          }
        }
      }
      Thread.sleep(50);
    }
    return null;
  }

  /**
   * Depth-first search through nested containers, because the option pane sits below the dialog's
   * content pane; returns the first pane found or null.
   */
  static JOptionPane findPane(Container c) {
    for (Component k : c.getComponents()) {
      if (k instanceof JOptionPane) return (JOptionPane) k;
      if (k instanceof Container) {
        JOptionPane p = findPane((Container) k);
        if (p != null) return p;
      }
    }
    return null;
  }

  @Test
  void ftpCommandTaskRunsItsSavedScriptAndReloadsForEditing() throws Exception {
    File local = dir("cmdLocal", "up.txt");
    dir("ftproot", "srv.txt");
    // The login line names the password only as $PASSWORD$, so the transfers asserted below
    // succeed only if the run supplies the password saved with the task; LCD points at cmdLocal,
    // where PUT reads up.txt and GET writes srv.txt.
    String script = "$$PASV\n$$LOGIN::tester::$PASSWORD$\n$$LCD::" + local.getPath()
        + "\n$$PUT::up.txt\n$$GET::srv.txt\n";
    // Row -1 opens the dialog for a new task; row 0 below reopens the saved row for editing.
    FtpCommand d = onEdt(() -> new FtpCommand(null, -1));
    onEdt(() -> {
      d.titleText.setText("Cmds");
      d.serverText.setText("127.0.0.1");
      d.portText.setText(Integer.toString(port));
      d.passwordText.setText("secret");
      d.commandText.setText(script);
      d.applyButton.doClick();
      return null;
    });

    // With encryptPasswords set to "yes", the password column must not hold the plain text.
    assertTrue(cell(0, "par3").startsWith("***"), "password stored encrypted");
    assertEquals(0, run(0));
    assertEquals("data of up.txt", Files.readString(new File(root, "up.txt").toPath()));
    assertEquals("data of srv.txt", Files.readString(new File(local, "srv.txt").toPath()));

    FtpCommand edit = onEdt(() -> new FtpCommand(null, 0));
    // Reopening must give back the plain password, the script without its trailing newline and the
    // port.
    assertEquals("secret", new String(edit.passwordText.getPassword()));
    assertEquals(script.trim(), edit.commandText.getText());
    assertEquals(Integer.toString(port), edit.portText.getText());
    onEdt(() -> { edit.dispose(); return null; });
  }

  @Test
  void ftpMonitorReloadsAndResavesARowWithAnEmptyPortUnchanged() throws Exception {
    FtpMonitor d = onEdt(() -> new FtpMonitor(null, -1));
    onEdt(() -> {
      d.titleText.setText("Watch");
      d.serverText.setText("127.0.0.1");
      // The port is left empty on purpose; the rest of the test checks that the empty value
      // survives both reload and resave.
      d.portText.setText("");
      d.usernameText.setText("tester");
      d.passwordText.setText("secret");
      d.passiveModeCheck.setSelected(true);
      d.applyButton.doClick();
      return null;
    });
    // Taken before reopening so the resave can be compared cell for cell.
    String saved = cell(0, "par9");
    Globals.ftpPassiveMode = false; // so the reopened dialog takes the flag from the row
    FtpMonitor edit = onEdt(() -> new FtpMonitor(null, 0));
    assertEquals("", edit.portText.getText());
    assertEquals("tester", edit.usernameText.getText());
    assertTrue(edit.passiveModeCheck.isSelected());
    // Saving again without edits must write the same par9 text, so an empty port is not turned
    // into a number on the way through the dialog.
    onEdt(() -> { edit.applyButton.doClick(); return null; });
    assertEquals(saved, cell(0, "par9"));

    // The runtime task reads the same row: the load must succeed with an empty port, a readable
    // password and passive mode on.
    FtpMonitorTask task = new FtpMonitorTask(0);
    assertEquals(0, task.loadTaskData());
    assertEquals("", task.port);
    assertEquals("secret", task.password);
    assertEquals("true", task.passive);
  }

  /** Saves an FTP task through the Ftp dialog and returns its row. */
  static int saveFtpTask(String title, String option, String remoteDir, File localDir, boolean tree)
      throws Exception {
    Ftp d = onEdt(() -> new Ftp(null, -1));
    onEdt(() -> {
      d.titleText.setText(title);
      d.remoteDirText.setText(remoteDir);
      d.localDirText.setText(localDir.getPath());
      d.fileFilterText.setText("*.txt");
      d.serverText.setText("127.0.0.1");
      d.portText.setText(Integer.toString(port));
      d.usernameText.setText("tester");
      d.passwordText.setText("secret");
      // The combo is set by its localized label, so option must be a message key such as "ftpPut"
      // or "ftpGet".
      d.optionsBox.setSelectedItem(messages.getString(option));
      d.includeDirsCheckBox.setSelected(tree);
      d.passiveModeCheck.setSelected(true);
      d.applyButton.doClick();
      return null;
    });
    // The new task is expected at the last row of the model.
    return Globals.taskModel.getRowCount() - 1;
  }

  @Test
  void ftpTaskPutsAndGetsFilesWithAndWithoutTheDirectoryTree() throws Exception {
    // Each side has one top-level file and one in a subfolder, so flat runs must copy only the top
    // file and tree runs both.
    File source = dir("putSource", "a.txt", "sub/b.txt");
    dir("ftproot/putFlat");
    dir("ftproot/putTree");
    dir("ftproot/srv", "c.txt", "deep/d.txt");
    File getFlat = dir("getFlat");
    File getTree = dir("getTree");

    // Put runs go first so the get runs below find ftproot/srv as the only source they read.
    assertEquals(-100, run(saveFtpTask("PutFlat", "ftpPut", "putFlat", source, false)));
    assertEquals(-100, run(saveFtpTask("PutTree", "ftpPut", "putTree", source, true)));
    assertEquals(-100, run(saveFtpTask("GetFlat", "ftpGet", "srv", getFlat, false)));
    assertEquals(-100, run(saveFtpTask("GetTree", "ftpGet", "srv", getTree, true)));

    assertTrue(new File(root, "putFlat/a.txt").isFile());
    assertFalse(new File(root, "putFlat/sub").exists());
    assertEquals("data of sub/b.txt", Files.readString(new File(root, "putTree/sub/b.txt").toPath()));
    assertTrue(new File(getFlat, "c.txt").isFile());
    assertFalse(new File(getFlat, "deep").exists());
    assertEquals("data of deep/d.txt", Files.readString(new File(getTree, "deep/d.txt").toPath()));
    // Two .txt files lie under ftproot/srv, c.txt and deep/d.txt, so the tree get reports 2.
    assertEquals("2", GetVariables.parseVariables("$GetTree::FilesXfered$"));
  }

  /** An FTP row in the Ftp dialog's layout, with the transfer options given as par9/par4. */
  static int addFtpRow(String title, String option, String remoteDir, File local, String verify,
      String par9) {
    // Every cell starts as "" so columns not set below hold text for cell's toString; values are
    // copied from column 1 on, leaving column 0 empty. The verify argument becomes the last item
    // of the option cell, and the tests whose comments speak of only-newer transfers pass "true"
    // there.
    Object[] row = new Object[Globals.taskColumnNames.length];
    java.util.Arrays.fill(row, "");
    String[] values = {messages.getString("ftpTask"), title, remoteDir, local.getPath(), "*.txt",
        messages.getString("binary") + "," + messages.getString(option) + ",None,true," + verify,
        "127.0.0.1," + port, messages.getString("autoDetect") + ",true", "tester,secret", "false,",
        par9, "false,true," + messages.getString("newerThan") + "," + messages.getString("day")};
    System.arraycopy(values, 0, row, 1, values.length);
    Globals.taskModel.addRow(row);
    return Globals.taskModel.getRowCount() - 1;
  }

  @Test
  void workersRenameTempFilesBackUpDeleteSourcesAndSkipFilesNotNewer() throws Exception {
    File out = dir("outbox", "x.txt");
    File backup = dir("outBackup");
    dir("ftproot/inbox");
    // With this par9 list the run must leave x.txt under its own name with no .part file beside
    // it, a copy in outBackup and none left in outbox.
    int put = addFtpRow("Send", "ftpPut", "inbox", out, "false",
        "true,true,.part,true," + backup.getPath() + ",false,,false");
    assertEquals(-100, run(put));
    assertTrue(new File(root, "inbox/x.txt").isFile());
    assertFalse(new File(root, "inbox/x.txt.part").exists());
    assertTrue(new File(backup, "x.txt").isFile());
    assertFalse(new File(out, "x.txt").exists());

    // Only newer files: a local copy newer than the server's is kept, an older one replaced.
    File in = dir("inLocal", "x.txt");
    int get = addFtpRow("Fetch", "ftpGet", "inbox", in, "true", "false,false,.tmp,false,,false,,false");
    // Setting the local copy an hour (3600000 ms) ahead makes it newer than the server's, so this
    // run fetches nothing, returns 0 and counts 0 in PassNew.
    new File(in, "x.txt").setLastModified(System.currentTimeMillis() + 3600_000);
    assertEquals(0, run(get));
    assertEquals("data of x.txt", Files.readString(new File(in, "x.txt").toPath()));
    assertEquals("0", GetVariables.parseVariables("$Fetch::PassNew$"));
    // A time of 1000 ms after the epoch makes the local copy older, so the same row now fetches
    // it, returns -100 and PassNew becomes 1.
    new File(in, "x.txt").setLastModified(1000);
    assertEquals(-100, run(get));
    assertEquals("1", GetVariables.parseVariables("$Fetch::PassNew$"));
  }

  @Test
  void treeGetWithARemoteBackupBelowItsDirectoryEndsAndGetsEachFileOnce() throws Exception {
    // The backup folder bak exists inside the very tree that is fetched, and both a.txt and
    // sub/b.txt are placed beside it.
    dir("ftproot/bakTree/bak");
    dir("ftproot/bakTree", "a.txt", "sub/b.txt");
    File local = dir("bakTreeLocal");
    int get = addFtpRow("BakTree", "ftpGet", "bakTree", local, "false", "false,false,.tmp,false,,true,bak,true");
    // The preemptive 30-second limit fails a run that does not end instead of hanging the build.
    assertEquals(-100, assertTimeoutPreemptively(Duration.ofSeconds(30), () -> run(get)));
    // Only a.txt and sub/b.txt count; the backups under bak are neither fetched again nor backed
    // up into bak/bak.
    assertEquals("2", GetVariables.parseVariables("$BakTree::FilesXfered$"));
    assertTrue(new File(root, "bakTree/bak/sub/b.txt").isFile());
    assertFalse(new File(root, "bakTree/bak/bak").exists());
    assertFalse(new File(local, "bak").exists());
  }

  @Test
  void onlyNewerPutIsNotStoppedByAnotherFileEndingInTheSameName() throws Exception {
    File out = dir("suffixOut", "a.txt");
    new File(out, "a.txt").setLastModified(1000);
    // The server holds data.txt, whose name ends in "a.txt", and a.txt is deleted in case an
    // earlier test left one; the local a.txt is old, yet the only-newer put must still upload it
    // because no remote a.txt exists.
    dir("ftproot/suffix", "data.txt");
    new File(root, "suffix/a.txt").delete();
    int put = addFtpRow("Suffix", "ftpPut", "suffix", out, "true", "false,false,.tmp,false,,false,,false");
    assertEquals(-100, run(put));
    assertTrue(new File(root, "suffix/a.txt").isFile());
  }

  @Test
  void listingOfARemoteDirectoryThatDoesNotExistIsNull() throws Exception {
    dir("ftproot", "top.txt"); // the login directory is not empty, so its listing is not null
    // The client is used directly so the listing helper is tested without a task row; the
    // disconnect in finally runs even when an assertion fails.
    com.oroinc.net.ftp.FTPClient c = new com.oroinc.net.ftp.FTPClient();
    c.connect("127.0.0.1", port);
    try {
      assertTrue(c.login("tester", "secret"));
      c.enterLocalPassiveMode();
      assertNull(FtpMethods.getRemoteDirList(c, "/no/such/dir", messages.getString("autoDetect")));
    } finally {
      c.disconnect();
    }
  }

  @Test
  void ftpTaskWithNoKnownOperationDoesNotReportSuccess() throws Exception {
    File local = dir("noOption");
    dir("ftproot/noOption");
    // the option cell holds the "binary" label, which is none of get, put or delete
    int row = addFtpRow("NoOption", "binary", "noOption", local, "false", "false,false,.tmp,false,,false,,false");
    // The test expects 100 here, not the -100 the successful FTP runs return.
    assertEquals(100, run(row));
  }

  @Test
  void ftpCommandDialogRefusesMissingServerAndDuplicateTitle() throws Exception {
    dir("cmdLocal");
    // The first dialog saves a task titled "Cmds" with only a server, leaving one row for the
    // duplicate check.
    FtpCommand first = onEdt(() -> new FtpCommand(null, -1));
    onEdt(() -> {
      first.titleText.setText("Cmds");
      first.serverText.setText("127.0.0.1");
      first.applyButton.doClick();
      return null;
    });
    FtpCommand d = onEdt(() -> new FtpCommand(null, -1));
    // A server field holding only a space counts as missing.
    onEdt(() -> { d.titleText.setText("Other"); d.serverText.setText(" "); return null; });
    assertEquals(messages.getString("requiredFields"), saveExpectingError(d.applyButton));
    // The title now repeats the saved task while the server is valid, so only the duplicate title
    // can refuse the save.
    onEdt(() -> { d.titleText.setText("Cmds"); d.serverText.setText("127.0.0.1"); return null; });
    assertEquals(messages.getString("selectUniqueTitle"), saveExpectingError(d.applyButton));
    // Neither refused save may add a row.
    assertEquals(1, Globals.taskModel.getRowCount());
    onEdt(() -> { d.dispose(); return null; });
  }
}
