/*
 * Builds the non-modal dialog where a user creates or edits an advanced telnet task, one that waits
 * for prompts: a title, the host and port, the user name and password sent at the login prompt,
 * the login prompt and how long to wait for it, the command prompt and how many trailing
 * characters of each reply are searched for it, how long to wait for the command prompt and how
 * often to read while waiting, and the script, one command per line. A script whose first line is
 * CUSTOMLOGIN^n sends its next n lines at the login prompt instead of the user name and password.
 * When editing, parseEditParms copies title and par1 to par10 from the Globals.taskModel row at
 * taskNum. Save checks the fields, fills dataRow for every task column and passes it with taskNum
 * to UtilityMethods.updateTaskTable, then closes the dialog. The row is the one TelnetAdvTask
 * reads: par1 host, par2 port, par3 user, par4 password (encrypted when Globals.encryptPasswords is
 * "yes"), par5 login timeout in seconds, par6 login prompt, par7 command timeout in minutes, par8
 * polling period in seconds, par9 command prompt followed by <FS> and the number of characters
 * searched, par10 the script with its line breaks stored as *EOL*.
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
import java.util.ArrayList;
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
 * Dialog for creating or editing an advanced telnet task.
 */
public class TelnetAdv extends JDialog implements ActionListener {

  static ResourceBundle messages = Globals.messages;

  JButton cancelButton, applyButton, helpButton;
  JLabel titleLabel, hostLabel, portLabel, userLabel, passwordLabel, loginPromptLabel, loginTimeLabel,
         promptLabel, promptCharsLabel, commandTimeLabel, pollingLabel, commandLabel;
  JTextField titleText, hostText, portText, userText, loginPromptText, loginTimeText,
             promptText, promptCharsText, commandTimeText, pollingText;
  JPasswordField passwordText;
  JTextArea commandText;
  JScrollPane commandPane;

  /**
   * Row index being edited; -1 means a new task.
   */
  int taskNum;
  Object[] dataRow = new Object[Globals.taskColumnNames.length];


  public TelnetAdv(Frame f, int taskNumCopy) {

    super(f, messages.getString("telnetAdvTask"), false);

    Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
    int hsize = (scrnSize.width * 17) / 20;
    int vsize = (scrnSize.height * 8) / 10;
    setBounds(new Rectangle(0,0,hsize,vsize));

    this.getContentPane().setLayout(new BorderLayout(10, 5));

    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));

    // The bundle has no keys for the prompt and timeout labels, so they are plain text.
    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    hostLabel = new JLabel(messages.getString("hostLabel"), SwingConstants.RIGHT);
    portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
    userLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
    passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
    loginPromptLabel = new JLabel("Login prompt", SwingConstants.RIGHT);
    loginTimeLabel = new JLabel("Login timeout", SwingConstants.RIGHT);
    promptLabel = new JLabel("Command prompt", SwingConstants.RIGHT);
    promptCharsLabel = new JLabel("Characters searched", SwingConstants.RIGHT);
    commandTimeLabel = new JLabel("Command timeout", SwingConstants.RIGHT);
    pollingLabel = new JLabel(messages.getString("pollingLabel"), SwingConstants.RIGHT);
    commandLabel = new JLabel(messages.getString("commandLabel"), SwingConstants.RIGHT);

    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    hostText = new JTextField(25);
    hostText.addMouseListener(new CopyPasteDude(hostText));
    portText = new JTextField(5);
    portText.setDocument(new IntegerDocument());
    userText = new JTextField(10);
    userText.addMouseListener(new CopyPasteDude(userText));
    passwordText = new JPasswordField(10);
    // The prompts are looked for in the last characters of each reply, so a short tail such as
    // "login:" or "$" is enough.
    loginPromptText = new JTextField(10);
    loginPromptText.addMouseListener(new CopyPasteDude(loginPromptText));
    loginTimeText = new JTextField(4);
    loginTimeText.setDocument(new IntegerDocument());
    promptText = new JTextField(10);
    promptText.addMouseListener(new CopyPasteDude(promptText));
    promptCharsText = new JTextField(4);
    promptCharsText.setDocument(new IntegerDocument());
    commandTimeText = new JTextField(4);
    commandTimeText.setDocument(new IntegerDocument());
    pollingText = new JTextField(4);
    pollingText.setDocument(new IntegerDocument());
    commandText = new JTextArea(10, 40);
    commandText.addMouseListener(new CopyPasteDude(commandText));
    commandPane = new JScrollPane(commandText);

    // defaults for a new task; parseEditParms replaces them when editing. 10 characters is the
    // runner's own default.
    portText.setText("23");
    loginPromptText.setText(":");
    loginTimeText.setText("30");
    promptText.setText("$");
    promptCharsText.setText("10");
    commandTimeText.setText("5");
    pollingText.setText("1");

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    // The left column of labels lines up on its widest label; the labels further right on a row
    // just follow their field.
    int horizontalSpace = 5;
    JLabel[] leftLabels = {titleLabel, hostLabel, userLabel, loginPromptLabel, promptLabel, commandTimeLabel, commandLabel};
    int largestLabelWidth = 0;
    for (int i = 0; i < leftLabels.length; i++)
      largestLabelWidth = Math.max(largestLabelWidth, leftLabels[i].getPreferredSize().width);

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

    JPanel hostPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    hostPanel.add(hostLabel);
    hostPanel.add(Box.createHorizontalStrut(horizontalSpace - hostLabel.getPreferredSize().width + largestLabelWidth));
    hostPanel.add(hostText);
    hostPanel.add(portLabel);
    hostPanel.add(portText);

    JPanel userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    userPanel.add(userLabel);
    userPanel.add(Box.createHorizontalStrut(horizontalSpace - userLabel.getPreferredSize().width + largestLabelWidth));
    userPanel.add(userText);
    userPanel.add(passwordLabel);
    userPanel.add(passwordText);

    JPanel loginPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    loginPanel.add(loginPromptLabel);
    loginPanel.add(Box.createHorizontalStrut(horizontalSpace - loginPromptLabel.getPreferredSize().width + largestLabelWidth));
    loginPanel.add(loginPromptText);
    loginPanel.add(loginTimeLabel);
    loginPanel.add(loginTimeText);
    loginPanel.add(new JLabel(messages.getString("second")));

    JPanel promptPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    promptPanel.add(promptLabel);
    promptPanel.add(Box.createHorizontalStrut(horizontalSpace - promptLabel.getPreferredSize().width + largestLabelWidth));
    promptPanel.add(promptText);
    promptPanel.add(promptCharsLabel);
    promptPanel.add(promptCharsText);

    JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    timePanel.add(commandTimeLabel);
    timePanel.add(Box.createHorizontalStrut(horizontalSpace - commandTimeLabel.getPreferredSize().width + largestLabelWidth));
    timePanel.add(commandTimeText);
    timePanel.add(new JLabel(messages.getString("minute")));
    timePanel.add(Box.createHorizontalStrut(10));
    timePanel.add(pollingLabel);
    timePanel.add(pollingText);

    JPanel fieldPanel = new JPanel(new GridLayout(5,1,5,0));
    fieldPanel.add(hostPanel);
    fieldPanel.add(userPanel);
    fieldPanel.add(loginPanel);
    fieldPanel.add(promptPanel);
    fieldPanel.add(timePanel);

    // The script is variable-parsed when the task runs.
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
    parseEditParms();

    this.pack();
    UtilityMethods.centerMe(this);
    this.show();
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        selectedCancel();
      }
    });
  }

  /**
   * Fills the form from the row being edited; the password is decoded when stored encrypted, par9
   * is split at <FS> into the prompt and the character count, and the script's *EOL* markers
   * become line breaks again.
   */
  public void parseEditParms() {
    try {
      if (taskNum > -1) {
        titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
        hostText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
        portText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
        userText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
        String password = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
        if (password.startsWith("***"))
          password = UtilityMethods.decodePassword(password);
        passwordText.setText(password);
        loginTimeText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
        loginPromptText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
        commandTimeText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());
        pollingText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());

        ArrayList parms = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString(), "<FS>");
        promptText.setText(parms.get(0).toString());
        // A row without the count leaves the field empty: the runner then searches 10 characters.
        if (parms.size() > 1)
          promptCharsText.setText(parms.get(1).toString());
        else
          promptCharsText.setText("");

        String commands = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString();
        commandText.setText(UtilityMethods.replaceString(commands, "*EOL*", "\n"));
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
        HelpFile.helpFile(messages.getString("telnetAdvTask"));
    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);
    }
  }

  public void selectedCancel() {
    dispose();
  }

  /**
   * Checks title, host, port and the three times, then stores the row and closes the dialog.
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
      // TelnetAdvTask parses the port and the three times as integers, so all must be present.
      if (hostText.getText().trim().equals("") || portText.getText().trim().equals("")
          || loginTimeText.getText().trim().equals("") || commandTimeText.getText().trim().equals("")
          || pollingText.getText().trim().equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if (!UtilityMethods.checkValidTitle(title, taskNum)) {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("telnetAdvTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("telnetAdvTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = hostText.getText().trim();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = portText.getText().trim();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = userText.getText();

      String password = new String(passwordText.getPassword());
      if (Globals.encryptPasswords.equals("yes"))
        password = UtilityMethods.encryptPassword(password);
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = password;

      dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = loginTimeText.getText().trim();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = loginPromptText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = commandTimeText.getText().trim();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = pollingText.getText().trim();

      // The runner parses the part after <FS> as an integer, so an empty count is left out.
      String prompt = promptText.getText();
      if (!promptCharsText.getText().trim().equals(""))
        prompt = prompt + "<FS>" + promptCharsText.getText().trim();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = prompt;

      String commands = commandText.getText();
      while (commands.endsWith("\n"))
        commands = commands.substring(0, commands.length() - 1);
      commands = UtilityMethods.replaceString(commands, "\n", "*EOL*");
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = commands;

      UtilityMethods.updateTaskTable(dataRow, taskNum);
      dispose();
    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);
    }
  }
}
