/*
 * Answers an authentication challenge with UrlSpiderTask's current username and password, which
 * are the values from the most recent readData, but only for the task's proxy server or for the
 * start URL's own host and scheme; any other host, such as one a redirect leads to, gets none.
 */
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

//---------------------------------------------------
//Authenticator class for UrlSpiderTask
//---------------------------------------------------
class UrlSpiderTaskAuth extends Authenticator {
    protected PasswordAuthentication getPasswordAuthentication(){
        try {
            URL start = new URL(UrlSpiderTask.urlname);
            boolean known = getRequestorType() == RequestorType.PROXY ? UrlSpiderTask.server.equalsIgnoreCase(getRequestingHost())
                : start.getHost().equalsIgnoreCase(getRequestingHost()) && start.getProtocol().equalsIgnoreCase(getRequestingProtocol());
            if (!known)
                return null;
        } catch (MalformedURLException e) {
            return null;
        }
        return new PasswordAuthentication(UrlSpiderTask.username, UrlSpiderTask.password.toCharArray());
    }
}
