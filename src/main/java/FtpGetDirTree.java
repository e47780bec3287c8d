/*
 * Downloads the files of one remote directory, and with the directory-tree option of every
 * directory below it, for an FTP get task. FtpTask builds one instance per run with the open,
 * logged-in client and every option of the task row; all the work happens inside the constructor,
 * and FtpTask then reads the public counters and logs whatever is left in message. Each file goes
 * through the same funnel: name filter, date filter, newer-than-local test, transfer (optionally
 * under a temporary name that is renamed afterwards), then local and remote backup copies and the
 * deletion of the remote source. Remote paths are absolute, because the listing helper changes the
 * client's working directory.
 */
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

public class FtpGetDirTree {
    static ResourceBundle messages = Globals.messages;

    /**
     * Counters read by FtpTask after construction: totalFiles counts plain remote files, passName
     * those matching the filter, passDate those also passing the date test and passNew those also
     * newer than the local copy; the rest count the outcome of each step.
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

    public FtpGetDirTree(FTPClient ftp, String localDir, String remoteDir, String fileFilter,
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
        getDir(localDir, remoteDir, locBackDir, remBackDir);
    }

    /**
     * Joins a remote directory and a name with one "/".
     */
    static String remotePath(String dir, String name) {
        if (dir.endsWith("/"))
            return dir + name;
        return dir + "/" + name;
    }

    /**
     * Downloads the matching files of remoteDir into localDir, then descends into the remote
     * subdirectories when subDirs is set, creating the same directories locally and in the backup
     * directories.
     */
    void getDir(String localDir, String remoteDir, String locBackDir, String remBackDir) {
        FTPFile remoteDirList[] = FtpMethods.getRemoteDirList(ftp, remoteDir, listStyle);
        if (remoteDirList == null) {
            message.append(line + "Failed to obtain directory listing: " + remoteDir);
            return;
        }
        ArrayList dirs = new ArrayList();
        for (int i = 0; i < remoteDirList.length; i++) {
            String name = remoteDirList[i].getName();
            if (remoteDirList[i].isDirectory()) {
                if (subDirs && !name.equals(".") && !name.equals(".."))
                    dirs.add(name);
                continue;
            }
            if (!remoteDirList[i].isFile())
                continue;
            totalFiles++;
            try {
                getFile(remoteDirList[i], localDir, remoteDir, locBackDir, remBackDir);
            } catch (Exception e) {
                UtilityMethods.debugLog(e);
                message.append(line + e.getLocalizedMessage());
            }
            flushMessage();
        }
        for (int i = 0; i < dirs.size(); i++) {
            String name = dirs.get(i).toString();
            File localSub = new File(localDir + File.separator + name);
            localSub.mkdirs();
            if (!localSub.isDirectory()) {
                message.append(line + "Failed to create local directory: " + localSub.getPath());
                continue;
            }
            String locBackSub = locBackDir;
            if (backupLocal) {
                locBackSub = locBackDir + File.separator + name;
                new File(locBackSub).mkdirs();
            }
            String remBackSub = remBackDir;
            if (backupRemote) {
                remBackSub = remotePath(remBackDir, name);
                try {
                    ftp.makeDirectory(remBackSub);
                } catch (Exception e) {
                    UtilityMethods.debugLog(e);
                }
            }
            getDir(localSub.getPath(), remotePath(remoteDir, name), locBackSub, remBackSub);
        }
    }

    /**
     * Takes one plain remote file through the filters, the transfer and the follow-up steps.
     */
    void getFile(FTPFile remote, String localDir, String remoteDir, String locBackDir,
                 String remBackDir) throws Exception {
        String name = remote.getName();
        if (!FilenameFilter.accept(name, fileFilter))
            return;
        passName++;
        Date modified = remote.getTimestamp().getTime();
        if (dateBased && !FtpMethods.daysVerify(modified, Integer.parseInt(dateValue),
                                                 comparisonType, periodType))
            return;
        passDate++;
        String localName = AppendFilenameCode.appendToFilename(name, appendToFilename);
        String localFile = localDir + File.separator + localName;
        String remoteFile = remotePath(remoteDir, name);
        if (transferNew && !FtpMethods.newLocFile(modified, localFile)) {
            if (transferNewLog)
                message.append(line + "Not transferred, local file is not older: " + localFile);
            return;
        }
        passNew++;
        String target = localFile;
        if (tempFile)
            target = localFile + tempExt;
        StringBuffer transferLog = new StringBuffer();
        if (!FtpMethods.getFile(ftp, target, remoteFile, remote.getSize(), transferLog)) {
            failXfers++;
            message.append(transferLog.toString());
            return;
        }
        if (tempFile) {
            File finalFile = new File(localFile);
            finalFile.delete();
            if (!new File(target).renameTo(finalFile)) {
                tempFailRename++;
                message.append(line + "Failed to rename " + target + " to " + localFile);
                return;
            }
        }
        filesXfered++;
        if (logTransfer)
            message.append(transferLog.toString());
        if (maintainTimestamp.equals("true"))
            new File(localFile).setLastModified(modified.getTime());
        if (backupLocal) {
            String backupFile = locBackDir + File.separator + localName;
            if (CopyFile.copyFile(localFile, backupFile)) {
                locBackup++;
                message.append(line + "Backed up to: " + backupFile);
            } else {
                locFailBackup++;
                message.append(line + "Failed to back up to: " + backupFile);
            }
        }
        if (backupRemote) {
            String backupFile = remotePath(remBackDir, name);
            StringBuffer backupLog = new StringBuffer();
            if (FtpMethods.putFile(ftp, localFile, backupFile, remote.getSize(), backupLog)) {
                remBackup++;
                message.append(line + "Backed up to remote: " + backupFile);
            } else {
                remFailBackup++;
                message.append(backupLog.toString());
            }
        }
        if (delSource) {
            if (ftp.deleteFile(remoteFile)) {
                sourceDeleted++;
                message.append(line + "Deleted remote file: " + remoteFile);
            } else {
                sourceFailDeleted++;
                message.append(line + "Failed to delete remote file: " + remoteFile);
            }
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
