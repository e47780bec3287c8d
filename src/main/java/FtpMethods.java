/*
 * Static FTP helpers built on a shared FTPClient. They list a remote directory using one of four
 * strategies, download or upload a single file through streams while writing results to a caller's
 * log buffer, and compare dates to decide whether a file should be transferred. getRemoteDirList
 * changes the client's working directory, and newRemFile calls it, so a timestamp check also moves
 * the client. Every option is matched against text from the messages bundle, so callers must pass
 * exactly the same localized strings.
 */
import com.oroinc.io.Util;
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

public class FtpMethods {

    /**
     * Shared with Globals; every option comparison below reads its keys, so the bundle must be
     * loaded before any method is called.
     */
    static ResourceBundle messages = Globals.messages;

    /**
     * Logs out and disconnects a connected client. The disconnect runs even when logout fails, and
     * a failure of either is only logged, so an error path still reports its own failure.
     */
    public static void closeConnection(FTPClient ftpClient) {
        if (ftpClient == null || !ftpClient.isConnected()) {
            return;
        }
        try {
            ftpClient.logout();
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
        try {
            ftpClient.disconnect();
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Get directory list using autoDetect, UNIXftpfilelistparser,
     * DOSftpfilelistparser, or via listNames.
     *
     * @param ftpClient the client to use.
     * @param remoteDirPath the remote path to the directory.
     * @param methodParm the parser to use.
     * @return an indexed array of FTPFiles, null if the listing could not be obtained.
     */
    public static FTPFile[] getRemoteDirList(FTPClient ftpClient, String remoteDirPath, String methodParm) {
        // Stays null when the chosen strategy throws or yields nothing, so callers must check for
        // null before using the result.
        FTPFile[] remoteFilesArray = null;

        // The autoDetect order is the client's default parser, then DosFtpFileListParser, then a
        // names-only listing.
        if (methodParm.equals(messages.getString("autoDetect"))) {
            try {
                if (!ftpClient.changeWorkingDirectory(remoteDirPath)) {
                    return null;
                }
                remoteFilesArray = ftpClient.listFiles();

                // Only a null result falls through to the next parser; an empty array is returned
                // as it is.
                if (remoteFilesArray == null) {
                    remoteFilesArray = ftpClient.listFiles(new DosFtpFileListParser());
                    
                    if (remoteFilesArray == null) {
                        remoteFilesArray = SafeFtpFileListParser.parseFileList(ftpClient.listNames());
                    }
                }
            } catch (Exception e) {
                // Any exception in the chain, including from changeWorkingDirectory, lands here
                // and gets one names-only retry.
                UtilityMethods.debugLog(e);
                
                try {
                    // A 120000 ms (two minute) data timeout is set before the retry. The retry
                    // does not repeat changeWorkingDirectory, so it lists whatever directory the
                    // client is in.
                    ftpClient.setDataTimeout(120000);
                    remoteFilesArray = SafeFtpFileListParser.parseFileList(ftpClient.listNames());
                } catch (Exception ee) {
                    UtilityMethods.debugLog(ee);
                }
            }
        } else if (methodParm.equals(messages.getString("unixList"))) {
            try {
                if (ftpClient.changeWorkingDirectory(remoteDirPath))
                    remoteFilesArray = ftpClient.listFiles();
            } catch (Exception e) {
                UtilityMethods.debugLog(e);
            }
        } else if (methodParm.equals(messages.getString("dosList"))) {
            try {
                if (ftpClient.changeWorkingDirectory(remoteDirPath))
                    remoteFilesArray = ftpClient.listFiles(new DosFtpFileListParser());
            } catch (Exception e) {
                UtilityMethods.debugLog(e);
            }
        } else {
            try {
                if (ftpClient.changeWorkingDirectory(remoteDirPath)) {
                    ftpClient.setDataTimeout(120000);
                    remoteFilesArray = SafeFtpFileListParser.parseFileList(ftpClient.listNames());
                }
            } catch (Exception e) {
                UtilityMethods.debugLog(e);
            }
        }
        return remoteFilesArray;
    }

    /**
     * Get file.
     * @param ftpClient connected FTP client.
     * @param localFileName the local filename.
     * @param remoteFileName the full remote path to the filename.
     * @param fileSize the size of the file being transferred, used for logging.
     * @param alogBuffer the log buffer. 
     * @return true if the transfer completed.
     */
    public static boolean getFile(
            FTPClient ftpClient,
            String localFileName,
            String remoteFileName,
            long fileSize,
            StringBuffer alogBuffer) {

        // Globals.line starts every entry appended to alogBuffer.
        String line = Globals.line;
        // Declared outside the try so the catch can report it. It is assigned only after
        // copyStream returns, so a copy that fails partway logs Transferred = 0.
        long inputBytes = 0;
        OutputStream output = null;

        try {
            // The local file is created or truncated before the remote stream is opened; the catch
            // deletes it again on failure.
            output = new FileOutputStream(localFileName);
            InputStream input = ftpClient.retrieveFileStream(remoteFileName);
            inputBytes = Util.copyStream(input, output);
            // Both streams are closed before completePendingCommand, because the server sends its
            // final reply only after the data connection ends.
            input.close();
            output.close();

            // A false reply means the server reported failure; in this branch the local file is
            // kept and only a short entry is logged.
            if (!ftpClient.completePendingCommand()) // Did transfer complete OK?
            {
                String logmsg = "Failed to transfer : " + remoteFileName;
                alogBuffer.append(line + logmsg);
                return false;
            } else {
                String logmsg = "Transferred: " + remoteFileName + " , To: " +
                        localFileName;
                alogBuffer.append(line + logmsg);
                return true;
            }
        } catch (Exception e) {
            try {
                UtilityMethods.debugLog(e);
                // The cast to FTP gives access to the server's last reply text, which is logged
                // with the error banner.
                alogBuffer.append(line + "*************  ERROR *************" + line + ((FTP) ftpClient).getReplyString());
                String logmsg = "Failed or incomplete transfer: " + localFileName + line + "File Size = " +
                        Long.toString(fileSize) + " , Transferred = " + Long.toString(inputBytes);
                // Removes the partial local file; the deletion is mentioned in the log only if
                // delete returned true.
                if (output != null) {
                    output.close();
                }
                File badfile = new File(localFileName);
                if (badfile.delete()) {
                    logmsg += line + "File deleted: " + localFileName;
                }
                alogBuffer.append(line + logmsg + line + "************* END of Error Information *************");
            } catch (Exception ee) {
                // A failure while writing the error report is only debug-logged; the method still
                // returns false.
                UtilityMethods.debugLog(ee);
            }
            return false;
        }
    }

    /**
     * Put file on server.
     *
     * @param ftpClient connected FTP client.
     * @param localFileName the local filename.
     * @param remoteFileName the full remote path to the filename.
     * @param fileSize the size of the file being transferred, used for logging.
     * @param alogBuffer the log buffer.
     * @return true if the transfer completed.
     */
    public static boolean putFile(
            FTPClient ftpClient,
            String localFileName,
            String remoteFileName,
            long fileSize,
            StringBuffer alogBuffer) {

        String line = Globals.line;
        long inputBytes = 0;
        InputStream input = null;

        try {
            // The local file is opened before the remote store starts, so a missing local file
            // throws before any data is sent.
            input = new FileInputStream(localFileName);
            OutputStream output = ftpClient.storeFileStream(remoteFileName);
            inputBytes = Util.copyStream(input, output);
            input.close();
            // Closing the upload stream ends the data connection, which the server needs before it
            // sends the reply completePendingCommand reads.
            output.close();

            if (!ftpClient.completePendingCommand()) // Did transfer complete OK?
            {
                String logmsg = "Failed to transfer : " + localFileName;
                alogBuffer.append(line + logmsg);
                return false;
            } else {
                String logmsg = "Transferred: " + localFileName + " , To: " + remoteFileName;
                alogBuffer.append(line + logmsg);
                return true;
            }
        } catch (Exception e) {
            try {
                UtilityMethods.debugLog(e);
                alogBuffer.append(line + "*************  ERROR *************" + line + ((FTP) ftpClient).getReplyString());
                String logmsg = "Failed or incomplete transfer: " + remoteFileName + line + "File Size = " +
                        Long.toString(fileSize) + " , Transferred = " + Long.toString(inputBytes);
                // Asks the server to delete the partial upload; the log mentions it only if the
                // server reports success.
                if (input != null) {
                    input.close();
                }
                boolean result = ftpClient.deleteFile(remoteFileName);
                if (result) {
                    logmsg += line + "File deleted: " + remoteFileName;
                }
                alogBuffer.append(line + logmsg + line + "************* END of Error Information *************");
            } catch (Exception ee) {
                UtilityMethods.debugLog(ee);
            }
            return false;
        }
    }

    /**
     * Verify a date against the current time.  The given amount of minutes,
     * hours or days is added to the base date; with "newerThan" the check
     * fails if now is after that time, with "olderThan" it fails if now is
     * before that time.
     *
     * @param base Base date to verify.
     * @param era the amount of minutes, hours or days to add to the base date.
     * @param newerThanOlderThan the "newerThan" or "olderThan" message text.
     * @param daysOrHours the "minute" or "hour" message text, anything else means days.
     * @return boolean if the date verifies; true if an error occurs.
     */
    public static boolean daysVerify(Date base, int era, String newerThanOlderThan, String daysOrHours) {
        try {
            // Now is captured once, before the shifted date is built, and both checks compare
            // against it.
            Calendar today = Calendar.getInstance(); //Calendar to hold today.
            //Add the amount to the base date and compare with today.
            Calendar filedate = Calendar.getInstance();
            filedate.setTime(base);
            // The unit is chosen by localized text: minute, hour, and anything else means days. A
            // negative era moves the date backwards.
            if (daysOrHours.equals(messages.getString("minute"))) {
                filedate.add(Calendar.MINUTE, era);
            } else if (daysOrHours.equals(messages.getString("hour"))) {
                filedate.add(Calendar.HOUR, era);
            } else {
                filedate.add(Calendar.DATE, era);
            }
            // Example: base 10:00, era 2, hour gives 12:00. With newerThan and now at 13:00 this
            // returns false; at 11:00 it passes.
            if (newerThanOlderThan.equals(messages.getString("newerThan")) && today.after(filedate)) {
                //Date is older.
                return false;
            }
            // Example: the same 12:00 limit with olderThan fails at 11:00 and passes at 13:00. A
            // time exactly equal to the limit passes both checks, and an unrecognized
            // newerThanOlderThan value always passes.
            if (newerThanOlderThan.equals(messages.getString("olderThan")) && today.before(filedate)) {
                //Date is newer
                return false;
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            // A null base or a missing bundle key ends up here and counts as verified.
            return true; // if error, treat the date as verified
        }
        return true;
    }

    /**
     * Return true if remoteTimeStamp is newer than local file.
     *
     * @param remoteTimeStamp the remote file's timestamp.
     * @param localFile full local path to file.
     * @return boolean; true if the local file does not exist or an error occurs.
     */
    public static boolean newLocFile(Date remoteTimeStamp, String localFile) {
        try {
            long localFileTime;
            File file = new File(localFile);

            if (!file.exists()) //local File does not exist, therefore, remote is newer (return true).
            {
                return true;
            }

            // lastModified and getTime are both milliseconds since the epoch, so they compare
            // directly.
            localFileTime = file.lastModified(); // local file modification.
            // Equal times return false, so a remote file with the same timestamp is not treated as
            // newer.
            if (remoteTimeStamp.getTime() > localFileTime) {  //remote is newer than, return true.
                return true;
            } else {
                return false; //remote is older than local, return false.
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            // A null remoteTimeStamp throws here and is treated as newer.
            return true;
        }
    }

    /**
     * Compare the timestamp of the matching remote file with a local timestamp.
     *
     * @param client the FTP client.
     * @param localTimeStamp the local file's timestamp.
     * @param remoteDirectory the remote directory to list.
     * @param remoteFile full remote path to file.
     * @param method parser to use.
     * @return false if a matching remote file is newer than the local timestamp,
     *         otherwise true (also on error).
     */
    public static boolean newRemFile(
            FTPClient client,
            Date localTimeStamp,
            String remoteDirectory,
            String remoteFile,
            String method) {
        try {
            // If the path has no slash, lastIndexOf returns -1 and the whole string is used as the
            // short name.
            String shortfile = remoteFile.substring(remoteFile.lastIndexOf("/") + 1);
            // This changes the client's working directory to remoteDirectory. A null listing makes
            // the loop throw, and the catch then returns true.
            FTPFile[] remoteFiles = getRemoteDirList(client, remoteDirectory, method);
            for (int i = 0; i < remoteFiles.length; i++) {
                // The name must equal the short name or end with it after a slash, so a.txt does
                // not match data.txt.
                if (remoteFiles[i].getName().equals(shortfile)
                        || remoteFiles[i].getName().endsWith("/" + shortfile)) {
                    // The first matching entry whose timestamp is after localTimeStamp decides the
                    // result; a null timestamp throws and is caught.
                    if (remoteFiles[i].getTimestamp().getTime().after(localTimeStamp)) {
                        return false; //remote file is newer than local
                    }
                }
            }
            // Also reached for an empty listing or when no name matches.
            return true; //no remote file is newer than the local file.
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            return true;
        }
    }
}//end class FtpMethods
