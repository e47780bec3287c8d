/*
 * Saves the live task and schedule models to their data files in the layout ReadData reads back.
 * The first line is the row count; each row follows on its own line, its tokens joined by "|*|"
 * with no separator before the first or after the last. Task rows hold columns 1 to 12 (type,
 * title, par1 to par10), which ReadData puts back at token k + 1. Schedule rows hold columns 2 to 9
 * and then the Boolean of column 0, which ReadData reads from token 8. The icon columns (task 0,
 * schedule 1) are rebuilt by ReadData and are never written. Callers change the model first and
 * then call these methods, often outside any try, so every failure is caught and logged here.
 */
import java.io.BufferedWriter;
import java.io.FileWriter;

import javax.swing.table.DefaultTableModel;

public class WriteData {
  /** Model columns of one task row, in file order. */
  static final int[] taskFileColumns = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
  /** Model columns of one schedule row, in file order; the stopRun flag of column 0 comes last. */
  static final int[] scheduleFileColumns = {2, 3, 4, 5, 6, 7, 8, 9, 0};

  public static void writeTaskData() {
    try {
      Globals.totalTasks = writeModel(Globals.taskModel, taskFileColumns, Globals.taskDataFilePath);
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

  /** Returns whether the file was written. */
  public static boolean writeScheduleData() {
    try {
      Globals.scheduledTasks =
          writeModel(Globals.scheduleModel, scheduleFileColumns, Globals.scheduleDataFilePath);
      return true;
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
      return false;
    }
  }

  /**
   * Writes the row count and then one line per row with the given columns, replacing the file.
   * Returns the number of rows written.
   */
  static int writeModel(DefaultTableModel model, int[] columns, String path) throws Exception {
    int rows = model.getRowCount();
    BufferedWriter dataFile = new BufferedWriter(new FileWriter(path));
    try {
      dataFile.write(String.valueOf(rows));
      dataFile.newLine();
      for (int i = 0; i < rows; i++) {
        StringBuilder line = new StringBuilder();
        for (int k = 0; k < columns.length; k++) {
          if (k > 0) {
            line.append("|*|");
          }
          Object value = model.getValueAt(i, columns[k]);
          line.append(value == null ? "" : String.valueOf(value));
        }
        dataFile.write(line.toString());
        dataFile.newLine();
      }
    } finally {
      dataFile.close();
    }
    return rows;
  }
}
