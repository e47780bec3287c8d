/*
 * Sends the scheduler's own e-mails with the default SMTP settings (Globals.smtp*, emailAddress,
 * smtpSenderName), the ones the Email dialogs save. It has two uses. After a scheduled run whose
 * exit code meets the notification criteria, timerTask has it send Globals.emailNotifySubject and
 * emailNotifyMessage, with the task and its exit code, to Globals.emailNotifyAddress. For an
 * e-mail-logs task, LaunchTask passes the task's row: then it mails the logs that row selects, in
 * the layout the EmailLogs dialog saves: par1 the recipients, par2 the subject, par3 the flags
 * output,activity,debug for the three logs in inputs, par4 true to attach every file in TaskLogs
 * too. It is in e-mail-logs mode only when the type is the e-mail-logs type and row taskId holds
 * that title, because timerTask always passes 0. Exit codes follow EmailTask: 0 sent, 1 send
 * failure, 100 unreadable task data.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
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
import javax.mail.PasswordAuthentication;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailNotifyCode
{
  // instantize the "messages" class to access the messages.properties file
  static ResourceBundle messages = Globals.messages;

  static int exitCode;
  static File taskLogFile;
  static String taskHeader;
  static String recipients;
  static String subject;
  static String message;
  /**
   * Files to attach; empty for a notification.
   */
  static ArrayList attachments;

  public static synchronized int EmailNotifyCode(String taskType, String taskTitle, int exitCode, int taskId)
  {
    EmailNotifyCode.exitCode = 0;
    taskHeader = taskType + " - " + taskTitle + Globals.line;
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
    attachments = new ArrayList();

    try
    {
      if (isEmailLogsTask(taskType, taskTitle, taskId))
      {
        if (!readEmailLogsData(taskId))
          return EmailNotifyCode.exitCode;
      }
      else
      {
        recipients = value(Globals.emailNotifyAddress);
        String exitLine = taskType + " - " + taskTitle + " - " + messages.getString("exitCode") + " = " + Integer.toString(exitCode);
        subject = GetVariables.parseVariables(value(Globals.emailNotifySubject));
        if (subject.equals(""))
          subject = taskType + " - " + taskTitle;
        message = GetVariables.parseVariables(value(Globals.emailNotifyMessage));
        message = UtilityMethods.replaceString(message, "*EOL*", Globals.line);
        message = exitLine + Globals.line + Globals.line + message;
      }

      send();
    }
    catch (Exception e)
    {
      UtilityMethods.debugLog(e);
      EmailNotifyCode.exitCode = 1;
      String msg1 = taskHeader + e.getLocalizedMessage();
      UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
      UtilityMethods.appendToLog(taskLogFile, msg1);
    }

    return EmailNotifyCode.exitCode;
  }

  /**
   * The e-mail-logs type alone is not enough: timerTask's notification passes row 0, so the row
   * must also hold the title.
   */
  static boolean isEmailLogsTask(String taskType, String taskTitle, int taskId)
  {
    if (!taskType.equals(messages.getString("emailLogsTask")))
      return false;
    if (taskId < 0 || taskId >= Globals.taskModel.getRowCount())
      return false;
    return Globals.taskModel.getValueAt(taskId,
      UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString().equals(taskTitle);
  }

  /**
   * Reads the e-mail-logs row into the static fields. Any error is logged, sets the exit code to
   * 100 and returns false.
   */
  static boolean readEmailLogsData(int taskId)
  {
    try
    {
      recipients = GetVariables.parseVariables(cell(taskId, "par1"));
      if (recipients.trim().equals(""))
        recipients = value(Globals.emailNotifyAddress);
      subject = GetVariables.parseVariables(cell(taskId, "par2"));

      // par3: output,activity,debug
      File[] logs = { Globals.outputLogFile, Globals.activityLogFile, Globals.debugLogFile };
      StringTokenizer flags = new StringTokenizer(cell(taskId, "par3"), ",");
      for (int i = 0; i < logs.length && flags.hasMoreTokens(); i++)
      {
        if (flags.nextToken().trim().equals("true"))
          attachments.add(logs[i]);
      }

      // par4: the task logs too
      if (cell(taskId, "par4").trim().equals("true"))
      {
        File[] taskLogs = new File("TaskLogs").listFiles();
        for (int i = 0; taskLogs != null && i < taskLogs.length; i++)
        {
          if (taskLogs[i].isFile() && !taskLogs[i].isHidden())
            attachments.add(taskLogs[i]);
        }
      }

      message = "";
      for (int i = 0; i < attachments.size(); i++)
        message = message + ((File) attachments.get(i)).getPath() + Globals.line;

      return true;
    }
    catch (Exception e)
    {
      UtilityMethods.debugLog(e);
      exitCode = 100;
      String msg1 = taskHeader + e.getLocalizedMessage();
      UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
      UtilityMethods.appendToLog(taskLogFile, msg1);
      return false;
    }
  }

  /**
   * Sends subject, message and attachments to the recipients through the default SMTP settings,
   * with the four authentication modes of EmailTask.
   */
  static void send() throws Exception
  {
    final String username = value(Globals.smtpUsername);
    String pw = value(Globals.smtpPassword);
    //check if password is encoded, if so then decode it
    if (pw.startsWith("***"))
      pw = UtilityMethods.decodePassword(pw);
    final String password = pw;
    String host = value(Globals.smtpServer);
    String port = value(Globals.smtpPort);
    String authenticateType = value(Globals.smtpAuthenticate);

    Properties props = new Properties();
    props.put("mail.smtp.host", host);
    props.put("mail.smtp.port", port);
    props.put("mail.smtp.sendpartial", "true");

    Session session;
    Transport transport = null;

    if (authenticateType.equals(messages.getString("authenticateSmtp")))
    {
      // standard SMTP authentication
      props.put("mail.smtp.auth", "true");
      session = Session.getInstance(props, null);
      transport = session.getTransport("smtp");
    }
    else if (authenticateType.equals(messages.getString("authenticateJava")))
    {
      props.put("mail.smtp.auth", "true");
      session = Session.getInstance(props, new Authenticator()
      {
        protected PasswordAuthentication getPasswordAuthentication()
        {
          return new PasswordAuthentication(username, password);
        }
      });
    }
    else
    {
      // no authentication, or POP before SMTP
      props.put("mail.smtp.auth", "false");
      session = Session.getInstance(props, null);
    }

    // capture the session's debug output for the debug log
    ByteArrayOutputStream debugData = new ByteArrayOutputStream();
    session.setDebugOut(new PrintStream(debugData));
    session.setDebug(Globals.emailDebug);

    try
    {
      if (authenticateType.equals(messages.getString("authenticatePop")))
      {
        // POP-before-SMTP: logging into the POP3 host and closing again is the whole step.
        Service store = session.getStore("pop3");
        store.connect(value(Globals.smtpPopHost), username, password);
        store.close();
      }
      if (transport != null)
        transport.connect(host, Integer.parseInt(port), username, password);

      MimeMessage msg = new MimeMessage(session);

      // set sender
      InternetAddress from = new InternetAddress(value(Globals.emailAddress));
      if (!value(Globals.smtpSenderName).equals(""))
        from.setPersonal(Globals.smtpSenderName);
      msg.setFrom(from);

      msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
      msg.setSubject(subject);

      MimeBodyPart mbp1 = new MimeBodyPart();
      mbp1.setText(message);
      Multipart mp = new MimeMultipart();
      mp.addBodyPart(mbp1);

      for (int i = 0; i < attachments.size(); i++)
      {
        File attachment = (File) attachments.get(i);
        // a log that does not exist is reported and left out
        if (!attachment.isFile())
        {
          String msg1 = "File does not exist: " + attachment.getPath();
          UtilityMethods.appendToLog(Globals.outputLogFile, msg1);
          UtilityMethods.appendToLog(taskLogFile, msg1);
          continue;
        }
        MimeBodyPart mbp2 = new MimeBodyPart();
        mbp2.setDataHandler(new DataHandler(new FileDataSource(attachment)));
        mbp2.setFileName(attachment.getName());
        mp.addBodyPart(mbp2);
      }

      msg.setContent(mp);
      msg.setSentDate(new Date());
      msg.saveChanges();

      if (transport != null)
      {
        transport.sendMessage(msg, msg.getAllRecipients());
        transport.close();
      }
      else
        Transport.send(msg);

      String sm_Message = messages.getString("finishSendEmail") + " " + recipients;
      UtilityMethods.appendToLog(Globals.outputLogFile, sm_Message);
      UtilityMethods.appendToLog(taskLogFile, sm_Message);
    }
    finally
    {
      if (Globals.emailDebug)
        UtilityMethods.appendToLog(Globals.debugLogFile, debugData.toString());
      if (transport != null && transport.isConnected())
      {
        try
        {
          transport.close();
        }
        catch (Exception e)
        {
          UtilityMethods.debugLog(e);
        }
      }
    }
  }

  // the text of a cell of the task's row
  static String cell(int taskId, String parKey)
  {
    return Globals.taskModel.getValueAt(taskId, UtilityMethods.getTaskColumn(messages.getString(parKey))).toString();
  }

  // a setting, or "" if it is not set
  static String value(String setting)
  {
    return setting == null ? "" : setting;
  }
}
