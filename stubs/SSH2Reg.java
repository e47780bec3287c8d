/*
 * Stand-in for the SSH2 add-on's registration window. The SSH2 add-on is a separately installed
 * module that is not part of this program; SSH2Methods loads its classes by name. This stand-in
 * only has the public no-argument constructor that reflection needs, and shows SSH2's window
 * saying that the add-on is not installed.
 */
public class SSH2Reg extends SSH2 {

  public SSH2Reg() {
    super(null, messages.getString("ssh2Reg"));
  }
}
