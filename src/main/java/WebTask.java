/*
 * Runs one web download task from its row in Globals.taskModel, the row the Web dialog saves. It
 * reads the row, installs webTaskAuth as the Authenticator, and sets proxy system properties when
 * the proxy is enabled. It then opens the URL and streams the page into a file in the task's local
 * directory, records that file for the web download viewer, logs the result and, when enabled,
 * downloads the page's images into the same directory. All state is held in static fields reset by
 * the synchronized entry method, which also lets webTaskAuth read the current username and
 * password. The return value is 0 on success, 1 when the run fails and 100 when the task data
 * cannot be read.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.ResourceBundle;

public class WebTask {

    static ResourceBundle messages = Globals.messages;
    public static int taskModelTaskNumber;
    public static InputStream in=null;
    public static OutputStream out=null;
    /**
     * taskHeader is the prefix for error lines: task type, " - ", the title, then a line break.
     */
    public static String sm_Message, taskTitle, taskHeader, append;
    /**
     * username and password are read by webTaskAuth whenever a connection asks for
     * authentication, so they are never null.
     */
    public static String resultsFilename="", urlname="", rootLocalDir="", enableproxy="false",
            server="", port="", username="", password="";
    public static String downloadImages = "false";
    public static File taskLogFile, resultsFile;
    /**
     * Reset to 0 at each run. The catch blocks set 1 or 100, and both paths return it.
     */
    public static int exitCode;

    /**
     * A static method named like the class, returning the exit code. Being synchronized, only one
     * run at a time uses the shared static fields.
     */
    public static synchronized int WebTask (int tNum) {
      try {
           // initialize vars
           taskModelTaskNumber = tNum;
           exitCode = 0;
           resultsFilename="";
           urlname="";
           rootLocalDir="";
           enableproxy="false";
           server="";
           port="";
           username="";
           password="";
           downloadImages="false";
            // get current task - type and title
            String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,
              (UtilityMethods.getTaskColumn(messages.getString("taskType")))).toString();
            taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,
              (UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString();
            // taskHeader and taskLogFile are set before readData, so readData's error handler logs under
            // this task's name.
            taskHeader = taskType+" - "+taskTitle+Globals.line;
            taskLogFile = new File("TaskLogs"+File.separator+taskTitle);
            // get data
            if (!readData())
                return(exitCode);
            // supply username/password when the connection asks for authentication
            Authenticator.setDefault(new webTaskAuth());
            // proxy settings. if set, use proxies server/port
            // otherwise use any java system proxies set
            UtilityMethods.setWebProxy(enableproxy, server, port);
            // https - need to set a few security properties
            if (urlname.toLowerCase().startsWith("https")) {
                String secureLog = "WARNING:: https requires additional SSL files."+Globals.line+
                        "Please make sure that you have correctly installed the required SSL files as indicated in our knowledge base."+Globals.line+
                        "Failure to do so may stop all http download tasks and you will have to restart the scheduler engine.";
                UtilityMethods.appendToLog(Globals.outputLogFile, secureLog);
                new SetSecurity(enableproxy, server, port);
            }
            // append text if necessary
            resultsFilename = rootLocalDir+File.separator+resultsFilename;
            resultsFilename = AppendFilenameCode.appendToFilename(resultsFilename, append);
            // delete old file & create new
            resultsFile = new File(resultsFilename);
            resultsFile.delete();
            resultsFile.createNewFile();
            // open the page
            URL url = new URL(urlname);
            URLConnection uc = url.openConnection();
            in = uc.getInputStream();
            out = new FileOutputStream(resultsFile);
            // read buffer
            int bytesread =0;
            int bytesread2 =0;
            byte[] data = new byte[1000000];
            //Save bytes in file
            while ((bytesread = in.read(data)) != -1) {
              bytesread2 += bytesread;
              out.write(data, 0, bytesread);
            }
            out.close();
            in.close();
            sm_Message = "Finished downloading web page: "+urlname;
            // The task title and the saved file's full path are recorded for the web download
            // viewer.
            UtilityMethods.webDownloadList(taskTitle, resultsFilename);
            sm_Message += Globals.line+"Downloaded filename =  "+resultsFilename;
            sm_Message += Globals.line+"Downloaded file size in bytes =  "
               +Integer.toString(bytesread2);
            UtilityMethods.appendToLog(Globals.outputLogFile, sm_Message);
            UtilityMethods.appendToLog(taskLogFile, sm_Message);
            // download images if necessary
            if (downloadImages.equals("true"))
                DownloadImages.downloadImages(urlname, rootLocalDir);
         } catch(Exception e) {UtilityMethods.debugLog(e);
             // Any failure after readData gives exit code 1, and the error goes to both the main
             // log and the task log.
             String errorLine = taskHeader+e.getLocalizedMessage();
             exitCode = 1;
             UtilityMethods.appendToLog(Globals.outputLogFile, errorLine);
             UtilityMethods.appendToLog(taskLogFile, errorLine);
         } finally {
             UtilityMethods.closeQuietly(out);
             UtilityMethods.closeQuietly(in);
             out = null;
             in = null;
         }
        return(exitCode);
   }


   // get data from task model, in the columns the Web dialog writes
   public static boolean readData() {
       // The URL and file name are trimmed and have variables replaced. The directory is only
       // trimmed, and the append option is used as stored.
       try {
           // get URL to download
           urlname = (Globals.taskModel.getValueAt(taskModelTaskNumber,
                   (UtilityMethods.getTaskColumn(messages.getString("par1")))).toString()).trim();
           urlname = GetVariables.parseVariables(urlname);
           // get local directory
           rootLocalDir = (Globals.taskModel.getValueAt(taskModelTaskNumber,
                (UtilityMethods.getTaskColumn(messages.getString("par2")))).toString()).trim();
           // create local download name
           resultsFilename = (Globals.taskModel.getValueAt(taskModelTaskNumber,
                (UtilityMethods.getTaskColumn(messages.getString("par3")))).toString()).trim();
           // replace any variables
           resultsFilename = GetVariables.parseVariables(resultsFilename);
           // if no name provided, use the task title with .htm
           if (resultsFilename.equals("")) resultsFilename = taskTitle + ".htm";
           append  = (Globals.taskModel.getValueAt(taskModelTaskNumber,
                (UtilityMethods.getTaskColumn(messages.getString("par4")))).toString());
           // proxy enable; the Web dialog stores the localized true/false
          if ((Globals.taskModel.getValueAt(taskModelTaskNumber,
               (UtilityMethods.getTaskColumn(messages.getString("par5")))).toString()).equals(messages.getString("true"))) {
           enableproxy="true";
           }else enableproxy="false";
          // server, port, username, password
          ArrayList data = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskModelTaskNumber,
                (UtilityMethods.getTaskColumn(messages.getString("par6")))).toString(), ",");
           // Fields are read by position from the comma-split par6; fewer than four tokens throws
           // and ends in the catch below.
           server = data.get(0).toString();
           port = data.get(1).toString();
           username = data.get(2).toString();
           password = UtilityMethods.getProxyPassword(data);
           if (password.startsWith("***"))
               password = UtilityMethods.decodePassword(password);
          // images enable; localized true/false as for the proxy
          if ((Globals.taskModel.getValueAt(taskModelTaskNumber,
               (UtilityMethods.getTaskColumn(messages.getString("par8")))).toString()).equals(messages.getString("true"))) {
           downloadImages ="true";
          } else downloadImages ="false";
          return true;
        } catch (Exception e) {UtilityMethods.debugLog(e);
            String errorLine = taskHeader+e.getLocalizedMessage();
            // This code makes WebTask return at once without connecting.
            exitCode = 100;
            UtilityMethods.appendToLog(Globals.outputLogFile, errorLine);
            UtilityMethods.appendToLog(taskLogFile, errorLine);
            return false;
        }
   }
}
