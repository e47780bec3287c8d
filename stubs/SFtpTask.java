/*
 * Stand-in for the SSH2 add-on's SFTP task runner. The SSH2 add-on is a separately installed
 * module that is not part of this program; SSH2Methods.runSSH2Task loads its task classes by name.
 * This stand-in only has the public (int) constructor and the exitCode field inherited from
 * SSH2Task, and runs as SSH2Task does: it logs that the add-on is not installed and leaves its
 * exit code.
 */
public class SFtpTask extends SSH2Task {

  public SFtpTask(int taskNum) {
    super(taskNum);
  }
}
