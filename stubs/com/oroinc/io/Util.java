// Stand-in for NetComponents' io.Util (not served by any registry): hands on to commons-net.
package com.oroinc.io;

public final class Util {
    private Util() { }

    public static long copyStream(java.io.InputStream source, java.io.OutputStream dest) throws java.io.IOException {
        return org.apache.commons.net.io.Util.copyStream(source, dest);
    }
}
