/*
 * Runs one email-check task described by a row of Globals.taskModel. loadTaskData copies that
 * row's parameters into static fields, and getMessages drives EmailCheckCode through connecting,
 * opening the folder, fetching, filtering on two conditions and downloading, logging each step
 * through logResponseData. All state is static and shared, and the entry method is synchronized so
 * that only one run fills it at a time. Exit codes: 100 when parameters cannot be loaded, 2, 3 or
 * 4 when connecting, opening the folder or fetching fails, 1 on any other exception, -100 when
 * messages were handed to download, and otherwise 0.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;

public class EmailCheckTask {
	
	static ResourceBundle messages = Globals.messages;
	static String sm_message;
	static String taskHeader;
	static String taskTitle;
	static String taskType;
	static String combine;
	static String dir;
	static String append;
	static String parm1;
	static String parm2;
	static String crit1;
	static String crit2;
	static String value1;
	static String value2;
	static String protocol;
	static String host;
	static String port;
	static String user;
	static String password;
	/**
	 * Row index into Globals.taskModel, read by loadTaskData.
	 */
	static int taskModelTaskNumber;
	/**
	 * Per-task log file named after the task title. It must be set before logResponseData runs.
	 */
	static File taskLogFile;
	static int exitCode = 0;
	static int taskGlobal;
	static Folder folder;
	static Store store;
	static Message[] msgs;
	static ArrayList condition1;
	static ArrayList condition2;
	static ArrayList downloadList;
	
	/**
	 * EmailCheckTask()
	 * <p>
	 * Runs the task in the given task model row. Data needed for
	 * task execution is copied from within the task model using the
	 * row number as the index.
	 * @param int taskNumber
	 * @return 	int	exitCode
	 */
	public static synchronized int EmailCheckTask(int taskNumber) {
		
		// This is a static method, not a constructor. Because every field is static, the
		// synchronized lock keeps two runs from overwriting each other's parameters. loadTaskData
		// only returns 0 or 100, and only 100 stops the run before getMessages.
		taskModelTaskNumber = taskNumber;
		// Reset so that the previous run's code does not carry over.
		exitCode = 0;
	    
		// Get Task Data
		taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
		taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
		taskHeader = taskType + " - " + taskTitle + Globals.line;
		
		// Get task log file
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		
		// Load Task Data (100 = task data could not be loaded)
		if((exitCode = loadTaskData()) == 100) return exitCode;
		
		// Get messages
		exitCode = getMessages();
		return exitCode;
	}
	
	
	/**
	 * getMessages()
	 * <br>
	 * Browse mail INBOX for messages meeting one
	 * or two filter conditions.
	 * @return exit code
	 */
	public static int getMessages() {
			
		exitCode = 0;
		
		try {
			
			// Get connection to mail server
			new EmailCheckCode(protocol.toLowerCase(), host, port, user, password);
			

			// The object built just above is discarded; it only set EmailCheckCode's static
			// connection fields. The protocol is lowercased, so "IMAP" becomes "imap" to match
			// JavaMail provider names.
			if(EmailCheckCode.connectToStore()){
				// Get store and mail folder
				store = EmailCheckCode.getStore();
				if((folder = EmailCheckCode.getFolder(store)) == null){
					// Exit code 3 means the folder could not be opened; 4 below means the messages
					// could not be fetched.
					exitCode = 3;
					logResponseData(EmailCheckCode.outputMessage);
					return exitCode;
				}
				
				// Check if messages exist in INBOX
				if(EmailCheckCode.getMessageCount(folder) == 0){
					// The method returns 0 here both for an empty inbox and when counting fails.
					logResponseData("No messages in INBOX");
					exitCode = 0;
					return exitCode;
				}
				
				// Messages exist so report the total count
				logResponseData("Total messages in INBOX = " + EmailCheckCode.getMessageCount(folder));
				
				// Get messages
				if((msgs = EmailCheckCode.getAllMessages(folder)) == null){
					exitCode = 4;
					logResponseData(EmailCheckCode.outputMessage);
					return exitCode;
				}
				
				// Return all messages that meet the criteria for parm1
				condition1 = EmailCheckCode.getConditionMessages(msgs, parm1, value1, crit1);
				
				// If there is a second condition check it using same criteria as above
				if(!value2.equals("NULL")){
					// value2 is "NULL" when parameter 2 had no value or an empty one, and in that
					// case no second condition is evaluated.
					condition2 = EmailCheckCode.getConditionMessages(msgs, parm2, value2, crit2);
				}
				else condition2 = null;
				
				// Print to Log Messages meeting Pass Criteria
				if(condition1 != null) logResponseData("Messages meeting 1st condition = " + condition1.size());
				if(condition2 != null) logResponseData("Messages meeting 2nd condition = " + condition2.size());
				
				// Determine messages to download based on 'and' or 'or' qualifier
				downloadList = EmailCheckCode.messagesToDownload(condition1, condition2, combine);
				// combine comes straight from parameter 3 and must be exactly "and" or "or"; any
				// other value leaves nothing to download.
				if(downloadList != null) 
					logResponseData("Messages to be downloaded = " + downloadList.size());
				else logResponseData("No Messages to be downloaded");
				
				// Set Dynamic Pass Variables
				if(condition1 != null) UtilityMethods.setDynamicVariable(taskTitle + "::PassCrit1", Integer.toString(condition1.size()));
				// Counts are published as dynamic variables named after the task title:
				// ::PassCrit1, ::PassCrit2 and ::Messages. Example: task "Inbox" with two chosen
				// messages sets Inbox::Messages to "2".
				if(condition2 != null) UtilityMethods.setDynamicVariable(taskTitle + "::PassCrit2", Integer.toString(condition2.size()));
				if(downloadList != null) UtilityMethods.setDynamicVariable(taskTitle + "::Messages", Integer.toString(downloadList.size()));
				
				// Dump the desired messages to external text file
				for(int i = 0; i < downloadList.size(); i++){
					// Each stored string index is parsed back to its position in msgs.
					int index = Integer.parseInt(downloadList.get(i).toString());
					// Builds the base file name from the title and the list position. Example:
					// task "Inbox" at position 2 gives "Inbox_2_", which goes with the append
					// option to downloadMessage.
					String filename = taskTitle.concat("_" + Integer.toString(i) + "_");
					EmailCheckCode.downloadMessage(msgs[index], dir, filename, append);
					// Set on every pass without checking downloadMessage's result, so -100 means
					// at least one message was attempted.
					exitCode = -100;
				}
				
				// Close connection
				folder.close(false);
				store.close();
					
				return exitCode;
			}
			else{
				exitCode = 2;
				logResponseData(EmailCheckCode.outputMessage);
				return exitCode;
			}			
		}
		catch(MessagingException e){
			// Logs EmailCheckCode's last stored error text; the method then returns 1 below.
			logResponseData(EmailCheckCode.outputMessage);
			UtilityMethods.debugLog(e);
		}
		catch(Exception e){
			logResponseData(EmailCheckCode.outputMessage);
			UtilityMethods.debugLog(e);
		}
		finally{
			try{ if(folder != null && folder.isOpen()) folder.close(false); } catch(Exception e){ UtilityMethods.debugLog(e); }
			try{ if(store != null && store.isConnected()) store.close(); } catch(Exception e){ UtilityMethods.debugLog(e); }
		}
		return 1;
	}
	
	/**
	 * loadTaskData()
	 * <br>
	 * Loads task parameter data from task model
	 * @return int exit code or status of task
	 */
	public static int loadTaskData(){
				
		try{
					
			// Parse Parameter 1
			String delimiter = ",";
			// Parameter 1 has the form "field,criterion,value". The value is the rest of the cell,
			// commas included. Example: "Subject,contains,a,b" gives value1 "a,b".
			String data = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			String[] st = data.split(delimiter, 3);
			// A missing field leaves its variable with whatever an earlier run stored.
			parm1 = st[0];
			if(st.length > 1) crit1 = st[1];
			if(st.length > 2) value1 = st[2];
			
			// Parse Parameter 2
			data = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
			String[] st2 = data.split(delimiter, 3);
			parm2 = st2[0];
			if(st2.length > 1) crit2 = st2[1];
			// If the value is missing or empty, value2 is set to "NULL", which getMessages treats
			// as "no second condition".
			if(st2.length > 2 && st2[2].length() > 0) value2 = st2[2];
			else value2 = "NULL";
			
			// Get Parameter 3 - And/Or Butoon
			combine = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			
			// Get Parameter 4 - Download Dir
			dir = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			
			// Get Parameter 5 - File Append option
			append = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
			
			// Get Parameter 6 - Protocol
			protocol = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
			
			// Parse Parameter 7
			data = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
			// Parameter 7 has the form "host,port,user,password", split the same way as the
			// parameters above: empty fields keep their place and the password is the rest of the
			// cell. A user name holding a comma still runs into the password.
			String[] st3 = data.split(delimiter, 4);
			host = st3[0];
			if(st3.length > 1) port = st3[1];
			if(st3.length > 2) user = st3[2];
			// A password starting with "***" is passed through decodePassword next. If no password
			// was ever set, that check throws and the method returns 100.
			if(st3.length > 3) password = st3[3];
			
			// Check if password is encoded and decode if necessary
			if(password.startsWith("***")) password = UtilityMethods.decodePassword(password);
	
			return 0;
		}
		catch (Exception e){
			UtilityMethods.debugLog(e);
			// Any failure while reading or parsing the row, such as a null cell, is reported as
			// 100.
			return 100;
		}	
	}
	
	/**
	 * logResponseData()
	 * <br>
	 * Responsible for logging the task output to a single
	 * task's log file and the global output.log file.
	 * @param formattedMessage
	 */
	public static void logResponseData(String formattedMessage) {
		
		// Append to global output log
		UtilityMethods.appendToLog(Globals.outputLogFile, formattedMessage);
		
		// Append to specific task log
		UtilityMethods.appendToLog(taskLogFile, formattedMessage);

	}

}
