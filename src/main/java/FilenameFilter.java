/*
 * Wildcard test for file names, used by the tasks that pick files by a pattern such as *.txt
 * (FTP, file monitor, print, text search, e-mail attachments). The pattern must match the whole
 * name: * stands for any run of characters, also an empty one, ? for exactly one character, and
 * every other character stands for itself. Case is ignored and *.* takes every file, as in DOS.
 * An empty or missing pattern takes every name. This is the program's own filter, not
 * java.io.FilenameFilter.
 */
import java.util.regex.Pattern;

public class FilenameFilter {

  public static boolean accept(String name, String filter) {
    if (filter == null || filter.length() == 0 || filter.equals("*.*")) {
      return true;
    }
    if (name == null) {
      return false;
    }
    StringBuilder regex = new StringBuilder();
    StringBuilder literal = new StringBuilder();
    for (int i = 0; i < filter.length(); i++) {
      char c = filter.charAt(i);
      if (c == '*' || c == '?') {
        if (literal.length() > 0) {
          regex.append(Pattern.quote(literal.toString()));
          literal.setLength(0);
        }
        regex.append(c == '*' ? ".*" : ".");
      } else {
        literal.append(c);
      }
    }
    if (literal.length() > 0) {
      regex.append(Pattern.quote(literal.toString()));
    }
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL)
        .matcher(name).matches();
  }
}
