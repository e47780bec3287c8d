// Stand-in for NetComponents' TelnetClient (not served by any registry): hands each call on to commons-net.
package com.oroinc.net.telnet;

public class TelnetClient extends com.oroinc.net.SocketClient {
    private final org.apache.commons.net.telnet.TelnetClient t;

    public TelnetClient() { this(new org.apache.commons.net.telnet.TelnetClient()); }

    private TelnetClient(org.apache.commons.net.telnet.TelnetClient t) { super(t); this.t = t; }

    public java.io.InputStream getInputStream() { return t.getInputStream(); }

    public java.io.OutputStream getOutputStream() { return t.getOutputStream(); }
}
