/*
 * Stand-in for the SSH2 add-on's SFTP task window. The SSH2 add-on is a separately installed
 * module that is not part of this program; SSH2Methods loads its classes by name. This stand-in
 * only has the public (Frame, int) constructor that reflection needs, and shows SSH2's window
 * saying that the add-on is not installed.
 */
import java.awt.Frame;

public class SFtp extends SSH2 {

  public SFtp(Frame parent, int taskNum) {
    super(parent, messages.getString("sftpTask"));
  }
}
