/*
 * Runs one zip task from its row in Globals.taskModel, the row the Zip dialog saves: par1 the
 * source directory, par2 the file filter, par3 the directory the archive is written to, par4 the
 * archive name (the task title plus ".zip" when blank), par5 the naming scheme passed to
 * AppendFilenameCode for the archive name and par6 the literal "true"/"false" for including
 * subdirectories. Every plain file whose name passes the filter is stored under its path relative
 * to the source directory, with "/" separators; the archive itself is skipped when it lies inside
 * the source. When no file matches, no archive is written. Each added file and a summary go to
 * the output log and the task log. All working state is static, so the entry method is
 * synchronized.
 *
 * Exit codes: 0 success; 1 unhandled exception; 2 the target is not a directory; 3 the source is
 * not a directory; 100 the task data could not be loaded.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipTask {

    static ResourceBundle messages = Globals.messages;
    static String taskType;
    static String taskTitle;
    static String sourceDir;                   // Directory whose files are zipped
    static String fileFilter;                  // Only names passing this filter are zipped
    static String targetDir;                   // Directory the archive is written to
    static String zipName;                     // Archive file name
    static String appendToFilename = "None";   // The naming scheme for the archive name
    static boolean includeDirs = false;        // Recurse into subdirectories
    static String zipFile;                     // Fully qualified archive path
    static String logPrefix;                   // Will be prefixed to logs
    static File taskLogFile;                   // Save log entries to this file
    static int exitCode;                       // 0 = success; non zero is an error.
    static int taskModelTaskNumber;            // task number in the task model that is running.

    /**
     * Run a zip task using the information from the task model.
     *
     * @param taskNum The task number in the task model
     * @return 0 on success, non-zero on error
     */
    public synchronized static int ZipTask(int taskNum) {
        taskModelTaskNumber = taskNum;
        exitCode = 0;
        taskType = Globals.taskModel.getValueAt(taskModelTaskNumber,
                (UtilityMethods.getTaskColumn(messages.getString("taskType")))).toString();
        taskTitle = Globals.taskModel.getValueAt(taskModelTaskNumber,
                (UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString();
        logPrefix = taskType + " - " + taskTitle + Globals.line;
        taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
        if ((exitCode = loadTaskData()) == 100) {
            return exitCode;
        }
        exitCode = ZipFiles();
        return exitCode;
    }

    /**
     * Load up the Zip task parameters from the models
     *
     * @return 0 on success, 100 on error
     */
    private static int loadTaskData() {
        try {
            sourceDir = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par1")))).toString();
            fileFilter = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par2")))).toString();
            fileFilter = GetVariables.parseVariables(fileFilter);
            targetDir = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par3")))).toString();
            zipName = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par4")))).toString();
            zipName = GetVariables.parseVariables(zipName).trim();
            // An empty name falls back to the title, so a task titled Nightly writes Nightly.zip.
            if (zipName.equals("")) zipName = taskTitle + ".zip";
            appendToFilename = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par5")))).toString();
            includeDirs = Globals.taskModel.getValueAt(taskModelTaskNumber,
                    (UtilityMethods.getTaskColumn(messages.getString("par6")))).toString().equals("true");
            return 0;
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            return 100;
        }
    }

    /**
     * Append a line to the output log file and to the task log file.
     *
     * @param dataString text to log after the task prefix
     */
    private static void logResponseData(String dataString) {
        String responseLine = logPrefix + dataString;
        UtilityMethods.appendToLog(Globals.outputLogFile, responseLine);
        UtilityMethods.appendToLog(taskLogFile, responseLine);
    }

    /**
     * Collects the matching files below dir into files, with their entry names in names.
     */
    private static void collectFiles(File dir, String prefix, File archive,
                                     ArrayList files, ArrayList names) throws Exception {
        File[] fileList = dir.listFiles();
        if (fileList == null) return;
        for (int i = 0; i < fileList.length; i++) {
            String name = fileList[i].getName();
            if (fileList[i].isFile()) {
                if (FilenameFilter.accept(name, fileFilter)
                        && !fileList[i].getCanonicalFile().equals(archive)) {
                    files.add(fileList[i]);
                    names.add(prefix + name);
                }
            } else if (includeDirs && fileList[i].isDirectory()) {
                collectFiles(fileList[i], prefix + name + "/", archive, files, names);
            }
        }
    }

    /**
     * Zip the matching files of the source directory into the archive.
     *
     * @return 0 on success, 1 on exception, 2 if the target is not a directory, 3 if the source is not a directory
     */
    private static int ZipFiles() {
        ZipOutputStream output = null;
        try {
            File testFile = new File(targetDir);
            if (!testFile.isDirectory()) {
                logResponseData(messages.getString("notValidTargetDir") + " " + targetDir);
                return 2;
            }
            File srcFile = new File(sourceDir);
            if (!srcFile.isDirectory()) {
                logResponseData(messages.getString("notValidSourceDir") + " " + sourceDir);
                return 3;
            }
            zipFile = targetDir + File.separator + AppendFilenameCode.appendToFilename(zipName, appendToFilename);
            File archive = new File(zipFile).getCanonicalFile();
            ArrayList files = new ArrayList();
            ArrayList names = new ArrayList();
            collectFiles(srcFile, "", archive, files, names);
            if (files.size() == 0) {
                // A zip archive needs at least one entry, so nothing is written.
                logResponseData("No files matched the filter; no zip file written." + Globals.line +
                        "Source directory = " + sourceDir);
                return 0;
            }
            output = new ZipOutputStream(new FileOutputStream(archive));
            StringBuffer buffer = new StringBuffer();
            byte[] buf = new byte[1024];
            for (int i = 0; i < files.size(); i++) {
                output.putNextEntry(new ZipEntry(names.get(i).toString()));
                InputStream input = new FileInputStream((File) files.get(i));
                try {
                    int len;
                    while ((len = input.read(buf)) >= 0)
                        output.write(buf, 0, len);
                } finally {
                    input.close();
                }
                output.closeEntry();
                buffer.append("Added: " + names.get(i).toString() + Globals.line);
            }
            output.close();
            output = null;
            logResponseData(buffer.toString());
            String line = Globals.line;
            logResponseData("Zip summary:" + line +
                    "Source directory = " + sourceDir + line +
                    "Total files zipped = " + Integer.toString(files.size()) + line +
                    "Zip file = " + zipFile);
            return 0;
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
            logResponseData(ex.getLocalizedMessage());
            return 1;
        } finally {
            UtilityMethods.closeQuietly(output);
        }
    }

} // end class ZipTask
