/*
 * Stand-in for the SSH2 add-on's SSH2 task window. The SSH2 add-on is a separately installed
 * module that is not part of this program; SSH2Methods loads its classes by name. This stand-in
 * only has what that reflection needs: a public (Frame, int) constructor that shows a window
 * saying the add-on is not installed, with a Help button for the add-on's information page.
 * SFtp, SFtpMonitor, KeyGen and SSH2Reg show the same window under their own titles.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class SSH2 extends JDialog implements ActionListener {

  static ResourceBundle messages = Globals.messages;

  static final String notInstalledMessage =
      new StringBuffer().append("The SSH2 add-on is not installed.").append(Globals.line).append(
          "SSH2, SFTP and SFTP monitor tasks need the add-on, which is installed separately.").append(
          Globals.line).append(Globals.line).append("Click on Help to learn more about the add-on").toString();

  JButton cancelButton;

  JButton helpButton;

  JTextArea messageText;

  /**
   * @param parent the main window
   * @param taskNum the task row being edited, or -1 for a new task; unused, as nothing can be edited
   */
  public SSH2(Frame parent, int taskNum) {
    this(parent, messages.getString("ssh2Task"));
  }

  /**
   * Builds and shows the window with the given title; parent may be null.
   */
  SSH2(Frame parent, String title) {
    super(parent, title, false);

    getContentPane().setLayout(new BorderLayout(10, 10));
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    messageText = new JTextArea(5, 40);
    messageText.setEditable(false);
    messageText.setText(notInstalledMessage);

    Container northPanel = new JPanel(new FlowLayout());
    northPanel.add(cancelButton);
    northPanel.add(helpButton);
    getContentPane().add(northPanel, BorderLayout.NORTH);
    getContentPane().add(messageText, BorderLayout.CENTER);

    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);

    pack();
    UtilityMethods.centerMe(this);
    show();
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(messages.getString("cancel"))) {
      dispose();
    }
    else if (command.equals(messages.getString("help"))) {
      HelpFile.helpFile("ssh2AddonInfo");
    }
  }
}
