// Stand-in for NetComponents' FTP (not served by any registry): hands each call on to commons-net.
package com.oroinc.net.ftp;

import java.io.IOException;

public class FTP extends com.oroinc.net.SocketClient {
    public static final int BINARY_FILE_TYPE = org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE;
    private final org.apache.commons.net.ftp.FTP ftp;

    FTP(org.apache.commons.net.ftp.FTP ftp) { super(ftp); this.ftp = ftp; }

    public int getReplyCode() { return ftp.getReplyCode(); }

    public String getReplyString() { return ftp.getReplyString(); }

    public String[] getReplyStrings() { return ftp.getReplyStrings(); }

    public int sendCommand(String command) throws IOException { return ftp.sendCommand(command); }
}
