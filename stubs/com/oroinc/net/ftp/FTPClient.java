// Stand-in for NetComponents' FTPClient (not served by any registry): hands each call on to commons-net.
package com.oroinc.net.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import org.apache.commons.net.ftp.FTPCmd;

/**
 * Passes calls on to a commons-net client; the two listFiles methods copy its entries into this
 * package's FTPFile or read the LIST data connection through a caller's parser, closing the socket
 * before completing the pending command.
 */
public class FTPClient extends FTP {
    /** commons-net client that also opens the LIST data connection for a caller's parser. */
    private static final class Impl extends org.apache.commons.net.ftp.FTPClient {
        Socket openList() throws IOException { return _openDataConnection_(FTPCmd.LIST, getListArguments(null)); }
    }

    private final Impl c;

    public FTPClient() { this(new Impl()); }

    private FTPClient(Impl c) { super(c); this.c = c; }

    public void setDataTimeout(int ms) { c.setDataTimeout(java.time.Duration.ofMillis(ms)); }

    public boolean login(String user, String password) throws IOException { return c.login(user, password); }

    public boolean logout() throws IOException { return c.logout(); }

    public boolean changeWorkingDirectory(String dir) throws IOException { return c.changeWorkingDirectory(dir); }

    public boolean changeToParentDirectory() throws IOException { return c.changeToParentDirectory(); }

    public String printWorkingDirectory() throws IOException { return c.printWorkingDirectory(); }

    public void enterLocalPassiveMode() { c.enterLocalPassiveMode(); }

    public boolean setFileType(int type) throws IOException { return c.setFileType(type); }

    public boolean deleteFile(String path) throws IOException { return c.deleteFile(path); }

    public boolean makeDirectory(String path) throws IOException { return c.makeDirectory(path); }

    public String[] listNames() throws IOException { return c.listNames(); }

    public InputStream retrieveFileStream(String remote) throws IOException { return c.retrieveFileStream(remote); }

    public OutputStream storeFileStream(String remote) throws IOException { return c.storeFileStream(remote); }

    public boolean completePendingCommand() throws IOException { return c.completePendingCommand(); }

    /** null, not an empty array, when there is nothing to list. */
    public FTPFile[] listFiles() throws IOException {
        org.apache.commons.net.ftp.FTPFile[] raw = c.listFiles();
        if (raw == null || raw.length == 0) return null;
        FTPFile[] out = new FTPFile[raw.length];
        for (int i = 0; i < raw.length; i++) out[i] = FTPFile.of(raw[i]);
        return out;
    }

    /** Parses the LIST reply through the given parser. */
    public FTPFile[] listFiles(FTPFileListParser parser) throws IOException {
        Socket socket = c.openList();
        if (socket == null) return null;
        FTPFile[] results;
        try { results = parser.parseFileList(socket.getInputStream()); } finally { socket.close(); }
        c.completePendingCommand();
        return results;
    }
}
