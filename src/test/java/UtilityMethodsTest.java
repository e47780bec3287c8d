/*
 * Tests of the shared helpers through the paths the program takes: a task dialog's save reaching
 * the task data file and reading back, the unique-title rule, stored passwords in the settings
 * file, the data file tokenizer, column lookups and the message to the engine port.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class UtilityMethodsTest {

  static String msg(String key) {
    return Globals.messages.getString(key);
  }

  /** Opens a Ping dialog for taskNum, fills it as a user would and presses Save. */
  static void savePing(int taskNum, String title, String host, String port) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      Ping dialog = new Ping(null, taskNum);
      dialog.titleText.setText(title);
      dialog.hostText.setText(host);
      dialog.portText.setText(port);
      dialog.applyButton.doClick();
      dialog.dispose();
    });
  }

  @Test
  void dialogSaveReachesTaskDataAndReadsBack() throws Exception {
    Globals.taskModel = new MyTableModel(new Object[0][0], Globals.taskColumnNames);
    savePing(-1, "Ping router", "127.0.0.1", "80");
    // Editing row 0 replaces it in place instead of adding a second row.
    savePing(0, "Ping router", "localhost", "8080");

    File data = new File(Globals.taskDataFilePath);
    assertTrue(data.exists(), "updateTaskTable must save the task data file");
    List<String> lines = Files.readAllLines(data.toPath());
    assertEquals("1", lines.get(0));

    ReadData.readTaskData();
    assertEquals(1, Globals.totalTasks);
    Object[] row = Globals.taskData[0];
    assertEquals(msg("pingTask"), row[UtilityMethods.getTaskColumn(msg("taskType"))]);
    assertEquals("Ping router", row[UtilityMethods.getTaskColumn(msg("taskTitle"))]);
    assertEquals("localhost", row[UtilityMethods.getTaskColumn(msg("par1"))]);
    assertEquals("8080", row[UtilityMethods.getTaskColumn(msg("par2"))]);
    // Blank parameters survive the file as empty cells.
    assertEquals("", row[UtilityMethods.getTaskColumn(msg("par10"))]);
    assertTrue(row[UtilityMethods.getTaskColumn(msg("task"))] instanceof ImageIcon);
  }

  @Test
  void duplicateTitleRefusedExceptForTheRowBeingEdited() {
    Object[][] rows = new Object[2][Globals.taskColumnNames.length];
    for (Object[] r : rows) {
      Arrays.fill(r, "");
    }
    int titleCol = UtilityMethods.getTaskColumn(msg("taskTitle"));
    rows[0][titleCol] = "Backup";
    rows[1][titleCol] = "Report";
    Globals.taskModel = new MyTableModel(rows, Globals.taskColumnNames);

    assertFalse(UtilityMethods.checkValidTitle("Backup", -1));
    assertFalse(UtilityMethods.checkValidTitle("Backup", 1));
    assertTrue(UtilityMethods.checkValidTitle("Backup", 0));
    assertTrue(UtilityMethods.checkValidTitle("backup2", -1));
  }

  @Test
  void passwordStoredEncodedReadsBack() {
    String plain = "s3cret, pw|$=:x";
    Globals.readUserSettings();
    Globals.adminPassword = UtilityMethods.encryptPassword(plain);
    Globals.writeUserSettings();
    Globals.adminPassword = null;
    Globals.readUserSettings();

    String stored = Globals.adminPassword;
    assertTrue(stored.matches("\\*\\*\\*[0-9A-F]+"), stored);
    assertEquals(plain, UtilityMethods.decodePassword(stored));
    // A dialog that shows the stored text and saves again keeps it as it is.
    assertEquals(stored, UtilityMethods.encryptPassword(stored));
    assertEquals("", UtilityMethods.decodePassword(UtilityMethods.encryptPassword("")));
  }

  @Test
  void nonNumericIntSettingFallsBackAndLaterSettingsAreRead() {
    Globals.readUserSettings();
    int tipNum = Globals.tipNum;
    int port = Globals.enginePort;
    try {
      Globals.enginePort = 2500;
      Globals.writeUserSettings();
      java.util.Properties p = UtilityMethods.loadProperties(Globals.settingsFilePath);
      p.setProperty("tipNum", "abc");   // hand-edited, not a number
      UtilityMethods.saveProperties(p, Globals.settingsFilePath, "UserSettings");
      Globals.tipNum = 0;
      Globals.enginePort = 0;
      Globals.readUserSettings();
      assertEquals(1, Globals.tipNum);          // the value in defaults.properties
      assertEquals(2500, Globals.enginePort);   // a later setting is still read
    } finally {
      Globals.tipNum = tipNum;
      Globals.enginePort = port;
      Globals.writeUserSettings();
    }
  }

  @Test
  void getTokensKeepsEmptyAndTrailingTokens() {
    assertEquals(Arrays.asList("Ping", "", "x", ""), UtilityMethods.getTokens("Ping|*||*|x|*|", "|*|"));
    assertEquals(Arrays.asList(""), UtilityMethods.getTokens("", "|*|"));
    assertEquals(Arrays.asList("a*b"), UtilityMethods.getTokens("a*b", "|*|"));
  }

  @Test
  void unknownColumnIsMinusOne() {
    assertEquals(-1, UtilityMethods.getTaskColumn("no such column"));
    assertEquals(-1, UtilityMethods.getScheduleColumn("no such column"));
    assertEquals(3, UtilityMethods.getScheduleColumn(msg("taskTitle")));
  }

  @Test
  void engineMessageReachesListeningPort() throws Exception {
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
      Globals.enginePort = server.getLocalPort();
      assertTrue(UtilityMethods.sendEngineServerMsg("RunTask^Ping router"));
      try (Socket client = server.accept()) {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
        assertEquals("RunTask^Ping router", in.readLine());
      }
    }
    assertFalse(UtilityMethods.sendEngineServerMsg("ReloadTaskData"));
  }
}
