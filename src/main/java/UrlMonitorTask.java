/*
 * Runs one URL monitoring task from the shared task table. readData copies the task row's URLs,
 * depth, local folder, subdirectory choice and proxy details into static fields. The entry method
 * then installs authentication and proxy settings, recreates an empty results file and hands off
 * to UrlMonitorCode. UrlUpdated and downloadURL record each URL passed to them: they append to the
 * results file, both logs and final_Message, and save changed pages below rootLocalDir. All state
 * is static and shared by these methods and UrlMonitorTaskAuth, so a run's values stay in place
 * until the next run resets or replaces them.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

public class UrlMonitorTask{

    static ResourceBundle messages = Globals.messages;
    /**
     * Latest status line; the entry method, UrlUpdated and downloadURL each overwrite it.
     */
    public static String sm_Message;
    /**
     * Collects one line per reported or downloaded URL, and the entry method writes it to both
     * logs after the monitor returns.
     */
    public static String final_Message;
    public static String taskTitle;
    public static String resultsFilename;
    public static int MonitorDepth;
    public static int taskModelTaskNumber;
    public static InputStream in = null;
    public static OutputStream out = null;
    /**
     * Log prefix made of the task type and title; every error line is this prefix followed by the
     * exception message.
     */
    public static String taskHeader;
    public static String rootLocalDir="";
    public static String urlnames="";
    public static String enableproxy="false";
    public static String server="";
    public static String port="";
    public static String username="";
    public static String password="";
    public static String line;
    public static File taskLogFile;
    public static File resultsFile;
    /**
     * Set to 1 by any caught failure; combined with downloadFlag at the end of the entry method to
     * choose the exit code.
     */
    public static int errorFlag;
    public static int inputFlag;
    public static int exitCode;
    public static int downloadFlag;
    public static int bytes_read=0;
    public static int totalbytes=0;
    /**
     * Numbers pages whose URL has an empty file part, giving rootURL1.htm, rootURL2.htm and so on;
     * the entry method does not reset it, so numbering continues across runs in the same process.
     */
    public static int urlNum=0;

    /**
     * Runs the task at row index of Globals.taskModel and returns its exit code. It is
     * synchronized on the class because every field it uses is static, so concurrent calls of this
     * method run one at a time.
     */
    public static synchronized int UrlMonitorTask(int index){

          try{

            taskModelTaskNumber = index;

            // initialize log file variables
            sm_Message ="";
            final_Message ="";
            errorFlag = 0;
            inputFlag = 0;
            exitCode = 0;
            downloadFlag = 0;

            String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
            taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();

            taskHeader=taskType+" - "+taskTitle+Globals.line;
            // Per-task log file under TaskLogs, named after the title; it is set before readData
            // because readData writes to it when it fails.
            taskLogFile = new File("TaskLogs"+File.separator+taskTitle);

            // read parms from task model and load variables

            if(!readData()){
                 // readData has already logged the failure and set exit code 100, so the run stops
                 // here.
                 return exitCode;
            }

            // The default Authenticator is JVM-wide, so every later connection to the task's proxy
            // or to a monitored URL's host and scheme that asks for credentials gets the username
            // and password loaded by readData.
            Authenticator.setDefault(new UrlMonitorTaskAuth());

            //set proxy
            UtilityMethods.setWebProxy(enableproxy, server, port);

            // if url string starts with https, additional security files are required
            if(urlnames.toLowerCase().startsWith("https")) {
                    // Applies only when the URL text starts with https, in any case; the warning
                    // is written to the output log before SetSecurity receives the proxy settings.
                    String line = "WARNING:: https requires additional SSL files."+Globals.line+
                    "Please make sure that you have correctly installed the required SSL files as indicated in our knowledge base."+Globals.line+
                    "Failure to do so may stop all http download tasks and you will have to restart the scheduler engine.";
                    UtilityMethods.appendToLog(Globals.outputLogFile, line);
                    new SetSecurity(enableproxy, server, port);

            }

            // open results file
            resultsFilename= rootLocalDir+File.separator+taskTitle+"_results";
            // Results go to rootLocalDir/title_results, with any subfolder already added by
            // readData; deleting and recreating the file leaves it empty for UrlUpdated to append
            // to.
            resultsFile= new File(resultsFilename);
            //if file exists, delete it
            if(resultsFile.exists()){
                    resultsFile.delete();
            }
            // create the empty results file
            resultsFile.createNewFile();

            // run the monitor
            new UrlMonitorCode( urlnames, MonitorDepth);

            //all done
            exitCode = UrlMonitorCode.exitCode;
            // The monitor's exit code becomes this task's code; final_Message holds whatever lines
            // UrlUpdated and downloadURL added during the run.
            UtilityMethods.appendToLog(Globals.outputLogFile, final_Message);
            UtilityMethods.appendToLog(taskLogFile, final_Message);
            // set success status message
            sm_Message = "Finished Monitoring : "+urlnames;
            // Set only when the run reaches this point without an exception.
            inputFlag = 1;

         }
         catch(Exception e){
            UtilityMethods.debugLog(e);
            //set exit code for task
            String line = taskHeader+e.getLocalizedMessage();
            // Any exception during setup or inside the monitor gives exit code 1, and errorFlag
            // also feeds the check below.
            errorFlag = 1;
            exitCode = 1;
            //write to error log & task log
            UtilityMethods.appendToLog(Globals.outputLogFile, line);
            UtilityMethods.appendToLog(taskLogFile, line);
            // set failure status message
            sm_Message = "Monitoring failed.  Please see error log for details";
         }

         // A run that both saved at least one file and recorded an error returns -101. For
         // example, one page saved and a later download failing with code 2 ends as -101.
         if(downloadFlag == 1 && errorFlag == 1){
            exitCode =-101;
         }
         return exitCode;
    }

    /**
     * Records one URL's state. last_modified is in milliseconds since the epoch and is shown in
     * the default locale's short date and time style; dload true writes a Changed line and then
     * downloads the URL, false writes an Unchanged line.
     */
    public static void UrlUpdated(URL url, long last_modified,boolean dload){
        try {

            // create hardcoded date/time format
            Date d = new Date(last_modified);
            DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
            String LM = df.format(d);

            // write results to output file
            if(dload==true) sm_Message = "Changed = "+url.toString()+" : Last Modified: "+LM;
            else sm_Message = "Unchanged = "+url.toString()+" : Last Modified: "+LM;

            // Each line is kept in final_Message and also appended to the results file, which is
            // opened in append mode so earlier lines stay.
            final_Message = final_Message + sm_Message + Globals.line;

            BufferedWriter isDates = new BufferedWriter(new FileWriter(resultsFilename,true));
            isDates.write(sm_Message+Globals.line);
            isDates.close();

        }catch (IOException e) {
             // A failed write sets exit code 3 but does not prevent the download below.
             errorFlag = 1;
             exitCode = 3;
             UtilityMethods.debugLog(e);

        }

        if(dload==true){
          downloadURL(url);
        }
    }

    /**
     * Saves url under rootLocalDir, mirroring the URL's path, then logs the saved size and fetches
     * the page's images into the same folder.
     */
    public static void downloadURL(URL url){
        try {

            String file = url.getFile();
            if(file.equals("./")){
                return;
            }
            // A link with no path, or just a slash, is a site's root page and gets a generated name.
            boolean rootPage = file.equals("") || file.equals("/");
            if(rootPage){
                urlNum = urlNum+1;
                file = "/rootURL"+Integer.toString(urlNum)+".htm";
            }
            // Any other path ending in a slash is a folder's page, saved inside that folder.
            else if(file.endsWith("/")){
                file = file+"rootURL.htm";
            }

            String localPath = rootLocalDir+file;

            // Rejects any target that resolves outside the download folder, such as a file part
            // with .. segments; the IOException goes to the catch below and gives exit code 2.
            if(!isInsideDir(new File(rootLocalDir), new File(localPath))){
                throw new IOException("Local path is outside the download folder: "+localPath);
            }

            //create localdirs
            File pathstring = new File(localPath);
            // Creates every missing parent folder; a folder that could not be made shows up as an
            // exception when FileOutputStream opens the file.
            pathstring = pathstring.getParentFile();
            pathstring.mkdirs();

            URLConnection connection = url.openConnection();
            connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(localPath);

            // Copies the body in chunks of up to 1,000,000 bytes and adds each bytes_read to
            // totalbytes for the log line.
            byte[] b = new byte[1000000];
            bytes_read=0;
            totalbytes=0;
            while (( bytes_read = in.read(b))!= -1){
                    totalbytes = totalbytes+bytes_read;
                    out.write(b, 0, bytes_read);
            }
            out.close();
            in.close();

            sm_Message = "Downloaded file =  "+localPath+", size =  "+Integer.toString(totalbytes);
            if(rootPage && urlNum == 1) UtilityMethods.webDownloadList(taskTitle, localPath);

            final_Message = final_Message + sm_Message + Globals.line;

            UtilityMethods.appendToLog(Globals.outputLogFile, sm_Message);
            UtilityMethods.appendToLog(taskLogFile, sm_Message);

            // Records that at least one file was saved, which the entry method uses for the -101
            // case.
            downloadFlag = 1;

            // find images in hml file and download them
            DownloadImages.downloadImages(url.toString(),pathstring.getPath());

      }catch(Exception e) {
                UtilityMethods.debugLog(e);
                //set exit code for task
                String line = taskHeader+e.getLocalizedMessage();
                errorFlag = 1;
                // Any failure in this method, including the outside-folder check, gives exit code
                // 2 and one line in each log.
                exitCode = 2;
                //write to error log & task log
                UtilityMethods.appendToLog(Globals.outputLogFile, line);
                UtilityMethods.appendToLog(taskLogFile, line);
       }finally {
                UtilityMethods.closeQuietly(out);
                UtilityMethods.closeQuietly(in);
                out = null;
                in = null;
       }
    }

    /**
     * Compares canonical paths, which resolve . and .. and symbolic links, and adds a trailing
     * separator so a sibling folder cannot match. With base /dl, which becomes /dl/, /dl/a.htm
     * passes and /dl2/x fails.
     */
    private static boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if(!basePath.endsWith(File.separator)){
            basePath = basePath + File.separator;
        }
        return targetPath.startsWith(basePath);
    }

    /**
     * Loads the task row's par1 to par6 into the static fields. If any step throws, such as a
     * non-numeric depth or fewer than four comma-separated proxy values, it logs the error, sets
     * exit code 100 and returns false.
     */
    public static boolean readData() {

       try{

            //read parms from fields
            urlnames = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString().trim();

            // get variable value and substitute
            urlnames = GetVariables.parseVariables(urlnames);

            // get depth to which url has to be spidered
            MonitorDepth = Integer.parseInt(Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

            // par3 is the base folder; unless noSubdirectory is chosen, a name from
            // AppendFilenameCode is appended and that folder is created if it does not exist.
            rootLocalDir = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().trim();

           String subdir = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            if (!subdir.equals(messages.getString("noSubdirectory"))) {
                  subdir = AppendFilenameCode.appendToFilename("", subdir);
                  rootLocalDir = rootLocalDir+File.separator + subdir;
                  File rootDir = new File(rootLocalDir);
                  if (!rootDir.isDirectory()) {
                        if(!rootDir.mkdirs()){
                                // error could not create subdirectory
                                String line = "Failed to create subdirectory - "+rootLocalDir;
                                // A subfolder that cannot be created is logged with exit code 105,
                                // but readData still returns true and the run continues.
                                errorFlag = 1;
                                exitCode = 105;
                                //write to error log & task log
                                UtilityMethods.appendToLog(Globals.outputLogFile, line);
                                UtilityMethods.appendToLog(taskLogFile, line);
                        }
                  }
            }

            // Only the exact string true turns the proxy on.
            if(Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true")) enableproxy="true";
            else enableproxy="false";
            // par6 holds server, port, username and password in that order, as UrlSpider saves
            // them; the username and password are what UrlMonitorTaskAuth returns.
            ArrayList tokens = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par6"))).toString(),",");
            server=tokens.get(0).toString();
            port=tokens.get(1).toString();
            username=tokens.get(2).toString();
            password=UtilityMethods.getProxyPassword(tokens);
            // A stored password that starts with *** is decoded before use; any other password is
            // used as written.
            if(password.startsWith("***")){
                        password = UtilityMethods.decodePassword(password);
            }

          return true;
        }

        catch (Exception e) {
            UtilityMethods.debugLog(e);
            // set exit code for task
            String line = taskHeader+e.getLocalizedMessage();
            errorFlag = 1;
            exitCode = 100;
            //write to error log & task log
            UtilityMethods.appendToLog(Globals.outputLogFile, line);
            UtilityMethods.appendToLog(taskLogFile, line);
            return false;
        }

    }

}
