// Stand-in for NetComponents' FTPFileListParser (not served by any registry).
package com.oroinc.net.ftp;

public interface FTPFileListParser {
    /** Returns null when the listing holds no files. */
    FTPFile[] parseFileList(java.io.InputStream listStream) throws java.io.IOException;
}
