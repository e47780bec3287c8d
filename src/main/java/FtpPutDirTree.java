/*
 * Uploads the files of one local directory, and with the directory-tree option of every directory
 * below it, for an FTP put task. FtpTask builds one instance per run with the open, logged-in
 * client and every option of the task row; all the work happens inside the constructor
 * (FtpDirTree), and FtpTask then reads the public counters and logs whatever is left in message.
 * Each file goes through the same funnel as in FtpGetDirTree: name filter, date filter,
 * newer-than-remote test, transfer (optionally under a temporary name that the server renames
 * afterwards), then local and remote backup copies and the deletion of the local source. Remote
 * paths are absolute, because the listing helper changes the client's working directory.
 */
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class FtpPutDirTree extends FtpDirTree {

    public FtpPutDirTree(FTPClient ftp, String localDir, String remoteDir, String fileFilter,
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
     * Uploads the matching files of localDir into remoteDir, then descends into the local
     * subdirectories when subDirs is set, creating the same directories on the server and in the
     * backup directories.
     */
    void transferDir(String localDir, String remoteDir, String locBackDir, String remBackDir) {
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
            String remoteSub = remotePath(remoteDir, name);
            makeRemoteDir(remoteSub);
            String locBackSub = localBackupSub(locBackDir, name);
            String remBackSub = remoteBackupSub(remBackDir, name);
            transferDir(localDir + File.separator + name, remoteSub, locBackSub, remBackSub);
        }
    }

    /**
     * Takes one local file through the filters, the transfer and the follow-up steps.
     */
    void putFile(File local, String remoteDir, String locBackDir, String remBackDir)
            throws Exception {
        String name = local.getName();
        if (!passName(name))
            return;
        Date modified = new Date(local.lastModified());
        if (!passDate(modified))
            return;
        String remoteName = AppendFilenameCode.appendToFilename(name, appendToFilename);
        String remoteFile = remotePath(remoteDir, remoteName);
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
        if (!transferred(FtpMethods.putFile(ftp, local.getPath(), target, local.length(), transferLog),
                         transferLog, target, remoteFile))
            return;
        if (maintainTimestamp.equals("true")) {
            // MFMT takes the time in UTC; a server without it just refuses, and the upload stands.
            SimpleDateFormat mfmt = new SimpleDateFormat("yyyyMMddHHmmss");
            mfmt.setTimeZone(TimeZone.getTimeZone("UTC"));
            ftp.sendCommand("MFMT " + mfmt.format(modified) + " " + remoteFile);
        }
        backup(local.getPath(), local.length(), locBackDir, name, remBackDir, remoteName);
        if (delSource)
            countDeletion(local.delete(), "local", local.getPath());
    }

    /**
     * Renames a file on the server with RNFR and RNTO, first removing an older file of the final
     * name, which some servers will not overwrite.
     */
    boolean rename(String from, String to) throws Exception {
        ftp.deleteFile(to);
        // RNFR answers 350 (a 3xx intermediate reply) when the file is ready to be renamed.
        if (ftp.sendCommand("RNFR " + from) / 100 != 3)
            return false;
        return FTPReply.isPositiveCompletion(ftp.sendCommand("RNTO " + to));
    }
}
