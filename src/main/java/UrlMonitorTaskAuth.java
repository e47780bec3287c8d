/*
 * Returns the username and password most recently loaded by UrlMonitorTask.readData when the
 * task's proxy server or the host and scheme of one of the monitored URLs requests credentials;
 * any other host, such as one a redirect leads to, gets none.
 */
import java.net.Authenticator;
import java.net.PasswordAuthentication;

class UrlMonitorTaskAuth extends Authenticator {

    protected PasswordAuthentication getPasswordAuthentication() {
      if (!UtilityMethods.isTaskLoginHost(getRequestorType(), getRequestingHost(), getRequestingProtocol(), UrlMonitorTask.server, UrlMonitorTask.urlnames))
        return null;
      return new PasswordAuthentication(UrlMonitorTask.username,UrlMonitorTask.password.toCharArray());
    }
}
