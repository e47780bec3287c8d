// Stand-in for NetComponents' SocketClient (not served by any registry): hands each call on to commons-net.
package com.oroinc.net;

import java.io.IOException;
import java.net.SocketException;

public abstract class SocketClient {
    private final org.apache.commons.net.SocketClient delegate;

    protected SocketClient(org.apache.commons.net.SocketClient delegate) { this.delegate = delegate; }

    public void connect(String host, int port) throws SocketException, IOException { delegate.connect(host, port); }

    public boolean isConnected() { return delegate.isConnected(); }

    public void disconnect() throws IOException { delegate.disconnect(); }

    public void setSoTimeout(int timeout) throws SocketException { delegate.setSoTimeout(timeout); }
}
