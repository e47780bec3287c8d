/*
 * Runs one configured text-search task. It reads the task's parameters from a row of
 * Globals.taskModel, empties a results file, then scans every plain file in the source directory
 * whose name passes the filter, once for each separator-delimited search term. Matching lines,
 * optionally with neighbouring lines, are appended to the results file and echoed to the shared
 * and per-task logs; the totals are then logged and published as dynamic variables. All methods
 * share the static fields, so TextSearchTask must set the row, title and log file and loadTaskData
 * must fill the parameters before TextSearchFiles runs.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class TextSearchTask
{
	static ResourceBundle messages = Globals.messages;
	public static String sm_message;
	public static String taskHeader;
	public static String taskTitle;
	public static String taskType;
	public static String sourceDir;
	public static String resultsDir;
	public static String fileFilter;
	public static String sep;
	public static String searchTerm;
	public static String resultsOutputFile;
	public static String sourceFile;
	public static String resultsFile;
	/**
	 * Replaced by the par9 value in loadTaskData and passed to AppendFilenameCode when the results
	 * file name is built.
	 */
	public static String appendToFilename = "None";
	public static String caseSensitive;
	public static int taskModelTaskNumber;
	public static File taskLogFile;
	public static File[] fileList;
	public static int exitCode;
	public static int taskGlobal;
	public static int numSurround;
	public static int filesSearched;
	public static int totalFound;
	public static int totalFilesFoundIn;
	public static int totalTermsFound;
	/**
	 * Holds the 1-based line number of the most recent match, in the order files and terms are
	 * searched.
	 */
	public static int lastLineNum;
	/**
	 * Set by outputSearchData for the current term and file, then read by TextSearchFiles to
	 * update the per-file and per-term totals.
	 */
	public static boolean searchTermFound;
	public static boolean foundInFile;
	/************************************************************************/
	// Task:	TextSearchTask
	// Purpose:	Manage starting of a TextSearchTask.
	//			
	/************************************************************************/
	public static synchronized int TextSearchTask(int model_task_number)
	{
		// Because the method is static synchronized, concurrent calls take turns on the class lock
		// while they use the shared static fields. It has a return type, so it is an ordinary
		// method and not a constructor. It returns 100 if loading fails, and otherwise whatever
		// TextSearchFiles returns.
		taskModelTaskNumber = model_task_number;
		taskGlobal = taskModelTaskNumber;
		exitCode = 0;
		numSurround = 0;
		// These defaults are reset before loading, so values from an earlier run are gone even if
		// loadTaskData fails partway.
		caseSensitive = "false";
		//Get task parms from taskModel
		taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType") )  ).toString();
		taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle") )  ).toString();
		taskHeader = taskType+" - "+taskTitle+Globals.line;
		// The per-task log is a file named after the task title, under TaskLogs relative to the
		// working directory.
		taskLogFile = new File("TaskLogs"+File.separator+taskTitle);		
		if((exitCode = loadTaskData()) == 100) return exitCode;
		exitCode = TextSearchFiles();//Go search the files
		return exitCode;
	}//End TextSearchTask
	/*****************************************************************
	// Name: loadTaskData
	// Description: Load the data for this task.
	/*****************************************************************/	
	public static int loadTaskData()
	{
		try
		{
			// Columns par1 to par9 hold, in order: source directory, file filter, search terms,
			// term separator, surrounding-line count, case flag, results directory, results file
			// name and filename append code. Only the filter, terms and results name go through
			// GetVariables.parseVariables.
			sourceDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1") )  ).toString();
			fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2") )  ).toString();
			fileFilter = GetVariables.parseVariables(fileFilter);
			searchTerm = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3") )  ).toString();
			searchTerm = GetVariables.parseVariables(searchTerm);
			sep = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4") )  ).toString();
			// A non-numeric value makes parseInt throw, which the catch below turns into 100.
			numSurround = Integer.parseInt(Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par5") )  ).toString());
			caseSensitive = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par6") )  ).toString();
			resultsDir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par7") )  ).toString();
			resultsFile = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par8") )  ).toString();
			resultsFile = GetVariables.parseVariables(resultsFile);
			// An empty name falls back to the title; for example, title "Nightly" gives results
			// file "Nightly" before the append code is applied.
			if(resultsFile.equals("")) resultsFile = taskTitle;
			appendToFilename = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par9") )  ).toString();
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
			return 100;
		}
		return 0;
	}//END loadTaskData
	/*****************************************************************
	// Name: logResponseData
	// Description: Log task information to the called logfiles.
	/*****************************************************************/
	public static void logResponseData(String data)
	{
		UtilityMethods.appendToLog(Globals.outputLogFile, data);
		UtilityMethods.appendToLog(taskLogFile, data);		
	}//END logResponseData
	/*********************************************************************
	// TextSearchFiles
	// This method will loop through the specified directory
	// and filter the files and search them for the search term
	// and will add line numbers next to the found term then append
	// the line to an output file.
	*********************************************************************/
	public static int TextSearchFiles()
	{
		try
		{
			// The results directory is checked before the source directory, so code 2 wins over 3,
			// and the results file is already emptied when the source turns out to be missing.
			if((exitCode = createResultsFile()) != 0) return exitCode;//Create results file
			//Loop through files in directory specified
			File source = new File(sourceDir);
			if(source.isDirectory() == false)
				return 3;
			else//Source is a directory
			{
				fileList = source.listFiles();
				//Reset the counters
				filesSearched = 0;
				totalFound = 0;
				totalFilesFoundIn = 0;
				totalTermsFound = 0;
				// The counters are static and must be reset on every run. If no line matches,
				// lastLineNum keeps this starting value, and the summary reports it as is.
				lastLineNum = 1000000;
				for(int i = 0;i < fileList.length;i++)
				{
					// Subdirectories are skipped, and there is no recursion into them.
					if(fileList[i].isFile())//Make sure it's a file not a subdir
					{
						sourceFile = fileList[i].getName();
						if(FilenameFilter.accept(sourceFile,fileFilter))//Check filter
						{
							logResponseData("Searching File: "+sourceFile);
							filesSearched++;
							foundInFile = false;
							String sourceFilePathName = sourceDir+File.separator+sourceFile;
							//Allow searching for multi-search terms, get one search term at a time
					        StringTokenizer st = new StringTokenizer(searchTerm,sep);
							while (st.hasMoreTokens())
							{
								String searchTermData = st.nextToken();
								// The file is read again for every term, so three terms mean three
								// reads of the same file.
								ArrayList textLines = getTextLines(sourceFilePathName);//Get the text
								// One unreadable file aborts the whole search with 4, before the
								// summary is logged.
								if(textLines == null)
									return 4; 
								// outputSearchData returns -100 after any match and 5 on a write
								// failure. Only 5 stops the loop here.
								if(outputSearchData(searchTermData,textLines) == 5)
									return 5;//Writing the results failed
								if(searchTermFound)
								{
									foundInFile = true;
									// This counts term-and-file pairs: one term found in two files
									// adds 2. totalFound counts matching lines instead.
									totalTermsFound++;
								}
							}//End While loop tokenizing Search terms
							if(foundInFile) totalFilesFoundIn++;
						}
					}//*****END IF IS FILE
				}//***END FOR LOOP
			}//***END IF SRC DIR
			//Log the search summary
			String line = Globals.line;
			logResponseData("Text search summary:"+
					line+"Total files searched = "+Integer.toString(filesSearched)+
					line+"Total number of files search term(s) were found = "+Integer.toString(totalFilesFoundIn)+
					line+"Total number of times search term(s) were found = "+Integer.toString(totalFound)+
					line+"Total number of search term(s) found = "+Integer.toString(totalTermsFound)+
					line+"Last line number where a search term was found = "+Integer.toString(lastLineNum)+
					line+"Results file = "+resultsOutputFile
					);	
			// The results are published under names of the form "<title>::Name".
			UtilityMethods.setDynamicVariable(taskTitle+"::FilesSearched",Integer.toString(filesSearched));
			UtilityMethods.setDynamicVariable(taskTitle+"::FilesFound",Integer.toString(totalFilesFoundIn));
			UtilityMethods.setDynamicVariable(taskTitle+"::TotalTermsFound",Integer.toString(totalTermsFound));
			UtilityMethods.setDynamicVariable(taskTitle+"::TotalFound",Integer.toString(totalFound));
			UtilityMethods.setDynamicVariable(taskTitle+"::ResultsFile",resultsOutputFile);
			UtilityMethods.setDynamicVariable(taskTitle+"::LastLineNumber",Integer.toString(lastLineNum));
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			return 1;//Something bloody well happened
		}
		// exitCode is 0 from createResultsFile unless outputSearchData set it to -100, so a
		// successful run returns -100 when anything matched and 0 when nothing did.
		return exitCode;
	}//***END TextSearchFiles()
	/*********************************************************************
	// createResultsFile
	// Create the results file and clear away old data
	*********************************************************************/
	public static int createResultsFile()
	{
		try//Create output file
		{
			File src = new File(resultsDir);
			if(src.isDirectory() == false)
				return 2;
			else
			{
				resultsFile = AppendFilenameCode.appendToFilename(resultsFile, appendToFilename);
				resultsOutputFile = resultsDir+File.separator+resultsFile;
				File dst = new File(resultsOutputFile);
				// The file is deleted and created anew, so each run starts with an empty file that
				// outputSearchData then only appends to.
				dst.delete();//Delete the old file
				dst.createNewFile();//Create new output file
			}//***END IF SRC DIR
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			return 1;//Something bloody well happened
		}
		return 0;//Everything went Okay
	}//***END createResultsFile()
	/********************************************************************
	// getTextLines
	// This method reads each line of text in the file and puts them in an
	// array list.  The data can then be manipulated and formatted
	// from the array list as needed.
	********************************************************************/
	public static ArrayList getTextLines(String sourceFile)
	{
		ArrayList textLines = new ArrayList();
		BufferedReader bis = null;
		try
		{
			// FileReader decodes with the platform default charset.
			bis = new BufferedReader(new FileReader(sourceFile));
			String s = null;
			while((s = bis.readLine()) != null)
				textLines.add(s);
			bis.close();
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			UtilityMethods.closeQuietly(bis);
			// A null return tells TextSearchFiles to stop with code 4.
			return null;
		}
		return textLines;
	}//***END getTextLines
	/*********************************************************************
	// outputSearchData
	// Search through the data and output it to the output file
	*********************************************************************/
	public static int outputSearchData(String searchTerm, ArrayList List)
	{
		String line = Globals.line;
		int listSize = List.size();
		searchTermFound = false;
		BufferedWriter dos = null;
		try
		{
			// The file is opened in append mode on every call, so output from all terms and files
			// builds up in order.
			dos = new BufferedWriter(new FileWriter(resultsOutputFile, true));//Open for append, true
			for(int i = 0;i < List.size();i++)
			{
				String textline = (String)List.get(i);//Get the text line in the array list
				// Only the exact string "false" gives case-insensitive matching; "False" or "true"
				// both search case-sensitively.
				if(caseSensitive.equals("false") )//Non case sensitive searching
				{
					textline = textline.toLowerCase();
					// The lowercased term is also what appears in the "Found" message.
					searchTerm = searchTerm.toLowerCase();
				}
				// This is a plain substring test, so a line counts once even if the term occurs
				// several times in it.
				if(textline.indexOf(searchTerm) > -1)//If search term is found add text to output file
				{
					totalFound++;
					String outputData = "";
					searchTermFound = true;
					lastLineNum = i+1;//First line number is always 1, not 0
					outputData = "Found '"+searchTerm+"' at line "+Integer.toString(i+1)+ " "+" in "+sourceFile;
					dos.write(line+"***********************************"+line+outputData+line+"***********************************"+line);					
					logResponseData(outputData);//Send status message to the response panel
					// The value stays -100 for the rest of the run and becomes the method's return
					// value.
					exitCode = -100;
					//Write the surrounding text to the results file
					if(numSurround != 0)
					{
						// For a match at index 10 with numSurround 2, the window is 8 to 12
						// exclusive: indices 8 to 11, that is, two lines before, the match and one
						// after.
						int startSurround = i-numSurround;
						int endSurround = i+numSurround;
						if(startSurround < 0) startSurround = 0;
						// Capping at listSize keeps List.get(k) in range near the end of the file.
						if(endSurround > listSize) endSurround = listSize;
						for(int k = startSurround;k < endSurround;k++)
						{
							String lines = (String)List.get(k);
							dos.write(lines+line);
						}
					} else {
						// With numSurround 0, only the matching line itself is written.
						String lines = (String)List.get(i);
						dos.write(lines+line);
					}					
				}//***************************END IF FIND TERM IN TEXT***********
			}//***************************END FOR LOOP******************************************
			dos.close();
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			UtilityMethods.closeQuietly(dos);
			return 5;//Writing the results failed
		}
		return exitCode;
	}//***************************END outputSearchData************************************
	
}// END CLASS TextSearchTask
