/*
 * Sets JVM-wide properties so URL connections use the com.sun.net.ssl protocol handlers, sets the
 * HTTPS proxy host and port only when enableproxy is exactly "true" (otherwise it removes them), and
 * adds the SSL Provider to java.security.
 */
import com.sun.net.ssl.internal.ssl.Provider;

import java.security.Security;
import java.util.ResourceBundle;

public class SetSecurity {
  
  static ResourceBundle messages = Globals.messages;
  String enableproxy, server, port;
  
  SetSecurity(String enableproxy, String server, String port) {
    
    this.enableproxy = enableproxy;
    this.server = server;
    this.port = port;
    String handlers = "com.sun.net.ssl.internal.www.protocol";
    System.setProperty("java.protocol.handler.pkgs", handlers);
    if (enableproxy.equals("true")) {
      System.getProperties().put("https.proxyHost", server);
      System.getProperties().put("https.proxyPort", port);
    } else {
      System.getProperties().remove("https.proxyHost");
      System.getProperties().remove("https.proxyPort");
    }
    Security.addProvider(new Provider());
    
  } 
}
