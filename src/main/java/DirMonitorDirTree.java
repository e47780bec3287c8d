/*
 * Scans a directory for entries whose names pass a filter and whose modification time changed
 * since the last scan. The constructor does all the work: it registers itself as observer on a
 * FileWalker and walks sourceDir, and update runs for each File the walker reports. update keeps
 * an entry only if FilenameFilter accepts its name and checkIfModified reports a change.
 * checkIfModified reads and rewrites the property file, which maps each path to its last seen time
 * in milliseconds. Callers read final_Message, modifiedFiles and exitCode after construction.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * This class walks the monitored directory and records every file matching
 * the file filter whose modification time is newer than the time saved in
 * the modified dates property file. Matching file names are collected in
 * modifiedFiles and exitCode is set to -100 when any modification is found.
 */
class DirMonitorDirTree implements Observer {

    static ResourceBundle messages = Globals.messages;
    String sourceFile, fileFilter, sourceDir, targetDir;
    String message = "";
    String final_Message = "";
    /**
     * Names of modified plain files, each prefixed with # and joined by ^, e.g. #a.txt^#b.log;
     * empty when nothing changed.
     */
    String modifiedFiles = "";
    /**
     * Starts at 0 and becomes -100 once any entry, file or directory, is reported modified.
     */
    int exitCode;
    /**
     * Same relative path as DirMonitorTask.propFile, resolved against the working directory; both
     * classes share this file.
     */
    final String propFile = "inputs"+File.separator+"dirMonitor.jsd";


    /**
     * This method is the main method in this class.
     *
     * @param sourceDir - This parameter specifies the directory to monitor.
     * @param fileFilter - This parameter specifies the filter to apply to the
     *        files in the source Directory.
     * @param includeDirs - When this parameter is true, then the sub-drirectories
     *        in the source Directory will also be examined.
     */
    DirMonitorDirTree(String sourceDir, String fileFilter, boolean includeDirs) {

        // The results are reset before the walk; an exception from the walk is logged and appended
        // to final_Message, so callers always get an object and must read final_Message for
        // errors.
        exitCode = 0;
        final_Message = "";

        try {

            this.fileFilter = fileFilter;
            this.sourceDir = sourceDir;

            //Walk the source directory
            FileWalker fw = new FileWalker();
            fw.addObserver(this);
            // The same directory is passed as both arguments, with includeDirs passed through to
            // the walker.
            fw.walk(new File(sourceDir), new File(sourceDir), includeDirs);

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            String errorMessage = e.getLocalizedMessage();
            final_Message = final_Message + Globals.line + errorMessage;
        }
    }


    /**
     * This method is called by the observable object (FileWalker) after it finds a file that 
     * matches the specified criteria.
     *
     * @param observable - This attribute is not used.
     * @param obj - This attribute passes back the File object that matched the specified
     *        criteria.
     */
    public void update(Observable observable, Object obj) {
 
        try {

	    File file = (File)obj;

            //Record the file if it matches the filter and was modified
            if(FilenameFilter.accept(file.getName(),fileFilter) && checkIfModified(file)) {

               // Thanks to the short-circuit &&, checkIfModified only runs for names the filter
               // accepts, so only those paths get entries in the property file.
               message = "Modified = "+file.getPath();
               final_Message = final_Message + Globals.line + message;

	       //If a file then add file name to modifiedFiles list
	       if (file.isFile()) {
                   // Directories can be reported and set exitCode, but only plain files join
                   // modifiedFiles; the first name gets no separator, so a then b gives #a^#b.
                   if (modifiedFiles.length() == 0)
                       modifiedFiles = "#"+file.getName();
                   else
                       modifiedFiles = modifiedFiles + "^#"+file.getName();
	       }

               exitCode = -100;
            }

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            String errorMessage = e.getLocalizedMessage();
            final_Message = final_Message + Globals.line + errorMessage;
	}
    }


    /**
     * This method checks the saved date to determine if the specified 
     * file is modified.
     *
     * @param file - This parameter specifies the file to examine.
     *
     * @return - This attribute will by true if the file is modified.
     */
    public boolean checkIfModified(File file) {

	// The check both tests and records: the current time is stored even when unchanged, so each
	// change is reported once. Example: stored 1000 and file at 2000 gives true and stores 2000;
	// the next scan compares 2000 with 2000 and returns false. A path with no entry, as on a first
	// scan, counts as modified.
	boolean fileModified = false;

	try {

	    Properties modDate = getModifiedDates();

	    long fileLastModified = file.lastModified();
	    String dateStr = (String)modDate.get(file.getPath());
	    long lastModified = 0;

	    if (dateStr != null) {
	        lastModified = Long.parseLong(dateStr);
            }

	    if (dateStr==null || fileLastModified>lastModified)
                fileModified = true;
     
	    // Every checked file loads and rewrites the whole property file, so a scan over n matching
	    // files reads and writes it n times.
	    modDate.put(file.getPath(), Long.toString(fileLastModified));
	    saveModifiedDates(modDate);

	} catch (Exception e) {
            // A failure here, such as a stored value that is not a number, is logged and the file
            // is treated as unmodified.
            UtilityMethods.debugLog(e);
	}

	return(fileModified);	
    }


   /**
     * This method returns a Properties list of the date in which the files
     * under the monitored directories were last modified.
     *
     * @return - This specifies the properties list of the files that are being monitored.
     */
    Properties getModifiedDates() {
  
        Properties myProps = new Properties();

        try {
            File file = new File(propFile);
            // createNewFile makes an empty file on the first run so the stream can open; if that
            // or loading fails the error is logged and an empty Properties is returned, which
            // makes every file look new.
            file.createNewFile();
            FileInputStream inStream = new FileInputStream(file);
            myProps.load(inStream);
            inStream.close();
        } catch (IOException e) {
            UtilityMethods.debugLog(e);
        }  
 
        return(myProps);
    }


    /**
     * This method saves the Properties list of the date in which the files
     * under the monitored directories were last modified.
     *
     * @param props - This parameter specifies the properties list of the files that are being monitored.
     */
    void saveModifiedDates(Properties props) {

        try {

  	    //Save the properties file 
            FileOutputStream outStream = new FileOutputStream(propFile);
            // Values are decimal millisecond strings keyed by path, and the header text is written
            // as a comment line in the file.
            props.store(outStream, "File Modified Time in Milliseconds");
            outStream.close();

        } catch (IOException e) {
	    UtilityMethods.debugLog(e);
        } 
    }
}
