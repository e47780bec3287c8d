/*
 * Saves task rows through WriteData, loads them back with ReadData the way the engine does, and
 * runs them, or calls the shared helpers directly with worked inputs. setUp fixes the log files
 * and every date-format setting in Globals, so stamps the tests compute with getStamp follow the
 * same settings the tasks use. Later tests cover variable substitution, wildcard filters, stamp
 * formats and file names, the digits-only document and the right-click copy and paste menu.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs that join the shared helpers: a task saved with WriteData, loaded by ReadData into a
 * MyTableModel and run (TextSearchTask with a variable in its filter and a dated results file,
 * the auto backup with CopyFile), then the rules those jobs rest on.
 */
public class HelpersTest {
  static ResourceBundle messages = Globals.messages;

  @BeforeEach
  void setUp() throws Exception {
    new File("inputs").mkdirs();
    Globals.outputLogFile = new File("inputs/outputLog.jsd");
    Globals.debugLogFile = new File("inputs/debugLog.jsd");
    Globals.dateFormatSeq = 0;
    Globals.yearFormat = 0;
    Globals.dateCompSep = 0;
    Globals.timeCompSep = 0;
    Globals.dateTimeSep = 2;
    Globals.includeSeconds = false;
  }

  /** Saves one task row through the model and file, then loads it as the engine does. */
  static void saveAndLoadTask(Object[] row) {
    // A model over the single row is written to the task file, read back into Globals.taskData,
    // and a new model is built over the loaded data, so the run sees what came from disk and not
    // the original array.
    Globals.taskModel = new MyTableModel(new Object[][] {row}, Globals.taskColumnNames);
    WriteData.writeTaskData();
    ReadData.readEngineTaskData();
    Globals.taskModel = new MyTableModel(Globals.taskData, Globals.taskColumnNames);
  }

  @Test
  void textSearchRunsSavedTaskWithVariableFilterAndDatedResultsFile() throws Exception {
    File src = new File("searchSrc");
    File out = new File("searchOut");
    src.mkdirs();
    out.mkdirs();
    Files.writeString(new File(src, "a.TXT").toPath(), "one\nthe Needle here\n");
    Files.writeString(new File(src, "b.doc").toPath(), "needle too\n");
    // The filter "*.$Setup::Ext$" becomes "*.txt" only if this variable is set before the run.
    UtilityMethods.setDynamicVariable("Setup::Ext", "txt");
    saveAndLoadTask(new Object[] {"", messages.getString("textSearchTask"), "Search",
        src.getPath(), "*.$Setup::Ext$", "needle", ",", "0", "false", out.getPath(),
        "results.log", messages.getString("appendDate"), ""});

    // a.TXT matches the filter regardless of case while b.doc does not, so one file is searched
    // even though b.doc also holds "needle"; the line found differs in case from the search term.
    assertEquals(-100, TextSearchTask.TextSearchTask(0));
    String stamp = AppendFilenameCode.getStamp(false);
    // The stamp goes before the ".log" extension, giving results<stamp>.log.
    File results = new File(out, "results" + stamp + ".log");
    assertTrue(Files.readString(results.toPath()).contains("the Needle here"));
    assertEquals("1", GetVariables.parseVariables("$Search::FilesSearched$"));
  }

  @Test
  void autoBackupCopiesIntoDatedFolderKeepingTheFileTime() throws Exception {
    File target = new File("backups");
    target.mkdirs();
    Files.writeString(Paths.get("inputs", "keep.jsd"), "data");
    saveAndLoadTask(new Object[] {"", "AutoBackup", "Nightly", target.getPath(), "",
        messages.getString("appendDate"), "", "", "", "", "", "", ""});

    // The backup must copy inputs/keep.jsd into a folder named after the task plus today's stamp,
    // with the same contents and modification time.
    assertEquals(0, ArchiveLogsTask.ArchiveLogsTask(0));
    File copy = new File(target, "Nightly" + AppendFilenameCode.getStamp(false) + "/keep.jsd");
    assertEquals("data", Files.readString(copy.toPath()));
    assertEquals(new File("inputs/keep.jsd").lastModified(), copy.lastModified());

    // a file copied onto itself is refused and kept
    assertFalse(CopyFile.copyFile("inputs/keep.jsd", "inputs/../inputs/keep.jsd"));
    assertEquals("data", Files.readString(Paths.get("inputs", "keep.jsd")));
  }

  @Test
  void taskAndScheduleFilesRoundTrip() throws Exception {
    Object[] task = {"", "Ping", "Check host", "127.0.0.1", "4", "", "", "", "", "", "", "", ""};
    saveAndLoadTask(task);
    assertEquals(1, Globals.totalTasks);
    // Column 0 is not written to the file, so the comparison starts at column 1.
    for (int c = 1; c < task.length; c++) {
      assertEquals(task[c], Globals.taskData[0][c], "task column " + c);
    }
    List<String> lines = Files.readAllLines(Paths.get(Globals.taskDataFilePath));
    // The first line is the task count; each of columns 1 to 12 is followed by "|*|", so the eight
    // empty columns add "|*|" eight times.
    assertEquals(List.of("1", "Ping|*|Check host|*|127.0.0.1|*|4|*||*||*||*||*||*||*||*|"), lines);

    Object[][] schedule = {
        {Boolean.TRUE, "icon", "Ping", "Check host", "Jan 1, 2030", "1", "Day", "9", "5", "MONDAY"},
        {Boolean.FALSE, "icon", "Ping", "Other", "Jan 2, 2030", "2", "Week", "10", "0", ""}};
    MyTableModel model = new MyTableModel(schedule, Globals.scheduleColumnNames);
    Globals.scheduleModel = model;
    WriteData.writeScheduleData();
    ReadData.readEngineScheduleData();
    assertEquals(2, Globals.scheduledTasks);
    for (int r = 0; r < 2; r++) {
      // Columns 2 to 9 are compared as text, and column 0 must come back as the same Boolean;
      // column 1 is not compared.
      for (int c = 2; c < 10; c++) {
        assertEquals(schedule[r][c], Globals.scheduleData[r][c], "schedule " + r + "," + c);
      }
      assertEquals(schedule[r][0], Globals.scheduleData[r][0]);
    }
    // only the stopRun checkbox is edited in the table
    assertEquals(Boolean.class, model.getColumnClass(0));
    assertTrue(model.isCellEditable(1, 0));
    assertFalse(model.isCellEditable(1, 3));
  }

  @Test
  void variablesAreReplacedOnceAndUnknownNamesLeftAsTyped() {
    UtilityMethods.setDynamicVariable("Job::ExitCode", "0");
    // Msg holds a variable reference itself, but only one pass is made, so reading Msg yields the
    // reference text, not 0.
    UtilityMethods.setDynamicVariable("Job::Msg", "$Job::ExitCode$");
    String home = System.getProperty("java.home");
    assertEquals("rc=0 in " + home, GetVariables.parseVariables("rc=$Job::ExitCode$ in $java.home$"));
    assertEquals("$Job::ExitCode$", GetVariables.parseVariables("$Job::Msg$"));
    // "$nope$" names no variable, so "$nope" stays as typed and the scan resumes at the next "$",
    // replacing $Job::ExitCode$ with 0.
    assertEquals("$nope0", GetVariables.parseVariables("$nope$Job::ExitCode$"));
    for (String kept : new String[] {"$$LCD::c:\\temp", "$$$body.txt", "pass $PASSWORD$", "$5 $", "a$b"}) {
      assertEquals(kept, GetVariables.parseVariables(kept));
    }
  }

  @Test
  void filterMatchesWholeNameWithWildcards() {
    // "*.*" matches a name without a dot, and matching ignores case.
    assertTrue(FilenameFilter.accept("README", "*.*"));
    assertTrue(FilenameFilter.accept("Report.TXT", "*.txt"));
    // The pattern must match the whole name, so a trailing ".bak" fails.
    assertFalse(FilenameFilter.accept("report.txt.bak", "*.txt"));
    // "?" stands for exactly one character: "log12" and "log" both fail.
    assertTrue(FilenameFilter.accept("log1.jsd", "log?.jsd"));
    assertFalse(FilenameFilter.accept("log12.jsd", "log?.jsd"));
    assertFalse(FilenameFilter.accept("log.jsd", "log?.jsd"));
    // "+" and parentheses in a pattern match only themselves, so "aab(1).txt" fails.
    assertTrue(FilenameFilter.accept("a+b(1).txt", "a+b(?).*"));
    assertFalse(FilenameFilter.accept("aab(1).txt", "a+b(?).*"));
    assertTrue(FilenameFilter.accept("anything", ""));
  }

  @Test
  void stampFollowsEachDateOrderAndGoesBeforeTheExtension() {
    Calendar cal = Calendar.getInstance();
    cal.set(2024, Calendar.JANUARY, 15, 9, 5, 7);
    Date d = cal.getTime();
    // From 15 January 2024 at 09:05:07, all-zero settings give 20240115, the next set 01-15-24,
    // and the third adds the time as 09.05.07; out-of-range values 7, 9 and -1 give the same stamp
    // as all zeros.
    assertEquals("20240115", AppendFilenameCode.formatStamp(d, 0, 0, 0, 0, 0, false, false));
    assertEquals("01-15-24", AppendFilenameCode.formatStamp(d, 1, 1, 1, 0, 0, false, false));
    assertEquals("15.01.2024_09.05.07", AppendFilenameCode.formatStamp(d, 2, 0, 3, 3, 2, true, true));
    assertEquals("20240115", AppendFilenameCode.formatStamp(d, 7, 9, -1, 0, 0, false, false));

    String date = AppendFilenameCode.getStamp(false);
    String appendDate = messages.getString("appendDate");
    // The stamp goes before the last extension only when a dot follows the last separator;
    // "a.b/c/res" and "d\\.profile" get it at the end.
    assertEquals("out" + date + ".jsd", AppendFilenameCode.appendToFilename("out.jsd", appendDate));
    assertEquals("a.b/c/res" + date, AppendFilenameCode.appendToFilename("a.b/c/res", appendDate));
    assertEquals("d\\.profile" + date, AppendFilenameCode.appendToFilename("d\\.profile", appendDate));
    // An empty name yields the stamp alone; the date-time choice joins date and time with "_".
    assertEquals(date, AppendFilenameCode.appendToFilename("", appendDate));
    assertEquals(date + "_" + AppendFilenameCode.getTimeStamp(),
        AppendFilenameCode.appendToFilename("", messages.getString("appendDateTime")));
    // A value that is neither a date choice nor a none value is inserted as typed.
    assertEquals("outX.jsd", AppendFilenameCode.appendToFilename("out.jsd", "X"));
    for (String none : new String[] {"None", "", null, messages.getString("appendNone"),
        messages.getString("noSubdirectory")}) {
      assertEquals("out.jsd", AppendFilenameCode.appendToFilename("out.jsd", none));
    }
  }

  @Test
  void numberFieldTakesSignedDigitsOnly() {
    JTextField field = new JTextField();
    field.setDocument(new IntegerDocument());
    // A leading minus with digits is accepted.
    field.setText("-100");
    assertEquals("-100", field.getText());
    field.replaceSelection("x");
    field.setCaretPosition(2);
    // "x" and a minus inside the number are refused, leaving "-100".
    field.replaceSelection("-");
    assertEquals("-100", field.getText());
    field.setText("12a");
    // setText removes the old text and then inserts "12a", which is refused whole, so the field
    // ends empty.
    assertEquals("", field.getText());
  }

  @Test
  void rightClickMenuPastesCopiedText() throws Exception {
    JTextField from = new JTextField("copied");
    JTextField to = new JTextField();
    CopyPasteDude fromMenu = new CopyPasteDude(from);
    CopyPasteDude toMenu = new CopyPasteDude(to);
    from.addMouseListener(fromMenu);
    to.addMouseListener(toMenu);
    javax.swing.JFrame frame = new javax.swing.JFrame();
    // Everything runs on the event thread inside a shown frame, because a popup can only be shown
    // over a component that is on screen.
    SwingUtilities.invokeAndWait(() -> {
      frame.add(new javax.swing.JPanel() {{ add(from); add(to); }});
      frame.pack();
      frame.setVisible(true);
      from.select(0, 0);
      // A right-button press flagged as a popup trigger opens the menu; with nothing selected,
      // copy is disabled.
      from.dispatchEvent(new MouseEvent(from, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, true,
          MouseEvent.BUTTON3));
      assertTrue(fromMenu.popup.isVisible());
      assertFalse(fromMenu.copyItem.isEnabled());
      fromMenu.selectAllItem.doClick();
      // After select all, the menu is opened again so its copy item is enabled.
      from.dispatchEvent(new MouseEvent(from, MouseEvent.MOUSE_PRESSED, 0, 0, 2, 2, 1, true,
          MouseEvent.BUTTON3));
      fromMenu.copyItem.doClick();
      // The target gets a release event marked as a popup trigger, and paste then writes the
      // copied text.
      to.dispatchEvent(new MouseEvent(to, MouseEvent.MOUSE_RELEASED, 0, 0, 2, 2, 1, true,
          MouseEvent.BUTTON3));
      toMenu.pasteItem.doClick();
    });
    assertEquals("copied", to.getText());
    SwingUtilities.invokeAndWait(frame::dispose);
  }
}
