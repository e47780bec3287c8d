/*
 * Sends one prepared email, with optional file attachments, to each address listed line by line in
 * a recipient file, taking every setting from one row of the shared task table. EmailBulkTask
 * first resets its counters and builds the log header and task log file, then calls readData to
 * fill the static fields from the row. It then opens a mail session for the chosen authentication
 * mode and builds a single MimeMessage. It sends that message once per recipient, changing only
 * the TO address and pausing between sends. Finally it logs the success and failure counts and
 * publishes them as dynamic variables.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Multipart;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailBulkTask {
    // EmailBulkTask sends the same email, one message per recipient, to a list of recipients contained in a file
    static ResourceBundle messages = Globals.messages;  // local reference to the shared resource bundle
    /**
     * All state is static and shared between EmailBulkTask and readData. Fields that a run does
     * not assign keep their values from the previous run, because they are initialised only when
     * the class loads.
     */
    static String sm_Message,  logHeader,  username = "", password = "";
    static int  taskModelTaskNumber,  exitCode,  successEmail,  failEmail;
    static int numRecipients = 0, numAttachments;
    static File taskLogFile;
    static String recipientFilePath,  append;
    static String sender = "", authenticateType = "none", host = "", popHost = "",
            port = "", subject = "", senderEmail = "", message = "";
    static String[] Recipient;
    static String[] RecipType;
    static int delay = 5;
    static ArrayList Attachments;

    /**
     * A static synchronized method, not a constructor, so only one run at a time can touch the
     * shared static fields. It returns 0 when every send succeeds, 1 when any send fails, an
     * attachment is missing or setup throws, and 100 when readData fails.
     */
    public static synchronized int EmailBulkTask(int taskModelRow) {
        Service transport = null;
        try {
            taskModelTaskNumber = taskModelRow;  // initialize to global row

            // This default is used only until readData replaces it with the par8 value.
            append = messages.getString("appendNone");
            exitCode = 0;
            successEmail = 0;
            failEmail = 0;

            // Set up our Log files
            String type = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
            String title = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
            logHeader = type + " - " + title + Globals.line;
            // The log file is named after the task title inside a TaskLogs folder, relative to the
            // working directory.
            taskLogFile = new java.io.File("TaskLogs" + File.separator + title);


            // Get paramaters from the GUI table and initialize global variables
            if (!readData()) {
                // readData has already logged the cause and set exitCode to 100.
                return exitCode;
            }

            // Configure properties and get a mail session
            Properties props = System.getProperties();
            // These keys are written into the JVM-wide system properties object returned by
            // System.getProperties.
            props.put("mail.smtp.host", host);
            props.put("mail.smtp.port", port);
            props.put("mail.smtp.sendpartial", "true"); // continue processing in case of failure

            Session session = null;
            // The mode is matched against localized bundle strings, not fixed literals. If none of
            // the four matches, session stays null.
            if (authenticateType.equals(messages.getString("authenticateNone"))) {
                props.put("mail.smtp.auth", "false");
                session = Session.getDefaultInstance(props, null);
            } else if (authenticateType.equals(messages.getString("authenticateSmtp"))) {
                props.put("mail.smtp.auth", "true");
                session = Session.getDefaultInstance(props, null);
                transport = session.getTransport("smtp");
                // Integer.parseInt throws on a non-numeric port; the outer catch then logs it and
                // the method returns 1.
                transport.connect(host, Integer.parseInt(port), username, password);
            } else if (authenticateType.equals(messages.getString("authenticateJava"))) {
                props.put("mail.smtp.auth", "true");
                emailBulkAuthenticator authenticate = new emailBulkAuthenticator();
                // Session.getInstance builds a new session that asks the given authenticator for
                // credentials when SMTP auth is required.
                session = Session.getInstance(props, authenticate);
            } else if (authenticateType.equals(messages.getString("authenticatePop"))) {
                // connect to the POP host to authenticate before sending
                props.put("mail.smtp.auth", "false");
                session = Session.getDefaultInstance(props, null);
                // The POP3 store is connected and closed straight away; only the login itself is
                // needed before SMTP sending.
                Service store = session.getStore("pop3");
                store.connect(popHost, username, password);
                store.close();
            }

            // construct the message
            MimeMessage msg = new MimeMessage(session);
            String fromAddress = senderEmail;
            // With a sender name such as Reports, the From header becomes the name followed by
            // senderEmail in angle brackets; with no name it is the bare address.
            InternetAddress from = new InternetAddress(senderEmail);
            if (!sender.equals("")) {
                fromAddress = sender + " <" + senderEmail + ">";
                from.setPersonal(sender);
            }
            msg.setFrom(from);

            msg.setSubject(subject);

            // Create the message Part  (Part 1) containing just the text
            MimeBodyPart mbp1 = new MimeBodyPart();
            // The text body is always the first part, so attachments follow it in list order.
            mbp1.setText(message);

            // Create the Multipart and add the message Part
            Multipart mp = new MimeMultipart();
            mp.addBodyPart(mbp1);

            // Iterate through the list of attachments
            for (int i = 0; i < Attachments.size(); i++) {
                String attachmentName = Attachments.get(i).toString();
                // Check to make sure the file exists
                if (!(new File(attachmentName).isFile())) {
                    String logMessage = "File does not exist: " + attachmentName;
                    UtilityMethods.appendToLog(Globals.outputLogFile, logMessage);
                    UtilityMethods.appendToLog(taskLogFile, logMessage);
                    return 1;
                } else {
                    String logMessage = "Adding Attachment: " + attachmentName;
                    UtilityMethods.appendToLog(Globals.outputLogFile, logMessage);
                    UtilityMethods.appendToLog(taskLogFile, logMessage);

                    /* Create another body part for the file attachment and add it to the multipart */

                    MimeBodyPart  mbp2 = new MimeBodyPart();
                    FileDataSource source = new FileDataSource(attachmentName);
                    mbp2.setDataHandler(new DataHandler(source));
                    // Only the base file name goes into the attachment, changed by the append code
                    // that readData read from par8.
                    mbp2.setFileName(AppendFilenameCode.appendToFilename(new File(attachmentName).getName(), append));
                    mp.addBodyPart(mbp2);
                }
            }

            // put everything together
            msg.setContent(mp);
            msg.setSentDate(new Date());
            // update the message headers
            msg.saveChanges();

            // Process the list of recipients
            for (int i = 0; i < numRecipients; i++) {
                try {
                    InternetAddress msgaddr = new InternetAddress(Recipient[i]);
                    // set the recipient of the message
                    msg.setRecipient(javax.mail.Message.RecipientType.TO, msgaddr);

                    // The static Transport.send uses the session the message was created with;
                    // a transport already connected with credentials is used directly instead.
                    if (transport != null) {
                        msg.saveChanges();
                        ((Transport) transport).sendMessage(msg, msg.getAllRecipients());
                    } else {
                        Transport.send(msg);
                    }

                    String logMessage = Integer.toString(i + 1) + ", Recipient: " + Recipient[i] + " , From: " + fromAddress;
                    UtilityMethods.appendToLog(Globals.outputLogFile, logMessage);
                    UtilityMethods.appendToLog(taskLogFile, logMessage);
                    successEmail++;


                    // wait between messages
                    Thread.sleep(delay * 1000);

                } catch (Exception ex) {
                    UtilityMethods.debugLog(ex);

                    String errorMessage = logHeader + ex.getLocalizedMessage();
                    failEmail++;
                    exitCode = 1;
                    UtilityMethods.appendToLog(Globals.outputLogFile, "Error: Recipient = " + Recipient[i] + "   From: " + fromAddress + Globals.line + errorMessage);
                    UtilityMethods.appendToLog(taskLogFile, "Error: Recipient = " + Recipient[i] + "   From: " + fromAddress + Globals.line + errorMessage);
                }
            }

            sm_Message = "Number of successfull emails = " + Integer.toString(successEmail) + Globals.line +
                    "Number of failed emails = " + Integer.toString(failEmail) + Globals.line +
                    messages.getString("finishSendEmail");
            UtilityMethods.appendToLog(Globals.outputLogFile, sm_Message);
            UtilityMethods.appendToLog(taskLogFile, sm_Message);

            // set the variables
            UtilityMethods.setDynamicVariable(title + "::Successful", Integer.toString(successEmail));
            UtilityMethods.setDynamicVariable(title + "::Failed", Integer.toString(failEmail));
            UtilityMethods.setDynamicVariable(title + "::Total", Integer.toString(failEmail + successEmail));


        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            exitCode = 1;

            // logHeader is set before anything that can throw, so it is always part of this
            // message.
            String errorMessage = logHeader + ex.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, errorMessage);
            UtilityMethods.appendToLog(taskLogFile, errorMessage);
        } finally {
            UtilityMethods.closeQuietly(transport);
        }
        return exitCode;
    }

    /**
     * Reads columns par1 to par9 of the current row into the static fields. Any exception makes it
     * log the error, set exitCode to 100 and return false, so EmailBulkTask stops before
     * connecting.
     */
    public static boolean readData() {
        try {

            // Get the variables from the table and parse out the task variables
            recipientFilePath = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();

            // The recipient file path above is used as entered, while subject, attachments and
            // message are expanded through parseVariables.
            subject = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
            subject = GetVariables.parseVariables(subject);

            // get the list of attachments and parse for dynamic variables
            String attachmentName = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
            attachmentName = GetVariables.parseVariables(attachmentName);
            Attachments = EmailTask.getAttachments(attachmentName);

            message = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            message = GetVariables.parseVariables(message);

            // Replace the *EOL* markers with the line separator
            String carriageReturn = Globals.line;
            // EOL markers are replaced before the $$$ check, so a message-file reference is
            // already expanded and converted when it is handed to parseMessageFile.
            message = UtilityMethods.replaceString(message, "*EOL*", carriageReturn);

            // Check to see if the message is a message file
            if (message.startsWith("$$$")) {
                message = EmailTask.parseMessageFile(message);
            }

            // Get the first two mandatory parameters
            ArrayList al = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString(), ",");
            // par5 has the form host,port[,sender name[,sender address]]. With fewer than two
            // tokens, get(1) throws and readData returns false.
            host = al.get(0).toString().trim();
            port = al.get(1).toString().trim();

            // check to see if there was a sender entered
            sender = "";
            senderEmail = "";
            if (al.size() > 2)
                sender = UtilityMethods.getSenderName(al).trim();

            // check to see if there was a sender email address
            if (al.size() > 3)
                senderEmail = al.get(al.size() - 1).toString().trim();

            /*
             *  Open the recipient file, read each email address
             *  then place the addresses in an string array
             */
            try {
                // The file is read twice: first to count its lines so the array can be sized, then
                // to fill it. Blank lines are skipped; every other line becomes an entry.
                numRecipients = 0;
                String strLine;

                /*  First determine the number of lines in the file */
                BufferedReader br = new BufferedReader( new FileReader (recipientFilePath));
                while ((strLine = br.readLine()) != null)
                    if (!strLine.trim().equals(""))
                        numRecipients++;

                br.close();

                Recipient = new String[numRecipients];
                br = new BufferedReader( new FileReader (recipientFilePath));
                numRecipients = 0;
                while ((strLine = br.readLine()) != null) {
                    if (strLine.trim().equals(""))
                        continue;
                    Recipient[numRecipients] = strLine.trim();
                    numRecipients++;
                }
                br.close();
            } catch (FileNotFoundException ex) {
                // A missing recipient file is written to the debug log and passed on, so readData
                // fails and no email is sent.
                UtilityMethods.debugLog(ex);
                throw ex;
            } catch (IOException ex) {
                UtilityMethods.debugLog(ex);
                throw ex;
            }       
            // Authentication parameters
            String param = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
            // par6 has the form mode[,POP host]. An empty value leaves both fields as they were.
            StringTokenizer st = new StringTokenizer(param,",");

            // If there is a token, use that as the authenticate type
            // if not, the current value is kept
            if (st.hasMoreTokens())
                authenticateType = st.nextToken();

            // A second token is the POP host name
            if (st.hasMoreTokens())
                popHost = st.nextToken();

            // If there was an authentication specified, get username and password
            if (!authenticateType.equals(messages.getString("authenticateNone"))) {
                // par7 has the form username,password. It is read only when the mode is not the
                // "none" value.
                param = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
                st = new StringTokenizer(param,",");
                if (param.startsWith(",")) {
                    username = "";
                } else if (st.hasMoreTokens()) {
                    username = st.nextToken().trim();
                }
                if (st.hasMoreTokens()) {
                     password = param.substring(param.indexOf(',') + 1).trim();
                }
                // A password beginning with *** is passed through UtilityMethods.decodePassword
                // before use.
                if (password.startsWith("***"))
                    password = UtilityMethods.decodePassword(password);
            }

            // Get the append code
            append = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();
            
            // Delay in seconds between messages, defaults to 5
            String str = Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
            // An empty value, zero or a negative number all fall back to a 5 second delay.
            // Non-numeric text makes parseInt throw and readData return false.
            if (str.equals(""))
                str = "5";
            delay = Integer.parseInt(str);
            if (delay < 1) delay = 5;

            return true;
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            String errorMessage = logHeader + ex.getLocalizedMessage();
            UtilityMethods.appendToLog(Globals.outputLogFile, errorMessage);
            UtilityMethods.appendToLog(taskLogFile, errorMessage);
            exitCode = 100;
            return false;
        }

    }

}
