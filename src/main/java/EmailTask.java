/*
 * Sends one email for one row of the shared task table. readData copies that row's recipients,
 * subject, attachments, body, server, sender and login settings into static fields. EmailTask then
 * builds a MIME message with a text part plus one part per attachment, opens the session the
 * chosen authentication mode needs, and sends it. Progress and errors go both to the global output
 * log and to a per-task log under TaskLogs. Every field is static and only the entry method is
 * synchronized, so the helpers depend on taskModelTaskNumber, taskHeader and taskLogFile having
 * been set by that entry method first.
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailTask
{
	// instantize the "messages" class to access the messages.properties file
	static ResourceBundle messages = Globals.messages;
	/**
	 * Row index in Globals.taskModel that every helper reads its columns from; it is set at the
	 * start of EmailTask before readData runs.
	 */
	static int taskModelTaskNumber;
	/**
	 * Result of a run: 0 on success, 1 when the send path throws, and 100 when readData or a
	 * parsing helper logs an error. Helpers set 100 without stopping the run, so a message that
	 * was still sent can return 100.
	 */
	static int exitCode;
	/**
	 * Number of comma-separated entries in the recipients cell; it sizes Recipient and RecipType
	 * and bounds the recipient loop.
	 */
	static int numRecipients;
	static File taskLogFile;
	static String recipients, append;
	/**
	 * An empty display name makes the From header hold only senderEmail.
	 */
	static String sender = "";
	/**
	 * Compared against the localized authenticate* strings to choose how the session is built and
	 * how the message is sent.
	 */
	static String authenticateType = "none";
  static String host = "";
	static String popHost = "";
	static String port = "";
	static String sm_Message;
	static String taskHeader;
	static String username = "";
	static String password = "";
	static String subject = "";
	static String senderEmail = "";
	static String message = "";

	/**
	 * Parallel arrays filled by readData: Recipient[k] holds an address and RecipType[k] its type
	 * label with a trailing colon.
	 */
	static String Recipient[];
	static String RecipType[];
	/**
	 * Paths to attach, built by getAttachments with each [DIR] entry already expanded into
	 * matching file paths.
	 */
	static ArrayList Attachments;

	/**
	 * Runs the email task for table row i and returns exitCode. It reads the row, builds the
	 * session and message, sends, and logs the outcome; any exception becomes exit code 1.
	 */
	public static synchronized int EmailTask(int i)
	{
		// setup temporary printStreams to capture all comm of the email session
		ByteArrayOutputStream debugData = new ByteArrayOutputStream();
		// When Globals.emailDebug is on, System.out is swapped for this stream so JavaMail's
		// session debug output, which goes to System.out by default, lands in debugData and is
		// later copied to the debug log.
		PrintStream tmpOut = new PrintStream(debugData);
		// Starts as a second stream on debugData so oldOut is never null at cleanup; in debug mode
		// it is replaced by the real console stream so that stream can be put back.
		PrintStream oldOut = new PrintStream(debugData);
		// set System.out to tmpOut printStream
		if (Globals.emailDebug)
		{
			oldOut = System.out;
			System.setOut(tmpOut);
		}

		// Only the SMTP-authentication branch creates a transport, and only that branch's send code
		// uses it.
		Transport transport = null;

		try
		{
			taskModelTaskNumber = i;
			exitCode = 0;
			// Default file-name option for attachments, used until readData reads the par8 cell.
			append = messages.getString("appendNone");
			// Columns are located by their localized header text through
			// UtilityMethods.getTaskColumn, not by fixed index.
			String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
			String taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();

      // set taskHeader ID for output postings below
      taskHeader = taskType + " - " + taskTitle + Globals.line;

			// setup output file for this task
			taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      // readData has already logged its error and set exitCode to 100 when it returns false.
      if (!readData())
      {
        if (Globals.emailDebug)
          System.setOut(oldOut);
  			return 	exitCode;		
      }

      // setup email properties
      Properties props = System.getProperties();
      // The settings go into the JVM-wide system properties object, so they remain set after this
      // run.
      props.put("mail.smtp.host", host);
      props.put("mail.smtp.port", port);
			// With sendpartial, JavaMail still sends to the addresses the server accepts when it
			// rejects some of the others, instead of failing the whole message.
			props.put("mail.smtp.sendpartial", "true");

      // session stays null if the type matches none of the four labels; its first use below then
      // throws into the catch and the run returns 1.
      Session session = null;

      // setup email authentication
      if (authenticateType.equals(messages.getString("authenticateNone")))
      {
        // no authenitcation required
        props.put("mail.smtp.auth", "false");
				session = Session.getDefaultInstance(props, null);
      }
      else if (authenticateType.equals(messages.getString("authenticateSmtp")))
      {
        // standard SMTP authentication
        props.put("mail.smtp.auth", "true");
				session = Session.getDefaultInstance(props, null);
				session.setDebug(Globals.emailDebug);
				// The transport is connected explicitly with the credentials and reused for the
				// send at the end, where it is closed. A port that is not numeric makes parseInt
				// throw, which ends the run with code 1.
				transport = session.getTransport("smtp");
				transport.connect(host, Integer.parseInt(port), username, password);
      }
      else if (authenticateType.equals(messages.getString("authenticateJava")))
      {
        props.put("mail.smtp.auth", "true");
        // This mode builds a new session with an emailAuthenticator, and the message later goes
        // out through Transport.send.
        Authenticator auth = new emailAuthenticator();
        session = Session.getInstance(props, auth);
      }
			else if (authenticateType.equals(messages.getString("authenticatePop")))
			{
				// POP Before SMTP authentication
				props.put("mail.smtp.auth", "false");
				session = Session.getDefaultInstance(props, null);
				session.setDebug(Globals.emailDebug);

				// POP-before-SMTP: logging into the POP3 host and closing again is the whole step,
				// which is why SMTP auth stays off for this mode.
				Service store = session.getStore("pop3");
				store.connect(popHost, username, password);
				store.close();
			}

			// set debug mode on session
			session.setDebug(Globals.emailDebug);

      // create mime message
      MimeMessage msg = new MimeMessage(session);

			// set sender
			InternetAddress from = new InternetAddress(senderEmail);
			// Example: a sender name of Ops is shown with senderEmail in angle brackets, a name
			// with a comma as one quoted name. With an empty name, only the address is used.
			if (!sender.equals(""))
				from.setPersonal(sender);

      // InternetAddress rejects malformed text with an exception, which ends the run with code 1.
      msg.setFrom(from);

      // set subject
      msg.setSubject(subject);

      // set recipient info
      InternetAddress recip;

      // create arraylist for Replyto list, in-case there is more that one Replyto recipient
      ArrayList replyTo = new ArrayList();

      // RecipType carries the colon that readData appended, so it equals a label only if that
      // label's text ends the same way. A type matching none of the labels is still logged as
      // added but is never put on the message.
      for (int rcount=0; rcount < numRecipients; rcount++)
      {
        recip = new InternetAddress(Recipient[rcount]);
        if (RecipType[rcount].equals(messages.getString("toLabel")))
          msg.addRecipient(Message.RecipientType.TO, recip);

        if (RecipType[rcount].equals(messages.getString("ccLabel")))
          msg.addRecipient(Message.RecipientType.CC, recip);

        if (RecipType[rcount].equals(messages.getString("bccLabel")))
          msg.addRecipient(Message.RecipientType.BCC, recip);

        // Reply-To entries are gathered here and set as one header after the loop; they are not
        // added as recipients.
        if (RecipType[rcount].equals(messages.getString("replyToLabel")))
          replyTo.add(recip);

        String msg1 = "Added Recipient: " + RecipType[rcount] + ":" + Recipient[rcount];
        UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
        UtilityMethods.appendToLog(taskLogFile, msg1);
      }

      // check for reply to addresses and assign them
      int rtosize = replyTo.size();
      // Example: two Reply-To entries produce a two-element array, and setReplyTo writes both into
      // the Reply-To header.
      if (rtosize > 0)
      {
        recip = null;
        InternetAddress replyToRecipients[] = new InternetAddress[rtosize];
        for (int k=0; k<rtosize; k++)
          replyToRecipients[k] = (InternetAddress) replyTo.get(k);

        msg.setReplyTo(replyToRecipients);
      }

      // create and fill the first message part
      MimeBodyPart mbp1 = new MimeBodyPart();
      mbp1.setText(message);

      //create the Multipart and add BodyParts to it
      Multipart mp = new MimeMultipart();
      // The text body is always the first part, so the message is multipart even when there are no
      // attachments.
      mp.addBodyPart(mbp1);

      // create and fill the attachment message part
      for (int acount=0; acount<Attachments.size(); acount++)
			{
				String attachment = Attachments.get(acount).toString();
				// before adding attachment, make sure it exist
				File chkExist = new File(attachment);

				// One missing or non-regular path, including a directory, stops the whole task
				// with return value 1 before anything is sent.
				if(!chkExist.isFile())
				{
					String msg1 = "File does not exist: " + attachment;
					UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
					UtilityMethods.appendToLog(taskLogFile, msg1);
					if (transport != null)
						transport.close();
					if (Globals.emailDebug)
						System.setOut(oldOut);
					return 1;
				}

        String msg1 = "Adding Attachment: " + attachment;
				UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
        UtilityMethods.appendToLog(taskLogFile, msg1);


        MimeBodyPart mbp2 = new MimeBodyPart();

        //use Javamail to obtain a datasource for the file
        FileDataSource fds = new FileDataSource(attachment);

        // set the content data for the body part from the file
        mbp2.setDataHandler(new DataHandler(fds));
        // Only the file's base name, altered by AppendFilenameCode.appendToFilename with the par8
        // option, is shown in the email; the file is read from its full path.
        mbp2.setFileName(AppendFilenameCode.appendToFilename(new File(attachment).getName(), append));

        // add the attachment part to the Multipart
        mp.addBodyPart(mbp2);
      }

			// The multipart replaces the message content, so the body text is sent only as its
			// first part.
			msg.setContent(mp);

      // set the sent date
      msg.setSentDate(new Date());

      // save message
      msg.saveChanges();

      // send message
			if (authenticateType.equals(messages.getString("authenticateSmtp")))
			{
				// Transport.send does not reuse the connection, so use sendMessage instead
				transport.sendMessage(msg,msg.getAllRecipients());
				// Closing here ends the connection opened during setup. In the other modes,
				// Transport.send opens and closes its own connection.
				transport.close();
			}
			else
      	Transport.send(msg);

			sm_Message = messages.getString("finishSendEmail");
			UtilityMethods.appendToLog(Globals.outputLogFile, sm_Message);
      UtilityMethods.appendToLog(taskLogFile, sm_Message);
		}

    catch (Exception e)
    {
      // Every failure from session setup through sending ends up here. The log line is prefixed
      // with taskHeader so each entry names the task it came from.
      UtilityMethods.debugLog(e);
			exitCode = 1;
			UtilityMethods.closeQuietly(transport);
			String msg1 = taskHeader + e.getLocalizedMessage();
			UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
			UtilityMethods.appendToLog(taskLogFile, msg1);
      
    }

		// reset standard output to console
		try
		{
			// output captured debug data to Global debug error logFile
			if (Globals.emailDebug)
			{
				// Captured debug text is written out before the console stream is restored, so the
				// log receives all output of this run.
				UtilityMethods.appendToLog(Globals.debugLogFile, debugData.toString());
				System.setOut(oldOut);
			}

			debugData.close();
			tmpOut.close();
			if (!Globals.emailDebug)
				oldOut.close();
		}
		catch (Exception we)
		{
			UtilityMethods.debugLog(we);
		}

		return exitCode;
	}

 
  /**
   * Loads columns par1 to par8 of the current row into the static fields. Any exception, such as a
   * missing column or a malformed entry, is logged and sets exitCode to 100, and the method
   * returns false.
   */
  public static boolean readData()
  {
		try
		{
			// Recipients come as comma-separated type:address pairs and, unlike subject,
			// attachments and body, are not passed through GetVariables.parseVariables.
			recipients = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
			subject = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
			subject = GetVariables.parseVariables(subject);
			String attachmentsList = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			attachmentsList = GetVariables.parseVariables(attachmentsList);
			Attachments = getAttachments(attachmentsList);
			message = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			message = GetVariables.parseVariables(message);
			String line = Globals.line;
			// Each *EOL* marker becomes Globals.line, which lets a single cell hold a multi-line
			// body. A body starting with $$$ is then replaced by the contents of the named file.
			message = UtilityMethods.replaceString(message, "*EOL*", line);

			// see if message input is from a file
			if (message.startsWith("$$$"))
				message = parseMessageFile(message);

			// get host and port settings
			String tmpVal = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
		  // par5 holds host,port followed by an optional sender name and sender email. With fewer
		  // than two entries, get(1) throws and readData fails.
		  ArrayList tmpArray = UtilityMethods.getTokens(tmpVal, ",");
			host = tmpArray.get(0).toString().trim();
			port = tmpArray.get(1).toString().trim();
			sender = "";
			senderEmail = "";
			if (tmpArray.size() > 2)
				sender = UtilityMethods.getSenderName(tmpArray).trim();
			if (tmpArray.size() > 3)
				senderEmail = tmpArray.get(tmpArray.size() - 1).toString().trim();

			// check for more than one recipient
			StringTokenizer getRecipsToken = new StringTokenizer(recipients, ",");
			// Example: To:a, Cc:b gives numRecipients 2, RecipType To: and Cc:, and Recipient a
			// and b. An entry without a colon makes nextToken throw, so readData fails.
			numRecipients = getRecipsToken.countTokens();
			Recipient = new String[numRecipients];
			RecipType = new String[numRecipients];

			// break the recipients into individual strings
			StringTokenizer tRecipsToken;
			String tmpRecipient[] = new String[numRecipients];

			for (int tRcount=0; tRcount<numRecipients; tRcount++)
			{
				tmpRecipient[tRcount] = getRecipsToken.nextToken();
				tRecipsToken = new StringTokenizer(tmpRecipient[tRcount], ":");
				// The colon stripped by the tokenizer is put back so the type can be compared with
				// the localized labels.
				RecipType[tRcount] = tRecipsToken.nextToken().trim() + ":";

				Recipient[tRcount] = tRecipsToken.nextToken().trim();
			}

			tmpVal = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
		  StringTokenizer authToken = new StringTokenizer(tmpVal, ",");

			// par6 holds the authentication type and, for POP-before-SMTP, the POP host. An empty
			// cell leaves the current values unchanged.
			if (authToken.hasMoreTokens())
				authenticateType = authToken.nextToken();

			if (authToken.hasMoreTokens())
				popHost = authToken.nextToken();

			// Username and password are read from par7 only when authentication is in use.
			if (!authenticateType.equals(messages.getString("authenticateNone")))
			{
				String authString = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
				StringTokenizer authUSPW = new StringTokenizer(authString, ",");

				if (authString.startsWith(","))
					username = "";
				else if (authUSPW.hasMoreTokens())
					username = authUSPW.nextToken().trim();

				if (authUSPW.hasMoreTokens())
					password = authString.substring(authString.indexOf(',') + 1).trim();

				//check if password is encoded, if so then decode it
				if (password.startsWith("***"))
					password = UtilityMethods.decodePassword(password);
			}

			//set append option, if valid
			append = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();

      return true;
		}
		catch (Exception e)
		{
      UtilityMethods.debugLog(e);
			String msg1 = taskHeader + e.getLocalizedMessage();
			exitCode = 100;
			UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
			UtilityMethods.appendToLog(taskLogFile, msg1);
      return false;
		}
  }


	/**
	 * Turns a comma-separated list into file paths, expanding each [DIR] entry into the matching
	 * files. A string shorter than two characters gives an empty list. On an error the message is
	 * logged, exitCode becomes 100, and the paths gathered so far are returned.
	 */
	public static ArrayList getAttachments(String attachments)
	{
		ArrayList tokenArray = new ArrayList();

		try
		{
			if (attachments.length() > 1)
			{
				// check if there is a comma on the end, if so, then remove it
				if (attachments.endsWith(","))
					attachments = attachments.substring(0, attachments.length()-1);

				StringTokenizer tok = new StringTokenizer(attachments, ",");
				String tmpString;

				while (tok.hasMoreTokens())
				{
					tmpString = tok.nextToken().trim();
					
					// Paths from an expanded directory entry keep their place in the list, ahead
					// of any entries that follow.
					if (tmpString.startsWith("[DIR]"))
					{
						ArrayList rtnList = getSubAttachments(tmpString);

						for (int dcount=0; dcount<rtnList.size(); dcount++)
							tokenArray.add(rtnList.get(dcount).toString());					
					}
					else
						tokenArray.add(tmpString);
				}
			}
		}
		catch (Exception e)
		{
      UtilityMethods.debugLog(e);
			String msg1 = taskHeader + e.getLocalizedMessage();
			exitCode = 100;
			UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
			UtilityMethods.appendToLog(taskLogFile, msg1);
		}
		return tokenArray;
	}


	/**
	 * Expands [DIR]directory[FILE]pattern into the full paths of regular files whose names
	 * FilenameFilter.accept approves. Index 5 skips the five-character [DIR] tag. Example:
	 * [DIR]logs [FILE]x has [FILE] at 10, giving directory logs after trimming and pattern x. A
	 * missing [FILE] tag or a path that is not a directory makes substring or the null from
	 * listFiles throw. The error is then logged, exitCode becomes 100, and the list is empty.
	 */
	public static ArrayList getSubAttachments(String directive)
	{
		ArrayList files = new ArrayList();
		try
		{
			int fileTagStart = directive.indexOf("[FILE]");
			String dirname = directive.substring(5, fileTagStart);

			int fileTagEnd = fileTagStart + 6;			// hardcode 6 here because the "[FILE]" tag is six char long
			String regex = directive.substring(fileTagEnd);

			File readDir = new File(dirname.trim());
			File[] dirFiles = readDir.listFiles();

			for (int rcount=0; rcount<dirFiles.length; rcount++)
			{
				if (dirFiles[rcount].isFile())
				{
					if (FilenameFilter.accept(dirFiles[rcount].getName(), regex.trim()))
						files.add(dirFiles[rcount].getPath());
				}
			}
		}
		catch (Exception e)
		{
      UtilityMethods.debugLog(e);
			String msg1 = taskHeader + e.getLocalizedMessage();
			exitCode = 100;
			UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
			UtilityMethods.appendToLog(taskLogFile, msg1);
		}
		return files;
	}


	/**
	 * Reads the body from the file named after the $$$ prefix and ends every line, the last
	 * included, with Globals.line. Example: lines a and b give a, line, b, line. If the path is
	 * not a file, the current message field is returned, which at this point is still the $$$ text
	 * itself. A read error returns an empty string after logging.
	 */
	public static String parseMessageFile(String messageFile)
	{
		String requestedValue = "";

		try
		{
			// remove "$$$" from beginning of message variable
			messageFile = messageFile.substring(3);

			// get value from variable file			
			BufferedReader inFile;
			String line, msg1;
			requestedValue = "";

			// check if file exist
			File chkExist = new File(messageFile);
			if(!chkExist.isFile())
			{
				msg1 = "Invalid file: " + messageFile;
				UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
				UtilityMethods.appendToLog(taskLogFile, msg1);
				return message;
			}

			inFile = new BufferedReader(new FileReader(messageFile));

			while ((line = inFile.readLine()) != null)
				requestedValue = requestedValue += line + Globals.line;

			inFile.close();

			msg1 = "Added message body from file: " + messageFile;
			UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
			UtilityMethods.appendToLog(taskLogFile, msg1);
		}

		catch (Exception e)
		{
      UtilityMethods.debugLog(e);
			String msg1 = taskHeader + e.getLocalizedMessage();
			exitCode = 100;
			UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
			UtilityMethods.appendToLog(taskLogFile, msg1);
		}
		return requestedValue;
	}
}
