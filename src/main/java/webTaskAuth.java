/*
 * Answers java.net authentication requests with WebTask's static user name and password,
 * converting the password string to a char array on each request.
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
            return new PasswordAuthentication(WebTask.username, WebTask.password.toCharArray());
     }
}
