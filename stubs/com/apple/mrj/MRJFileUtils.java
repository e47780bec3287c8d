// Stand-in for Apple's old MRJ toolkit (never on a non-Mac JDK): opens a URL through java.awt.Desktop.
package com.apple.mrj;

public final class MRJFileUtils {
    private MRJFileUtils() { }

    public static void openURL(String url) throws java.io.IOException {
        try { java.awt.Desktop.getDesktop().browse(new java.net.URI(url)); }
        catch (java.net.URISyntaxException e) { throw new java.io.IOException(e); }
    }
}
