/*
 * Imports settings and schedules from old-format files under inputs into the current globals and
 * files. convert4xData runs one reader per file; each reader that succeeds sets fields in Globals,
 * after which the current user settings are written, while the schedule file is rewritten in place
 * in the new layout. If anything was converted the user is told and the JVM exits, so the program
 * has to be started again; otherwise a notice says nothing was found and false is returned. Every
 * reader reports failure by returning false rather than throwing.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class Convert4xData
{
	public static ResourceBundle messages = ResourceBundle.getBundle("messages");
	
	public static String temp1 = "";
	public static String temp2 = "";
	public static String temp3;
	public static String temp4;
	public static String temp5;
	public static String temp6;
	public static String temp7;
	public static String temp8;
	public static String temp9;
	public static boolean temp10;
	public static boolean temp11;
	public static boolean temp12;
	public static boolean temp13;
	public static int temp20;
	public static int temp21;
	public static int temp22;
	public static Object[][] addressData;
	
	public static boolean convert4xData()
	{
		// Counts readers that returned true; a single one is enough to take the shutdown path.
		int convertedData = 0;
		if (convert4xScheduleData())
			convertedData++;
		if (read4xUserSettings())
		{
			// Written after each successful reader, so values already converted reach disk even if
			// a later reader fails.
			Globals.writeUserSettings();
			convertedData++;
		}
		if (read4xUserSettings1())
		{
			Globals.writeUserSettings();
			convertedData++;
		}
		if (read4xEmailSettings())
		{
			Globals.writeUserSettings();
			convertedData++;
		}
		if (read4xFtpSettings())
		{
			Globals.writeUserSettings();
			convertedData++;
		}
		if (read4xDBSettings())
		{
			Globals.writeUserSettings();
			convertedData++;
		}
		if (read4xEmailCheckSettings())
		{
			Globals.writeUserSettings();
			convertedData++;
		}
		if (convertedData > 0)
		{
			JOptionPane.showMessageDialog(null,
				"Automize will now shutdown.  Please START Automize and RESTART the scheduler engine", 
				"CONVERTED version 4.x data", JOptionPane.INFORMATION_MESSAGE);
			// System.exit does not return, so when data was converted the caller never receives
			// the true result.
			System.exit(0);
			return true;
		}
		JOptionPane.showMessageDialog(null,
			"No 4.x data files found",
			"Did not convert version 4.x data", JOptionPane.INFORMATION_MESSAGE);
		return false;
	}
	
	/**
	 * Reads a count line followed by that many schedule lines, removes the tokens at indices 2 to
	 * 4 from each, and writes the count and converted lines back over the same file.
	 */
	public static boolean convert4xScheduleData()
	{
		BufferedReader bufferedreader = null;
		try
		{
			String fileName = "inputs" + File.separator + "scheduleData.jsd";
			String separator = "|*|";
			File file = new File(fileName);
			// createNewFile returns true only when the file did not exist, so a missing file means
			// nothing to convert but leaves an empty file behind; on a later run that empty file
			// yields a null first line, parseInt throws and the method returns false.
			if (file.createNewFile())
				return false;
			bufferedreader = new BufferedReader(new FileReader(fileName));
			int i = 0;
			ArrayList<Object> scheduleLines = new ArrayList<Object>();
			// If the file holds fewer lines than this count, the missing ones are stored as null
			// and the toString below throws, so the file is not rewritten.
			i = Integer.parseInt(bufferedreader.readLine());
			for(int j = 0; j < i; j++)
				scheduleLines.add(bufferedreader.readLine());
			bufferedreader.close();
			// drop the fields at positions 2 to 4 from each schedule line
			for(int k = 0; k < scheduleLines.size(); k++)
			{
				String convertedLine = "";
				ArrayList<Object> tokens = UtilityMethods.getTokens(scheduleLines.get(k).toString(), separator);
				// Index of the last token, which is appended without a trailing separator.
				int terminator = tokens.size() - 1;
				for(int l = 0; l < tokens.size(); l++)
				{
					// If getTokens yields a, b, c, d, e, f, the terminator is 5, indices 2 to 4
					// are skipped and the line becomes a|*|b|*|f.
					if (l >= 2 && l <= 4 || l == terminator)
						;
					else
						convertedLine = convertedLine + tokens.get(l).toString() + separator;
					// Runs even when the last index lies inside 2 to 4, so a three-token line a,
					// b, c keeps c and becomes a|*|b|*|c.
					if (l == terminator)
						convertedLine = convertedLine + tokens.get(l).toString();
				}
				scheduleLines.set(k, convertedLine);
			}
			
			BufferedWriter bufferedwriter = new BufferedWriter(new FileWriter(fileName));
			// The original count is written back unchanged because conversion never adds or
			// removes lines.
			bufferedwriter.write(Integer.toString(i));
			bufferedwriter.newLine();
			for(int j = 0; j < scheduleLines.size(); j++)
			{
				bufferedwriter.write(scheduleLines.get(j).toString());
				bufferedwriter.newLine();
			}
			bufferedwriter.close();
		} 
		catch(Exception exception)
		{
			UtilityMethods.debugLog(exception);
			return false;
		}
		finally
		{
			UtilityMethods.closeQuietly(bufferedreader);
		}
		return true;
	}

	/**
	 * The old file is positional: each readLine consumes exactly one line, and the bare readLine
	 * calls discard lines with no current equivalent, so adding or removing one shifts every later
	 * field.
	 */
	public static boolean read4xUserSettings()
	{
		BufferedReader bufferedreader = null;
		try
		{
			String fileName = "inputs" + File.separator + "userSettings.jsd";
			File file = new File(fileName);
			if (file.createNewFile())
				return false;
			bufferedreader = new BufferedReader(new FileReader(fileName));
			Globals.backupDir = bufferedreader.readLine();
			bufferedreader.readLine();
			// A missing or non-numeric line here throws and returns false after backupDir has
			// already been assigned.
			Globals.maxLogSize = Integer.parseInt(bufferedreader.readLine());
			Globals.httpProxyEnable = bufferedreader.readLine();
			Globals.httpProxyServer = bufferedreader.readLine();
			Globals.httpProxyPort = bufferedreader.readLine();
			Globals.httpProxyUsername = bufferedreader.readLine();
			Globals.httpProxyPassword = bufferedreader.readLine();
			// startupWindow is assigned here and again a few lines below; the later line's value
			// is the one kept.
			Globals.startupWindow = bufferedreader.readLine();
			bufferedreader.readLine();
			Globals.lookFeel = bufferedreader.readLine();
			Globals.iconLocation = bufferedreader.readLine();
			Globals.icon = bufferedreader.readLine();
			Globals.startupWindow = bufferedreader.readLine();
			Globals.fontType = bufferedreader.readLine();
			// Font size, tip number and startup tips get fixed values; the matching old lines are
			// read and thrown away.
			Globals.fontSize = 13;
			bufferedreader.readLine();
			Globals.tipNum = 1;
			bufferedreader.readLine();
			Globals.startupTips = true;
			bufferedreader.readLine();
			bufferedreader.close();
		} 
		catch(Exception exception)
		{
			UtilityMethods.debugLog(exception);
			return false;
		}
		finally
		{
			UtilityMethods.closeQuietly(bufferedreader);
		}
		return true;
	}

	/**
	 * Same positional format as the other user-settings file; the discarded reads keep later lines
	 * aligned with their fields.
	 */
	public static boolean read4xUserSettings1()
	{
		BufferedReader bufferedreader = null;
		try
		{
			String fileName = "inputs" + File.separator + "userSettings1.jsd";
			File file = new File(fileName);
			if (file.createNewFile())
				return false;
			bufferedreader = new BufferedReader(new FileReader(fileName));
			Globals.emailNotifyCriteria = bufferedreader.readLine();
			Globals.emailNotifyAddress = bufferedreader.readLine();
			Globals.launchCode = bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			// Six consecutive integer lines; any non-numeric one throws and returns false, while
			// the string fields above stay assigned.
			Globals.emailNotifyExitCode = Integer.parseInt(bufferedreader.readLine());
			Globals.dateFormatSeq = Integer.parseInt(bufferedreader.readLine());
			Globals.yearFormat = Integer.parseInt(bufferedreader.readLine());
			Globals.dateTimeSep = Integer.parseInt(bufferedreader.readLine());
			Globals.dateCompSep = Integer.parseInt(bufferedreader.readLine());
			Globals.timeCompSep = Integer.parseInt(bufferedreader.readLine());
			// The engine port is not read from the old file; it is always set to this fixed value.
			Globals.enginePort = 1965;
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			// Boolean.valueOf gives true only for the text true in any letter case; anything else,
			// including null, gives false.
			Globals.emailNotify = Boolean.valueOf(bufferedreader.readLine());
			Globals.overideLaunchCode = Boolean.valueOf(bufferedreader.readLine());
			// Parsed and dropped, only to step past this line.
			Boolean.valueOf(bufferedreader.readLine());
			Globals.encryptPasswords = bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.readLine();
			bufferedreader.close();
		} 
		catch(Exception exception)
		{
			UtilityMethods.debugLog(exception);
			return false;			
		}
		finally
		{
			UtilityMethods.closeQuietly(bufferedreader);
		}
		return true;
	}

	/**
	 * Each line is applied only if present, so a short file keeps current values for missing
	 * fields; even an existing empty file returns true and is counted as converted.
	 */
	public static boolean read4xEmailSettings()
	{
		try
		{
			String fileName = "inputs" + File.separator + "EmailSettings.jsd";
			File file = new File(fileName);
			if (file.createNewFile())
				return false;
			BufferedReader bufferedreader = new BufferedReader(new FileReader(fileName));
			String server;
			if ((server = bufferedreader.readLine()) != null)
				Globals.smtpServer = server;
			String port;
			if ((port = bufferedreader.readLine()) != null)
				Globals.smtpPort = port;
			String address;
			if ((address = bufferedreader.readLine()) != null)
			{
				Globals.emailAddress = address;
			}
			bufferedreader.close();
		} 
		catch(Exception exception)
		{
			UtilityMethods.debugLog(exception);
			return false;
		}
		return true;
	}

	public static boolean read4xFtpSettings()
	{
		try
		{
			String fileName = "inputs" + File.separator + "FtpSettings.jsd";
			File file = new File(fileName);
			if (file.createNewFile())
				return false;
			BufferedReader bufferedreader = new BufferedReader(new FileReader(fileName));
			String server;
			if ((server = bufferedreader.readLine()) != null)
				Globals.ftpServer = server;
			String port;
			if ((port = bufferedreader.readLine()) != null)
				Globals.ftpPort = port;
			String username;
			if ((username = bufferedreader.readLine()) != null)
			{
				Globals.ftpUsername = username;
			}
			String password;
			if ((password = bufferedreader.readLine()) != null)
			{
				Globals.ftpPassword = password;
			}
			bufferedreader.close();
		} 
		catch(Exception exception)
		{
			UtilityMethods.debugLog(exception);
			return false;
		}
		return true;
	}

	public static boolean read4xDBSettings()
	{
		try
		{
			String fileName = "inputs" + File.separator + "DBSettings.jsd";
			File file = new File(fileName);
			if (file.createNewFile())
				return false;
			BufferedReader bufferedreader = new BufferedReader(new FileReader(fileName));
			String dbClass;
			if ((dbClass = bufferedreader.readLine()) != null)
				Globals.dbClass = dbClass;
			String dbUrl;
			if ((dbUrl = bufferedreader.readLine()) != null)
				Globals.dbUrl = dbUrl;
			String authorize;
			if ((authorize = bufferedreader.readLine()) != null)
			{
				// Only the exact upper-case text TRUE enables authorization; true or True give
				// false, unlike the Boolean.valueOf parsing used for the user settings.
				if (authorize.equals("TRUE"))
					Globals.dbAuthorize = true;
				else
					Globals.dbAuthorize = false;
			}
			String username;
			if ((username = bufferedreader.readLine()) != null)
				Globals.dbUsername = username;
			String password;
			if ((password = bufferedreader.readLine()) != null)
			{
				Globals.dbPassword = password;
			}
			String sql;
			if ((sql = bufferedreader.readLine()) != null)
			{
				Globals.dbSql = sql;
			}
			bufferedreader.close();
		} 
		catch(Exception exception)
		{
			UtilityMethods.debugLog(exception);
			return false;
		}
		return true;
	}

	/**
	 * Same pattern as the mail and FTP readers, filling the POP server, port, username and
	 * password.
	 */
	public static boolean read4xEmailCheckSettings()
	{
		try
		{
			String fileName = "inputs" + File.separator + "EmailCheckSettings.jsd";
			File file = new File(fileName);
			if (file.createNewFile())
				return false;
			BufferedReader bufferedreader = new BufferedReader(new FileReader(fileName));
			String server;
			if ((server = bufferedreader.readLine()) != null)
				Globals.popServer = server;
			String port;
			if ((port = bufferedreader.readLine()) != null)
				Globals.popPort = port;
			String username;
			if ((username = bufferedreader.readLine()) != null)
			{
				Globals.popUsername = username;
			}
			String password;
			if ((password = bufferedreader.readLine()) != null)
			{
				Globals.popPassword = password;
			}
			bufferedreader.close();
		} 
		catch(Exception exception)
		{
			UtilityMethods.debugLog(exception);
			return false;
		}
		return true;
	}
}
