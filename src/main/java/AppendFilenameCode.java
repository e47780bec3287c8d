/*
 * Adds a date or date-time stamp to a file or directory name, as chosen in the editors' append
 * combo boxes. The option is compared with the localized appendDate and appendDateTime texts;
 * appendNone, noSubdirectory, the literal "None", an empty option and null leave the name as it
 * is, and any other typed text is inserted literally in place of a stamp. The stamp goes before
 * the extension of the last path component (a leading dot of that component is not an
 * extension), or at the end when there is none; an empty name gives the stamp alone, which the
 * callers use as a sub-directory name. No separator is added between name and stamp.
 *
 * The stamp layout comes from the six Globals settings edited in AppendFilenameDialog, read on
 * every call. Their integer codes index the option lists below, which that dialog shows as well:
 * dateFormatSeq into dateOrderLabels, yearFormat into yearFormatLabels, and dateCompSep,
 * timeCompSep and dateTimeSep into separators. Any code out of range counts as 0. Month, day,
 * hour, minute and second are two digits, the hour on the 24-hour clock, and seconds are added
 * when includeSeconds is set. Every separator is safe in file names.
 */
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class AppendFilenameCode {
  /** Order of the date parts, indexed by Globals.dateFormatSeq. */
  public static final String[] dateOrderLabels = {"yyyy mm dd", "mm dd yyyy", "dd mm yyyy"};
  /** Year digits, indexed by Globals.yearFormat. */
  public static final String[] yearFormatLabels = {"yyyy", "yy"};
  /** Separators indexed by Globals.dateCompSep, timeCompSep and dateTimeSep; 0 is no separator. */
  public static final String[] separators = {"", "-", "_", "."};

  /** Option text that leaves the name unchanged, besides the localized appendNone. */
  static final String NONE = "None";

  /**
   * Labels for a separator combo box, in the order of separators; the empty separator shows as
   * the localized "none".
   */
  public static String[] getSeparatorLabels() {
    String[] labels = separators.clone();
    labels[0] = Globals.messages.getString("none");
    return labels;
  }

  public static String appendToFilename(String filename, String option) {
    if (filename == null) {
      filename = "";
    }
    if (option == null || option.length() == 0 || option.equals(NONE)) {
      return filename;
    }
    ResourceBundle messages = Globals.messages;
    if (option.equals(messages.getString("appendNone"))
        || option.equals(messages.getString("noSubdirectory"))) {
      return filename;
    }
    String stamp;
    if (option.equals(messages.getString("appendDate"))) {
      stamp = getStamp(false);
    } else if (option.equals(messages.getString("appendDateTime"))) {
      stamp = getStamp(true);
    } else {
      // a naming text typed into the combo box in place of the listed items
      stamp = option;
    }
    int nameStart = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1;
    int dot = filename.lastIndexOf('.');
    if (dot > nameStart) {
      return filename.substring(0, dot) + stamp + filename.substring(dot);
    }
    return filename + stamp;
  }

  /** The stamp for the current time with the settings in Globals. */
  public static String getStamp(boolean includeTime) {
    return formatStamp(new Date(), Globals.dateFormatSeq, Globals.yearFormat, Globals.dateCompSep,
        Globals.timeCompSep, Globals.dateTimeSep, Globals.includeSeconds, includeTime);
  }

  /** The time part of the stamp for the current time with the settings in Globals. */
  public static String getTimeStamp() {
    return formatTime(new Date(), Globals.timeCompSep, Globals.includeSeconds);
  }

  /**
   * Formats the stamp for the given time and codes; AppendFilenameDialog previews unsaved choices
   * with it.
   */
  public static String formatStamp(Date date, int dateFormatSeq, int yearFormat, int dateCompSep,
      int timeCompSep, int dateTimeSep, boolean includeSeconds, boolean includeTime) {
    String year = format(date, code(yearFormat, yearFormatLabels.length) == 1 ? "yy" : "yyyy");
    String month = format(date, "MM");
    String day = format(date, "dd");
    String dateSep = separators[code(dateCompSep, separators.length)];
    String stamp;
    switch (code(dateFormatSeq, dateOrderLabels.length)) {
      case 1:
        stamp = month + dateSep + day + dateSep + year;
        break;
      case 2:
        stamp = day + dateSep + month + dateSep + year;
        break;
      default:
        stamp = year + dateSep + month + dateSep + day;
    }
    if (includeTime) {
      stamp = stamp + separators[code(dateTimeSep, separators.length)]
          + formatTime(date, timeCompSep, includeSeconds);
    }
    return stamp;
  }

  static String formatTime(Date date, int timeCompSep, boolean includeSeconds) {
    String timeSep = separators[code(timeCompSep, separators.length)];
    String time = format(date, "HH") + timeSep + format(date, "mm");
    if (includeSeconds) {
      time = time + timeSep + format(date, "ss");
    }
    return time;
  }

  /** The code itself when it indexes a list of the given size, else 0. */
  public static int code(int value, int size) {
    return (value < 0 || value >= size) ? 0 : value;
  }

  static String format(Date date, String pattern) {
    return new SimpleDateFormat(pattern).format(date);
  }
}
