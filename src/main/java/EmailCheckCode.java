/*
 * Checks a mail account through JavaMail, picks messages by sender, subject or age of their sent
 * date, and writes the chosen ones to text files, saving attachments beside them. All state is
 * static: the constructor only fills the connection fields, which connectToStore reads, and store,
 * folder, level and outputMessage are shared by every call. Calls must come in this order:
 * constructor, connectToStore, getStore, getFolder, the count and fetch methods,
 * getConditionMessages for each condition, messagesToDownload, then downloadMessage for each
 * chosen index. Each method catches its own failures, logs them, keeps the text in outputMessage
 * and returns false, null, 0 or a partial result instead of throwing.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;

public class EmailCheckCode {

	/**
	 * Localized labels. The field, operator and criterion strings passed in are matched against
	 * these entries, so callers must pass the same localized text the dialog shows.
	 */
	static ResourceBundle messages = Globals.messages;
	static String protocol = null;
	static String host = null;
	static String port = null;
	static String user  = null;
	static String password = null;
	/**
	 * Only this folder name is ever opened by getFolder.
	 */
	static String mbox = "INBOX";
	static String url = null;
	static boolean verbose = false;
	static boolean debug = false;
	/**
	 * Nothing in this class sets it, so it stays false and dumpPart writes the content of simple
	 * body parts. When true, those parts add only a blank line.
	 */
	static boolean showStructure = false;
	static Store store = null;
	static Folder folder = null;
	/**
	 * Nesting depth during dumpPart recursion. It is raised before descending into a multipart or
	 * embedded message and lowered afterwards.
	 */
	static int level = 0;
	/**
	 * Text of the most recently caught exception. EmailCheckTask logs it after a failed step, and
	 * it is never cleared, so it can still hold an earlier error.
	 */
	static String outputMessage = "";
	
	/**
	 * EmailCheckCode()
	 * <p>
	 * Constructor.
	 * @param p 	-	protocol
	 * @param h		-	host
	 * @param pt	-	port
	 * @param u		-	user
	 * @param pd	-	password
	 */
	EmailCheckCode(String p, String h, String pt, String u, String pd) {
		// The instance holds nothing of its own. These assignments overwrite the static fields
		// used by every later call, so constructing another object switches the account for all
		// methods.
		protocol = p;
		host = h;
		port = pt;
		user = u;
		password = pd;
	}
	
	/**
	 * connectToStore()
	 * <br>
	 * Opens a connection with a mail account
	 * @return true if the store is connected
	 */
	public static boolean connectToStore() {
		try {
			// getDefaultInstance returns the JVM-wide shared session, so the system properties
			// seen on the first call stay in force for later ones.
			Session session = Session.getDefaultInstance(System.getProperties(), null);
			session.setDebug(debug);
			store = session.getStore(protocol);
			// A non-numeric port makes parseInt throw NumberFormatException, which is caught
			// below; store is already assigned even if connect
			// fails.
			store.connect(host, Integer.parseInt(port), user, password);
			return store.isConnected();
		}
		catch(MessagingException e) {
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
		}
		catch(NumberFormatException e) {
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
		}
		// Reached only after a caught exception, with the reason left in outputMessage.
		return false;
	}
	
	/**
	 * getStore()
	 * <br>
	 * Returns the initialized store variable.
	 * @return Store store -	store variable with user account.
	 */
	public static Store getStore() {
		return store;
	}
	
	/**
	 * getFolder()
	 * <br>
	 * Initializes folder accesses the mail box
	 * @return Folder folder - mail folder object
	 */
	public static Folder getFolder(Store store) {
		try {
			// The mbox name is looked up from the root folder returned here.
			folder = store.getDefaultFolder();
			folder = folder.getFolder(mbox);
			// The folder is opened read-only, and the caller owns it from here on: it must close
			// it together with the store.
			folder.open(Folder.READ_ONLY);
			return folder;
		}
		catch(MessagingException e) {
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
		}
		return null;
	}
	
	/**
	 * getMessageCount()
	 * <br>
	 * The total message count within this mail folder.
	 * @return int message count
	 */
	public static int getMessageCount (Folder folder) {
		try {
			// The method returns 0 both for an empty folder and on error, so callers cannot tell
			// the two apart without checking outputMessage.
			return (folder.getMessageCount());
		}
		catch(MessagingException e) {
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
		}
		return 0;
	}
			
	/**
	 * getNewMessageCount()
	 * <br>
	 * The number of messages with the NEW flag set
	 * @return int new message count
	 */
	public static int getNewMessageCount (Folder folder) {
		try {
			return (folder.getNewMessageCount());
		}
		catch(MessagingException e) {
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
		}
		return 0;
	} 
	
	/**
	 * getAllMessages()
	 * <br>
	 * Returns all messages in the folder, prefetching envelope,
	 * flags and the X-Mailer header.
	 * @return messages or null on error
	 */
	public static Message[] getAllMessages (Folder folder) {
		try {
			Message[] msgs = folder.getMessages();
			// Envelope, flags and the X-Mailer header are prefetched for all messages in one
			// batch. The later getFrom, getSubject and getSentDate calls in getConditionMessages
			// then read already-loaded data instead of fetching each message separately.
			FetchProfile fp = new FetchProfile();
		    fp.add(FetchProfile.Item.ENVELOPE);
		    fp.add(FetchProfile.Item.FLAGS);
		    fp.add("X-Mailer");
		    folder.fetch(msgs, fp);
		    return msgs;
		}
		catch(MessagingException e) {
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
		}
		return null;
	}
	
	/**
	 * getConditionMessages
	 * <br>
	 * Returns a list of messages in mail folder that meets
	 * a single condition
	 * @param Message[] msgs -	total messages in mail folder 
	 * @param String parm	 -	field type from emailCheck dialog
	 * @param String value 	 -	search value
	 * @param String crit	 -	operator (i.e. contains, starts, older, newer, etc.)
	 * @return ArrayList conditionList -	list of messages meeting criteria
	 */
	public static ArrayList getConditionMessages(Message[] msgs, String parm, String value, String crit) {
		
		// Holds positions in msgs as decimal strings such as "0" or "4", not Message objects.
		// messagesToDownload compares them with equals, and EmailCheckTask parses them back into
		// indices.
		ArrayList conditionList = new ArrayList();
		Address[] addressHeaders = null;
		String messageField = null;
		try {
			
			// Get messages by sender
			if(parm.equals(messages.getString("emailCheck_sender"))){
				// parm must equal one of the three localized field labels. If it matches none, no
				// block runs and the list comes back empty.
				for (int i = 0; i < msgs.length; i++) {
					// Messages without a From header are skipped.
					if ((addressHeaders = msgs[i].getFrom()) != null) {
						for(int j = 0; j < addressHeaders.length; j++) {
							// Each address is compared in its toString form, which can include a
							// display name as well as the address itself.
							if(doStringComparison(addressHeaders[j].toString(), value, crit)) {
								conditionList.add(Integer.toString(i));
							}
						}
					}
				}
			}
			
			// Get messages by subject
			if(parm.equals(messages.getString("emailCheck_subject"))) {
				for (int i = 0; i < msgs.length; i++) {
					// Messages with no subject are skipped and so never match.
					if((messageField = msgs[i].getSubject()) != null){
						if(doStringComparison(messageField, value, crit)) {
							conditionList.add(Integer.toString(i));
						}
					}			
				}
			}
			
			// Get messages by age
			if(parm.equals(messages.getString("emailCheck_date"))){
				for (int i = 0; i < msgs.length; i++) {
					java.util.Date date = null;
					// Messages without a sent date are skipped.
					if ((date = msgs[i].getSentDate()) != null) {
						if(doDateComparison(date, value, crit)) {
							conditionList.add(Integer.toString(i));
						}
					}
				}
			}
		}
		catch(MessagingException e) {
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
		}
		catch(Exception e) {
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
		}
		// If an exception ends a scan early, the indices collected before it are still returned.
		return conditionList;
		
	}
	
	/**
	 * doStringComparison
	 * <br>
	 * Compares two strings based on a supplied conditional operator
	 * @param String source -	string to search in
	 * @param String value	-	string to search for
	 * @param String crit	- 	string operator
	 * @return	boolean true if found otherwise false
	 */
	public static boolean doStringComparison(String source, String value, String crit) {
		try {
			// Comparisons are case-sensitive, and an operator matching none of the four localized
			// labels returns false. Example: source "Weekly Report" with value "Report" is true
			// for contains and ends, and false for equals and starts.
			if(crit.equals(messages.getString("variables_equals"))){
				if(source.equals(value)) 
					return true;
			}
			if(crit.equals(messages.getString("variables_contains"))){
				if(source.indexOf(value) > -1) 
					return true;
			}
			if(crit.equals(messages.getString("variables_starts"))){
				if(source.startsWith(value)) 
					return true;
			}	
			if(crit.equals(messages.getString("variables_ends"))){
				if(source.endsWith(value)) 
					return true;
			}
			return false;
		}
		catch (Exception e) {
			// A null source or value ends up here and counts as no match.
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
			return false;
		}
		
	}
	
	/**
	 * doDateComparison
	 * <br>
	 * Evaluates the difference between datasent time for a mail
	 * message and the current system time and compares it to a
	 * value entered by the user.
	 * @param java.util.Date date 	- 	sent date of the message
	 * @param String value 			-	number of elapsed days, hours or minutes
	 * @param String crit			-	operator comparing newer, older, etc.
	 * @return true if the condition is met
	 */
	public static boolean doDateComparison(java.util.Date date, String value, String crit) {
		try {
			GregorianCalendar nowCalendar = new GregorianCalendar();
			GregorianCalendar dateCalendar = new GregorianCalendar();
			dateCalendar.setTime(date);
		
			// Newer
			if(crit.equals(messages.getString("emailCheck_newer"))){
				// Adds value days to the sent date and tests whether the result is still in the
				// future, meaning the message was sent less than value days ago. Example: a
				// message sent 2 days ago with value 3 shifts to 1 day ahead, so newer is true;
				// with value 1 it shifts to 1 day ago.
				dateCalendar.add(GregorianCalendar.DAY_OF_MONTH, Integer.parseInt(value));
				if(dateCalendar.after(nowCalendar)) 
					return true;
				else return false;
			}
			
			// Older
			if(crit.equals(messages.getString("emailCheck_older"))){
				// Uses the same shift: a result before now means the message was sent more than
				// value days ago. In the example above, value 1 makes older true. An exactly equal
				// time matches neither newer nor older.
				dateCalendar.add(GregorianCalendar.DAY_OF_MONTH, Integer.parseInt(value));
				if(dateCalendar.before(nowCalendar)) 
					return true;
				else return false;
			}
			
			// Newer Hour
			if(crit.equals(messages.getString("emailCheck_newer_hr"))){
				// add with HOUR moves the time by whole hours, so this is the hourly form of the
				// day test.
				dateCalendar.add(GregorianCalendar.HOUR, Integer.parseInt(value));
				if(dateCalendar.after(nowCalendar)) 
					return true;
				else return false;
			}
			
			// Older Hour
			if(crit.equals(messages.getString("emailCheck_older_hr"))){
				dateCalendar.add(GregorianCalendar.HOUR, Integer.parseInt(value));
				if(dateCalendar.before(nowCalendar)) 
					return true;
				else return false;
			}		
			
			// Newer Minute
			if(crit.equals(messages.getString("emailCheck_newer_min"))){
				// Minute form of the same shift-and-compare test.
				dateCalendar.add(GregorianCalendar.MINUTE, Integer.parseInt(value));
				if(dateCalendar.after(nowCalendar)) 
					return true;
				else return false;
			}
			
			// Older Minute
			if(crit.equals(messages.getString("emailCheck_older_min"))){
				dateCalendar.add(GregorianCalendar.MINUTE, Integer.parseInt(value));
				if(dateCalendar.before(nowCalendar)) 
					return true;
				else return false;
			}			
			
			// An operator matching none of the six labels gives false.
			return false;
		}
		catch (Exception e) {
			// A non-numeric value makes parseInt throw, so the method returns false.
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
			return false;
		}

	}
	
	/**
	 * Combines two index lists from getConditionMessages. If condition2 is null, condition1 itself
	 * is returned, not a copy. With "and" the result holds the indices found in both lists; with
	 * "or" it holds condition2 followed by the condition1 entries not in condition2. Example:
	 * condition1 ["1","3"] and condition2 ["3","5"] give ["3"] for "and" and ["3","5","1"] for
	 * "or". Any other combine value gives an empty list.
	 */
	public static ArrayList messagesToDownload(ArrayList condition1, ArrayList condition2, String combine) {
		
		ArrayList downloadList = new ArrayList();
		
		// only one condition so return condition one
		if(condition2 == null) return condition1;
		
		// more than one condition so see if it is an 'and'
		if(combine.equals("and")){
			for(int i = 0; i < condition1.size(); i++){
				for(int j = 0; j < condition2.size(); j++){
					if(condition1.get(i).equals(condition2.get(j))){
						downloadList.add(condition1.get(i));
					}
				}
			}
		}
		
		// more than one condition so see if it is an 'or'
		if(combine.equals("or")){
			// Starts from a copy, so the caller's condition2 list is left unchanged.
			downloadList = new ArrayList(condition2);
			boolean found;
			for(int i = 0; i < condition1.size(); i++){
				found = false;
				for(int j = 0; j < condition2.size(); j++){
					if(condition1.get(i).equals(condition2.get(j))){
						found = true;
					}
				}
				if(!found) downloadList.add(condition1.get(i));
			}
		}
		
		return downloadList;
	}
	
	/*
	 * -----------------------------------------------------------------------------------------------------------------
	 * The following set of methods provide the ability to dump the complete content of an email message into an external
	 * file: first the message envelope, then the message content, with attachments written to separate files.
	 * -----------------------------------------------------------------------------------------------------------------
	 */
	
	/**
	 * downloadMessage()
	 * 
	 * Dumps the contents of a mail message object into a text file
	 * @param msg		- 	message object
	 * @param folder	-	path to output folder
	 * @param filename	-	output file name
	 * @param sequence	-	file name append option
	 * @return 	boolean true if all operations succeed otherwise false
	 */
	public static boolean downloadMessage(Message msg, String folder, String filename, String sequence) {
		BufferedWriter out = null;
		File output = null; 
		try {
			
			// Append message sequence suffix to output filename
			String outputFileName = AppendFilenameCode.appendToFilename(filename, sequence);
			
			// Concatnate folder path to output filename
			String filePath = folder + File.separator + outputFileName;
			output = new File(filePath);
			// createNewFile does nothing if the file already exists. The FileWriter below
			// truncates it either way, so an earlier dump with the same name is overwritten.
			output.createNewFile();
			out = new BufferedWriter(new FileWriter(output));
			
			// Write message Envelope as String
			String envelope = EmailCheckCode.dumpEnvelope(msg);
			out.write(envelope);
			// The writer must be closed before dumpPart, which reopens the same path in append
			// mode to add the body after the headers.
			out.close();
			// filePath is the text file that receives body content, and folder is where
			// attachments go. dumpPart catches its own errors, so returning true does not prove
			// the body or attachments were written.
			EmailCheckCode.dumpPart(msg, folder, filePath, sequence);
			return true;
		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
			UtilityMethods.closeQuietly(out);
		}
		return false;
	}	
	
	/**
	 * dumpEnvelope()
	 * <br>
	 * Returns all header lines of the message as text
	 * @param m
	 * @return String result - message envolope data
	 */
	public static String dumpEnvelope(Message m) {
		String result = "";
		String lineSeparator = Globals.line;
		try {
			String name;
			Enumeration e = m.getAllHeaders();
			while (e.hasMoreElements()) {
			    Header header = (Header) e.nextElement();
			    name = header.getName();
			    String value = header.getValue();
			    // Writes one "Name : value" line per header, in the order getAllHeaders yields
			    // them.
			    result = result.concat(name + " : " + value + lineSeparator);
			}
			
			// Write a line of dashes to seperate header info.
			result = result.concat("_______________________________________________" + lineSeparator + lineSeparator);
			
		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
			// On failure, any header text gathered so far is replaced by this single line.
			result = "Problem getting envelope information for message" + lineSeparator;
			outputMessage = e.getMessage();
		}
		return result;
	}
	
	/**
	 * Walks a message's part tree recursively. Text bodies are appended to the file at attachFile,
	 * and any part with a file name is saved separately into folder through downloadAttachment.
	 * Multipart containers recurse into each body part in order, and message/rfc822 parts recurse
	 * into the embedded message. Every call, including those for attachments and containers, ends
	 * by appending result plus a separator, so each part adds at least a blank line.
	 */
	public static void dumpPart(Part p, String folder, String attachFile, String sequence) {
		String result = "";
		String lineSeparator = Globals.line;
		try {
			String filename;
			// A file name takes priority over the MIME type: a named part is saved as an
			// attachment even if it is text or multipart.
			if ((filename = p.getFileName()) != null) {
				// Dump Attachment
				EmailCheckCode.downloadAttachment(p, filename, folder, sequence);
			}
			else if (p.isMimeType("multipart/*")) {
				// Dump parts of multi-part message
				Multipart mp = (Multipart)p.getContent();
				level++;
				int count = mp.getCount();
				for (int i = 0; i < count; i++) {
					EmailCheckCode.dumpPart(mp.getBodyPart(i), folder, attachFile, sequence);
				}
				level--;
			}
			else if (p.isMimeType("message/rfc822")) {
				// Dump rfc 822 message object
				level++;
				EmailCheckCode.dumpPart((Part)p.getContent(), folder, attachFile, sequence);
				level--;
			}
			else if (!showStructure) {
				// Dump simple message body
				Object o = p.getContent();
				if (o instanceof String) {
					result = result.concat((String)o);
				}
				else if (o instanceof InputStream) {
					InputStream inStream = (InputStream)o;
					// Reads the whole stream, then decodes the bytes with the platform default
					// charset.
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					int b;
					while ((b = inStream.read()) != -1) {
						buf.write(b);
					}
					String str = new String(buf.toByteArray());
					result = result.concat(str + lineSeparator);
				}
				else {
					// Any other content object contributes its toString text.
					result = result.concat(o.toString() + lineSeparator);
				}
			}
			
			// Append message results to file
			BufferedWriter out = new BufferedWriter(new FileWriter(attachFile, true));
			// The FileWriter is opened in append mode, so this adds to the headers and to earlier
			// parts instead of replacing them.
			out.write(result + lineSeparator);
			out.close();		
		}
		catch (Exception e) {
			// Errors are recorded and logged but not rethrown, so a caller's loop over parts keeps
			// going.
			outputMessage = e.getMessage();
			UtilityMethods.debugLog(e);
		}
	}
	
	/**
	 * downloadAttachment()
	 * 
	 * Dumps the mail attachment as a binary file into 
	 * the destination dir
	 * @param p			-	message part object
	 * @param path		-	attachment file name
	 * @param folder	-	destination folder
	 * @param sequence	-	file name append option
	 * @return boolean success or fail
	 */
	public static boolean downloadAttachment(Part p, String path, String folder, String sequence) {
		
		
		try {
			// getName keeps only the last path component of the part's file name, so the file is
			// always created directly inside folder.
			File outputfile = new File(path);
			String outputFileName = AppendFilenameCode.appendToFilename(outputfile.getName(), sequence);
			String filePath = folder + File.separator + outputFileName;
			outputfile = new File(filePath);
			outputfile.createNewFile();
			try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(outputfile));
			     BufferedInputStream bis = new BufferedInputStream(p.getInputStream())) {
				int aByte;
				// Copies one byte at a time; the buffered streams keep each read and write from
				// reaching the underlying stream every time.
				while ((aByte = bis.read()) != -1) {
				    bos.write(aByte);
				}
			}
			return true;
		}
		catch (Exception e) {
			UtilityMethods.debugLog(e);
			outputMessage = e.getMessage();
		}
		return false;
	}	
}
