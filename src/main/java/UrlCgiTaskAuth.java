/*
 * Supplies the username and password that UrlCgiTask last read from its task row whenever a
 * protected connection asks for credentials, but only the task's proxy server or the script URL's
 * own host and scheme; any other host, such as one an image or a redirect leads to, gets none.
 */
import java.net.Authenticator;
import java.net.PasswordAuthentication;

// used to authenticate username/password
  class UrlCgiTaskAuth extends Authenticator {
    //This method is called when a password-protected URL is accessed
    protected PasswordAuthentication getPasswordAuthentication() {
      if (!UtilityMethods.isTaskLoginHost(getRequestorType(), getRequestingHost(), getRequestingProtocol(), UrlCgiTask.server, UrlCgiTask.urlname))
        return null;
      return new PasswordAuthentication(UrlCgiTask.username, UrlCgiTask.password.toCharArray());
    }
    
}
