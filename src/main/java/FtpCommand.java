/*
 * Builds the non-modal dialog where a user creates or edits an FTP command task: a title, the
 * server and port, the password the script refers to as $PASSWORD$, and the script itself, one
 * command per line. A new task starts with the server, port and password of the global FTP
 * settings. When editing, parseEditParms copies title and par1 to par4 from the Globals.taskModel
 * row at taskNum. Save checks the fields, fills dataRow for every task column (the script with its
 * line breaks stored as *EOL*) and passes it with taskNum to UtilityMethods.updateTaskTable, then
 * closes the dialog. FtpCommandTask reads the same four columns.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog for creating or editing an FTP command task.
 */
public class FtpCommand extends JDialog implements ActionListener {

  static ResourceBundle messages = Globals.messages;

  JButton cancelButton, applyButton, helpButton;
  JLabel titleLabel, serverLabel, portLabel, passwordLabel, commandLabel;
  JTextField titleText, serverText, portText;
  JPasswordField passwordText;
  JTextArea commandText;
  JScrollPane commandPane;

  /**
   * Row index being edited; -1 means a new task.
   */
  int taskNum;
  Object[] dataRow = new Object[Globals.taskColumnNames.length];


  public FtpCommand(Frame f, int taskNumCopy) {

    super(f, messages.getString("ftpCommandTask"), false);

    Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
    int hsize = (scrnSize.width * 17) / 20;
    int vsize = (scrnSize.height * 8) / 10;
    setBounds(new Rectangle(0,0,hsize,vsize));

    this.getContentPane().setLayout(new BorderLayout(10, 5));

    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));

    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    serverLabel = new JLabel(messages.getString("ftpServerLabel"), SwingConstants.RIGHT);
    portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
    passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
    commandLabel = new JLabel(messages.getString("commandLabel"), SwingConstants.RIGHT);

    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    serverText = new JTextField(25);
    serverText.addMouseListener(new CopyPasteDude(serverText));
    portText = new JTextField(5);
    portText.setDocument(new IntegerDocument());
    passwordText = new JPasswordField(10);
    commandText = new JTextArea(10, 40);
    commandPane = new JScrollPane(commandText);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    int horizontalSpace = 5;
    int largestLabelWidth = Math.max(Math.max(serverLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),
                                     Math.max(portLabel.getPreferredSize().width, passwordLabel.getPreferredSize().width));
    largestLabelWidth = Math.max(largestLabelWidth, commandLabel.getPreferredSize().width);

    JPanel titlePanel  = new JPanel(new BorderLayout());
    JPanel titleSubPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    titleSubPanel.add(titleLabel);
    titleSubPanel.add(Box.createHorizontalStrut(horizontalSpace - titleLabel.getPreferredSize().width + largestLabelWidth));
    titleSubPanel.add(titleText);
    titlePanel.add(titleSubPanel, BorderLayout.WEST);

    JPanel northPanel = new JPanel(new GridLayout(2,1,5,0));
    northPanel.add(buttonPanel);
    northPanel.add(titlePanel);
    this.getContentPane().add(northPanel, BorderLayout.NORTH);

    JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    serverPanel.add(serverLabel);
    serverPanel.add(Box.createHorizontalStrut(horizontalSpace - serverLabel.getPreferredSize().width + largestLabelWidth));
    serverPanel.add(serverText);

    JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    portPanel.add(portLabel);
    portPanel.add(Box.createHorizontalStrut(horizontalSpace - portLabel.getPreferredSize().width + largestLabelWidth));
    portPanel.add(portText);

    JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    passwordPanel.add(passwordLabel);
    passwordPanel.add(Box.createHorizontalStrut(horizontalSpace - passwordLabel.getPreferredSize().width + largestLabelWidth));
    passwordPanel.add(passwordText);

    JPanel fieldPanel = new JPanel(new GridLayout(3,1,5,0));
    fieldPanel.add(serverPanel);
    fieldPanel.add(portPanel);
    fieldPanel.add(passwordPanel);

    // Script lines are variable-parsed when the task runs.
    JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    commandPanel.add(commandLabel);
    commandPanel.add(Box.createHorizontalStrut(horizontalSpace - commandLabel.getPreferredSize().width + largestLabelWidth));
    commandPanel.add(commandPane);
    commandPanel.add(UtilityMethods.getVariableLabel());

    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.add(fieldPanel, BorderLayout.NORTH);
    centerPanel.add(commandPanel, BorderLayout.CENTER);
    this.getContentPane().add(centerPanel, BorderLayout.CENTER);

    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);

    taskNum = taskNumCopy;
    // The global FTP settings first, so an edited row's own values overwrite them.
    readFtpSettings();
    parseEditParms();

    this.pack();
    UtilityMethods.centerMe(this);
    this.show();
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        selectedCancel();
      }
      public void windowActivated(WindowEvent e) {
        titleText.requestFocus();
      }
    });
  }

  /**
   * Fills the form from the row being edited: par1 server, par2 port, par3 password (decoded when
   * stored encrypted) and par4 the script.
   */
  public void parseEditParms() {
    try {
      if (taskNum > -1) {
        titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
        serverText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
        portText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
        String password = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
        if (password.startsWith("***"))
          password = UtilityMethods.decodePassword(password);
        passwordText.setText(password);
        String commands = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
        commandText.setText(UtilityMethods.replaceString(commands, "*EOL*", "\n"));
      }
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

  /**
   * Prefills server, port and password from the global FTP settings; the port defaults to 21.
   */
  public void readFtpSettings() {
    try {
      if (Globals.ftpServer != null)
        serverText.setText(Globals.ftpServer);
      if (Globals.ftpPort != null && !Globals.ftpPort.equals(""))
        portText.setText(Globals.ftpPort);
      else
        portText.setText("21");
      String password = Globals.ftpPassword;
      if (password != null) {
        if (password.startsWith("***"))
          password = UtilityMethods.decodePassword(password);
        passwordText.setText(password);
      }
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

  public void actionPerformed(ActionEvent e) {
    try {
      String cmd = e.getActionCommand();
      if (cmd.equals(messages.getString("cancel")))
        selectedCancel();
      else if (cmd.equals(messages.getString("save")))
        selectedSave();
      else if (cmd.equals(messages.getString("help")))
        HelpFile.helpFile(messages.getString("ftpCommandTask"));
    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);
    }
  }

  public void selectedCancel() {
    dispose();
  }

  /**
   * Checks title, server and port, then stores the row and closes the dialog.
   */
  public void selectedSave() {
    try {
      for (int i = 0; i < dataRow.length; i++)
        dataRow[i] = new String("");

      String title = titleText.getText();
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if (serverText.getText().trim().equals("") || portText.getText().trim().equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if (!UtilityMethods.checkValidTitle(title, taskNum)) {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("ftpCommandTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("ftpCommandTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = serverText.getText().trim();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = portText.getText().trim();

      String password = new String(passwordText.getPassword());
      if (Globals.encryptPasswords.equals("yes"))
        password = UtilityMethods.encryptPassword(password);
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = password;

      // The runner splits the script on *EOL* and would send a trailing empty line as a command,
      // so trailing line breaks are dropped first.
      String commands = commandText.getText();
      while (commands.endsWith("\n"))
        commands = commands.substring(0, commands.length() - 1);
      commands = UtilityMethods.replaceString(commands, "\n", "*EOL*");
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = commands;

      UtilityMethods.updateTaskTable(dataRow, taskNum);
      dispose();
    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);
    }
  }
}
