/*
 * Turns a names-only listing (FTPClient.listNames, the NLST reply) into FTPFile entries, the last
 * resort of FtpMethods' autoDetect and the names-only list style. Every entry has all the fields
 * the callers read set: the name without any leading path, the type (a file, or a directory when
 * the name ends with /), size 0 and the current time as its timestamp, since NLST gives neither.
 * So size criteria and modification checks cannot work in this style: every file looks new.
 */
import com.oroinc.net.ftp.FTPFile;

import java.util.Calendar;
import java.util.Vector;

public class SafeFtpFileListParser {

    /**
     * @param names the names from listNames; null when the listing failed.
     * @return the entries, an empty array for an empty listing, or null when names is null.
     */
    public static FTPFile[] parseFileList(String[] names) {
        // null tells the callers that the listing could not be obtained.
        if (names == null)
            return null;

        Vector files = new Vector();
        for (int i = 0; i < names.length; i++) {
            if (names[i] == null)
                continue;
            String name = names[i].trim();
            boolean directory = name.endsWith("/");
            if (directory)
                name = name.substring(0, name.length() - 1);
            // Some servers answer NLST with paths; the callers join the bare name to a local
            // directory, so dir/sub/a.txt becomes a.txt.
            name = name.substring(name.lastIndexOf('/') + 1);
            if (name.length() == 0 || name.equals(".") || name.equals(".."))
                continue;

            FTPFile file = new FTPFile();
            file.setName(name);
            file.setRawListing(names[i]);
            file.setType(directory ? FTPFile.DIRECTORY_TYPE : FTPFile.FILE_TYPE);
            file.setSize(0);
            // Now rather than the epoch, so date-based deletes remove nothing they cannot date.
            file.setTimestamp(Calendar.getInstance());
            files.addElement(file);
        }

        FTPFile[] result = new FTPFile[files.size()];
        files.copyInto(result);
        return result;
    }
}
