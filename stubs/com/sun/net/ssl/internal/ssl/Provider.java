// Stand-in for the old JSSE provider class, gone from the JDK: JSSE is built in, so adding this changes nothing.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {
    private static final long serialVersionUID = 1L;

    public Provider() { super("SunJSSE", "17", "Stand-in: JSSE is built into the JDK"); }
}
