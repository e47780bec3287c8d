/*
 * Supplies the username and password that UrlCgiTask last read from its task row whenever a
 * protected connection asks for credentials, but only the task's proxy server or the script URL's
 * own host and scheme; any other host, such as one an image or a redirect leads to, gets none.
 */
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

// used to authenticate username/password
  class UrlCgiTaskAuth extends Authenticator {
    //This method is called when a password-protected URL is accessed
    protected PasswordAuthentication getPasswordAuthentication() {
      try {
        URL script = new URL(UrlCgiTask.urlname);
        boolean known = getRequestorType() == RequestorType.PROXY ? UrlCgiTask.server.equalsIgnoreCase(getRequestingHost())
            : script.getHost().equalsIgnoreCase(getRequestingHost()) && script.getProtocol().equalsIgnoreCase(getRequestingProtocol());
        if (!known)
          return null;
      } catch (MalformedURLException e) {
        return null;
      }
      return new PasswordAuthentication(UrlCgiTask.username, UrlCgiTask.password.toCharArray());
    }
    
}
