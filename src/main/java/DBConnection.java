/*
 * Opens and closes JDBC connections, recording a readable outcome in the static message field for
 * the caller to show after each call. message is shared by every caller, so it reflects only the
 * most recent getConnection or closeConnection.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DBConnection
{
    public static String message;
	public static String line = Globals.line;

    public static Connection getConnection(String dbClass, String dbUrl, boolean dbAuthorize, String dbUsername, String dbPassword)
	{
        Connection con = null;
		String testDriver = dbClass;
		try
		{
			// use JdbcOdbcDriver if user selected Access as their data source
			if (testDriver.toLowerCase().equals("access"))
				dbClass = "sun.jdbc.odbc.JdbcOdbcDriver";
            // Loading the class lets the driver register with DriverManager; a missing class
            // returns null with guidance text left in message.
            Class.forName(dbClass);
		}
        catch(ClassNotFoundException e)
		{
            UtilityMethods.debugLog(e);
			String msg = "Failed to load driver class" + line +
				"1. Please verify that the driver file (.zip or .jar) is in the .../jre/lib/ext directory." + line +
				"2. Restart Automize." + line +
				"3. Confirm the Class Name entered with your JDBC driver documentation" + line +
				"4. Search our knowledge base online (via our main support page) for connection details for your database";				
            message = msg;
            return null;
        }

		try
		{
			dbUsername = dbUsername.trim();
			// Without authorization only the URL is used, and the username and password are
			// ignored.
			if (!dbAuthorize)
                con = DriverManager.getConnection(dbUrl);
            else
                con = DriverManager.getConnection(dbUrl, dbUsername, dbPassword);                
            message = "Congratulations!! Connection successfull";            
		}
		catch(SQLException e)
		{
            UtilityMethods.debugLog(e);
            message = e.getMessage();
        }
        // Null when the SQLException path was taken; message then holds the driver's error text.
        return con;
    }
    
    public String getMessage()
	{
        return message;
    }
    
    public static boolean closeConnection(Connection con)
	{
		try
		{
			// A null connection counts as already closed and still reports success.
			if (con != null)
            	con.close();
            message ="Closed connection";
            return true;
        }
		catch(SQLException e)
		{
            UtilityMethods.debugLog(e);
            message = e.getMessage();
            return false;
        }
    }
         
}
