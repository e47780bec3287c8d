/*
 * Connects to the database described by the Globals connection settings and collects either a
 * metadata report (option 1) or the rows of one SQL statement (option 2) into a text report. It
 * then writes that report to a file named db_information and opens it in a LogViewer. The whole
 * sequence runs inside the constructor, in the order: load settings, connect, query, write, close.
 * Status messages go to the Label passed in, and failures are logged and appended to the report,
 * so the viewer still opens when the connection or query fails.
 */
import java.awt.Label;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class DBMetadataTask {
	
	Connection conn;
	/**
	 * These are static, so all instances share them; each constructor call overwrites them in
	 * loadData.
	 */
	static String driver, className, url, username, password, sql;
	/**
	 * Static report text, reset at the start of every constructor call; concatOutput appends to it
	 * and executeSQL replaces it outright.
	 */
	static String report = "";
    static String line = Globals.line;
	static boolean authorize;
	Label status;
	
	/**
	 * opt selects the work: 1 builds the metadata report, 2 executes the stored SQL, and any other
	 * value produces only the connection message.
	 */
	public DBMetadataTask(int opt, Label status) {
		
		this.status = status;
		this.report = "";
		
		//Read the connection settings
		loadData();
	
		//Create a connection to the DB
		connectToDBServer();

		// With no connection neither query runs, but outputData below still writes whatever error
		// text loadData and connectToDBServer collected.
		if (conn != null) {
			//Get the DB metadata information
			if (opt == 1)
				getDBMetaData();
            
            if (opt == 2)
                executeSQL();
		}
		
		//Write the output
		outputData();
		
		//Close the connection
        if (conn != null)
		    DBConnection.closeConnection(conn);
	}
	
	/**
	 * Loads the connection settings from the global settings
	 */
	private void loadData()
	{
		try{
			//Read the connection information
			className = Globals.dbClass;
			url = Globals.dbUrl;
			//authorization is always turned on
            Globals.dbAuthorize = true;
            if (Globals.dbAuthorize)
				this.authorize = true;
			else
				this.authorize = false;
			username = Globals.dbUsername;
			password = Globals.dbPassword;	
            // A password beginning with "***" is passed through decodePassword, and any other
            // value is used as stored. A null password throws here and is caught below.
            if (password.startsWith("***"))
                password = UtilityMethods.decodePassword(password);
            
			sql = Globals.dbSql;
		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
			status.setText(e.toString());
			concatOutput(e.getMessage());
		}
	}
	
	/**
	 * Connect to the DB server
	 */
	private void connectToDBServer() {
		try {
			conn = DBConnection.getConnection(this.className, this.url, 
					this.authorize, this.username, this.password);
			
			//Output connection status message
			this.concatOutput(DBConnection.message);
			// Whatever DBConnection.message holds after the attempt is both added to the report
			// and shown on the status label.
			status.setText(DBConnection.message);
		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
			status.setText(e.toString());
			concatOutput(e.getMessage());
		}
	}
	
	/**
	 * Writes the output
	 */
	private void outputData() {
		try {
			// The report file is relative to the working directory, and any previous copy is
			// deleted before writing.
			File dbInfo = new File("db_information");
			dbInfo.delete();
			
			//Write to file
			BufferedWriter out = new BufferedWriter(new FileWriter(dbInfo));
			out.write(report, 0, report.length());
			out.close();
			
			// The viewer is opened only after the writer is closed, so the file holds the full
			// report.
			new LogViewer(dbInfo, dbInfo.getAbsolutePath());
		} 
		catch(Exception e) {
			UtilityMethods.debugLog(e);
			status.setText(e.toString());
			concatOutput(e.getMessage());
		}
	}
	
	/**
	 * Concatenates the output to a string
	 * @param s The string to be concatenated
	 */
	private void concatOutput(String s) {
		try {
			// Each entry is followed by Globals.line; if s is null, concat throws, the exception
			// is logged and nothing is added.
			report = report.concat(s);
			report = report.concat(line);
		}
		catch(Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

    
    /**
     * Runs the stored sql with a plain Statement. Rows are read up to the 50000 cap and the report
     * becomes the tab-separated result; for a statement without a result set, the report becomes
     * the update count.
     */
    public void executeSQL()
    {
        int rowCt = 0;
        StringBuffer sb = new StringBuffer("");
        try {
			Statement stmt = conn.createStatement();
			// execute returns true when the first result is a result set and false when it is an
			// update count.
			boolean hasResultSet = stmt.execute(sql);
            if (hasResultSet) {
                ResultSet rs = stmt.getResultSet();
                int colCount = rs.getMetaData().getColumnCount();
                int colCountm = colCount - 1;
                while (rs.next()) {
                    rowCt++;
                    // rowCt is incremented before the cap test, so the 50001st row is fetched and
                    // counted but not appended.
                    status.setText("Rows = " + Integer.toString(rowCt));
                    //stop retrieving and reading results after 50000
                    if (rowCt > 50000) { 
                        break;
                    }
                    // Every column except the last ends with a tab, and the last ends with
                    // Globals.line. Example: values "a", " b " and null give a, tab, b, tab, null,
                    // line; values are trimmed and SQL NULL prints as null.
                    for (int i = 1; i <= colCountm; i++)
					{
						String s = rs.getString(i);
						if (s != null)
							sb = sb.append(s.trim() + "\t");
						else 
							sb = sb.append("null\t");
					}
					String s = rs.getString(colCount);
					if (s != null)
						sb = sb.append(s.trim() + Globals.line);
					else
						sb = sb.append("null" + Globals.line);
                }
                status.setText("Max rows allowed = 50000: Rows returned = " + Integer.toString(rowCt));
                // The report is replaced, not appended, so the connection message added earlier
                // does not appear in SQL output.
                report = sb.toString();
            }
            if (!hasResultSet) {
                int uc = stmt.getUpdateCount();
                report = "Rows updated/inserted/deleted = " + Integer.toString(uc);
                status.setText(report);
            }
        }
        catch (SQLException ex) {
			UtilityMethods.debugLog(ex);
			status.setText(ex.toString());
			concatOutput(ex.getMessage());
		}
        catch (Exception ex) {
            UtilityMethods.debugLog(ex);
			status.setText(ex.toString());
			concatOutput(ex.getMessage());
        }
    }
    
	
	/**
	 * Collects metadata lines into the report. Each property has its own try block, so a driver
	 * that does not support one call still reports the rest; the outer catch is reached only if
	 * getMetaData or setAutoCommit fails.
	 */
	private void getDBMetaData() {
		
		try {
			DatabaseMetaData dbmd = conn.getMetaData();
			
			conn.setAutoCommit(false);
			
			//Get the user name
			try {
				String a = "User Name = " + dbmd.getUserName();
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Get driver and connection information
			try {
				String a = "JDBC driver Name = " + dbmd.getDriverName();
				String b = "JDBC driver Version = " + dbmd.getDriverVersion();
				String c = "Connection URL = " + dbmd.getURL();
				
				concatOutput(a);
				concatOutput(b);
				concatOutput(c);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Get database information
			try {
				String a = "Database Name = " + dbmd.getDatabaseProductName();
				String b = "Database Version = " + dbmd.getDatabaseProductVersion();
				concatOutput(a);
				concatOutput(b);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Get total possible connections
			try {
				int maxCon = dbmd.getMaxConnections();
				String a = "Max connections = " + Integer.toString(maxCon);
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Get the max row size
			try {
				int maxRow = dbmd.getMaxRowSize();
				String a = "Max length of single row = " + Integer.toString(maxRow);
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Transaction isolation information
			try {
				// The value is printed as the raw int constant from java.sql.Connection, such as 2
				// for TRANSACTION_READ_COMMITTED.
				int trans = dbmd.getDefaultTransactionIsolation();
				String a = "Default Transaction Isolation = " + Integer.toString(trans);
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Max column name length
			try {
				int maxCol = dbmd.getMaxColumnNameLength();
				String a = "Maximum length of Column name = " + Integer.toString(maxCol);
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Columns in a table
			try {
				int maxColTbl = dbmd.getMaxColumnsInTable();
				String a = "Maximum columns in table = " + Integer.toString(maxColTbl);
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Columns in select statement
			try {
				int max = dbmd.getMaxColumnsInSelect();
				String a = "Maximum columns in select statement = " + Integer.toString(max);
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Columns in GROUP BY
			try {
				int maxGrp = dbmd.getMaxColumnsInGroupBy();
				String a = "Maximum columns in GROUP BY clause = " + 
						Integer.toString(maxGrp);
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Columns in ORDER BY
			try {
				int maxOrd = dbmd.getMaxColumnsInOrderBy();
				String a = "Maximum columns in ORDER BY clause = " + 
						Integer.toString(maxOrd);
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Max length of statement
			try {
				int maxStmt = dbmd.getMaxStatementLength();
				String a = "Maximum length of SQL statement = " + 
						Integer.toString(maxStmt);
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Max tables in a statement
			try {
				int tbStmt = dbmd.getMaxTablesInSelect();
				String a = "Maximum tables in SQL statement = " + 
						Integer.toString(tbStmt);
				concatOutput(a);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Other boolean values
			try {
				Boolean bool =  new Boolean(dbmd.allProceduresAreCallable());
				String a = bool.toString();
				bool = new Boolean(dbmd.allTablesAreSelectable());
				String b = bool.toString();
				String c = "All Procedure are Callable? -- " + a;
				String d = "All Tables are Selectable? -- " + b;
				
				concatOutput(c);
				concatOutput(d);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Other functions
			try {
				String a = dbmd.getSystemFunctions();
				String b = dbmd.getStringFunctions();
				String c = dbmd.getNumericFunctions();
				String d = dbmd.getTimeDateFunctions();
				String s1 = "System functions available = " + a;
				String s2 = "String functions available = " + b;
				String s3 = "Numeric functions available = " + c;
				String s4 = "Time/Date functions available = " + d;
				
				concatOutput(s1);
				concatOutput(s2);
				concatOutput(s3);
				concatOutput(s4);
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Information about stored procedures
			try {
				this.concatOutput("\nStored Procedure Information...");
				// Result columns are read by JDBC position; column 3 is the procedure name.
				ResultSet rs = dbmd.getProcedures(null, "", "");
				while (rs.next()) {
					String procedureName = rs.getString(3);
					String procedureType = rs.getString(4);
					String out = "Name = " + procedureName + "\t Type = " + procedureType;
					concatOutput(out);
				}
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Information about tables
			try {
				this.concatOutput("\nTable Information...");
				// For getTables, column 3 is TABLE_NAME and column 4 is TABLE_TYPE, such as TABLE
				// or VIEW.
				ResultSet rs = dbmd.getTables(null, "", "", null);
				while (rs.next()) {
					String tableName = rs.getString(3);
					String tableType = rs.getString(4);
					String out = "Name = " + tableName + "\t Type = " + tableType;
					concatOutput(out);
				}
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
			
			//Information about columns in a table
			try {
				this.concatOutput("\nColumn Information...");
				// For getColumns, column 3 is TABLE_NAME and column 4 is COLUMN_NAME, so each line
				// pairs a table with one of its columns.
				ResultSet rs = dbmd.getColumns(null, "", "", null);
				while (rs.next()) {
					String tableName = rs.getString(3);
					String columnName = rs.getString(4);
					String out = tableName + "\t" + columnName;
					concatOutput(out);
				}
			}
			catch (Exception e) {
				UtilityMethods.debugLog(e);
				concatOutput(e.getMessage());
			}
		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
			concatOutput(e.getMessage());
		}
	}
}
