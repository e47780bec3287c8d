/*
 * What the FTP task's two workers share: FtpGetDirTree downloads the files of a remote directory
 * (tree) and FtpPutDirTree uploads those of a local one. FtpTask builds one worker per run with
 * the open, logged-in client and every option of the task row; all the work happens inside the
 * constructor, which stores the options and calls the worker's transferDir, and FtpTask then reads
 * the public counters and logs whatever is left in message. This class holds the steps of each
 * file's funnel that are the same both ways: the name and date filters, the outcome of the
 * transfer and of the rename from the temporary name, the local and remote backup copies, the
 * count of source deletions and the batched writing of the log text. Remote paths are absolute,
 * because the listing helper changes the client's working directory.
 */
import com.oroinc.net.ftp.FTPClient;

import java.io.File;
import java.util.Date;
import java.util.ResourceBundle;

public abstract class FtpDirTree {
    static ResourceBundle messages = Globals.messages;

    /**
     * Counters read by FtpTask after construction: totalFiles counts plain source files, passName
     * those matching the filter, passDate those also passing the date test and passNew those also
     * newer than the copy at the other end; the rest count the outcome of each step.
     */
    public int totalFiles, locBackup, locFailBackup, remBackup, remFailBackup,
               sourceDeleted, sourceFailDeleted, tempFailRename, passName, passDate,
               passNew, failXfers, filesXfered;
    /**
     * Log text not yet written; with batchLog it is flushed to the logs every ~5000 characters and
     * FtpTask logs the remainder.
     */
    public StringBuffer message = new StringBuffer();

    FTPClient ftp;
    String fileFilter, appendToFilename, tempExt, comparisonType, dateValue,
           periodType, listStyle, maintainTimestamp;
    boolean subDirs, backupLocal, backupRemote, tempFile, dateBased, logTransfer,
            delSource, transferNew, transferNewLog, batchLog;
    File taskLogFile;
    String line = Globals.line;

    FtpDirTree(FTPClient ftp, String localDir, String remoteDir, String fileFilter,
               String appendToFilename, boolean subDirs, boolean backupLocal,
               String locBackDir, boolean backupRemote, String remBackDir,
               boolean tempFile, String tempExt, boolean dateBased,
               String comparisonType, String dateValue, String periodType,
               boolean logTransfer, boolean delSource, boolean transferNew,
               boolean transferNewLog, String listStyle, String maintainTimestamp,
               boolean batchLog, File taskLogFile) {
        this.ftp = ftp;
        this.fileFilter = fileFilter;
        this.appendToFilename = appendToFilename;
        this.subDirs = subDirs;
        this.backupLocal = backupLocal;
        this.backupRemote = backupRemote;
        this.tempFile = tempFile;
        this.tempExt = tempExt;
        this.dateBased = dateBased;
        this.comparisonType = comparisonType;
        this.dateValue = dateValue;
        this.periodType = periodType;
        this.logTransfer = logTransfer;
        this.delSource = delSource;
        this.transferNew = transferNew;
        this.transferNewLog = transferNewLog;
        this.listStyle = listStyle;
        this.maintainTimestamp = maintainTimestamp;
        this.batchLog = batchLog;
        this.taskLogFile = taskLogFile;
        // A relative remote backup directory is taken as below the task's remote directory.
        if (remBackDir != null && !remBackDir.startsWith("/"))
            remBackDir = remotePath(remoteDir, remBackDir);
        transferDir(localDir, remoteDir, locBackDir, remBackDir);
    }

    /**
     * Transfers the matching files of one directory and, when subDirs is set, of every directory
     * below it. The constructor calls it once the options are stored, so a worker declares no
     * fields of its own (their initializers would run only afterwards).
     */
    abstract void transferDir(String localDir, String remoteDir, String locBackDir,
                              String remBackDir);

    /**
     * Renames a transferred file from its temporary name to its final name.
     */
    abstract boolean rename(String from, String to) throws Exception;

    /**
     * Joins a remote directory and a name with one "/".
     */
    static String remotePath(String dir, String name) {
        if (dir.endsWith("/"))
            return dir + name;
        return dir + "/" + name;
    }

    /**
     * Returns the local backup directory for subdirectory name, created, when backing up locally;
     * otherwise locBackDir unchanged.
     */
    String localBackupSub(String locBackDir, String name) {
        if (!backupLocal)
            return locBackDir;
        String locBackSub = locBackDir + File.separator + name;
        new File(locBackSub).mkdirs();
        return locBackSub;
    }

    /**
     * Returns the remote backup directory for subdirectory name, created, when backing up to the
     * server; otherwise remBackDir unchanged.
     */
    String remoteBackupSub(String remBackDir, String name) {
        if (!backupRemote)
            return remBackDir;
        String remBackSub = remotePath(remBackDir, name);
        makeRemoteDir(remBackSub);
        return remBackSub;
    }

    /**
     * Creates a remote directory. An existing directory makes MKD fail, which is fine; the
     * transfers into it show whether the directory is usable.
     */
    void makeRemoteDir(String dir) {
        try {
            ftp.makeDirectory(dir);
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * The name filter, counted in passName.
     */
    boolean passName(String name) {
        if (!FilenameFilter.accept(name, fileFilter))
            return false;
        passName++;
        return true;
    }

    /**
     * The date filter, counted in passDate.
     */
    boolean passDate(Date modified) {
        if (dateBased && !FtpMethods.daysVerify(modified, Integer.parseInt(dateValue),
                                                 comparisonType, periodType))
            return false;
        passDate++;
        return true;
    }

    /**
     * Counts the outcome of a transfer to target and, with tempFile, of its rename to file: a
     * failed transfer logs the transfer text, a failed rename a line of its own, and a successful
     * transfer its text only with logTransfer. Returns whether the file arrived under its name.
     */
    boolean transferred(boolean ok, StringBuffer transferLog, String target, String file)
            throws Exception {
        if (!ok) {
            failXfers++;
            message.append(transferLog.toString());
            return false;
        }
        if (tempFile && !rename(target, file)) {
            tempFailRename++;
            message.append(line + "Failed to rename " + target + " to " + file);
            return false;
        }
        filesXfered++;
        if (logTransfer)
            message.append(transferLog.toString());
        return true;
    }

    /**
     * Copies the local file localPath into the local backup directory as localName and uploads it
     * into the remote backup directory as remoteName, as far as the backup options ask.
     */
    void backup(String localPath, long size, String locBackDir, String localName,
                String remBackDir, String remoteName) throws Exception {
        if (backupLocal) {
            String backupFile = locBackDir + File.separator + localName;
            if (CopyFile.copyFile(localPath, backupFile)) {
                locBackup++;
                message.append(line + "Backed up to: " + backupFile);
            } else {
                locFailBackup++;
                message.append(line + "Failed to back up to: " + backupFile);
            }
        }
        if (backupRemote) {
            String backupFile = remotePath(remBackDir, remoteName);
            StringBuffer backupLog = new StringBuffer();
            if (FtpMethods.putFile(ftp, localPath, backupFile, size, backupLog)) {
                remBackup++;
                message.append(line + "Backed up to remote: " + backupFile);
            } else {
                remFailBackup++;
                message.append(backupLog.toString());
            }
        }
    }

    /**
     * Counts and logs the deletion of a source file; where is "remote" or "local".
     */
    void countDeletion(boolean deleted, String where, String path) {
        if (deleted) {
            sourceDeleted++;
            message.append(line + "Deleted " + where + " file: " + path);
        } else {
            sourceFailDeleted++;
            message.append(line + "Failed to delete " + where + " file: " + path);
        }
    }

    /**
     * Writes the collected text to the output log and the task log once it passes ~5000
     * characters.
     */
    void flushMessage() {
        if (batchLog && message.length() > 5000) {
            UtilityMethods.appendToLog(Globals.outputLogFile, message.toString());
            UtilityMethods.appendToLog(taskLogFile, message.toString());
            message.setLength(0);
        }
    }
}
