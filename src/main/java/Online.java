/*
 * Opens a web page or a local help page in the user's browser on its own thread, and prints a
 * loaded text pane for PrintTask. run builds the command line with
 * UtilityMethods.getDefaultCommandline, the browser from the user settings or the platform's
 * opener followed by the URL, and executes it with the working directory as its current
 * directory, as the Help menu's website items do. Errors are logged and never thrown.
 */
import java.awt.print.PrinterException;
import java.io.File;

import javax.swing.JTextPane;

/**
 * Used as new Thread(new Online(url)).start(), so the caller does not wait for the browser.
 */
public class Online implements Runnable {

  /**
   * The page to open, for example file:/opt/app/Help/English/Index.htm.
   */
  String url;

  public Online(String url) {
    this.url = url;
  }

  public void run() {
    try {
      // exec splits the command line at white space, so a space in a local help path is written
      // as %20, which every browser reads back as a space; e.g. file:/my dir/Index.htm becomes
      // file:/my%20dir/Index.htm.
      String page = url.trim().replace(" ", "%20");
      String workingDir = System.getProperty("user.dir");
      String cmd = UtilityMethods.getDefaultCommandline("Online", page);
      File currentDir = new File(workingDir);
      Runtime.getRuntime().exec(cmd, null, currentDir);
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

  /**
   * Prints the contents of a text pane on the default printer.
   *
   * @param pane the pane holding the loaded document.
   * @param showDialog true to show the print dialog and let the user cancel; PrintTask runs
   *        unattended and passes false, so nothing waits for a user.
   * @return true if the page was printed, false on failure or when the user cancelled.
   */
  public static boolean printPage(JTextPane pane, boolean showDialog) {
    try {
      // The last argument is "interactive": false prints on the calling thread with no progress
      // dialog, and print returns false when the user cancelled the dialog.
      return pane.print(null, null, showDialog, null, null, showDialog);
    } catch (PrinterException e) {
      // No printer installed or the job failed.
      UtilityMethods.debugLog(e);
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
    return false;
  }
}
