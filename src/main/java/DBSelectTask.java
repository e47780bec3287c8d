/*
 * Runs a stored database select task: the synchronized entry method reads the task row, connects
 * through DBConnection, executes the SQL and writes a tab-separated result to the output file,
 * logging to the global log and a per-task log. All state lives in static fields, so loadTaskData,
 * connectToDBServer, executeSQL and outputData must run in that order within one call. It returns
 * 0 on success, 100 if the row can't be read, 1 without a connection, 2 or 3 for execution errors,
 * 4 if the write fails, and -100 when a result set differs from the previous file.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

public class DBSelectTask{

  static ResourceBundle     messages = Globals.messages;

  /**
   * Values shared between the steps of one run; report holds the text written to the output file.
   */
  static String             report,sm_message,logPrefix,taskTitle,taskType,
                            sql,dir,fileName,append,
                            className,url,
                            username,password;

  static int                taskModelTaskNumber;

  static File               taskLogFile;

  static boolean            authorize;

  // Set when the executed statement returned a result set
  static boolean            isResultSet         = false;

  // exitCode will be 0 if we ran successfully
  static int                exitCode          = 0;

  //Global task number - so we can have a class-wide reference variable.
  static int                taskGlobal;

  /**
   * Set by connectToDBServer, used by executeSQL, and closed by the entry method.
   */
  static Connection         conn;

  //Main static method that ties it all together


  public static synchronized int DBSelectTask(int tNumber){

    // The method is static synchronized, so runs hold the class lock and never mix the shared
    // static fields.
    taskModelTaskNumber = tNumber;

    // exitCode is static, so it is reset here or it would keep the last run's value.
    exitCode = 0;

    //Get the task string
    taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
    taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
    // For a task titled "Sales" the prefix is the task type, " - Sales", then Globals.line.
    logPrefix = taskType + " - " + taskTitle + Globals.line ;
    // The per-task log is named after the title, inside TaskLogs relative to the working
    // directory.
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

    // A 100 from loadTaskData ends the run before any connection is tried.
    if( (exitCode=loadTaskData()) == 100 ) {
      return exitCode;
    }

    //Blank response data value
    report = "";

    conn = connectToDBServer();

    //Process if we are connected
    if (conn == null) {
      logResponseData(DBConnection.message);

      exitCode = 1;

    } else {
      // outputData runs even when executeSQL returned 2 or 3, writing whatever report holds, and
      // it may replace exitCode with -100 or 4.
      exitCode = executeSQL();

      //Output data
      outputData();

      DBConnection.closeConnection( conn );
    }

    //Return the exit code
    return exitCode;
  }


  /**Method which loads task data from the tasks table
  */
  public static int loadTaskData(){

    try{
      //Load data
      sql = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
      sql = GetVariables.parseVariables(sql);

      dir = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

      fileName = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
      fileName = GetVariables.parseVariables(fileName);

      append = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();

      className = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
      url = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
      if(Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals(messages.getString("true"))){
        authorize = true;
      } else {
        authorize = false;
      }

      username = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();
      password = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
      // Values starting with "***" go through decodePassword; any other value is used as plain
      // text.
      if(password.startsWith("***")){
        password = UtilityMethods.decodePassword(password);
      }

      return 0;

    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);
    }

    // Any exception while reading the row gives 100.
    return 100;

  }

  //Connects to database
  private static Connection connectToDBServer() {

    try{
      conn = DBConnection.getConnection(className,url, authorize ,username ,password);
      return conn;
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
      logResponseData(DBConnection.message);
    }

    return null;

  }


  //Method to output data to file
  private static void outputData() {

    try{
      // An empty file name falls back to the task title; appendToFilename then applies the append
      // option to the full path.
      if(fileName.equals("")){
        fileName = taskTitle;
      }
      String outputFile = AppendFilenameCode.appendToFilename(dir+File.separator+fileName,append);

      File f = new File(outputFile);
      // The comparison runs only when the file already exists and this run produced a result set.
      // Old lines are joined with Globals.line and both texts are trimmed, so old "a\tb" against
      // new "a\tc" gives -100, while a difference only in edge whitespace does not.
      if(f.isFile() && isResultSet){
        String currentReport = "";
        String line;

        BufferedReader bfr = new BufferedReader (new FileReader (f) );
        while ( (line = bfr.readLine()) != null ) {
          currentReport = currentReport.concat(line).concat(Globals.line);
        }

        bfr.close();

        currentReport = currentReport.trim();

        if( ! currentReport.equals(report.trim())) {
          // Give special return code to indicate the result set had changed...
          exitCode = -100;
        }
      }

      // The file is then always replaced with report, changed or not; a failure is logged and sets
      // exitCode to 4.
      f.delete();
      BufferedWriter bfw = new BufferedWriter (new FileWriter (f) );
      bfw.write(report,0,report.length());
      bfw.close();

    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);

      logResponseData(ex.getMessage());
      exitCode = 4;

    }

  }


  public static void logResponseData( String logData ) {

    // The same prefixed text goes to the global output log and to the per-task log.
    String prefixedData = logPrefix  + logData;
    UtilityMethods.appendToLog(Globals.outputLogFile, prefixedData);
    UtilityMethods.appendToLog(taskLogFile, prefixedData);

  }


  public static int executeSQL() {

    // We'll keep track of how many rows we've processed (read)
    int rowCount = 0;

    // This will normally be a select statement, and the response
    // is likely to be a table of data - not a single result....
    StringBuffer data = new StringBuffer("");

    try {

      isResultSet = false;
      Statement stmt = conn.createStatement();

      // execute returns true when the statement produced a result set; otherwise the update-count
      // branch runs.
      isResultSet = stmt.execute(sql);

      if (isResultSet) {
        ResultSet rs = stmt.getResultSet();

        // Get all of the metadata for the result set...
        ResultSetMetaData rsmd = rs.getMetaData();

        // Find out how many columns there are
        int numCols=rsmd.getColumnCount();
        // Every column but the last is followed by a tab, and the last by Globals.line, so a row
        // 1, null, x becomes "1\tnull\tx" plus the line end; SQL nulls become the text "null".
        int parseCols=numCols-1;

        // Read at most 1,000,000 rows
        while ((rowCount < 1000000) && (rs.next())) {
            rowCount++;
            for (int i=1; i<=parseCols; i++) {
               String colData;
               if ( (colData = rs.getString(i)) != null) {
                 data = data.append(colData + "\t");
               } else {
                 data = data.append("null\t");
               }
            }
            String colData;
            if ( (colData = rs.getString(numCols)) != null) {
                 data = data.append(colData + Globals.line);
            } else {
                 data = data.append("null" + Globals.line);
            }
        }
        // Append # of rows
        logResponseData( "Max rows allowed = 1,000,000: " +
                         "Rows returned = " + Integer.toString(rowCount) );

        report = data.toString();

        //Write out the rows dynamic variable
        UtilityMethods.setDynamicVariable(taskTitle+"::Rows",Integer.toString(rowCount));
      }

      if (!isResultSet) {
        // For a non-query statement, report becomes the update-count sentence, which is also what
        // outputData writes to the file.
        int updateCount = stmt.getUpdateCount();

        // Assign update count to response data
        report = "Rows updated/inserted/deleted = "+
                    Integer.toString(updateCount);
        // Append # of updated rows
        logResponseData(report);

        UtilityMethods.setDynamicVariable(taskTitle+"::Rows",Integer.toString(updateCount));
      }

    } catch (SQLException se) {

      UtilityMethods.debugLog(se);
      // There was some error executing the SQL; log it and
      // don't execute any other SQL
      logResponseData(se.getMessage());
      // 2 means an SQLException and 3 any other exception; in both cases report keeps its earlier
      // value.
      return 2;


    } catch (Exception ex) {

      UtilityMethods.debugLog(ex);
      logResponseData(ex.getMessage());

      return 3;

    } // end try/catch

    return 0;
  } // end executeSQL

} // end DBSelectTask
