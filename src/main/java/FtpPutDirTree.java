/*
 * Uploads the files of one local directory, and with the directory-tree option of every directory
 * below it, for an FTP put task. FtpTask builds one instance per run with the open, logged-in
 * client and every option of the task row; all the work happens inside the constructor, and
 * FtpTask then reads the public counters and logs whatever is left in message. Each file goes
 * through the same funnel as in FtpGetDirTree: name filter, date filter, newer-than-remote test,
 * transfer (optionally under a temporary name that the server renames afterwards), then local and
 * remote backup copies and the deletion of the local source. Remote paths are absolute, because
 * the listing helper changes the client's working directory.
 */
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class FtpPutDirTree {
    static ResourceBundle messages = Globals.messages;

    /**
     * Counters read by FtpTask after construction: totalFiles counts plain local files, passName
     * those matching the filter, passDate those also passing the date test and passNew those also
     * newer than the remote copy; the rest count the outcome of each step.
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

    public FtpPutDirTree(FTPClient ftp, String localDir, String remoteDir, String fileFilter,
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
            remBackDir = FtpGetDirTree.remotePath(remoteDir, remBackDir);
        putDir(localDir, remoteDir, locBackDir, remBackDir);
    }

    /**
     * Uploads the matching files of localDir into remoteDir, then descends into the local
     * subdirectories when subDirs is set, creating the same directories on the server and in the
     * backup directories.
     */
    void putDir(String localDir, String remoteDir, String locBackDir, String remBackDir) {
        File listLocal[] = new File(localDir).listFiles();
        if (listLocal == null) {
            message.append(line + "Failed to obtain local directory listing: " + localDir);
            return;
        }
        ArrayList dirs = new ArrayList();
        for (int i = 0; i < listLocal.length; i++) {
            if (listLocal[i].isDirectory()) {
                if (subDirs)
                    dirs.add(listLocal[i].getName());
                continue;
            }
            if (!listLocal[i].isFile())
                continue;
            totalFiles++;
            try {
                putFile(listLocal[i], remoteDir, locBackDir, remBackDir);
            } catch (Exception e) {
                UtilityMethods.debugLog(e);
                message.append(line + e.getLocalizedMessage());
            }
            flushMessage();
        }
        for (int i = 0; i < dirs.size(); i++) {
            String name = dirs.get(i).toString();
            String remoteSub = FtpGetDirTree.remotePath(remoteDir, name);
            // An existing directory makes MKD fail, which is fine; the uploads below show whether
            // the directory is usable.
            try {
                ftp.makeDirectory(remoteSub);
            } catch (Exception e) {
                UtilityMethods.debugLog(e);
            }
            String locBackSub = locBackDir;
            if (backupLocal) {
                locBackSub = locBackDir + File.separator + name;
                new File(locBackSub).mkdirs();
            }
            String remBackSub = remBackDir;
            if (backupRemote) {
                remBackSub = FtpGetDirTree.remotePath(remBackDir, name);
                try {
                    ftp.makeDirectory(remBackSub);
                } catch (Exception e) {
                    UtilityMethods.debugLog(e);
                }
            }
            putDir(localDir + File.separator + name, remoteSub, locBackSub, remBackSub);
        }
    }

    /**
     * Takes one local file through the filters, the transfer and the follow-up steps.
     */
    void putFile(File local, String remoteDir, String locBackDir, String remBackDir)
            throws Exception {
        String name = local.getName();
        if (!FilenameFilter.accept(name, fileFilter))
            return;
        passName++;
        Date modified = new Date(local.lastModified());
        if (dateBased && !FtpMethods.daysVerify(modified, Integer.parseInt(dateValue),
                                                 comparisonType, periodType))
            return;
        passDate++;
        String remoteName = AppendFilenameCode.appendToFilename(name, appendToFilename);
        String remoteFile = FtpGetDirTree.remotePath(remoteDir, remoteName);
        if (transferNew && !FtpMethods.newRemFile(ftp, modified, remoteDir, remoteFile, listStyle)) {
            if (transferNewLog)
                message.append(line + "Not transferred, remote file is not older: " + remoteFile);
            return;
        }
        passNew++;
        String target = remoteFile;
        if (tempFile)
            target = remoteFile + tempExt;
        StringBuffer transferLog = new StringBuffer();
        if (!FtpMethods.putFile(ftp, local.getPath(), target, local.length(), transferLog)) {
            failXfers++;
            message.append(transferLog.toString());
            return;
        }
        if (tempFile && !renameRemote(target, remoteFile)) {
            tempFailRename++;
            message.append(line + "Failed to rename " + target + " to " + remoteFile);
            return;
        }
        filesXfered++;
        if (logTransfer)
            message.append(transferLog.toString());
        if (maintainTimestamp.equals("true")) {
            // MFMT takes the time in UTC; a server without it just refuses, and the upload stands.
            SimpleDateFormat mfmt = new SimpleDateFormat("yyyyMMddHHmmss");
            mfmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            ftp.sendCommand("MFMT " + mfmt.format(modified) + " " + remoteFile);
        }
        if (backupLocal) {
            String backupFile = locBackDir + File.separator + name;
            if (CopyFile.copyFile(local.getPath(), backupFile)) {
                locBackup++;
                message.append(line + "Backed up to: " + backupFile);
            } else {
                locFailBackup++;
                message.append(line + "Failed to back up to: " + backupFile);
            }
        }
        if (backupRemote) {
            String backupFile = FtpGetDirTree.remotePath(remBackDir, remoteName);
            StringBuffer backupLog = new StringBuffer();
            if (FtpMethods.putFile(ftp, local.getPath(), backupFile, local.length(), backupLog)) {
                remBackup++;
                message.append(line + "Backed up to remote: " + backupFile);
            } else {
                remFailBackup++;
                message.append(backupLog.toString());
            }
        }
        if (delSource) {
            if (local.delete()) {
                sourceDeleted++;
                message.append(line + "Deleted local file: " + local.getPath());
            } else {
                sourceFailDeleted++;
                message.append(line + "Failed to delete local file: " + local.getPath());
            }
        }
    }

    /**
     * Renames a file on the server with RNFR and RNTO, first removing an older file of the final
     * name, which some servers will not overwrite.
     */
    boolean renameRemote(String from, String to) throws Exception {
        ftp.deleteFile(to);
        // RNFR answers 350 (a 3xx intermediate reply) when the file is ready to be renamed.
        if (ftp.sendCommand("RNFR " + from) / 100 != 3)
            return false;
        return FTPReply.isPositiveCompletion(ftp.sendCommand("RNTO " + to));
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
