/*
 * Supplies JavaMail with the credentials in EmailBulkTask's static username and password fields,
 * read afresh whenever a mail session requests authentication.
 */
import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

////////////////////////////////////////////////////////////////////
//class emailBulkAuthenticator
//////////////////////////////////////////////////////////////////
class emailBulkAuthenticator extends Authenticator
{
     protected PasswordAuthentication getPasswordAuthentication()
	 {
            return new PasswordAuthentication(EmailBulkTask.username, EmailBulkTask.password);
     }
}
