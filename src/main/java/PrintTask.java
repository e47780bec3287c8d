/*
 * Prints every file in a directory whose name matches a filter, loading each file into a text pane
 * before it is printed. It can run in two ways. Inside the application, the int constructor reads
 * the directory, filter and window size from a task table row. As a separate process, main takes
 * them from the command line and logs to a local output file. Both paths size and show the window,
 * then call PrintFiles. The static printing flag is true while a run is in progress.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JTextPane;

public class PrintTask extends JDialog
{
	static ResourceBundle messages				= Globals.messages;

	public static String sm_message;
	public static String taskHeader;
	public static String sourceDir;
	public static String targetDir;
	public static String fileFilter;
	public static String sourceFile;
	public static String targetFile;
	public static String appendToFilename		= "None";
	public static int taskModelTaskNumber;
	public static File taskLogFile;
	public static File[] fileList;
	public static int exitCode;
	public static int screenSize;
	public static long sourceDate;
	public static long targetDate;

	public static JTextPane textPane;

	public static boolean printing				= false;
	private static boolean paneLoaded			= false;
	/**
	 * Set only by main; it sends logResponseData to this process's own output file instead of the
	 * application's status line and logs.
	 */
	public static boolean externalLaunch		= false;
	
	public static File outputLogFile;
	public static File debugLogFile;
	
	public static void main(String[] args)
	{
		try
		{
			//initial load
			Globals.loadStartupData("engine");

			externalLaunch = true;

			//create the debug file
			debugLogFile = new File("debug");
			debugLogFile.createNewFile();
			
			//create the output file
			outputLogFile = new File("inputs" + File.separator + "outputLog.jsd");
			outputLogFile.createNewFile();

			//This will be called in a cmd line like: java PrintTask [targetDir] [screenSize] [fileFilter];
			String inDir = args[0];
			String temp = args[1];
			String filter = "";
			// With no third argument the filter stays an empty string.
			if (args.length == 3) filter = args[2];
			
			new PrintTask(inDir, filter, temp);
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}		
	}
	
	public PrintTask(String inDir, String filter, String size)
	{
		try
		{
			exitCode = 0;
			printing = true;

			//set the source directory and file filter
			sourceDir = inDir;
			fileFilter = filter;
			screenSize = Integer.parseInt(size);

			//***************************************************************
			textPane = new JTextPane();
			getContentPane().add(textPane, BorderLayout.CENTER);

			Dimension screenSize1 = Toolkit.getDefaultToolkit().getScreenSize();
			// The window size is a percentage of the screen, for example 80 on a 1920 by 1080
			// screen gives 1536 by 864.
			setSize(screenSize1.width*screenSize/100, screenSize1.height*screenSize/100);

			UtilityMethods.centerMe(this);
			
			show();
			exitCode = PrintFiles();
			printing = false;
			// The separate process ends as soon as printing finishes.
			System.exit(0);
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	/***********************************************************************************
		PrintTask is the task launching point.
	***********************************************************************************/
	public PrintTask(int taskModelRow)
	{
		//Set the properties and the log file
		taskModelTaskNumber = taskModelRow;
		exitCode = 0;
		screenSize = 80;
		printing = true;
		
		String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
		String taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
		// The log file and prefix are set before loadTaskData, which logs its own failures through
		// them.
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		taskHeader = taskType + " - " + taskTitle + Globals.line;
		
		//Load the data from the task model
		exitCode = loadTaskData();
		// On bad task data the window is never shown and nothing is printed.
		if (exitCode == 100) { printing = false; return; }

		textPane = new JTextPane();
		getContentPane().add(textPane, BorderLayout.CENTER);

		Dimension screenSize1 = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screenSize1.width*screenSize/100, screenSize1.height*screenSize/100);

		UtilityMethods.centerMe(this);

		show();
		
		//PrintFiles
		exitCode = PrintFiles();
		printing = false;
		
		//dispose of the frame
		dispose();
	}


	/***********************************************************************************
		Load the task data from the task model
	***********************************************************************************/
	public static int loadTaskData()
	{
		try
		{
			//the file filter can contain variables so we need to filter it.
			sourceDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
			// Variables in the filter are expanded only on this path; the command line filter is
			// used as given.
			fileFilter = GetVariables.parseVariables(fileFilter);

			// A non-numeric par3 throws here and returns 100.
			screenSize = Integer.parseInt(Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
			return 0;
		}
		catch(Exception e)
		{
			logResponseData("Failed to load data");
			return 100;
		}
	}

	/***********************************************************************************
	***********************************************************************************/
	public static void logResponseData(String responseData)
	{
		if (externalLaunch)
		{
			UtilityMethods.appendToLog(outputLogFile, responseData);
		}
		else
		{
			responseData = taskHeader + responseData;
			Automize.setStatusText(responseData);
			UtilityMethods.appendToLog(Globals.outputLogFile, responseData);
			UtilityMethods.appendToLog(taskLogFile, responseData);
		}
	}
	
	
	/***********************************************************************************
	***********************************************************************************/
	public static int PrintFiles()
	{
		try
		{
			//determine if the source location is a valid local directory
			File tempLocal = new File(sourceDir);
			// A path that is missing or is not a directory returns 2 before any printing.
			if (!tempLocal.isDirectory())
			{
				logResponseData("invalid local directory");
				return 2;
			}

			//populate the source file list
			fileList = tempLocal.listFiles();
			int files_passed = 0;
			
			//read through all files in the source location
			for(int i = 0; i < fileList.length; i++)
			{
				if(fileList[i].isFile())
				{
					sourceFile = fileList[i].getName();
					// Subdirectories are skipped, and only plain files whose names pass the filter
					// are printed.
					if(FilenameFilter.accept(sourceFile, fileFilter))
					{
						createPane();
						
						// A file that could not be loaded, or whose print call returns false,
						// counts as failed.
						if (paneLoaded && Online.printPage(textPane, false))
						{
							files_passed ++;
							logResponseData(messages.getString("print_Pass") + sourceFile);
						}
						else
						{
							logResponseData(messages.getString("print_Fail") + sourceFile);
						}
					}
				}
			}
			//at the end report how many files were actually printed.
			String temp = messages.getString("files_Printed") + Integer.toString(files_passed);
			// Reports the number of files printed, which can be less than the number that matched.
			logResponseData(temp);
			
			return 0;
		}
		catch(Exception e)
		{
			logResponseData(e.getLocalizedMessage());
			UtilityMethods.debugLog(e);
			return 1;
		}
	}
	
	public static void createPane()
	{
		try
		{
			File sourceForFile = new File(sourceDir + File.separator + sourceFile);
			// The pane is emptied and the file read into it; read errors are logged and leave
			// the pane marked as not loaded, so PrintFiles does not print it.
			paneLoaded = false;
			textPane.setText("");
			try (FileReader reader = new FileReader (sourceForFile))
			{
				textPane.getEditorKit().read(reader, textPane.getDocument(), 0);
				paneLoaded = true;
			}  
			catch (FileNotFoundException fnfe) 
			{
				UtilityMethods.debugLog(fnfe);
			} 
			catch (IOException ioe) 
			{  
				UtilityMethods.debugLog(ioe);
			}
			catch (Exception e) 
			{
				UtilityMethods.debugLog(e);
			}
		}
		catch(Exception e)
		{
			logResponseData(e.getLocalizedMessage());
			UtilityMethods.debugLog(e);
		}
	}
}
