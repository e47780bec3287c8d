/*
 * Returns the username and password most recently loaded by UrlMonitorTask.readData whenever a
 * connection requests credentials.
 */
import java.net.Authenticator;
import java.net.PasswordAuthentication;

class UrlMonitorTaskAuth extends Authenticator {

    protected PasswordAuthentication getPasswordAuthentication() {
      return new PasswordAuthentication(UrlMonitorTask.username,UrlMonitorTask.password.toCharArray());
    }
}
