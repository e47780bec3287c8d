/*
 * Checks help content on disk relative to the working directory, as the program reaches it. The
 * first test feeds each topic text to HelpFile.helpFile and reads the chosen page back from the
 * static HelpFile.filename. The second redirects System.out around CLM.parseCommand and compares
 * the printed text with the expected file under Help/<language>/CLM.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The run-time folder as the program reaches it: every help topic goes through HelpFile's own
 * mapping to a page that exists in Help/<language>, and "clm ?" prints the CLM help files.
 */
public class ResourcesTest {
  static ResourceBundle messages = Globals.messages;

  /** Bundle keys whose text is a HelpFile topic. */
  static final String[] TOPIC_KEYS = {"chainTask", "restartTask", "commandTask", "winCommandTask",
      "openDocTask", "accessTask", "excelTask", "pptTask", "wordTask", "macLaunchTask", "copyTask",
      "textSearchTask", "deleteFileTask", "dirChangeTask", "dirMonitorTask", "fileMonitorTask",
      "emailTask", "emailBulkTask", "emailCheckTask", "ftpTask", "ftpCommandTask",
      "ftpMonitorTask", "utilFtpBrowser", "printTask", "urlMonitorTask", "urlCgiTask",
      "urlSpiderTask", "webTask", "zipTask", "pingTask", "telnetTask", "telnetAdvTask",
      "utilDBMetadata", "dbSelectTask", "emailNotify", "emailLogsTask", "autoBackupTask",
      "archiveLogsTask", "appendFilenameDialog", "schedulerSettings", "unixService",
      "taskRunners", "adminPassword", "variables", "variablesSyntax", "variablesTask",
      "variablesOutputTask", "variablesSystem", "variablesAutomizeTasks", "backup",
      "configureDialogTitle", "ssh2Task", "sftpTask", "sftpMonitorTask", "ssh2Keygen"};
  /** Topics HelpFile compares as literals. */
  static final String[] TOPIC_LITERALS = {"SchedulerBox", "emailSupport", "macroAddonInfo",
      "httpsAddonInfo", "gettingStarted", "ssh2AddonInfo"};

  @Test
  void everyHelpTopicOpensItsOwnExistingPage() {
    // The page is opened with this program instead of a browser; "true" ignores its argument.
    Globals.browser = "true";
    Set<String> pages = new HashSet<String>();
    Set<String> topics = new HashSet<String>();
    for (String key : TOPIC_KEYS) {
      topics.add(messages.getString(key));
    }
    for (String literal : TOPIC_LITERALS) {
      topics.add(literal);
    }
    // Topics go into a set, so two keys with the same text would shrink it below the combined
    // array length.
    assertEquals(TOPIC_KEYS.length + TOPIC_LITERALS.length, topics.size(), "topic texts clash");
    for (String topic : topics) {
      // Clears the previous topic's page, so a topic that chooses none shows up as null rather
      // than repeating the last page.
      HelpFile.filename = null;
      HelpFile.helpFile(topic);
      String page = HelpFile.filename;
      assertNotEquals("Index.htm", page, "topic " + topic + " fell back to the index");
      assertTrue(new File("Help" + File.separator + Globals.language + File.separator + page)
          .isFile(), "missing page " + page + " for topic " + topic);
      pages.add(page);
    }
    // As many distinct pages as topics means each topic maps to its own page.
    assertEquals(topics.size(), pages.size(), "two topics share one page");

    // An unknown topic falls back to Index.htm, which must exist as well.
    HelpFile.helpFile("no such topic");
    assertEquals("Index.htm", HelpFile.filename);
    assertTrue(new File("Help" + File.separator + Globals.language + File.separator
        + "Index.htm").isFile());
  }

  @Test
  void clmHelpPrintsTheFileOfEachTopic() throws Exception {
    // Each pair is a command and the file it must print. "?::ADDX" maps to addx.txt, and an
    // unknown topic such as "other" falls back to commands.txt.
    String[][] cases = {{" ?", "commands.txt"}, {" ?::add", "add.txt"}, {" ?::ADDX", "addx.txt"},
        {" ?::pars", "pars.txt"}, {" ?::type", "type.txt"}, {" ?::other", "commands.txt"}};
    PrintStream stdout = System.out;
    try {
      for (String[] c : cases) {
        File file = new File("Help" + File.separator + Globals.language + File.separator + "CLM"
            + File.separator + c[1]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        CLM.parseCommand(c[0]);
        // Restored before the assertion, so failure output goes to the real console.
        System.setOut(stdout);
        // Expected text is the file's lines, each followed by the platform line separator, so the
        // printed output must end with a separator too.
        String expected = String.join(System.lineSeparator(),
            Files.readAllLines(file.toPath())) + System.lineSeparator();
        assertEquals(expected, out.toString(), "clm" + c[0]);
      }
    } finally {
      System.setOut(stdout);
    }
  }
}
