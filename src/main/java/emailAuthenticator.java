/*
 * Supplies JavaMail with the user name and password held in EmailTask's static fields, read afresh
 * each time credentials are requested.
 */
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

////////////////////////////////////////////////////////////////////
//class emailAuthenticator
//////////////////////////////////////////////////////////////////
class emailAuthenticator extends Authenticator
{
     protected PasswordAuthentication getPasswordAuthentication()
	 {
            return new PasswordAuthentication(EmailTask.username, EmailTask.password);
     }
}
