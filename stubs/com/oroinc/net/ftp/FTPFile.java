// Stand-in for NetComponents' FTPFile (not served by any registry): commons-net's FTPFile under the old name.
package com.oroinc.net.ftp;

public class FTPFile extends org.apache.commons.net.ftp.FTPFile {
    private static final long serialVersionUID = 1L;

    public FTPFile() { }

    static FTPFile of(org.apache.commons.net.ftp.FTPFile f) {
        FTPFile r = new FTPFile();
        r.setRawListing(f.getRawListing());
        r.setName(f.getName());
        r.setType(f.getType());
        r.setSize(f.getSize());
        r.setTimestamp(f.getTimestamp());
        return r;
    }
}
