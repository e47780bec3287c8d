/*
 * Returns the username and password most recently loaded by UrlMonitorTask.readData when the
 * task's proxy server or the host and scheme of one of the monitored URLs requests credentials;
 * any other host, such as one a redirect leads to, gets none.
 */
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.StringTokenizer;

class UrlMonitorTaskAuth extends Authenticator {

    protected PasswordAuthentication getPasswordAuthentication() {
      boolean known = getRequestorType() == RequestorType.PROXY && UrlMonitorTask.server.equalsIgnoreCase(getRequestingHost());
      // The URLs are split and trimmed as UrlMonitorCode does before crawling them.
      StringTokenizer st = new StringTokenizer(UrlMonitorTask.urlnames, ",");
      while (!known && getRequestorType() == RequestorType.SERVER && st.hasMoreTokens()) {
        try {
          URL url = new URL(st.nextToken().trim());
          known = url.getHost().equalsIgnoreCase(getRequestingHost()) && url.getProtocol().equalsIgnoreCase(getRequestingProtocol());
        } catch (MalformedURLException e) {
          // UrlMonitorCode skips such a URL too.
        }
      }
      if (!known)
        return null;
      return new PasswordAuthentication(UrlMonitorTask.username,UrlMonitorTask.password.toCharArray());
    }
}
