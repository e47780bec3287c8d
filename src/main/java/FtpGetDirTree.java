/*
 * Downloads the files of one remote directory, and with the directory-tree option of every
 * directory below it, for an FTP get task. FtpTask builds one instance per run with the open,
 * logged-in client and every option of the task row; all the work happens inside the constructor
 * (FtpDirTree), and FtpTask then reads the public counters and logs whatever is left in message.
 * Each file goes through the same funnel: name filter, date filter, newer-than-local test,
 * transfer (optionally under a temporary name that is renamed afterwards), then local and remote
 * backup copies and the deletion of the remote source. Remote paths are absolute, because the
 * listing helper changes the client's working directory.
 */
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class FtpGetDirTree extends FtpDirTree {

    public FtpGetDirTree(FTPClient ftp, String localDir, String remoteDir, String fileFilter,
                         String appendToFilename, boolean subDirs, boolean backupLocal,
                         String locBackDir, boolean backupRemote, String remBackDir,
                         boolean tempFile, String tempExt, boolean dateBased,
                         String comparisonType, String dateValue, String periodType,
                         boolean logTransfer, boolean delSource, boolean transferNew,
                         boolean transferNewLog, String listStyle, String maintainTimestamp,
                         boolean batchLog, File taskLogFile) {
        super(ftp, localDir, remoteDir, fileFilter, appendToFilename, subDirs, backupLocal,
              locBackDir, backupRemote, remBackDir, tempFile, tempExt, dateBased,
              comparisonType, dateValue, periodType, logTransfer, delSource, transferNew,
              transferNewLog, listStyle, maintainTimestamp, batchLog, taskLogFile);
    }

    /**
     * Downloads the matching files of remoteDir into localDir, then descends into the remote
     * subdirectories other than the remote backup directory when subDirs is set, creating the same
     * directories locally and in the backup directories.
     */
    void transferDir(String localDir, String remoteDir, String locBackDir, String remBackDir) {
        FTPFile remoteDirList[] = FtpMethods.getRemoteDirList(ftp, remoteDir, listStyle);
        if (remoteDirList == null) {
            message.append(line + "Failed to obtain directory listing: " + remoteDir);
            return;
        }
        ArrayList dirs = new ArrayList();
        for (int i = 0; i < remoteDirList.length; i++) {
            String name = remoteDirList[i].getName();
            if (remoteDirList[i].isDirectory()) {
                if (subDirs && !name.equals(".") && !name.equals("..")
                    && !(backupRemote && remotePath(remoteDir, name).equals(remBackDir)))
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
            String locBackSub = localBackupSub(locBackDir, name);
            String remBackSub = remoteBackupSub(remBackDir, name);
            transferDir(localSub.getPath(), remotePath(remoteDir, name), locBackSub, remBackSub);
        }
    }

    /**
     * Takes one plain remote file through the filters, the transfer and the follow-up steps.
     */
    void getFile(FTPFile remote, String localDir, String remoteDir, String locBackDir,
                 String remBackDir) throws Exception {
        String name = remote.getName();
        if (!passName(name))
            return;
        Date modified = remote.getTimestamp().getTime();
        if (!passDate(modified))
            return;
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
        if (!transferred(FtpMethods.getFile(ftp, target, remoteFile, remote.getSize(), transferLog),
                         transferLog, target, localFile))
            return;
        if (maintainTimestamp.equals("true"))
            new File(localFile).setLastModified(modified.getTime());
        backup(localFile, remote.getSize(), locBackDir, localName, remBackDir, name);
        if (delSource)
            countDeletion(ftp.deleteFile(remoteFile), "remote", remoteFile);
    }

    /**
     * Renames the downloaded file, first removing an older local file of the final name.
     */
    boolean rename(String from, String to) {
        File finalFile = new File(to);
        finalFile.delete();
        return new File(from).renameTo(finalFile);
    }
}
