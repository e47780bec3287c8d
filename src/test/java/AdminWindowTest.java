/*
 * The admin window as main builds it (Globals.loadStartupData("admin"), then new Automize()):
 * its menus, toolbar and both tables; and a task made in its Command dialog, run with its Run
 * button, reaching an in-process engine server that writes the task's log; the floating icon and
 * the way back from it; the Java class task on the Create menu.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test gets a fresh admin frame over newly written settings and empty data files, and close()
 * disposes every window, so one test's frames, dialogs or icon never turn up in the next test's
 * window scans.
 */
public class AdminWindowTest {
  static ResourceBundle messages = Globals.messages;
  Automize admin;

  @BeforeEach
  void openAdmin() throws Exception {
    // The settings must be on disk before loadStartupData reads them; the random free port keeps
    // the in-process engine server clear of ports already in use.
    Properties settings = new Properties();
    settings.put("enginePort", Integer.toString(freePort()));
    settings.put("startupTips", "false");
    try (FileOutputStream out = new FileOutputStream(Globals.settingsFilePath)) {
      settings.store(out, null);
    }
    // A data file starts with its row count, as EngineTest's writeLines writes it, so "0" alone is
    // a file with no rows.
    Files.writeString(new File(Globals.taskDataFilePath).toPath(), "0\n");
    Files.writeString(new File(Globals.scheduleDataFilePath).toPath(), "0\n");
    new File("inputs/regSettings.jsd").delete();   // a fresh trial
    new File("inputs/debugLog.jsd").delete();
    Globals.loadStartupData("admin");
    admin = new Automize();
  }

  @AfterEach
  void close() throws Exception {
    // The field stays null unless a test started the engine server.
    if (EngineServer.server != null)
      EngineServer.server.close();
    for (Window w : Window.getWindows())
      w.dispose();
  }

  /** A port in the range loadStartupData keeps (1100-3000) that nothing listens on. */
  static int freePort() {
    // The start is 1100 plus 0 to 1799; a random value of 0.5 tries 2000, then 2001 and on while
    // each bind fails. The port is only known to be free at this moment.
    for (int p = 1100 + (int) (Math.random() * 1800); ; p++) {
      try (ServerSocket s = new ServerSocket(p, 50, InetAddress.getByName("localhost"))) {
        return p;
      } catch (Exception e) {
        // taken; try the next
      }
    }
  }

  /**
   * Walks depth-first, appending every descendant to found in tree order and returning that same
   * list, so callers pass a new one.
   */
  static List<Component> all(Container c, List<Component> found) {
    for (Component k : c.getComponents()) {
      found.add(k);
      if (k instanceof Container)
        all((Container) k, found);
    }
    // A JMenu's items live in its popup, not in getComponents, so they are added here; each is a
    // Swing component and thus a Container that can be walked.
    if (c instanceof JMenu)
      for (Component k : ((JMenu) c).getMenuComponents()) {
        found.add(k);
        all((Container) k, found);
      }
    return found;
  }

  /**
   * Matches on the action command, not the label, and returns the first hit in tree order; a
   * missing button fails the test with its command.
   */
  static AbstractButton button(Container c, String command) {
    for (Component k : all(c, new ArrayList<>()))
      if (k instanceof AbstractButton && command.equals(((AbstractButton) k).getActionCommand()))
        return (AbstractButton) k;
    throw new AssertionError("no button " + command);
  }

  @Test
  void adminWindowBuildsWithMenusToolbarAndTables() throws Exception {
    JMenuBar bar = admin.getJMenuBar();
    String[] menus = {"file", "scheduler", "options", "createTask", "utilities", "logs", "help"};
    assertEquals(menus.length, bar.getMenuCount());
    for (int i = 0; i < menus.length; i++)
      assertEquals(messages.getString(menus[i]), bar.getMenu(i).getText());
    // every item on the menus reports to the frame
    int items = 0;
    // Submenus are skipped so only leaf items are checked and counted; each must list the frame
    // among its action listeners.
    for (Component k : all(bar, new ArrayList<>()))
      if (k instanceof JMenuItem && !(k instanceof JMenu)) {
        assertTrue(List.of(((JMenuItem) k).getActionListeners()).contains(admin), ((JMenuItem) k).getText());
        items++;
      }
    assertTrue(items > 50, "menu items: " + items);

    assertSame(Globals.taskModel, Automize.taskTable.getModel());
    assertSame(Globals.scheduleModel, Automize.scheduleTable.getModel());
    // Empty, because openAdmin wrote a task file with no rows.
    assertEquals(0, Globals.taskModel.getRowCount());
    JTabbedPane tabs = null;
    for (Component k : all(admin.getContentPane(), new ArrayList<>()))
      if (k instanceof JTabbedPane)
        tabs = (JTabbedPane) k;
    assertNotNull(tabs);
    assertEquals(2, tabs.getTabCount());
    assertTrue(button(admin.getContentPane(), messages.getString("runTask")).isShowing());
    assertTrue(admin.isShowing());
    assertEquals(0, Globals.debugLogFile.length(), Files.readString(Globals.debugLogFile.toPath()));
  }

  @Test
  void taskMadeInItsDialogRunsOnTheEngineFromTheRunButton() throws Exception {
    // isEngineRunning is polled for about 5 seconds (50 × 100 ms); the test goes on even if it
    // never turns true.
    new EngineServer().start();
    for (int i = 0; i < 50 && !EngineLauncher.isEngineRunning(); i++)
      Thread.sleep(100);

    // Create > Command, filled in and saved as a user does
    SwingUtilities.invokeAndWait(() -> button(admin.getJMenuBar(), messages.getString("commandTask")).doClick());
    Command dialog = null;
    for (Window w : Window.getWindows())
      if (w instanceof Command && w.isVisible())
        dialog = (Command) w;
    assertNotNull(dialog);
    dialog.titleText.setText("Hello");
    dialog.commandText.setText("echo hello-from-admin");
    dialog.directoryText.setText(System.getProperty("user.dir"));
    dialog.pollingBox.setSelectedItem("1");
    // A final copy, since the lambda cannot capture the reassigned local.
    Command saved = dialog;
    SwingUtilities.invokeAndWait(() -> saved.applyButton.doClick());
    assertEquals(1, Globals.taskModel.getRowCount());

    SwingUtilities.invokeAndWait(() -> {
      // Selecting and clicking in one event-thread task means the Run button fires with row 0
      // selected.
      Automize.taskTable.setRowSelectionInterval(0, 0);
      button(admin.getContentPane(), messages.getString("runTask")).doClick();
    });
    // For title Hello: "<command task label> - Hello - <exit code label> = 0", the line the task
    // log gets when the command exits with 0.
    String exit = messages.getString("commandTask") + " - Hello - " + messages.getString("exitCode") + " = 0";
    File taskLog = new File("TaskLogs/Hello");
    String log = "";
    // Up to 150 polls of 100 ms, about 15 seconds; a log not yet created reads as empty.
    for (int i = 0; i < 150 && !log.contains(exit); i++) {
      Thread.sleep(100);
      log = taskLog.exists() ? Files.readString(taskLog.toPath()) : "";
    }
    assertTrue(log.contains(exit), log);
    assertTrue(log.contains("hello-from-admin"), log);
  }

  @Test
  void iconifyHidesTheWindowAndAClickOnTheIconShowsItAgain() throws Exception {
    SwingUtilities.invokeAndWait(() -> button(admin.getContentPane(), messages.getString("iconify")).doClick());
    assertFalse(admin.isVisible());
    JWindow icon = null;
    for (Window w : Window.getWindows())
      if (w instanceof JWindow && w.isShowing())
        icon = (JWindow) w;
    assertNotNull(icon);
    JWindow clicked = icon;
    // A synthetic single click at (5, 5), dispatched straight to the icon on the event thread.
    SwingUtilities.invokeAndWait(() -> clicked.dispatchEvent(
        new MouseEvent(clicked, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
    // The click disposes the icon and shows the hidden frame again.
    assertFalse(clicked.isDisplayable());
    assertTrue(admin.isShowing());
  }

  @Test
  void createMenuOpensTheJavaClassDialog() throws Exception {
    SwingUtilities.invokeAndWait(() -> button(admin.getJMenuBar(), messages.getString("javaClassTask")).doClick());
    boolean open = false;
    for (Window w : Window.getWindows())
      open |= w instanceof JavaClass && w.isShowing();
    assertTrue(open);
  }

  @Test
  void closingTheDeleteConfirmationKeepsTheTask() throws Exception {
    // Thirteen columns: type label in 1, title in 2, command in 3, the rest empty; it is written
    // to the task file so the file can be checked afterwards too.
    Globals.taskModel.addRow(new Object[] {"", messages.getString("commandTask"), "Keep", "echo", "", "", "", "", "", "", "", "", ""});
    WriteData.writeTaskData();
    SwingUtilities.invokeAndWait(() -> Automize.taskTable.setRowSelectionInterval(0, 0));
    // invokeLater lets this thread go on to find and close the confirmation while the click is
    // still running on the event thread; invokeAndWait would wait for the click to finish.
    SwingUtilities.invokeLater(() -> button(admin.getContentPane(), messages.getString("deleteTask")).doClick());
    JDialog confirm = null;
    for (int i = 0; i < 100 && confirm == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing() && messages.getString("confirmDelete").equals(((JDialog) w).getTitle()))
          confirm = (JDialog) w;
    }
    assertNotNull(confirm);
    JDialog closing = confirm;   // closed with the window's close box, not answered
    SwingUtilities.invokeAndWait(() -> closing.dispatchEvent(new WindowEvent(closing, WindowEvent.WINDOW_CLOSING)));
    // An empty task queued behind the close returns only after the events posted before it,
    // including the delete handler's, are processed.
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(1, Globals.taskModel.getRowCount());
    assertTrue(Files.readString(new File(Globals.taskDataFilePath).toPath()).contains("Keep"));
  }
}
