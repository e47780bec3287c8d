/*
 * Answers an authentication challenge with UrlSpiderTask's current username and password, which
 * are the values from the most recent readData, but only for the task's proxy server or for the
 * start URL's own host and scheme; any other host, such as one a redirect leads to, gets none.
 */
import java.net.Authenticator;
import java.net.PasswordAuthentication;

//---------------------------------------------------
//Authenticator class for UrlSpiderTask
//---------------------------------------------------
class UrlSpiderTaskAuth extends Authenticator {
    protected PasswordAuthentication getPasswordAuthentication(){
        if (!UtilityMethods.isTaskLoginHost(getRequestorType(), getRequestingHost(), getRequestingProtocol(), UrlSpiderTask.server, UrlSpiderTask.urlname))
            return null;
        return new PasswordAuthentication(UrlSpiderTask.username, UrlSpiderTask.password.toCharArray());
    }
}
