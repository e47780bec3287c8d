/*
 * Answers java.net authentication requests with WebTask's static user name and password,
 * converting the password string to a char array on each request, but only for the task's proxy
 * server or for the page URL's own host and scheme; any other host, such as one an image or a
 * redirect leads to, gets none.
 */
import java.net.Authenticator;
import java.net.PasswordAuthentication;

////////////////////////////////////////////////////////////////////
//class webTaskAuth
//////////////////////////////////////////////////////////////////
class webTaskAuth extends Authenticator
{
     protected PasswordAuthentication getPasswordAuthentication()
	 {
            if (!UtilityMethods.isTaskLoginHost(getRequestorType(), getRequestingHost(), getRequestingProtocol(), WebTask.server, WebTask.urlname))
                return null;
            return new PasswordAuthentication(WebTask.username, WebTask.password.toCharArray());
     }
}
