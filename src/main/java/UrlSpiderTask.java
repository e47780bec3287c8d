/*
 * Runs one spider download task from the scheduler's task table. It reads the task's URL, depth,
 * target folder and proxy settings, downloads the start page, then lets UrlSpiderCode crawl the
 * linked pages, saving each under the target folder and logging the results. All state lives in
 * static fields shared by UrlSpiderTask, readData, downloadURL and the authenticator.
 * UrlSpiderTask must be called first, because it sets the task number and resets the flags, and it
 * is synchronized so that only one run uses those fields at a time. readData must succeed before
 * any download, since paths and credentials come from it.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.ResourceBundle;

//-------------------------------------
//Spider Download Web Page Task
//-------------------------------------

public class UrlSpiderTask {
    static ResourceBundle messages=Globals.messages;
    public static InputStream in=null;
    public static OutputStream out=null;
    public static String filepath,sm_Message,final_Message,line,taskHeader,rootLocalDir="", urlname="";
    public static String enableproxy="false",server="",port="",username="",password="";
    public static int bytes_read=0,totalbytes=0,taskModelTaskNumber;
    public static int spiderDepth,errorFlag,inputFlag,exitCode,downloadFlag;
    public static File taskLogFile;

    //----------------------
    //UrlSpiderTask() - run
    //----------------------
    public synchronized static int UrlSpiderTask(int taskNumber) {
        try {
            taskModelTaskNumber=taskNumber;
            sm_Message="";
            final_Message="";
            errorFlag=0;
            inputFlag=0;
            exitCode=0;
            downloadFlag=0;

            String taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
            String task = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
            // Prefix for every error line written to the logs, so each line names the task type
            // and title.
            taskHeader = taskType + " - " + task + Globals.line;
            // The per-task log is named after the task title and sits under TaskLogs, relative to
            // the working directory.
            taskLogFile=new File("TaskLogs" + File.separator + task);

            // On failure readData has already logged the error and set exitCode to 100.
            if (!readData())
                return exitCode;

            //will use usernames/passwords for web downloads
            Authenticator.setDefault(new UrlSpiderTaskAuth());

            //if user wants to use proxy, set properties
            UtilityMethods.setWebProxy(enableproxy, server, port);

            //if user downloads from https, additional SSL files are needed
            if (urlname.toLowerCase().startsWith("https") ){

                //if required SSL files are not installed, then
                //you won't be able to download from https sites
                String line = "WARNING:: https requires additional SSL files." + Globals.line +
					"Please make sure that you have correctly installed the required SSL files as indicated in our knowledge base." + Globals.line +
					"Failure to do so may stop all http download tasks and you will have to restart the scheduler engine.";
			   UtilityMethods.appendToLog(Globals.outputLogFile,line);

			   new SetSecurity(enableproxy, server, port);
            }

            // Download the file indicated by the selected URL
            URL packetURL = new URL(urlname);
            // The start page is always fetched, whatever the depth setting.
            downloadURL(packetURL);

            //save urlname and rootLocalDir to webDownload list
            UtilityMethods.webDownloadList(task, filepath);

            //look for user specified levels of html links
			//UrlSpiderCode will observe the class-wide spider variable
			//and call downloadURL for each URL downloaded.
			new UrlSpiderCode(urlname, spiderDepth);

            sm_Message = "Finished spider download of: " + urlname;

            inputFlag=1;

        } catch (Exception e) {
            // Exceptions caught here, such as a malformed start URL, set errorFlag and set
            // exitCode to 1 unless an earlier error code is already set.
            UtilityMethods.debugLog(e);
            String line=taskHeader + e.getLocalizedMessage();
            errorFlag=1;
            if (exitCode==0)
                exitCode=1;
            UtilityMethods.appendToLog(Globals.outputLogFile,line);
            UtilityMethods.appendToLog(taskLogFile,line);
            sm_Message = "Download failed.  Please see error log for details";
        }

        //if errors output but at least one file downloaded
        if ((downloadFlag==1) && (errorFlag==1)){
            // For example, the start page saves (downloadFlag 1) and a linked page then fails
            // (errorFlag 1, exitCode 1), so the result becomes -101.
            exitCode=-101;
        }

        return exitCode;
    }

    //------------------
    //downloadURL()
    //------------------
    public static void downloadURL(URL packetURL) {
        try {
            // Build the local path corresponding to the selected web packet.
            String url_name = packetURL.getFile();
            if (url_name.equals("") || url_name.equals("/"))
                url_name="/rootURL.htm";
            // Any other path ending in a slash is a folder's page, saved inside that folder.
            else if (url_name.endsWith("/"))
                url_name=url_name + "rootURL.htm";
            filepath = rootLocalDir + url_name;

            // Create the destination directories.
            File dst=new File(filepath);
            // Runs before any directory is created, so a path that resolves outside the root
            // throws here and nothing is written.
            checkInsideRoot(dst);
            File rootfile=dst.getParentFile();
            rootfile.mkdirs();

            //downloadURL (without image downloads)
            URLConnection packetCon = packetURL.openConnection();
            packetCon.getContentLength();
            in = packetCon.getInputStream();
            out = new FileOutputStream(filepath);
            // Copies in chunks of up to one million bytes; totalbytes sums the chunk sizes for the
            // log message.
            byte[] buffer = new byte[1000000];
            bytes_read=0;
            totalbytes=0;
            while ((bytes_read = in.read(buffer)) != -1) {
                totalbytes+=bytes_read;
                out.write(buffer,0,bytes_read);
            }

            out.close();
            in.close();

            sm_Message="Downloaded file =  " + filepath + ", size =  " + Integer.toString(totalbytes);
            final_Message=final_Message + sm_Message + Globals.line;
            UtilityMethods.appendToLog(Globals.outputLogFile,sm_Message);
            UtilityMethods.appendToLog(taskLogFile,sm_Message);
            // Recording that at least one file was saved lets UrlSpiderTask return -101 instead of
            // another error code.
            downloadFlag=1;

            DownloadImages.downloadImages(packetURL.toString(),rootfile.getPath());

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            String line=taskHeader + e.getLocalizedMessage();
            errorFlag=1;
            exitCode=1;
            UtilityMethods.appendToLog(Globals.outputLogFile,line);
            UtilityMethods.appendToLog(taskLogFile,line);
        } finally {
            UtilityMethods.closeQuietly(out);
            UtilityMethods.closeQuietly(in);
        }
    }

    //------------------
    //checkInsideRoot()
    //------------------
    private static void checkInsideRoot(File dst) throws IOException {
        // Compares canonical paths, so .. segments and links are resolved first. An empty
        // rootLocalDir makes the filesystem root the base.
        File base = new File(rootLocalDir.equals("") ? File.separator : rootLocalDir).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops sibling folders from matching: with base /dl, the path
        // /dl2/x fails because it doesn't start with /dl/.
        if (!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        if (!dst.getCanonicalPath().startsWith(basePath))
            throw new IOException("Path is outside of the download directory: " + dst.getPath());
    }

    //-----------
    //readData()
    //-----------
    public static boolean readData(){
        // Fills the static settings from columns par1 to par6 of the current task row. Any
        // exception returns false with exitCode 100; a non-numeric depth or a proxy field with
        // fewer than four comma-separated values both end that way.
        try {

            // Read web page parameters from the Web Dialog.
            // The URL to download from and the local path to save the
            // downloaded files must be filled in by the user.
            urlname = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString().trim();
            //parse through variables
            urlname = GetVariables.parseVariables(urlname);
            spiderDepth = Integer.parseInt(Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

            rootLocalDir = Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().trim();

            //get subdirectory name
            String subdirName=Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            // rootLocalDir is replaced by the nested path, so every later download path includes
            // the subdirectory.
            if (!subdirName.equals(messages.getString("noSubdirectory"))){
                subdirName=AppendFilenameCode.appendToFilename("",subdirName);
                rootLocalDir=rootLocalDir + File.separator + subdirName;

                //if subdir doesn't exist, try to create it
                File subdir = new File(rootLocalDir);
                if (!subdir.isDirectory()){
                    // A failed mkdirs logs the error and sets 105, but readData still returns
                    // true, so the run goes on.
                    if (!subdir.mkdirs()){
                        String line="Failed to create subdirectory - " + rootLocalDir;
                        errorFlag=1;
                        exitCode=105;
                        UtilityMethods.appendToLog(Globals.outputLogFile,line);
                        UtilityMethods.appendToLog(taskLogFile,line);
                    }
                }
            }

            //get proxy data
            if (Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true"))
                enableproxy="true";
            else
                enableproxy="false";

            //parse proxy data
            ArrayList parmTokens = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskModelTaskNumber,UtilityMethods.getTaskColumn(messages.getString("par6"))).toString(), ",");
            // Tokens are positional: server, port, user name, then password, which is the rest
            // of the field, commas and all.
            server=parmTokens.get(0).toString();
            port=parmTokens.get(1).toString();
            username=parmTokens.get(2).toString();
            password=UtilityMethods.getProxyPassword(parmTokens);
            if (password.startsWith("***"))
                password=UtilityMethods.decodePassword(password);

            return true;

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            String line=taskHeader + e.getLocalizedMessage();
            errorFlag=1;
            exitCode=100;
            UtilityMethods.appendToLog(Globals.outputLogFile,line);
            UtilityMethods.appendToLog(taskLogFile,line);
            return false;
        }
    }
}
