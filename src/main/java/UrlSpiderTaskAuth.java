/*
 * Answers every authentication challenge with UrlSpiderTask's current username and password, which
 * are the values from the most recent readData.
 */
import java.net.Authenticator;
import java.net.PasswordAuthentication;

//---------------------------------------------------
//Authenticator class for UrlSpiderTask
//---------------------------------------------------
class UrlSpiderTaskAuth extends Authenticator {
    protected PasswordAuthentication getPasswordAuthentication(){
        return new PasswordAuthentication(UrlSpiderTask.username, UrlSpiderTask.password.toCharArray());
    }
}
