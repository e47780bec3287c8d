/*
 * Runs a scripted telnet session on its own thread for one row of Globals.taskModel. run passes
 * the stored row number to the int method of the same name, which reads the row's task type and
 * title, loads the connection and script settings through loadTaskData, and then drives either
 * telnet or telnetCustomLogin. Both session methods share the client, the streams and the settings
 * held in fields. Before each send through sendCommand they wait for a prompt by polling getData,
 * and they store each captured response as a numbered dynamic variable. Every message goes through
 * logResponseData to the global output log and to the per-task log.
 */
import com.oroinc.net.telnet.TelnetClient;

import java.io.File;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class TelnetAdvTask extends Thread
{
    /**
     * The bundle supplies the column names used to look up each task field in Globals.taskModel.
     */
    static ResourceBundle messages = ResourceBundle.getBundle("messages");

    String   sm_message ;
    String   taskHeader;
    String   host;
    String   port;
    String   user;
    String   password;
    String   commands;
    String   telnetPrompt;
    String   loginPrompt;
    int      loginTime;
    int      numLoginCommands;
    int      commandTime;
    int      pollingPeriod;
    int      taskModelTaskNumber;
    /**
     * The number of trailing characters of a read chunk that are searched for a prompt; the
     * optional second token of the par9 value overrides it.
     */
    int      maxPromptChars = 10; //default

    /**
     * The result of the last run: 0 on success, 1 when a session method caught an exception, and
     * 100 when loadTaskData failed.
     */
    public int exitCode;
    File taskLogFile;
    String taskTitle ;

    TelnetClient telnet;
    InputStream remoteInput;
    OutputStream remoteOutput;

    /**
     * The int method of the same name is an ordinary method, not the constructor; run drops its
     * return value, so callers read exitCode after the thread finishes.
     */
    public void run(){ TelnetAdvTask(taskModelTaskNumber);}

    /**
     * Only records the row; all loading happens when the thread runs, so the model must still hold
     * that row at that point.
     */
    TelnetAdvTask(int taskNumber)
    {
	taskModelTaskNumber = taskNumber ;
    }

    int TelnetAdvTask(final int taskNumber)
    {

	exitCode = 0;
	String taskType = Globals.taskModel.getValueAt(taskNumber,
				UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();

	taskTitle = Globals.taskModel.getValueAt(taskNumber,
				UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();

	// taskHeader prefixes every log message, so it is set before loadTaskData can log a failure.
	taskHeader = taskType + " - " + taskTitle + Globals.line ;

	// Each task gets a log file named after its title under TaskLogs, relative to the working
	// directory.
	taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

	// A load failure has already been logged, so the session is skipped and 100 is returned.
	if ((exitCode=loadTaskData()) == 100)
	return exitCode ;

	// a command list starting with CUSTOMLOGIN carries its own login sequence
	if (commands.startsWith("CUSTOMLOGIN"))
	{
	    exitCode = telnetCustomLogin() ;
	} else
	{
	    exitCode=telnet();
	}
	return exitCode ;
    }

    int loadTaskData()
    {

	try {
	    int module_num = taskModelTaskNumber;
	    host
		=Globals.taskModel.getValueAt(module_num,
					     UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();

	    port
	        =Globals.taskModel.getValueAt(module_num,
					     UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();

	    user
	       =Globals.taskModel.getValueAt(module_num,
					     UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();

	    password
	       =Globals.taskModel.getValueAt(module_num,
					     UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
	     // Values beginning with *** are passed through UtilityMethods.decodePassword; other
	     // values are used as entered.
	     if (password.startsWith("***"))
	     {
		 password = UtilityMethods.decodePassword(password);
	     }

	    // The session loops multiply loginTime by 1000 and commandTime by 60000 to compare them
	    // with elapsed milliseconds; a non-numeric value throws and makes the load return 100.
	    loginTime
		=Integer.parseInt(Globals.taskModel.getValueAt(module_num,
					     UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());

	    loginPrompt
		=Globals.taskModel.getValueAt(module_num,
					     UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();

	    commandTime
		=Integer.parseInt(Globals.taskModel.getValueAt(module_num,
					     UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());

          // pollingPeriod is the sleep, in seconds, between reads while waiting for telnetPrompt.
          pollingPeriod
             =Integer.parseInt(Globals.taskModel.getValueAt(module_num,
                                UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());

	    // The first token of the par9 value around <FS> is the command prompt, and an optional
	    // second token sets maxPromptChars; for example, a second token of 4 limits the search to
	    // the last 4 characters of each chunk.
	    ArrayList parms
		=UtilityMethods.getTokens(Globals.taskModel.getValueAt(module_num,
					     UtilityMethods.getTaskColumn(messages.getString("par9"))).toString(),"<FS>");
	    telnetPrompt=parms.get(0).toString();

	    if (parms.size() > 1)
	    {
		 maxPromptChars=Integer.parseInt(parms.get(1).toString());
	    }

	    commands
		=Globals.taskModel.getValueAt(module_num,
					     UtilityMethods.getTaskColumn(messages.getString("par10"))).toString();

           // Variable references in the script are substituted once here, before any line is sent.
           commands = GetVariables.parseVariables(commands);
	     }
	 catch(Exception e)
	 {
	     // Any lookup or parse failure ends up here, and fields set before the failure keep their
	     // values.
	     UtilityMethods.debugLog(e);
	     logResponseData(e.getLocalizedMessage());
	     return 100;
	 }
	   return 0;
    }

    void logResponseData(String msg)
    {
	// The same prefixed text is written to both the global output log and the task's own log.
	msg = taskHeader + msg;
        UtilityMethods.appendToLog(Globals.outputLogFile,msg);
	UtilityMethods.appendToLog(taskLogFile,msg);
    }

    int telnet()
    {
	try
	{

	    telnet = new TelnetClient() ;

	    telnet.connect(host, Integer.parseInt(port));

	    remoteInput = telnet.getInputStream();
	    remoteOutput = telnet.getOutputStream();
	    // Reads block for at most 995 ms, so getData returns even when the host sends nothing.
	    telnet.setSoTimeout(995);

	    String firstChars ="" ;
	    String data ;
	    StringBuffer buffer;
	    long startTime;
	    long currentTime;
	    int i;
	    int response = 0;

	    // There are two login rounds: round 0 waits for loginPrompt and sends user, and round 1
	    // waits again and sends password.
	    for(i = 0; i<2; i++)
	    {
	       firstChars ="" ;
	       String fullData = "" ;
	       buffer = new StringBuffer();
	       startTime = System.currentTimeMillis();
	       // Only the tail of the latest chunk is searched, so an empty chunk resets firstChars
	       // and the wait goes on.
	       while (firstChars.indexOf(loginPrompt) == -1)
	       {

	            buffer = getData();

	            data = new String(buffer);

	            if (data.length() > 0)
	            {
	               logResponseData(data);
	               fullData+=data;
	            }

               // For example, with maxPromptChars 10 and a 25-character chunk, characters 15 to 24
               // are searched.
               if (data.length() > maxPromptChars)
               {
	            firstChars = data.substring(data.length()-maxPromptChars);
               } else
                {
                    firstChars = data;
                }

	            currentTime = System.currentTimeMillis();
	            long runTime = currentTime - startTime;
	            // A timeout only ends the wait; the user name or password is still sent and the
	            // session continues.
	            if (runTime > (loginTime*1000))
	            {
	                logResponseData("login time exceeded");
	                break;
	            }
	            Thread.sleep(1000);
	       }
	      // Responses are numbered across the whole session: 1 is the text seen before the user
	      // name, 2 the text before the password, and later numbers the text before each command.
	      response++;
              UtilityMethods.setDynamicVariable(taskTitle + "::Response" + Integer.toString(response),fullData);

          if (i==0)
 	       {
               data=user;
               logResponseData("user = " +  data);
 	       } else
 	       {
               data=password;
               // The password value itself is kept out of both logs.
               logResponseData("password = ***.....");
 	       }
	       sendCommand(data);

	    } //  for i

        // Script lines are separated by *EOL*, and an empty last token left by a final separator
        // is dropped so that no blank line is sent.
        ArrayList lines = (ArrayList)UtilityMethods.getTokens(commands, "*EOL*");
        i=0;

        if (lines.get(lines.size()-1).equals(""))
        {
            lines.remove(lines.size()-1);
        }
        
	    while (i<lines.size()) 
	    {
	       firstChars ="" ;
	       String fullData = "" ;
	       buffer = new StringBuffer();
	       startTime = System.currentTimeMillis();
	       // This is the same wait as in the login rounds, but for telnetPrompt, and it sleeps
	       // pollingPeriod seconds between reads.
	       while (firstChars.indexOf(telnetPrompt) == -1)
	       {
	            buffer = getData();
	            data = new String(buffer);

	            if (data.length() > 0)
	            {
	                logResponseData(data);
	                fullData+=data;
	            }

				if (data.length() > maxPromptChars)
				{
				       firstChars = data.substring(data.length()-maxPromptChars);
				} else
				{
				    firstChars = data;
				}

	            currentTime = System.currentTimeMillis();
	            long runTime = currentTime - startTime;
	            // commandTime counts minutes: a value of 2 gives a limit of 120000 ms.
	            if (runTime > (commandTime*1000*60))
	            {
	                logResponseData("Command time exceeded");
	                break;
	            }

               Thread.sleep(pollingPeriod*1000);
	       }
	       response++;
	       UtilityMethods.setDynamicVariable(taskTitle + "::Response" + Integer.toString(response),fullData);
	       // Each script line is trimmed before sending.
	       data=lines.get(i).toString().trim();
	       logResponseData("input = " +  data);
	       sendCommand(data);
	       ++i;
	    }
	    telnet.disconnect();

	}
	catch(Exception e)
	{
  	     // Connection failures, an unparsable port and an interrupted sleep all end the session
  	     // with exit code 1.
  	     UtilityMethods.debugLog(e);
  	     try { if (telnet != null && telnet.isConnected()) telnet.disconnect(); } catch (Exception e2) { }
  	     logResponseData(e.getLocalizedMessage());
		 return 1;
	}
	return 0;
    }

    /**
     * Runs a script whose first line is CUSTOMLOGIN^n: the next n lines are each sent after
     * loginPrompt appears and the remaining lines after telnetPrompt, so a login with any number
     * of steps can be scripted.
     */
    int telnetCustomLogin()
    {
	try
	{
       logResponseData("Custom Login");

	    telnet = new TelnetClient() ;

	    telnet.connect(host, Integer.parseInt(port));

	    remoteInput = telnet.getInputStream();
	    remoteOutput = telnet.getOutputStream();
	    telnet.setSoTimeout(995);

	    String firstChars ="" ;
	    String data ;
	    StringBuffer buffer;
	    long startTime;
	    long currentTime;
	    int i;
	    int response = 0;

        ArrayList lines = (ArrayList)UtilityMethods.getTokens(commands, "*EOL*");

        i=1;
        // first line has the form CUSTOMLOGIN^<number of login commands>
        ArrayList qualifier =(ArrayList) UtilityMethods.getTokens(lines.get(0).toString(),"^");
        // For CUSTOMLOGIN^3 the token after ^ gives 3; a missing or non-numeric count throws and
        // makes the method return 1.
        numLoginCommands = Integer.parseInt(qualifier.get(1).toString().trim());
        int loginCommand = 0;

        // The header is parsed before the trailing empty token is removed, and a script that holds
        // only the header sends nothing.
        if (lines.get(lines.size()-1).equals(""))
        {
            lines.remove(lines.size()-1);
        }
        
	    while (i<lines.size())
	    {
	       firstChars ="" ;
	       String fullData = "" ;
	       ++loginCommand;
	       if (loginCommand <= numLoginCommands)
	       {
	       buffer = new StringBuffer();
	       startTime = System.currentTimeMillis();
	       while (firstChars.indexOf(loginPrompt) == -1)
	       {
	            buffer = getData();
	            data = new String(buffer);
	            if (data.length() > 0)
	            {
	               logResponseData(data);
	               fullData+=data;
	            }

	            if (data.length() > maxPromptChars)
	            {
		            firstChars = data.substring(data.length()-maxPromptChars);
	            } else
	             {
	                 firstChars = data;
	             }

	            currentTime = System.currentTimeMillis();
	            long runTime = currentTime - startTime;
	            // As in telnet, going past loginTime seconds only stops the wait, and the line is
	            // still sent.
	            if (runTime > (loginTime*1000))
	            {
                    logResponseData("login time exceeded");
                 break;
	            }

	            Thread.sleep(1000);
	       }

	      response++;
              UtilityMethods.setDynamicVariable(taskTitle + "::Response" + Integer.toString(response),fullData);
	       } else
	       {
               buffer = new StringBuffer();
               startTime = System.currentTimeMillis();
               while (firstChars.indexOf(telnetPrompt) == -1)
               {
	                buffer = getData();
                    data = new String(buffer);

	                if (data.length() > 0)
	                {
               	        logResponseData(data);
           	            fullData+=data;
	                }

	                if (data.length() > maxPromptChars)
	                {
		                firstChars = data.substring(data.length()-maxPromptChars);
		            } else
		             {
		                 firstChars = data;
		             }

	                currentTime = System.currentTimeMillis();
	                long runTime = currentTime - startTime;
	                if (runTime > (commandTime*1000*60))
	                {
                        logResponseData("Command time exceeded");
                        break;
	                }

                    Thread.sleep(pollingPeriod*1000);
	           }
	           response++;
	           UtilityMethods.setDynamicVariable(taskTitle + "::Response" + Integer.toString(response) ,fullData);
	       }
	       // Whichever prompt was awaited, the current line is trimmed and sent next. A login line
	       // may hold the password, so it is kept out of the logs as the standard login does.
	       data=lines.get(i).toString().trim();
               logResponseData(loginCommand <= numLoginCommands ? "input = ***....." : "input = " +  data);
               sendCommand(data);
               i++;
	    }
	    telnet.disconnect();

	}
	catch(Exception e)
	{
  	     UtilityMethods.debugLog(e);
  	     try { if (telnet != null && telnet.isConnected()) telnet.disconnect(); } catch (Exception e2) { }
  	     logResponseData(e.getLocalizedMessage());
		 return 1;
	}
	return 0;
    }

    void sendCommand(String data)
    {
	try
	{
	 // Globals.line is appended and the text is encoded with the platform default charset; a write
	 // failure is logged but not returned, so the session goes on waiting for prompts.
	 String data2 = data + Globals.line;
	 byte buff[]=data2.getBytes();
	 remoteOutput.write(buff);
	 remoteOutput.flush();
	}
	catch (Exception e)
	{
        UtilityMethods.debugLog(e);
        logResponseData(e.getLocalizedMessage());
    }

    }

    // reads whatever is currently available, blocking at most for the socket timeout
    StringBuffer getData()
    {

	// Reads one byte at a time, casting each to a char, until available() reports nothing more;
	// end of stream also stops the loop.
	StringBuffer buffer = new StringBuffer();
	try
	{
	    int readCharacter = 0;
	    while( (readCharacter = remoteInput.read())  > -1)
	    {
          buffer.append((char)readCharacter);
          if (remoteInput.available() == 0) break;
     	}

	}catch(InterruptedIOException e){
	}catch(Exception e){
	    throw new RuntimeException(e);
	}
           // A read timeout throws out of the loop and is ignored, so the caller gets whatever
           // arrived, often an empty buffer, and decides by its own clock whether to keep waiting.
           return buffer;
   }
}
