/*
 * Expands variable references in task fields before a task uses them. A reference is $name$,
 * where the name is not empty and holds no $ and no line break. The text is scanned once, left to
 * right: a known name is replaced by its value and scanning goes on after the closing $; an
 * unknown or empty name is left as typed and scanning resumes at its closing $, so FTP $$
 * commands, $$$file message bodies and the $PASSWORD$ placeholder pass through. Values put in are
 * never scanned again.
 *
 * A name is looked up first among the built-in variables, then in inputs/userVariables.jsd (the
 * user variables and the dynamic values tasks set through UtilityMethods.setDynamicVariable, such
 * as Title::ExitCode), re-read on each call so that every process sees the latest values, and
 * last among the Java system properties.
 */
import java.util.Properties;

public class GetVariables {
  /**
   * Built-in variable names, listed first in the variable pickers. The three Last... values are
   * set by LaunchTask after every run; Date, Time and DateTime give the current time in the
   * append-to-filename layout.
   */
  public static final String[] automizeVariables = {
      "LastTaskTitleRun", "LastTaskTypeRun", "LastExitCode", "Date", "Time", "DateTime"};

  public static String parseVariables(String text) {
    if (text == null || text.indexOf('$') < 0) {
      return text;
    }
    try {
      Properties userVariables = null;
      StringBuilder result = new StringBuilder();
      int pos = 0;
      while (pos < text.length()) {
        int start = text.indexOf('$', pos);
        int end = (start < 0) ? -1 : text.indexOf('$', start + 1);
        if (end < 0) {
          result.append(text.substring(pos));
          break;
        }
        String name = text.substring(start + 1, end);
        String value = null;
        if (name.length() > 0 && name.indexOf('\n') < 0 && name.indexOf('\r') < 0) {
          if (userVariables == null) {
            userVariables = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
          }
          value = lookup(name, userVariables);
        }
        if (value != null) {
          result.append(text, pos, start).append(value);
          pos = end + 1;
        } else {
          // left as typed; the closing $ may open the next reference
          result.append(text, pos, end);
          pos = end;
        }
      }
      return result.toString();
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
      return text;
    }
  }

  /** The value of one variable by its bare name, or null when no source knows it. */
  public static String getVariable(String name) {
    try {
      return lookup(name, UtilityMethods.loadProperties(Globals.userVariablesFilePath));
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
      return null;
    }
  }

  static String lookup(String name, Properties userVariables) {
    if (name.equals("Date")) {
      return AppendFilenameCode.getStamp(false);
    }
    if (name.equals("Time")) {
      return AppendFilenameCode.getTimeStamp();
    }
    if (name.equals("DateTime")) {
      return AppendFilenameCode.getStamp(true);
    }
    String value = userVariables.getProperty(name);
    if (value == null) {
      value = System.getProperty(name);
    }
    return value;
  }
}
