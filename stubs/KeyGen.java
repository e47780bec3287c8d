/*
 * Stand-in for the SSH2 add-on's key generator window. The SSH2 add-on is a separately installed
 * module that is not part of this program; SSH2Methods loads its classes by name. This stand-in
 * only has the public no-argument constructor that reflection needs, and shows SSH2's window
 * saying that the add-on is not installed.
 */
public class KeyGen extends SSH2 {

  public KeyGen() {
    super(null, messages.getString("ssh2Keygen"));
  }
}
