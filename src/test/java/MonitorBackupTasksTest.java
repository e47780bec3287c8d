/*
 * Drives the FileMonitor, AutoBackup, EmailLogs, Email and EmailCheck dialogs by filling their
 * fields and pressing apply. It then checks the rows they add to Globals.taskModel, and runs those
 * rows through FtpTasksTest.run to check exit codes, copied files, variables and mail received by
 * an in-process GreenMail SMTP server. setUp replaces the task model with an empty one before each
 * test, so rows count from 0 in the order each test adds them. addRow and addBackupRow build rows
 * directly in the dialogs' layout. Tests that save Email or EmailCheck rows run inside
 * keepingSettings, which restores the settings file afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Tasks saved by the FileMonitor, AutoBackup and EmailLogs dialogs and run through LaunchTask: a
 * file monitor that starts its follow-on task and lists each run's own files, an auto-backup of inputs/ and the logs mailed to an
 * in-process SMTP server; then the dialogs' reload of a saved row and their checks.
 */
public class MonitorBackupTasksTest {
  /**
   * Task types and list items are looked up through this bundle rather than written as literals,
   * so hand-built rows carry the same text the dialogs store.
   */
  static ResourceBundle messages = Globals.messages;

  @BeforeEach
  void setUp() {
    new File("inputs").mkdirs();
    new File("TaskLogs").mkdirs();
    Globals.readUserSettings();
    Globals.outputLogFile = new File("inputs/outputLog.jsd");
    Globals.debugLogFile = new File("inputs/debugLog.jsd");
    Globals.activityLogFile = new File("inputs/activityLog.jsd");
    Globals.taskModel = new MyTableModel(new Object[0][], Globals.taskColumnNames);
  }

  /**
   * Returns the saved text of one named parameter column, such as "par2", of a row;
   * FtpTasksTest.cell does the lookup.
   */
  static String cell(int row, String par) {
    return FtpTasksTest.cell(row, par);
  }

  /**
   * Collects every column from 1 to the last as text, skipping column 0. Tests compare these lists
   * before and after a dialog reopens a row and saves it again.
   */
  static List<String> row(int r) {
    List<String> values = new ArrayList<>();
    for (int c = 1; c < Globals.taskColumnNames.length; c++)
      values.add(Globals.taskModel.getValueAt(r, c).toString());
    return values;
  }

  /**
   * Builds an auto-backup row without the dialog. par1 is the target path, par2 the "appendNone"
   * item and par3 the "noSubdirectory" item.
   */
  static void addBackupRow(String title, File target) {
    Object[] row = new Object[Globals.taskColumnNames.length];
    Arrays.fill(row, "");
    row[1] = messages.getString("autoBackupTask");
    row[2] = title;
    row[3] = target.getPath();
    row[4] = messages.getString("appendNone");
    row[5] = messages.getString("noSubdirectory");
    Globals.taskModel.addRow(row);
  }

  /** A task row as the dialogs save it: the type, the title, then par1, par2, ... */
  static void addRow(String type, String title, String... pars) {
    Object[] row = new Object[Globals.taskColumnNames.length];
    // Every cell the caller does not set reads as an empty string rather than null.
    Arrays.fill(row, "");
    row[1] = type;
    row[2] = title;
    // pars[0] lands in column 3 (par1), pars[1] in column 4 and so on; more parameters than
    // columns left make arraycopy throw.
    System.arraycopy(pars, 0, row, 3, pars.length);
    Globals.taskModel.addRow(row);
  }

  /**
   * Opening and closing a ServerSocket on port 0 yields a free local port, which the SMTP server
   * then binds on 127.0.0.1. Each caller stops the returned server in a finally block.
   */
  static GreenMail startMail() throws Exception {
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
    mail.start();
    return mail;
  }

  @Test
  void fileMonitorStartsItsFollowOnTaskWhenItsConditionHolds() throws Exception {
    File watched = FtpTasksTest.dir("watched", "report.csv");
    File target = FtpTasksTest.dir("followTarget");
    // Gives the follow-on backup a file to copy, so its completion shows up as target/marker.jsd.
    Files.writeString(new File("inputs/marker.jsd").toPath(), "m");
    // The backup row "Follow" takes row 0, so the monitor saved below becomes row 1 and is run as
    // run(1).
    addBackupRow("Follow", target);
    // An index of -1 opens the dialog for a new task; the reload test passes a row index instead
    // to edit that row.
    FileMonitor d = FtpTasksTest.onEdt(() -> new FileMonitor(null, -1));
    FtpTasksTest.onEdt(() -> {
      d.titleText.setText("Watch");
      d.dirText.setText(watched.getPath());
      d.fileFilterText.setText("*.csv");
      d.fileExistsCheck.setSelected(true);
      // The follow-on task is chosen by the title of the backup row added above.
      d.taskCombo.setSelectedItem("Follow");
      d.applyButton.doClick();
      return null;
    });

    // report.csv matches *.csv, so the file-exists condition holds and the run returns -100.
    assertEquals(-100, FtpTasksTest.run(1));
    File copy = new File(target, "marker.jsd");
    // The follow-on may finish after run returns, so this polls every 100 ms, giving up after 100
    // tries (10 s).
    for (int i = 0; i < 100 && !copy.isFile(); i++)
      Thread.sleep(100);
    assertTrue(copy.isFile(), "follow-on backup ran");

    // Only a file over 1000 KB would match now: no match, no follow-on.
    Globals.taskModel.setValueAt("false", 1, UtilityMethods.getTaskColumn(messages.getString("par3")));
    // par4 holds three comma-joined values: the enabled flag, the comparison item and the size,
    // here 1000.
    Globals.taskModel.setValueAt("true," + messages.getString("fileLengthsItem1") + ",1000", 1,
        UtilityMethods.getTaskColumn(messages.getString("par4")));
    assertEquals(0, FtpTasksTest.run(1));
  }

  @Test
  void fileMonitorListsOnlyTheLatestRunsFilesInItsFilenamesVariable() throws Exception {
    // The folder holds first.csv and second.txt, so each filter matches exactly one file.
    File watched = FtpTasksTest.dir("watchedTwice", "first.csv", "second.txt");
    FileMonitor d = FtpTasksTest.onEdt(() -> new FileMonitor(null, -1));
    FtpTasksTest.onEdt(() -> {
      d.titleText.setText("Twice");
      d.dirText.setText(watched.getPath());
      d.fileFilterText.setText("*.csv");
      d.fileExistsCheck.setSelected(true);
      d.applyButton.doClick();
      return null;
    });
    assertEquals(-100, FtpTasksTest.run(0));
    // After the *.csv run, the title-prefixed Filenames variable holds "#" and the one matched
    // name.
    assertEquals("#first.csv", GetVariables.getVariable("Twice::Filenames"));
    // Changes the filter (par2) in the saved row directly, without reopening the dialog.
    Globals.taskModel.setValueAt("*.txt", 0, UtilityMethods.getTaskColumn(messages.getString("par2")));
    assertEquals(-100, FtpTasksTest.run(0));
    // The result is "#second.txt" alone rather than both names, so each run replaces the variable
    // instead of adding to it.
    assertEquals("#second.txt", GetVariables.getVariable("Twice::Filenames"));
  }

  @Test
  void autoBackupCopiesInputsIntoItsTarget() throws Exception {
    File target = FtpTasksTest.dir("backupTarget");
    Files.writeString(new File("inputs/marker.jsd").toPath(), "m");
    AutoBackup d = FtpTasksTest.onEdt(() -> new AutoBackup(null, -1));
    FtpTasksTest.onEdt(() -> {
      d.titleText.setText("Nightly");
      d.targetDirText.setText(target.getPath());
      d.applyButton.doClick();
      return null;
    });

    // With no append option chosen, the dialog still saves the "appendNone" item as par2.
    assertEquals(messages.getString("appendNone"), cell(0, "par2"));
    assertEquals(0, FtpTasksTest.run(0));
    assertEquals("m", Files.readString(new File(target, "marker.jsd").toPath()));
    // Besides the marker, the task's own saved data file appears in the target, because it lives
    // in inputs/ too.
    assertTrue(new File(target, "taskData.jsd").isFile(), "the saved task data is backed up too");
  }

  @Test
  void emailLogsTaskMailsTheChosenLogs() throws Exception {
    int port;
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
    mail.start();
    try {
      // The EmailLogs row set up here carries no server; the task takes server, port and sender
      // from these globals.
      Globals.smtpServer = "127.0.0.1";
      Globals.smtpPort = Integer.toString(port);
      Globals.emailAddress = "scheduler@localhost";
      // Gives the two attached logs known contents; the activity log is left unwritten and
      // unchecked.
      Files.writeString(Globals.outputLogFile.toPath(), "output line");
      Files.writeString(Globals.debugLogFile.toPath(), "debug line");
      EmailLogs d = FtpTasksTest.onEdt(() -> new EmailLogs(null, -1));
      FtpTasksTest.onEdt(() -> {
        d.titleText.setText("MailLogs");
        d.toText.setText("ops@localhost");
        d.subjectText.setText("Nightly logs");
        d.debugCheck.setSelected(true);
        d.applyButton.doClick();
        return null;
      });

      // par3 stores three log flags, comma-joined in the order output, activity, debug. Output is
      // checked by default and debug was ticked, giving "true,false,true".
      assertEquals("true,false,true", cell(0, "par3"));
      assertEquals(0, FtpTasksTest.run(0));
      assertTrue(mail.waitForIncomingEmail(5000, 1));
      MimeMessage got = mail.getReceivedMessages()[0];
      assertEquals("Nightly logs", got.getSubject());
      assertEquals("ops@localhost", got.getAllRecipients()[0].toString());
      // Body part 0 is the message text; attachments start at part 1, hence the loop from 1.
      MimeMultipart parts = (MimeMultipart) got.getContent();
      List<String> names = new ArrayList<>();
      for (int i = 1; i < parts.getCount(); i++)
        names.add(parts.getBodyPart(i).getFileName());
      // Only the two chosen logs are attached, in flag order.
      assertEquals(List.of("outputLog.jsd", "debugLog.jsd"), names);
    } finally {
      mail.stop();
    }
  }

  @Test
  void emailTaskSendsToMoreThanFiftyRecipients() throws Exception {
    GreenMail mail = startMail();
    try {
      StringBuilder to = new StringBuilder();
      // Makes 51 addresses, one more than fifty, each prefixed "To:" and followed by a comma, e.g.
      // "To:u0@localhost,".
      for (int i = 0; i < 51; i++)
        to.append("To:u").append(i).append("@localhost,");
      // Parameters follow the dialog's order: recipients, subject, an empty third field, body,
      // then "server,port,sender name,sender address". After that come the authentication item
      // plus a comma, an empty "user,password" pair, and the append item.
      addRow(messages.getString("emailTask"), "Many", to.toString(), "Hello", "", "Body",
          "127.0.0.1," + mail.getSmtp().getPort() + ",,sender@localhost",
          messages.getString("authenticateNone") + ",", ",", messages.getString("appendNone"));
      assertEquals(0, FtpTasksTest.run(0));
      // GreenMail counts one received message per address, so all 51 must arrive within 5 s.
      assertTrue(mail.waitForIncomingEmail(5000, 51));
    } finally {
      mail.stop();
    }
  }

  @Test
  void bulkEmailLogsInForSmtpAuthenticationAndNeedsItsRecipientFile() throws Exception {
    GreenMail mail = startMail();
    // Creates the account the task must log in with; its name and password match the "bulk,secret"
    // pair in the row.
    mail.setUser("bulk@localhost", "bulk", "secret");
    try {
      Files.writeString(new File("bulkList.txt").toPath(), "a@localhost\n\n");   // a blank last line
      addRow(messages.getString("emailBulkTask"), "Bulk", "bulkList.txt", "Hello", "", "Body",
          "127.0.0.1," + mail.getSmtp().getPort() + ",,sender@localhost",
          messages.getString("authenticateSmtp") + ",", "bulk,secret", messages.getString("appendNone"), "1");
      assertEquals(0, FtpTasksTest.run(0));
      assertTrue(mail.waitForIncomingEmail(5000, 1));
      // par1 names the recipient file; pointing it at a file that does not exist makes the run
      // return 100 instead of 0.
      Globals.taskModel.setValueAt("no/such/list.txt", 0, UtilityMethods.getTaskColumn(messages.getString("par1")));
      assertEquals(100, FtpTasksTest.run(0));
    } finally {
      mail.stop();
    }
  }

  /**
   * Lets the steps passed to keepingSettings throw checked exceptions, which Runnable does not
   * allow.
   */
  interface Steps {
    void run() throws Exception;
  }

  /** Runs steps with passwords stored plain, then puts back the settings file that the dialogs save too. */
  static void keepingSettings(Steps steps) throws Exception {
    File settingsFile = new File(Globals.settingsFilePath);
    // The old contents are held in memory; null marks that no settings file existed, so the
    // cleanup deletes whatever the steps create.
    byte[] settings = settingsFile.isFile() ? Files.readAllBytes(settingsFile.toPath()) : null;
    Globals.encryptPasswords = "no";
    try {
      steps.run();
    } finally {
      if (settings != null)
        Files.write(settingsFile.toPath(), settings);
      else
        settingsFile.delete();
      // Reloading makes the Globals fields, including encryptPasswords, match the restored file
      // again.
      Globals.readUserSettings();
    }
  }

  @Test
  void emailEditorResavesASenderNameWithACommaUnchanged() throws Exception {
    keepingSettings(() -> {
      // The sender name "Doe, John" holds a comma inside the comma-joined server field, next to
      // the separators around it.
      addRow(messages.getString("emailTask"), "Notice", "To:a@localhost,", "Hello", "", "Body",
          "127.0.0.1,25,Doe, John,sender@localhost", messages.getString("authenticateNone") + ",", ",",
          messages.getString("appendNone"));
      List<String> saved = row(0);
      FtpTasksTest.onEdt(() -> {
        // Opening row 0 and saving straight back must reproduce the row exactly, comma included.
        new Email(null, 0).applyButton.doClick();
        return null;
      });
      assertEquals(saved, row(0));
    });
  }

  @Test
  void emailCheckEditorAndTaskReadBackCommasAndAnEmptyUser() throws Exception {
    keepingSettings(() -> {
      EmailCheck d = FtpTasksTest.onEdt(() -> new EmailCheck(null, -1));
      FtpTasksTest.onEdt(() -> {
        d.titleText.setText("Check");
        d.type1Box.setSelectedItem(messages.getString("emailCheck_subject"));
        d.comparison1Box.setSelectedItem(messages.getString("variables_contains"));
        // The compared value and the password both contain commas and the user is empty, which are
        // the cases a comma-joined row must read back intact.
        d.value1Text.setText("a,b");
        d.serverText.setText("127.0.0.1");
        d.portText.setText("110");
        d.userText.setText("");
        d.passwordText.setText("p,w");
        d.applyButton.doClick();
        return null;
      });
      List<String> saved = row(0);
      EmailCheck edit = FtpTasksTest.onEdt(() -> new EmailCheck(null, 0));
      assertEquals("a,b", edit.value1Text.getText());
      assertEquals("", edit.userText.getText());
      assertEquals("p,w", new String(edit.passwordText.getPassword()));
      FtpTasksTest.onEdt(() -> { edit.applyButton.doClick(); return null; });
      assertEquals(saved, row(0));

      // loadTaskData reads the row at this static index into EmailCheckTask's static fields and
      // returns 0 here.
      EmailCheckTask.taskModelTaskNumber = 0;
      assertEquals(0, EmailCheckTask.loadTaskData());
      assertEquals("a,b", EmailCheckTask.value1);
      // The second comparison was never filled in, and its value reads back from the row as
      // "NULL".
      assertEquals("NULL", EmailCheckTask.value2);
      assertEquals("p,w", EmailCheckTask.password);
    });
  }

  @Test
  void editorsReloadAndResaveTheirRowsUnchanged() throws Exception {
    File dir = FtpTasksTest.dir("reloadDir");
    FileMonitor f = FtpTasksTest.onEdt(() -> new FileMonitor(null, -1));
    AutoBackup a = FtpTasksTest.onEdt(() -> new AutoBackup(null, -1));
    EmailLogs e = FtpTasksTest.onEdt(() -> new EmailLogs(null, -1));
    FtpTasksTest.onEdt(() -> {
      f.titleText.setText("Mon");
      f.dirText.setText(dir.getPath());
      f.fileFilterText.setText("*.log");
      f.fileLengthCheck.setSelected(true);
      // Index 1 of each combo saves as the second item: fileLengthsItem2 here, and fileDateItem2
      // with the "hour" unit for the date combos.
      f.fileLengthCombo.setSelectedIndex(1);
      f.fileLengthText.setText("12");
      f.fileDateCheck.setSelected(true);
      f.fileDateCombo1.setSelectedIndex(1);
      f.fileDateText.setText("5");
      f.fileDateCombo2.setSelectedIndex(1);
      f.applyButton.doClick();
      a.targetDirText.setText(dir.getPath());
      a.subdirectoryBox.setSelectedIndex(2);
      a.applyButton.doClick();
      e.toText.setText("a@localhost, b@localhost");
      e.outputCheck.setSelected(false);
      e.activityCheck.setSelected(true);
      e.taskLogsCheck.setSelected(true);
      e.applyButton.doClick();
      return null;
    });
    // The saved dialogs take rows 0, 1 and 2 in the order FileMonitor, AutoBackup, EmailLogs.
    assertEquals("true," + messages.getString("fileLengthsItem2") + ",12", cell(0, "par4"));
    assertEquals("true," + messages.getString("fileDateItem2") + ",5," + messages.getString("hour"), cell(0, "par5"));
    // With output off and activity on, the EmailLogs flags read "false,true,false".
    assertEquals("false,true,false", cell(2, "par3"));
    // The task-logs checkbox is stored on its own in par4, outside the three flags of par3.
    assertEquals("true", cell(2, "par4"));
    List<List<String>> saved = List.of(row(0), row(1), row(2));

    FtpTasksTest.onEdt(() -> {
      // Each dialog reopens its own row by index and saves it back, and none of the three rows may
      // change.
      new FileMonitor(null, 0).applyButton.doClick();
      new AutoBackup(null, 1).applyButton.doClick();
      new EmailLogs(null, 2).applyButton.doClick();
      return null;
    });
    assertEquals(saved, List.of(row(0), row(1), row(2)));
  }

  @Test
  void editorsRefuseAMissingDirectoryOrNothingToMail() throws Exception {
    FileMonitor f = FtpTasksTest.onEdt(() -> new FileMonitor(null, -1));
    FtpTasksTest.onEdt(() -> {
      f.titleText.setText("Mon");
      // A directory that does not exist makes FileMonitor refuse to save.
      f.dirText.setText("no/such/dir");
      return null;
    });
    // saveExpectingError presses the button and returns the text of the error it reports.
    assertEquals(messages.getString("notValidDir"), FtpTasksTest.saveExpectingError(f.applyButton));
    EmailLogs e = FtpTasksTest.onEdt(() -> new EmailLogs(null, -1));
    FtpTasksTest.onEdt(() -> {
      e.toText.setText("ops@localhost");
      // Unchecking output while activity, debug and task logs keep their defaults leaves nothing
      // to attach, so EmailLogs reports required fields.
      e.outputCheck.setSelected(false);
      return null;
    });
    assertEquals(messages.getString("requiredFields"), FtpTasksTest.saveExpectingError(e.applyButton));
    // Neither refused save added a row.
    assertEquals(0, Globals.taskModel.getRowCount());
  }
}
