/*
 * Parses a DOS or IIS style FTP directory listing, one entry a line, for example
 *   07-18-00  10:16AM                 5000 read me.txt
 *   07-18-00  10:16AM       <DIR>          images
 * into FTPFile entries with name, type, size, timestamp and the raw line. Lines that do not match,
 * and the . and .. entries, are skipped. FtpMethods hands it to FTPClient.listFiles for the DOS
 * list style and as the second try of autoDetect, which goes on to a names-only listing only on a
 * null result, so a listing with no entries returns null rather than an empty array.
 */
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPFileListParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DosFtpFileListParser implements FTPFileListParser {

    /**
     * Date MM-DD-YY or MM-DD-YYYY (- or /), time hh:mm with an optional AM or PM, then <DIR> or
     * a size that may hold commas, then the name, which keeps its inner spaces.
     */
    static final Pattern dosLine = Pattern.compile(
        "^\\s*(\\d{1,2})[-/](\\d{1,2})[-/](\\d{4}|\\d{2})\\s+(\\d{1,2}):(\\d{2})\\s*([AaPp][Mm])?\\s+(<DIR>|[\\d,]+)\\s+(.+)$");

    public DosFtpFileListParser() {
    }

    /**
     * @param listStream the LIST reply; read to its end, the client closes it.
     * @return the entries, or null when no line could be parsed.
     */
    public FTPFile[] parseFileList(InputStream listStream) throws IOException {
        Vector files = new Vector();
        BufferedReader reader = new BufferedReader(new InputStreamReader(listStream));
        String line;
        while ((line = reader.readLine()) != null) {
            FTPFile file = parseLine(line);
            if (file != null)
                files.addElement(file);
        }

        if (files.size() == 0)
            return null;
        FTPFile[] result = new FTPFile[files.size()];
        files.copyInto(result);
        return result;
    }

    /**
     * @return the entry for one listing line, or null for a line that is not an entry.
     */
    static FTPFile parseLine(String line) {
        Matcher m = dosLine.matcher(line);
        if (!m.matches())
            return null;

        String name = m.group(8).trim();
        if (name.equals(".") || name.equals(".."))
            return null;

        try {
            FTPFile file = new FTPFile();
            file.setRawListing(line);
            file.setName(name);

            if (m.group(7).equalsIgnoreCase("<DIR>")) {
                file.setType(FTPFile.DIRECTORY_TYPE);
                file.setSize(0);
            } else {
                file.setType(FTPFile.FILE_TYPE);
                file.setSize(Long.parseLong(m.group(7).replace(",", "")));
            }

            int month = Integer.parseInt(m.group(1));
            int day = Integer.parseInt(m.group(2));
            int year = Integer.parseInt(m.group(3));
            // A two-digit year below 70 is 20YY, otherwise 19YY: 00 is 2000 and 98 is 1998.
            if (m.group(3).length() == 2)
                year += (year < 70) ? 2000 : 1900;
            int hour = Integer.parseInt(m.group(4));
            int minute = Integer.parseInt(m.group(5));
            String ampm = m.group(6);
            // 12AM is hour 0 and 12PM hour 12; without AM or PM the time is 24-hour.
            if (ampm != null) {
                hour = hour % 12;
                if (ampm.equalsIgnoreCase("PM"))
                    hour += 12;
            }

            Calendar timestamp = Calendar.getInstance();
            timestamp.clear();
            timestamp.set(year, month - 1, day, hour, minute, 0);
            file.setTimestamp(timestamp);
            return file;
        } catch (NumberFormatException e) {
            // A size too large for a long.
            UtilityMethods.debugLog(e);
            return null;
        }
    }
}
