/*
 * Runs one variables-output task from its row in Globals.taskModel, the row the VariablesOutput
 * dialog saves: par1 the variable name, par2 the output file, par3 the filing option (the
 * localized text of createNewFile, insertStart, appendEnd, insertLineNum, beforeFirstContain,
 * afterFirstContain, beforeLastContain or afterLastContain), par4 the option value (a line number
 * or a search text), par5 and par6 the literal "true"/"false" flags for a separator before and
 * after the value. The separator is a line break (Globals.line). The variable's current value is
 * read with GetVariables.getVariable, so built-in, dynamic, user and system variables resolve the
 * same way as in parseVariables.
 *
 * Exit codes: 0 written; 1 exception or I/O failure; 2 variable not defined, line number out of
 * range or search text not found (nothing written); 100 the task data could not be loaded.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class VariablesOutputTask
{
	static ResourceBundle messages = Globals.messages;
	static String taskHeader;
	static String taskTitle;
	static String taskType;
	static String variableName;
	static String outputFile;
	static String filingOption;
	static String optionValue;
	static boolean sepBefore;
	static boolean sepAfter;
	static int lineNum;
	static int taskModelTaskNumber;
	static File taskLogFile;
	static int exitCode;

	public static synchronized int VariablesOutputTask(int taskNum)
	{
		taskModelTaskNumber = taskNum;
		exitCode = 0;
		lineNum = 0;
		taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
		taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
		taskHeader = taskType + " - " + taskTitle + Globals.line;
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		if ((exitCode = loadTaskData()) == 100) return exitCode;
		exitCode = outputVariable();
		return exitCode;
	}

	public static int loadTaskData()
	{
		try
		{
			variableName = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			outputFile = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
			outputFile = GetVariables.parseVariables(outputFile);
			filingOption = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			optionValue = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			optionValue = GetVariables.parseVariables(optionValue);
			sepBefore = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true");
			sepAfter = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true");
			// A line number that is not a number makes the row unreadable.
			if (filingOption.equals(messages.getString("insertLineNum")))
				lineNum = Integer.parseInt(optionValue.trim());
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			return 100;
		}
		return 0;
	}

	public static void logResponseData(String data)
	{
		data = taskHeader + data;
		UtilityMethods.appendToLog(Globals.outputLogFile, data);
		UtilityMethods.appendToLog(taskLogFile, data);
	}

	public static int outputVariable()
	{
		try
		{
			String value = GetVariables.getVariable(variableName);
			if (value == null)
			{
				logResponseData("Variable not defined: " + variableName);
				return 2;
			}
			String text = (sepBefore ? Globals.line : "") + value + (sepAfter ? Globals.line : "");
			File file = new File(outputFile);
			if (filingOption.equals(messages.getString("createNewFile")))
			{
				writeText(file, text);
			}
			else if (filingOption.equals(messages.getString("insertStart")))
			{
				writeText(file, text + readText(file));
			}
			else if (filingOption.equals(messages.getString("appendEnd")))
			{
				writeText(file, readText(file) + text);
			}
			else
			{
				// The remaining options insert the text as a line of its own; lines are numbered
				// from 1, as in TextSearchTask.
				ArrayList lines = getTextLines(file);
				int index = -1;
				if (filingOption.equals(messages.getString("insertLineNum")))
				{
					if (lineNum < 1 || lineNum > lines.size() + 1)
					{
						logResponseData("Line number out of range: " + Integer.toString(lineNum) +
										" (file has " + Integer.toString(lines.size()) + " lines)");
						return 2;
					}
					index = lineNum - 1;
				}
				else
				{
					boolean first = filingOption.equals(messages.getString("beforeFirstContain")) ||
									filingOption.equals(messages.getString("afterFirstContain"));
					boolean after = filingOption.equals(messages.getString("afterFirstContain")) ||
									filingOption.equals(messages.getString("afterLastContain"));
					if (!first && !after && !filingOption.equals(messages.getString("beforeLastContain")))
					{
						logResponseData("Unknown filing option: " + filingOption);
						return 1;
					}
					int found = -1;
					for (int i = 0; i < lines.size(); i++)
					{
						if (((String)lines.get(i)).indexOf(optionValue) > -1)
						{
							found = i;
							if (first) break;
						}
					}
					if (found == -1)
					{
						logResponseData("Text not found: '" + optionValue + "' in " + outputFile);
						return 2;
					}
					index = after ? found + 1 : found;
				}
				lines.add(index, text);
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < lines.size(); i++)
					buffer.append((String)lines.get(i)).append(Globals.line);
				writeText(file, buffer.toString());
			}
			logResponseData("Variable " + variableName + " = " + value + Globals.line +
							"Written to " + outputFile + " (" + filingOption + ")");
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}
		return 0;
	}

	/**
	 * Reads the whole file; a missing file counts as empty.
	 */
	static String readText(File file) throws Exception
	{
		StringBuffer buffer = new StringBuffer();
		if (!file.exists()) return "";
		FileReader reader = new FileReader(file);
		try
		{
			char[] data = new char[4096];
			int n;
			while ((n = reader.read(data)) != -1)
				buffer.append(data, 0, n);
		}
		finally
		{
			reader.close();
		}
		return buffer.toString();
	}

	static ArrayList getTextLines(File file) throws Exception
	{
		ArrayList textLines = new ArrayList();
		if (!file.exists()) return textLines;
		BufferedReader bis = new BufferedReader(new FileReader(file));
		try
		{
			String line = null;
			while ((line = bis.readLine()) != null)
				textLines.add(line);
		}
		finally
		{
			bis.close();
		}
		return textLines;
	}

	static void writeText(File file, String text) throws Exception
	{
		BufferedWriter dos = new BufferedWriter(new FileWriter(file, false));
		try
		{
			dos.write(text);
		}
		finally
		{
			dos.close();
		}
	}
}
