/*
 * Builds a non-modal dialog for creating or editing an email-check task, where the user sets up to
 * two message criteria, a directory, an append option and the mail server login. The constructor
 * lays out the form, loads the saved server settings, then overlays the values of task row taskNum
 * if one is being edited. A single actionPerformed routes every button and type-box event.
 * Changing a type box rebuilds its comparison list. Save validates the form, packs the fields into
 * comma-joined columns of one task row, writes that row to the task table and pushes the server
 * settings back to the shared user settings.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The dialog is its own listener, so every button and both type boxes report to actionPerformed
 * and are told apart by action command.
 */
public class EmailCheck extends JDialog implements ActionListener {
  static ResourceBundle messages = Globals.messages;
  JButton cancelButton, applyButton, helpButton, dirButton;
  JLabel titleLabel, helpLabel,
         type1Label, type2Label, value1Label, value2Label, comparison1Label, comparison2Label,
         severTypeLabel, serverLabel, portLabel, userLabel, passwordLabel, dirLabel, appendLabel;
  JTextField titleText, value1Text, value2Text, serverText, portText, userText, dirText;
  JPasswordField passwordText;
  JComboBox type1Box, type2Box, serverTypeBox, comparison1Box, comparison2Box, combineBox, appendBox;
  int taskNum;
  /**
   * One slot per task-table column. selectedSave refills it with empty strings before each save,
   * so any column the dialog does not set is stored as "".
   */
  Object[] dataRow = new Object[Globals.taskColumnNames.length];
  /**
   * Both type boxes are built from this array, and its first entry is the date type. That is why
   * the comparison boxes start out holding dateComparisonItems: a new dialog shows the date type
   * until the user changes it.
   */
  Object[] typeItems = { messages.getString("emailCheck_date"),
                         messages.getString("emailCheck_sender"),
                         messages.getString("emailCheck_subject") };
  Object[] combineItems = { "and",
                            "or" };
  Object[] appendItems = { messages.getString("appendNone"),
                           messages.getString("appendDate"),
                           messages.getString("appendDateTime") };

  /**
   * Comparison choices shown when the type is the date entry. criteria1 and criteria2 re-add the
   * same six keys in this order when the type changes back to date.
   */
  Object[] dateComparisonItems = { messages.getString("emailCheck_newer"),
                                   messages.getString("emailCheck_older"),
                                   messages.getString("emailCheck_newer_hr"),
                                   messages.getString("emailCheck_older_hr"),
                                   messages.getString("emailCheck_newer_min"),
                                   messages.getString("emailCheck_older_min") };
  /**
   * Comparison choices for the sender and subject types, which criteria1 and criteria2 swap in for
   * any non-date type.
   */
  Object[] stringComparisonItems = { messages.getString("variables_equals"),
                                     messages.getString("variables_contains"),
                                     messages.getString("variables_starts"),
                                     messages.getString("variables_ends") };

  Object[] serverTypeItems = { "POP3", "IMAP" };

  /**
   * taskNum selects the row of Globals.taskModel to edit. Any value of -1 or less opens a blank
   * form, because parseEditParms only loads a row when taskNum > -1.
   */
  public EmailCheck(Frame frame, int taskNum) {
    super(frame, messages.getString("emailCheckTask"), false);
    setBounds(new Rectangle(0,0,350,250));
    getContentPane().setLayout(new BorderLayout(10,5));
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    helpLabel = new JLabel();
    type1Label = new JLabel(messages.getString("type1Label"), SwingConstants.RIGHT);
    type2Label = new JLabel(messages.getString("type2Label"), SwingConstants.RIGHT);
    comparison1Label = new JLabel(messages.getString("comparison1Label"), SwingConstants.RIGHT);
    comparison2Label = new JLabel(messages.getString("comparison2Label"), SwingConstants.RIGHT);
    value1Label = new JLabel(messages.getString("value1Label"), SwingConstants.RIGHT);
    value2Label = new JLabel(messages.getString("value2Label"), SwingConstants.RIGHT);
    severTypeLabel = new JLabel(messages.getString("serverTypeLabel"), SwingConstants.RIGHT);
    serverLabel = new JLabel(messages.getString("hostLabel"), SwingConstants.RIGHT);
    portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
    userLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
    passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
    appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    value1Text = new JTextField(10);
    value2Text = new JTextField(10);
    comparison1Box = new JComboBox(dateComparisonItems);
    comparison2Box = new JComboBox(dateComparisonItems);
    combineBox = new JComboBox(combineItems);
    serverTypeBox = new JComboBox(serverTypeItems);
    type1Box = new JComboBox(typeItems);
      // type1Box and type2Box use fixed action commands, so actionPerformed can route their
      // selection changes to criteria1 and criteria2.
      type1Box.setActionCommand("criteria1");
    type2Box = new JComboBox(typeItems);
      type2Box.setActionCommand("criteria2");
    dirLabel = new JLabel(messages.getString("emailDirLabel"), SwingConstants.RIGHT);
    dirText = new JTextField(30);
    dirText.addMouseListener(new CopyPasteDude(dirText));
    // The icon is loaded from a path relative to the working directory. dirButton gets the fixed
    // command "dirBrowse" because it has no text to serve as a command.
    dirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
      dirButton.setActionCommand("dirBrowse");
      dirButton.setBorderPainted(false);
    appendBox = new JComboBox(appendItems);
    // Editable, so the stored par5 value shows even when it is not one of appendItems.
    appendBox.setEditable(true);
    serverText = new JTextField(25);
    serverText.addMouseListener(new CopyPasteDude(serverText));
    portText = new JTextField(5);
    userText = new JTextField(15);
    userText.addMouseListener(new CopyPasteDude(userText));
    passwordText = new JPasswordField(15);
    
    // first row
    JPanel p0 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    p0.add(applyButton);
    p0.add(cancelButton);
    p0.add(helpButton);

    // widest label, used to line up the input fields
    int sp = 5, maxWidth = 0;
    maxWidth = Math.max(maxWidth, comparison1Label.getPreferredSize().width);
    maxWidth = Math.max(maxWidth, titleLabel.getPreferredSize().width);
    maxWidth = Math.max(maxWidth, dirLabel.getPreferredSize().width);
    maxWidth = Math.max(maxWidth, severTypeLabel.getPreferredSize().width);
    maxWidth = Math.max(maxWidth, serverLabel.getPreferredSize().width);
    maxWidth = Math.max(maxWidth, userLabel.getPreferredSize().width);
    maxWidth = Math.max(maxWidth, appendLabel.getPreferredSize().width);
    
    JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    titlePanel.add(titleLabel);
    titlePanel.add(Box.createHorizontalStrut(sp-titleLabel.getPreferredSize().width+maxWidth));
    titlePanel.add(titleText);

    JPanel topPanel = new JPanel(new GridLayout(2, 1, 10, 5));
    topPanel.add(p0);
    topPanel.add(titlePanel);
    
    getContentPane().add(topPanel,BorderLayout.NORTH);
      
    JPanel criteria1a = new JPanel(new FlowLayout(FlowLayout.LEFT));
    criteria1a.add(comparison1Label);
    criteria1a.add(Box.createHorizontalStrut(sp-comparison1Label.getPreferredSize().width+maxWidth));
    criteria1a.add(type1Box);
    criteria1a.add(comparison1Box);
    criteria1a.add(value1Text);
    
    JPanel criteria12 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    criteria12.add(combineBox);
    
    JPanel criteria2a = new JPanel(new FlowLayout(FlowLayout.LEFT));
    criteria2a.add(comparison2Label);
    criteria2a.add(Box.createHorizontalStrut(sp-comparison2Label.getPreferredSize().width+maxWidth));
    criteria2a.add(type2Box);
    criteria2a.add(comparison2Box);
    criteria2a.add(value2Text);
    
    JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    dirPanel.add(dirLabel);
    dirPanel.add(Box.createHorizontalStrut(sp-dirLabel.getPreferredSize().width+maxWidth));
    dirPanel.add(dirText);
    dirPanel.add(dirButton);
    
    JPanel appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    appendPanel.add(appendLabel);
    appendPanel.add(Box.createHorizontalStrut(sp-appendLabel.getPreferredSize().width+maxWidth));
    appendPanel.add(appendBox);
    
    // Five stacked rows: criterion 1, the and/or joiner, criterion 2, the directory and the append
    // choice.
    JPanel centerPanel = new JPanel(new GridLayout(5, 1, 10, 5));
    centerPanel.add(criteria1a);
    centerPanel.add(criteria12);
    centerPanel.add(criteria2a);
    centerPanel.add(dirPanel);
    centerPanel.add(appendPanel);
    getContentPane().add(centerPanel,BorderLayout.CENTER);
    
    JPanel severTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    severTypePanel.add(severTypeLabel);
    severTypePanel.add(Box.createHorizontalStrut(sp-severTypeLabel.getPreferredSize().width+maxWidth));
    severTypePanel.add(serverTypeBox);
    
    JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    serverPanel.add(serverLabel);
    serverPanel.add(Box.createHorizontalStrut(sp-serverLabel.getPreferredSize().width+maxWidth));
    serverPanel.add(serverText);
    serverPanel.add(Box.createHorizontalStrut(5));
    serverPanel.add(portLabel);
    serverPanel.add(Box.createHorizontalStrut(5));
    serverPanel.add(portText);

    userPanel.add(userLabel);
    userPanel.add(Box.createHorizontalStrut(sp-userLabel.getPreferredSize().width+maxWidth));
    userPanel.add(userText);
    userPanel.add(Box.createHorizontalStrut(5));
    userPanel.add(passwordLabel);
    userPanel.add(Box.createHorizontalStrut(5));
    userPanel.add(passwordText);
    
    // The server type, the host and port, and the user and password rows sit together inside an
    // etched border at the bottom of the dialog.
    JPanel tempPanel3 = new JPanel(new GridLayout(3, 1, 5, 5));
    tempPanel3.add(severTypePanel);
    tempPanel3.add(serverPanel);
    tempPanel3.add(userPanel);
    tempPanel3.setBorder(BorderFactory.createEtchedBorder());
    getContentPane().add(tempPanel3,BorderLayout.SOUTH);

    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    dirButton.addActionListener(this);
    // These listeners are added before parseEditParms runs. Setting a type box while loading a
    // task therefore fires criteria1 or criteria2 and rebuilds its comparison list.
    type1Box.addActionListener(this);
    type2Box.addActionListener(this);
    // set port to default 110
    portText.setText("110");
    // The order matters. Shared settings fill the server fields first, and parseEditParms then
    // overwrites them with the stored task's own server values when a task is being edited.
    readEmailCheckSettings();
    this.taskNum = taskNum;
    parseEditParms();
    pack();
    UtilityMethods.centerMe(this);
    show();
  } //end EmailCheck()
  
  /**
   * Fills the form from row taskNum. par1 and par2 each hold "type,comparison,value", and par7
   * holds "server,port,user,password". The fields are read in that order, empty ones included, and
   * the value and the password are the rest of their cell, commas included. If a string has fewer
   * fields, the remaining fields keep the values the constructor or readEmailCheckSettings put
   * there. setSelectedItem with a string that is not in a non-editable box leaves the selection
   * unchanged.
   */
  public void parseEditParms() {
    if(taskNum > -1) {
      titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      String parms = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
      String[] sb = parms.split(",", 3);
      // The type must be set before the comparison. Setting the type fires criteria1, which
      // clears comparison1Box and refills it, and that would wipe a comparison chosen earlier.
      type1Box.setSelectedItem(sb[0]);
      if(sb.length > 1) {
        comparison1Box.setSelectedItem(sb[1]);
      }
      if(sb.length > 2) {
        value1Text.setText(sb[2]);
      }

      // Break apart criteria 2
      String parms2 = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
      sb = parms2.split(",", 3);
      type2Box.setSelectedItem(sb[0]);
      if(sb.length > 1) {
        comparison2Box.setSelectedItem(sb[1]);
      }
      if(sb.length > 2) {
        value2Text.setText(sb[2]);
      }
      // par3 to par6 are stored as plain strings: the and/or joiner, the directory, the append
      // choice and the server type.
      combineBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
      dirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
      appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
      serverTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
      String parms3 = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
      // A user name holding a comma still runs into the password: the stored format cannot tell
      // the two apart.
      sb = parms3.split(",", 4);
      serverText.setText(sb[0]);
      if(sb.length > 1) {
        portText.setText(sb[1]);
      }
      if(sb.length > 2) {
        userText.setText(sb[2]);
      }
      if(sb.length > 3) {
        // This is the password as stored in par7, so it stays in encrypted form if it was saved
        // while Globals.encryptPasswords was "yes". It is the rest of the cell, commas included.
        passwordText.setText(sb[3]);
      }
    }
  } //end parseEditParms()

  /**
   * Disposes the dialog when the object is finalized.
   */
  public void finalize() throws Throwable {
    dispose();
  }

  /**
   * Buttons without an explicit action command report their label text. For that reason cancel,
   * save and help are matched against the same localized strings used to create them. Any
   * exception from a handler is logged and the dialog stays open.
   */
  public void actionPerformed(ActionEvent ae) {
    try{
      String cmd = ae.getActionCommand();
      if(cmd.equals(messages.getString("cancel"))){
        selectedCancel();
      } else if(cmd.equals(messages.getString("save"))){
        selectedSave();
      } else if(cmd.equals("criteria1")) {
        criteria1();
      } else if(cmd.equals("criteria2")) {
        criteria2();
      } else if(cmd.equals("dirBrowse")) {
        selectedBrowse();
      } else if(cmd.equals(messages.getString("help"))) {
        HelpFile.helpFile(messages.getString("emailCheckTask"));
      }
    } catch(Exception ex) { UtilityMethods.debugLog(ex); }
  } //end actionPerformed()

  public void selectedCancel(){
    dispose();
  } //end selectedCancel()

  /**
   * The checks run in this order: the title must not be empty, checkValidTitle(tmpTitle, taskNum)
   * must pass, and value1 must not be empty. Each failure shows a message and returns without
   * touching the task table. value2 may be left empty.
   */
  public void selectedSave(){
    try {
      for(int i=0; i<dataRow.length; i++) {
        dataRow[i] = new String("");
      }
      String tmpTitle = titleText.getText();

      if(tmpTitle.equals("")){
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      if(UtilityMethods.checkValidTitle(tmpTitle, taskNum)) {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = tmpTitle;
        if (value1Text.getText().equals("")) {
          JOptionPane.showMessageDialog(null, messages.getString("emailCheck_value1"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
          return;
        }
        // Build the two criteria strings to store as
        // type,comparison,value
        String comma = new String(",");
        // Produces "type,comparison,value", the format parseEditParms splits on commas. For
        // example: date, the newer entry, 5 gives those three texts joined by two commas.
        String parms1 = new StringBuffer().append(type1Box.getSelectedItem().toString()).append(comma).append(
                        comparison1Box.getSelectedItem().toString()).append(comma).append(
                        value1Text.getText()).toString();
        String parms2 = new StringBuffer().append(type2Box.getSelectedItem().toString()).append(comma).append(
                        comparison2Box.getSelectedItem().toString()).append(comma).append(
                        value2Text.getText()).toString();

        // The task and taskType columns are both keyed by the emailCheckTask message, which ties
        // the row to this kind of task.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
          UtilityMethods.getImageIcon(messages.getString("emailCheckTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
          new String(messages.getString("emailCheckTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = parms1;
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = parms2;
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = combineBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = dirText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = appendBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = serverTypeBox.getSelectedItem().toString();
        // The password is encrypted only when Globals.encryptPasswords is exactly "yes". Otherwise
        // it is stored in par7 as typed.
        String password2 = new String(passwordText.getPassword());
        if(Globals.encryptPasswords.equals("yes")) {
          password2 = UtilityMethods.encryptPassword(password2);
        }
        String parms3 = new StringBuffer().append(serverText.getText()).append(comma).append(
                        portText.getText()).append(comma).append(
                        userText.getText()).append(comma).append(
                        password2).toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = parms3;

        // The task table is updated before the shared settings are written. The dialog closes only
        // after both calls return, because an exception jumps to the log and leaves it open.
        UtilityMethods.updateTaskTable(dataRow, taskNum);
        writeEmailCheckSettings();
        dispose();
      } else {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    } catch(Exception ex) { UtilityMethods.debugLog(ex); }
  } //end selectedSave()

  /**
   * Copies the server fields into the Globals settings, which readEmailCheckSettings loads into
   * the next dialog. The password gets the same optional encryption as in par7. After the settings
   * are written, the "ReloadUserSettings" message is sent to the engine server.
   */
  public void writeEmailCheckSettings() {
    try {
      Globals.popServer = serverText.getText();
      Globals.popPort = portText.getText();
      Globals.popUsername = userText.getText();
      Globals.popType = serverTypeBox.getSelectedItem().toString();
      Globals.popPassword = new String(passwordText.getPassword());
      if(Globals.encryptPasswords.equals("yes")) {
        Globals.popPassword = UtilityMethods.encryptPassword(Globals.popPassword);
      }
      Globals.writeUserSettings();
      UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
    } catch(Exception ex) { UtilityMethods.debugLog(ex); }
  } // end writeEmailCheckSettings()

  /**
   * Loads the shared server settings into the form. A stored password beginning with "***" is
   * passed to decodePassword, and the result replaces Globals.popPassword itself, not just the
   * field. If any step throws, the fields already set keep their new values and the rest keep what
   * they had.
   */
  public void readEmailCheckSettings() {
    try {
      serverText.setText(Globals.popServer);
      portText.setText(Globals.popPort);
      userText.setText(Globals.popUsername);
      serverTypeBox.setSelectedItem(Globals.popType);
      if(Globals.popPassword.startsWith("***")) {
        Globals.popPassword = UtilityMethods.decodePassword(Globals.popPassword);
      }
      passwordText.setText(Globals.popPassword);
    } catch(Exception ex) { UtilityMethods.debugLog(ex); }
  } //end readEmailCheckSettings()

  /**
   * Only directories can be chosen. Cancelling the chooser leaves dirText unchanged.
   */
  public void selectedBrowse() {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = chooser.showOpenDialog(this);
    if(returnVal == JFileChooser.APPROVE_OPTION) { //selected a directory
      String tmpFile = chooser.getSelectedFile().getPath();
      dirText.setText(tmpFile);
    } //end check for file selection
  } //end selectedBrowse()
  
  /**
   * Clears comparison1Box and refills it with the list that fits the current type. Date gets the
   * six date comparisons, and any other type gets the four string comparisons. Whatever comparison
   * was chosen before is lost, and the first item of the new list is selected.
   */
  public void criteria1() {
    comparison1Box.removeAllItems();
    if(type1Box.getSelectedItem().toString().equals(messages.getString("emailCheck_date"))) {
      comparison1Box.addItem(messages.getString("emailCheck_newer"));
      comparison1Box.addItem(messages.getString("emailCheck_older"));
      comparison1Box.addItem(messages.getString("emailCheck_newer_hr"));
      comparison1Box.addItem(messages.getString("emailCheck_older_hr"));
      comparison1Box.addItem(messages.getString("emailCheck_newer_min"));
      comparison1Box.addItem(messages.getString("emailCheck_older_min"));
    } else {
      comparison1Box.addItem(messages.getString("variables_equals"));
      comparison1Box.addItem(messages.getString("variables_contains"));
      comparison1Box.addItem(messages.getString("variables_starts"));
      comparison1Box.addItem(messages.getString("variables_ends"));
    }
    // Asks Swing to lay out comparison1Box again after its item list has changed.
    comparison1Box.revalidate();
  }
  
  /**
   * Same as criteria1, for the second criterion: it clears comparison2Box and refills it with the
   * list matching type2Box.
   */
  public void criteria2() {
    comparison2Box.removeAllItems();
    if(type2Box.getSelectedItem().toString().equals(messages.getString("emailCheck_date"))) {
      comparison2Box.addItem(messages.getString("emailCheck_newer"));
      comparison2Box.addItem(messages.getString("emailCheck_older"));
      comparison2Box.addItem(messages.getString("emailCheck_newer_hr"));
      comparison2Box.addItem(messages.getString("emailCheck_older_hr"));
      comparison2Box.addItem(messages.getString("emailCheck_newer_min"));
      comparison2Box.addItem(messages.getString("emailCheck_older_min"));
    } else {
      comparison2Box.addItem(messages.getString("variables_equals"));
      comparison2Box.addItem(messages.getString("variables_contains"));
      comparison2Box.addItem(messages.getString("variables_starts"));
      comparison2Box.addItem(messages.getString("variables_ends"));
    }
    comparison2Box.revalidate();
  }
  
} //end class EmailCheck
