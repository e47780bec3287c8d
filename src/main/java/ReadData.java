/*
 * Loads the schedule table and the task table from their data files into the shared Globals
 * arrays. The engine variants keep only text, while the UI variants put an image icon into the
 * display column. Each reader creates its file if it is absent. It seeds one default row when the
 * file is new, empty or declares zero rows, and on any exception. The first file line is the row
 * count; each following line is split on "|*|" and its tokens are shifted into fixed columns.
 * After seeding, the count is 0 even though the array holds one row.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class ReadData {
  /**
   * Shares the bundle held by Globals; the seed methods look up the alarmTask key through it.
   */
  static ResourceBundle messages = Globals.messages;

  public static void readEngineScheduleData() {
    BufferedReader dataFile = null;
    try {
      // createNewFile returns true only when the file did not exist and has just been created, so
      // a true result marks a first run with nothing to parse.
      boolean firstIteration = new File(Globals.scheduleDataFilePath).createNewFile();
      if (firstIteration) {
        seedEngineScheduleData();
      } else {
        dataFile = new BufferedReader(new FileReader(Globals.scheduleDataFilePath));
        String line = dataFile.readLine();
        // restore number of scheduled tasks
        if (line == null) {
          // A file with no lines counts as zero rows and leads to seeding below; a non-numeric
          // first line throws NumberFormatException and reaches the catch, which also seeds.
          line = "0";
        }
        Globals.scheduledTasks = Integer.parseInt(line);
        // read schedule data table
        if (Globals.scheduledTasks == 0) {
          seedEngineScheduleData();
          dataFile.close();
        } else {
          // The array is sized from the declared count, and the loop reads exactly that many
          // further lines, whatever else the file holds.
          Globals.scheduleData = new Object[Globals.scheduledTasks][Globals.scheduleColumnNames.length];
          for (int i = 0; i < Globals.scheduledTasks; i++) {
            line = dataFile.readLine();
            // Token k lands in column k + 2, except token 8, which becomes the success flag in
            // column 0. For a nine-token line, tokens 0 to 7 fill columns 2 to 9 and token 8 fills
            // column 0. Boolean(String) is true only for "true" ignoring case, so any other text
            // reads as false.
            ArrayList tokens = UtilityMethods.getTokens(line, "|*|");
            for (int k = 0; k < tokens.size(); k++) {
              if (k == (8)) { // success column
                Globals.scheduleData[i][0] = new Boolean(tokens.get(k).toString());
              } else {
                Globals.scheduleData[i][k + 2] = tokens.get(k).toString();
                if (Globals.scheduleData[i][k + 2] == null) {
                  Globals.scheduleData[i][k + 2] = new String("");
                }
              }
            }
            // Column 1 is not stored in the file; the engine copy fills it with the text of column
            // 2, where readScheduleData puts an icon instead.
            Globals.scheduleData[i][1] = Globals.scheduleData[i][2].toString();
          }
        }
        dataFile.close();
      }
    } catch (Exception e) {
      UtilityMethods.closeQuietly(dataFile);
      UtilityMethods.debugLog(e);
      // Any read or parse failure replaces whatever was loaded with the default row.
      seedEngineScheduleData();
    }
  }

  /**
   * Resets the schedule table to one default row, stamped with the current date and time in the
   * default locale's format. scheduledTasks is set to 0, so the count still reports no saved rows.
   */
  public static void seedEngineScheduleData() {
    Date date = new Date();
    DateFormat df = DateFormat.getDateTimeInstance();
    Globals.scheduledTasks = 0;
    Globals.scheduleData = new Object[1][Globals.scheduleColumnNames.length];
    Globals.scheduleData[0][0] = new Boolean(false); // success
    Globals.scheduleData[0][1] = new String("Test"); // task title
    Globals.scheduleData[0][2] = new String("Ping"); // task type
    Globals.scheduleData[0][3] = new String("ping"); // task program
    Globals.scheduleData[0][4] = df.format(date); // scheduledOn
    Globals.scheduleData[0][5] = new String("1"); // number
    Globals.scheduleData[0][6] = new String("Year"); // unit
    Globals.scheduleData[0][7] = new String("1"); // serialNumber
    Globals.scheduleData[0][8] = new String("1"); // scheduleMaster
    Globals.scheduleData[0][9] = new String("MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,SUNDAY,"
        + "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23," + "1,1");
  }

  /**
   * UI counterpart of readEngineScheduleData, with the same file format and column mapping. It
   * differs in what goes into column 1 and in how failures are handled.
   */
  public static void readScheduleData() {
    BufferedReader dataFile = null;
    try {
      boolean firstIteration = new File(Globals.scheduleDataFilePath).createNewFile();
      if (firstIteration) {
        seedScheduleData();
      } else {
        dataFile = new BufferedReader(new FileReader(Globals.scheduleDataFilePath));
        String line = dataFile.readLine();
        // restore number of scheduled tasks
        if (line == null) {
          line = "0";
        }
        Globals.scheduledTasks = Integer.parseInt(line);
        // read schedule data table
        if (Globals.scheduledTasks == 0) {
          seedScheduleData();
          dataFile.close();
        } else {
          Globals.scheduleData = new Object[Globals.scheduledTasks][Globals.scheduleColumnNames.length];
          for (int i = 0; i < Globals.scheduledTasks; i++) {
            line = dataFile.readLine();
            ArrayList tokens = UtilityMethods.getTokens(line, "|*|");
            for (int k = 0; k < tokens.size(); k++) {
              if (k == (8)) { // success column
                Globals.scheduleData[i][0] = new Boolean(tokens.get(k).toString());
              } else {
                Globals.scheduleData[i][k + 2] = tokens.get(k).toString();
                if (Globals.scheduleData[i][k + 2] == null) {
                  Globals.scheduleData[i][k + 2] = new String("");
                }
              }
            }
            // Column 1 receives the icon looked up by the task type in column 2, rather than the
            // plain text the engine reader copies.
            Globals.scheduleData[i][1] = UtilityMethods.getImageIcon(Globals.scheduleData[i][2].toString());
          }
        }
        dataFile.close();
      }
    } catch (Exception e) {
      UtilityMethods.closeQuietly(dataFile);
      // On failure the user chooses between converting the file with Convert4xData and logging the
      // error and seeding. The dialog blocks until it is answered, and no further reading happens
      // in this method either way.
      int response = JOptionPane.showConfirmDialog(null,
          "Unrecognized data format. Are you upgrading from Automize 4.x or JavaScheduler 4.x?" + Globals.line
              + "Please Confirm YES to convert 4.x data to current format" + Globals.line + "" + Globals.line
              + "If you are not upgrading from 4.x, DO NOT click YES." + Globals.line
              + "Instead, click No and Restore data from the File menu", "Upgrading from version 4.x?",
          JOptionPane.YES_NO_OPTION);
      if (response == JOptionPane.YES_OPTION) {
        Convert4xData.convert4xData();
      } else {
        UtilityMethods.debugLog(e);
        seedScheduleData();
      }
    }
  }

  /**
   * Same reset as seedEngineScheduleData, but column 1 gets the icon for the alarmTask resource so
   * the UI table has an icon to render.
   */
  public static void seedScheduleData() {
    Date date = new Date();
    DateFormat df = DateFormat.getDateTimeInstance();
    Globals.scheduledTasks = 0;
    // column 1 holds the image icon
    Globals.scheduleData = new Object[1][Globals.scheduleColumnNames.length];
    Globals.scheduleData[0][0] = new Boolean(false); // success
    Globals.scheduleData[0][1] = UtilityMethods.getImageIcon(messages.getString("alarmTask")); // task icon
    Globals.scheduleData[0][2] = new String("Test"); // task title
    Globals.scheduleData[0][3] = new String("Test"); // task type
    Globals.scheduleData[0][4] = df.format(date); // scheduledOn
    Globals.scheduleData[0][5] = new String("1"); // number
    Globals.scheduleData[0][6] = new String("Year"); // unit
    Globals.scheduleData[0][7] = new String("1"); // serialNumber
    Globals.scheduleData[0][8] = new String("1"); // scheduleMaster
    Globals.scheduleData[0][9] =
        new String("MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,SUNDAY,"
            + "1,2,3,4,5,6,7,8,9,10," + "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1");
  }

  /**
   * Reads the task file in the same way as the schedule readers, but uses its own count,
   * Globals.totalTasks, and a simpler column mapping.
   */
  public static void readEngineTaskData() {
    BufferedReader dataFile = null;
    try {
      boolean firstIteration = new File(Globals.taskDataFilePath).createNewFile();
      if (firstIteration) {
        seedEngineTaskData();
      } else {
        dataFile = new BufferedReader(new FileReader(Globals.taskDataFilePath));
        String line = dataFile.readLine();
        if (line == null) {
          line = "0";
        }
        Globals.totalTasks = Integer.parseInt(line);
        // read data table
        if (Globals.totalTasks == 0) {
          seedEngineTaskData();
          dataFile.close();
        } else {
          Globals.taskData = new Object[Globals.totalTasks][Globals.taskColumnNames.length];
          for (int i = 0; i < Globals.totalTasks; i++) {
            line = dataFile.readLine();
            ArrayList tokens = UtilityMethods.getTokens(line, "|*|");
            for (int k = 0; k < tokens.size(); k++) {
              // Task lines map token k to column k + 1 with no special column; for example, tokens
              // 0 to 11 fill columns 1 to 12.
              Globals.taskData[i][k + 1] = tokens.get(k).toString();
              if (Globals.taskData[i][k + 1] == null) {
                Globals.taskData[i][k + 1] = new String("");
              }
            }
            // Column 0 mirrors column 1 as text here, where readTaskData stores an icon.
            Globals.taskData[i][0] = Globals.taskData[i][1];
          }
        }
        dataFile.close();
      }
    } catch (Exception e) {
      UtilityMethods.closeQuietly(dataFile);
      UtilityMethods.debugLog(e);
      seedEngineTaskData();
    }
  }

  public static void seedEngineTaskData() {
    // Columns 0 to 12 are all written, so taskColumnNames must have at least 13 entries.
    Globals.totalTasks = 0;
    Globals.taskData = new Object[1][Globals.taskColumnNames.length];
    Globals.taskData[0][0] = new String("Test");
    Globals.taskData[0][1] = new String("Test");
    Globals.taskData[0][2] = new String("Test");
    Globals.taskData[0][3] = new String("Test");
    Globals.taskData[0][4] = new String("Test");
    Globals.taskData[0][5] = new String("Test");
    Globals.taskData[0][6] = new String("Test");
    Globals.taskData[0][7] = new String("Test");
    Globals.taskData[0][8] = new String("Test");
    Globals.taskData[0][9] = new String("Test");
    Globals.taskData[0][10] = new String("Test");
    Globals.taskData[0][11] = new String("Test");
    Globals.taskData[0][12] = new String("Test");
  }



  public static void readTaskData() {
    BufferedReader dataFile = null;
    try {
      boolean firstIteration = new File(Globals.taskDataFilePath).createNewFile();
      if (firstIteration) {
        seedTaskData();
        // Only the first creation of the task file opens the gettingStarted help page.
        HelpFile.helpFile("gettingStarted");
      } else {
        dataFile = new BufferedReader(new FileReader(Globals.taskDataFilePath));
        String line = dataFile.readLine();
        if (line == null) {
          line = "0";
        }
        Globals.totalTasks = Integer.parseInt(line);
        // read data table
        if (Globals.totalTasks == 0) {
          seedTaskData();
          dataFile.close();
        } else {
          Globals.taskData = new Object[Globals.totalTasks][Globals.taskColumnNames.length];
          for (int i = 0; i < Globals.totalTasks; i++) {
            line = dataFile.readLine();
            ArrayList tokens = UtilityMethods.getTokens(line, "|*|");
            for (int k = 0; k < tokens.size(); k++) {
              Globals.taskData[i][k + 1] = tokens.get(k).toString();
              if (Globals.taskData[i][k + 1] == null) {
                Globals.taskData[i][k + 1] = new String("");
              }
            }
            // Column 0 becomes the icon chosen by the task type text in column 1.
            Globals.taskData[i][0] = UtilityMethods.getImageIcon(Globals.taskData[i][1].toString());
          }
        }
        dataFile.close();
      }
    } catch (Exception e) {
      UtilityMethods.closeQuietly(dataFile);
      UtilityMethods.debugLog(e);
      seedTaskData();
    }
  }

  public static void seedTaskData() {
    Globals.totalTasks = 0;
    Globals.taskData = new Object[1][Globals.taskColumnNames.length];
    Globals.taskData[0][0] = UtilityMethods.getImageIcon(messages.getString("alarmTask"));
    Globals.taskData[0][1] = new String("Test");
    Globals.taskData[0][2] = new String("Test");
    Globals.taskData[0][3] = new String("Test");
    Globals.taskData[0][4] = new String("Test");
    Globals.taskData[0][5] = new String("Test");
    Globals.taskData[0][6] = new String("Test");
    Globals.taskData[0][7] = new String("Test");
    Globals.taskData[0][8] = new String("Test");
    Globals.taskData[0][9] = new String("Test");
    Globals.taskData[0][10] = new String("Test");
    Globals.taskData[0][11] = new String("Test");
    Globals.taskData[0][12] = new String("Test");
  }
}
