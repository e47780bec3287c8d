/*
 * A non-modal Swing dialog for creating or editing one FTP monitoring task row. The constructor
 * stacks three regions. The top holds the buttons and the title. The center holds the directory,
 * the filter, the task combo and the check conditions. The bottom holds the FTP connection
 * settings. The FTP fields are first filled from the global settings; when an existing row is
 * being edited, parseEditParms then overwrites them with that row's values. On save, the form is
 * packed into dataRow, where several columns hold comma-joined lists, and handed to the task
 * table. The connection fields are also copied back into the global user settings, so the next
 * dialog starts with them.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Listens to its own three buttons; actionPerformed tells them apart by their localized label
 * text.
 */
public class FtpMonitor extends JDialog implements ActionListener {
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, applyButton, helpButton;
    JLabel titleLabel, dirLabel, fileFilterLabel, taskLabel, serverLabel, portLabel, usernameLabel, passwordLabel, listStyleLabel;
    JTextField titleText, dirText, fileFilterText, serverText, portText, usernameText, fileLengthText, fileDateText, fileTotalsText;
    JPasswordField passwordText;
    JCheckBox dirChangeCheck, fileExistsCheck, fileLengthCheck, fileDateCheck, fileTotalsCheck, passiveModeCheck;
    JComboBox listStyleCombo, fileLengthCombo, fileDateCombo1, fileDateCombo2, fileTotalsCombo;
    /**
     * Each dialog holds its own reference, assigned in its constructor.
     */
    JComboBox taskCombo;
    /**
     * Sized to the task table's column count; selectedSave fills it, locating each column through
     * getTaskColumn with a localized column name.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length];
    /**
     * Shared by fileLengthCombo and fileTotalsCombo; the localized display text of the chosen item
     * is what gets saved, and parseEditParms restores the selection by matching that text.
     */
    Object fileLengthItems[] = {messages.getString("fileLengthsItem1"), messages.getString("fileLengthsItem2")};
    Object fileDateItems1[] = {messages.getString("fileDateItem1"), messages.getString("fileDateItem2")};
    Object fileDateItems2[] = {messages.getString("minute"), messages.getString("hour"), messages.getString("day")};
    /**
     * Saved by display text as well, as the third field of the par9 list.
     */
    Object listStyleItems[] = {messages.getString("autoDetect"), messages.getString("unixList"), messages.getString("dosList"), messages.getString("namesOnly")};
    /**
     * Row index of the task being edited; when it is not above -1, parseEditParms loads nothing
     * and the form starts from the global FTP settings.
     */
    int taskNum;

    public FtpMonitor(Frame parent, int task) {
        // The false argument makes the dialog non-modal, so the constructor returns right after
        // show while the dialog stays open.
        super(parent, messages.getString("ftpMonitorTask"),  false);

        try {
            setBounds(new Rectangle(0, 0, 850, 650));
            getContentPane().setLayout(new BorderLayout(10,10));
            helpButton = new JButton(messages.getString("help"));
            cancelButton = new JButton(messages.getString("cancel"));
            applyButton = new JButton(messages.getString("save"));
            titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
            dirLabel = new JLabel(messages.getString("dirLabel"), JLabel.RIGHT);
            taskLabel = new JLabel(messages.getString("taskLabel"), JLabel.RIGHT);
            titleText = new JTextField(10);
            serverLabel = new JLabel(messages.getString("ftpServerLabel"), JLabel.RIGHT);
            portLabel = new JLabel(messages.getString("portLabel"), JLabel.RIGHT);
            usernameLabel = new JLabel(messages.getString("userLabel"), JLabel.RIGHT);
            passwordLabel = new JLabel(messages.getString("passwordLabel"), JLabel.RIGHT);
            listStyleLabel = new JLabel(messages.getString("dirListStyle"), JLabel.RIGHT);
            dirText = new JTextField(30);
            // The CopyPasteDude mouse listener is attached only to the directory, server and
            // username fields.
            dirText.addMouseListener(new CopyPasteDude(dirText));
            fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), JLabel.RIGHT);
            fileFilterText = new JTextField(15);
            dirChangeCheck = new JCheckBox(messages.getString("dirChange"), false);
            fileExistsCheck = new JCheckBox(messages.getString("fileExists"), false);
            fileLengthCheck = new JCheckBox(messages.getString("fileLengths"), false);
            fileDateCheck = new JCheckBox(messages.getString("fileDates"), false);
            fileTotalsCheck = new JCheckBox(messages.getString("fileTotals"), false);
            fileDateCombo1 = new JComboBox(fileDateItems1);
            fileDateCombo2 = new JComboBox(fileDateItems2);
            fileLengthCombo = new JComboBox(fileLengthItems);
            fileTotalsCombo = new JComboBox(fileLengthItems);
            fileLengthText = new JTextField(7);
            // The three numeric fields use IntegerDocument as their text model, which governs what
            // input they accept.
            fileLengthText.setDocument(new IntegerDocument());
            fileDateText = new JTextField(3);
            fileDateText.setDocument(new IntegerDocument());
            fileTotalsText = new JTextField(3);
            fileTotalsText.setDocument(new IntegerDocument());
            serverText = new JTextField(20);
            serverText.addMouseListener(new CopyPasteDude(serverText));
            portText = new JTextField(5);
            usernameText = new JTextField(20);
            usernameText.addMouseListener(new CopyPasteDude(usernameText));
            passwordText = new JPasswordField(10);
            taskCombo = UtilityMethods.createComboBox();
            listStyleCombo = new JComboBox(listStyleItems);
            passiveModeCheck = new JCheckBox(messages.getString("passiveMode"), false);

            //create panel for buttons
            Container p = new JPanel(new FlowLayout(FlowLayout.CENTER));
            p.add(applyButton);
            p.add(cancelButton);
            p.add(helpButton);

            //North Panel
            int gap = 5;
            // Widest of the four labels that share the left column of the top and center rows.
            // Each label is padded by a strut of gap - its width + maxWidth. For example, a 40px
            // label with maxWidth 70 gets a 35px strut, so every label plus strut spans 75px and
            // the fields line up.
            int maxWidth = Math.max(Math.max(Math.max(dirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width), fileFilterLabel.getPreferredSize().width), taskLabel.getPreferredSize().width);

            JPanel p1a = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p1a.add(titleLabel);
            p1a.add(Box.createHorizontalStrut( gap - titleLabel.getPreferredSize().width + maxWidth ) );
            p1a.add(titleText);

            // Two rows: the button bar on top, the title row beneath it.
            JPanel pTop = new JPanel(new GridLayout(2, 1, 0, 0));
            pTop.add(p);
            pTop.add(p1a);
            getContentPane().add(pTop, BorderLayout.NORTH);

            Container p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p1.add(dirLabel);
            p1.add(Box.createHorizontalStrut( gap - dirLabel.getPreferredSize().width + maxWidth ) );
            p1.add(dirText);
            // A variable label is appended after the directory, filter, server, username and
            // password fields.
            p1.add(UtilityMethods.getVariableLabel());
            Container p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p2.add(fileFilterLabel);
            p2.add(Box.createHorizontalStrut( gap - fileFilterLabel.getPreferredSize().width + maxWidth ) );
            p2.add(fileFilterText);
            p2.add(UtilityMethods.getVariableLabel());
            Container p3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p3.add(taskLabel);
            p3.add(Box.createHorizontalStrut( gap - taskLabel.getPreferredSize().width + maxWidth ) );
            p3.add(taskCombo);
            Container p4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p4.add(dirChangeCheck);
            Container p5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p5.add(fileExistsCheck);
            Container p6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p6.add(fileLengthCheck);
            p6.add(fileLengthCombo);
            p6.add(fileLengthText);
            Container p7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p7.add(fileDateCheck);
            p7.add(fileDateCombo1);
            p7.add(fileDateText);
            p7.add(fileDateCombo2);
            Container p8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p8.add(fileTotalsCheck);
            p8.add(fileTotalsCombo);
            p8.add(fileTotalsText);

            //Center Panel
            JPanel pCenter = new JPanel(new GridLayout(8, 1, 0, 0));
            pCenter.add(p1);
            pCenter.add(p2);
            pCenter.add(p3);
            pCenter.add(p4);
            pCenter.add(p5);
            pCenter.add(p6);
            pCenter.add(p7);
            pCenter.add(p8);
            getContentPane().add(pCenter,BorderLayout.CENTER);

            //South Panel
            maxWidth = Math.max(Math.max(usernameLabel.getPreferredSize().width, serverLabel.getPreferredSize().width), listStyleLabel.getPreferredSize().width);
            int maxWidth2 = Math.max(portLabel.getPreferredSize().width, passwordLabel.getPreferredSize().width);

            p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            Container p3a = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p1.add(serverLabel);
            p1.add(Box.createHorizontalStrut( gap - serverLabel.getPreferredSize().width + maxWidth ) );
            p1.add(serverText);
            p1.add(UtilityMethods.getVariableLabel());
            // A fixed 5px strut separates the two label/field columns on each bottom row.
            p1.add(Box.createHorizontalStrut(5));
            p1.add(portLabel);
            p1.add(Box.createHorizontalStrut( gap - portLabel.getPreferredSize().width + maxWidth2 ) );
            p1.add(portText);
            p2.add(usernameLabel);
            p2.add(Box.createHorizontalStrut( gap - usernameLabel.getPreferredSize().width + maxWidth ) );
            p2.add(usernameText);
            p2.add(UtilityMethods.getVariableLabel());
            p2.add(Box.createHorizontalStrut(5));
            p2.add(passwordLabel);
            p2.add(Box.createHorizontalStrut( gap - passwordLabel.getPreferredSize().width + maxWidth2 ) );
            p2.add(passwordText);
            p2.add(UtilityMethods.getVariableLabel());
            p3a.add(listStyleLabel);
            p3a.add(Box.createHorizontalStrut( gap - listStyleLabel.getPreferredSize().width + maxWidth ) );
            p3a.add(listStyleCombo);
            p3a.add(Box.createHorizontalStrut(5));
            p3a.add(passiveModeCheck);

            JPanel pBottom = new JPanel(new GridLayout(3, 1, 0, 0));
            pBottom.add(p1);
            pBottom.add(p2);
            pBottom.add(p3a);

            pBottom.setBorder(BorderFactory.createEtchedBorder());

            getContentPane().add(pBottom,BorderLayout.SOUTH);

            // All three buttons route to actionPerformed on this dialog.
            helpButton.addActionListener(this);
            applyButton.addActionListener(this);
            cancelButton.addActionListener(this);

            // The order matters: taskNum must be set before parseEditParms reads it, and
            // readFtpSettings runs first so an edited row's own FTP values overwrite the global
            // defaults.
            this.taskNum = task;
            readFtpSettings();
            parseEditParms();
            pack();
            UtilityMethods.centerMe(this);
            this.show();
        } catch (Exception e) {
            // Any failure during construction is only logged; the dialog may then never be shown.
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Reads row taskNum column by column. Several columns are comma lists split with
     * StringTokenizer, for example par4 as flag, combo text, number; par9 is split keeping its
     * empty fields.
     */
    public void parseEditParms() {
        try {
            if (taskNum > -1) {
              titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
              dirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
              fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
              String fileExists = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
              StringTokenizer st = new StringTokenizer(fileExists, ",");
              // The first token is the checked flag; only the exact text "true" selects the box,
              // and anything else leaves it unchecked.
              if (st.nextToken().equals("true"))
                  fileExistsCheck.setSelected(true);
              String fileLength = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
              st = new StringTokenizer(fileLength, ",");
              if (st.nextToken().equals("true"))
                  fileLengthCheck.setSelected(true);
              // On this non-editable combo, text that matches no item leaves the current selection
              // unchanged.
              fileLengthCombo.setSelectedItem(st.nextToken());
              // nextToken throws when a list has fewer tokens than expected. The outer catch then
              // logs it, and every field after that point keeps its prior value. StringTokenizer
              // skips empty tokens, so "true,,5" yields only "true" and "5".
              fileLengthText.setText(st.nextToken());
              String fileDate = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
              st = new StringTokenizer(fileDate, ",");
              if (st.nextToken().equals("true"))
                  fileDateCheck.setSelected(true);
              fileDateCombo1.setSelectedItem(st.nextToken());
              fileDateText.setText(st.nextToken());
              fileDateCombo2.setSelectedItem(st.nextToken());
              String fileTotals = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
              st = new StringTokenizer(fileTotals, ",");
              if (st.nextToken().equals("true"))
                  fileTotalsCheck.setSelected(true);
              fileTotalsCombo.setSelectedItem(st.nextToken());
              fileTotalsText.setText(st.nextToken());
              String dirChange = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
              st = new StringTokenizer(dirChange, ",");
              if (st.nextToken().equals("true"))
                  dirChangeCheck.setSelected(true);
              String taskType = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();
              // The saved task type is matched against the combo's items by its text.
              taskCombo.setSelectedItem(taskType);
              // server,port,list style,username,password,passive mode
              String ftpOptions = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
              // Empty fields keep their place. The passive flag follows the last comma, so the
              // password before it may hold commas.
              String[] ftpFields = ftpOptions.split(",", 5);
              serverText.setText(ftpFields[0]);
              if (ftpFields.length > 1)
                portText.setText(ftpFields[1]);
              if (ftpFields.length > 2)
                listStyleCombo.setSelectedItem(ftpFields[2]);
              if (ftpFields.length > 3)
                usernameText.setText(ftpFields[3]);
              int passiveComma = ftpFields.length > 4 ? ftpFields[4].lastIndexOf(",") : -1;
              if (ftpFields.length > 4)
                passwordText.setText(passiveComma < 0 ? ftpFields[4] : ftpFields[4].substring(0, passiveComma));
              if (passiveComma >= 0)
                if (ftpFields[4].substring(passiveComma + 1).equals("true"))
                    passiveModeCheck.setSelected(true);
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Disposes the dialog's native resources if it is garbage collected without having been
     * closed.
     */
    public void finalize() throws Throwable {
        dispose();
    }

    public void actionPerformed(ActionEvent ae) {
        try {
            String cmd = ae.getActionCommand();
            // Compares the action command, which for these buttons is their label text, against
            // the same localized keys the labels were created from.
            if (cmd.equals(messages.getString("cancel")))
                selectedCancel();
            else if (cmd.equals(messages.getString("save")))
                selectedSave();
            else if (cmd.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("ftpMonitorTask"));
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Closes without writing anything to the task table or the global settings.
     */
    public void selectedCancel() {
        dispose();
    }

    /**
     * Validates the title, builds dataRow from the form, updates the table and the global FTP
     * settings, and closes the dialog only when all of that completes without an exception.
     */
    public void selectedSave() {
        try {
            // Columns this method never assigns are passed on as empty strings.
            for (int i=0; i<dataRow.length; i++)
                dataRow[i] = new String("");

            String enteredTitle = titleText.getText();
            // Only a truly empty title is rejected here; a title of spaces passes this test.
            if (enteredTitle.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // A title that checkValidTitle rejects for this taskNum shows an error and keeps the
            // dialog open with its edits.
            if (UtilityMethods.checkValidTitle(enteredTitle, taskNum)) {
              dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = enteredTitle;
              // Empty numeric fields become "0" in the fields themselves. A saved list such as
              // "true,item," would otherwise lose its last token when StringTokenizer collapses
              // empty tokens, and parseEditParms would fail on nextToken.
              if (fileLengthText.getText().equals(""))
                  fileLengthText.setText("0");
              if (fileDateText.getText().equals(""))
                  fileDateText.setText("0");
              if (fileTotalsText.getText().equals(""))
                  fileTotalsText.setText("0");

              // The task column holds an icon object rather than text, and taskType holds the
              // localized task name.
              dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("ftpMonitorTask"));
              dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("ftpMonitorTask");
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(dirText.getText());
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(fileFilterText.getText());
              String checkValue;
              if (fileExistsCheck.isSelected())
                  checkValue = "true";
              else
                  checkValue = "false";
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = checkValue;
              if (fileLengthCheck.isSelected())
                  checkValue = "true";
              else
                  checkValue = "false";
              // Saved as flag, combo text, number, e.g. "true,<item text>,1024"; parseEditParms
              // reads the tokens back in this order.
              String newParm = checkValue+","+fileLengthCombo.getSelectedItem().toString()+","+fileLengthText.getText();
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = newParm;
              if (fileDateCheck.isSelected())
                  checkValue = "true";
              else
                  checkValue = "false";
              // Four fields: flag, first combo text, number, then the time-unit combo text.
              newParm = checkValue+","+fileDateCombo1.getSelectedItem().toString()+","+fileDateText.getText()+","+fileDateCombo2.getSelectedItem().toString();
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = newParm;
              if (fileTotalsCheck.isSelected())
                  checkValue = "true";
              else
                  checkValue = "false";
              newParm = checkValue+","+fileTotalsCombo.getSelectedItem().toString()+","+fileTotalsText.getText();
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = newParm;
              if (dirChangeCheck.isSelected())
                  checkValue = "true";
              else
                  checkValue = "false";
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = checkValue;
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = taskCombo.getSelectedItem().toString();
              // The par9 list order is server, port, list style, username, password, passive flag,
              // matching what parseEditParms expects.
              newParm = serverText.getText()+","+portText.getText()+","+listStyleCombo.getSelectedItem().toString()+",";
              String strEncryptPassword = new String(passwordText.getPassword());
              // Only the copy in the task row is encrypted, and only when encryptPasswords is
              // exactly "yes"; writeFtpSettings stores the password field's plain text in Globals.
              if (Globals.encryptPasswords.equals("yes"))
                strEncryptPassword = UtilityMethods.encryptPassword(strEncryptPassword);
              if (passiveModeCheck.isSelected())
                  checkValue = "true";
              else
                  checkValue = "false";
              newParm = newParm + usernameText.getText() + "," + strEncryptPassword + "," + checkValue;
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = newParm;
              // The row is written at taskNum before the global settings are saved; an exception
              // in either step skips dispose and leaves the dialog open.
              UtilityMethods.updateTaskTable(dataRow, taskNum);
              writeFtpSettings();
              dispose();
            } else {
              JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Copies the connection fields into Globals as the defaults for the next dialog and persists
     * them with writeUserSettings. It then sends ReloadUserSettings so the engine picks up the
     * change.
     */
    public void writeFtpSettings() {
        try {
            Globals.ftpServer = serverText.getText();
            Globals.ftpPort = portText.getText();
            Globals.ftpListStyle = listStyleCombo.getSelectedItem().toString();
            Globals.ftpPassiveMode = passiveModeCheck.isSelected();
            Globals.ftpUsername = usernameText.getText();
            Globals.ftpPassword = new String(passwordText.getPassword());
            Globals.writeUserSettings();
            UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Prefills the connection fields from Globals, so a new task starts with the last saved
     * server, port, style, mode and credentials.
     */
    public void readFtpSettings() {
        try {
            serverText.setText(Globals.ftpServer);
            portText.setText(Globals.ftpPort);
            // The saved style is matched against the combo items by text; an unmatched value
            // leaves the selection unchanged.
            listStyleCombo.setSelectedItem(Globals.ftpListStyle);
            passiveModeCheck.setSelected(Globals.ftpPassiveMode);
            usernameText.setText(Globals.ftpUsername);
            passwordText.setText(Globals.ftpPassword);
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }
}
