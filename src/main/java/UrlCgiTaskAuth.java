/*
 * Supplies the username and password that UrlCgiTask last read from its task row whenever a
 * protected connection asks for credentials.
 */
import java.net.Authenticator;
import java.net.PasswordAuthentication;

// used to authenticate username/password
  class UrlCgiTaskAuth extends Authenticator {
    //This method is called when a password-protected URL is accessed
    protected PasswordAuthentication getPasswordAuthentication() {
      return new PasswordAuthentication(UrlCgiTask.username, UrlCgiTask.password.toCharArray());
    }
    
}
