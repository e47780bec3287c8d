/*
 * Builds a non-modal Swing dialog that creates or edits one URL/CGI task row in Globals.taskModel.
 * The constructor lays out the form, fills the proxy fields from the global settings, then
 * overwrites the fields with the row's stored values when taskNum is not negative. Every button
 * and the proxy checkbox go to actionPerformed, which dispatches on the action command. On save
 * the fields are validated and copied into the static dataRow, which goes to
 * UtilityMethods.updateTaskTable. The proxy settings are then written back to Globals and the
 * engine is told to reload them.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class UrlCgi extends JDialog implements ActionListener {

 /**
  * The bundle supplies every label and also the strings that actionPerformed compares against, so
  * button text and dispatch keys always match.
  */
 static ResourceBundle messages = Globals.messages;

    JButton cancelButton, applyButton, helpButton, dirButton;
    JLabel titleLabel, cgiUrlLabel, cgiCommandLabel, localDirLabel, localFileLabel, appendLabel,
      serverLabel, portLabel, userLabel, passwordLabel, authenticateLabel;
    JTextField titleText, urlText, parameterText, localDirText, localFileText, serverText, portText, userText;
    JPasswordField passwordText;
    JComboBox appendBox;
    JCheckBox proxyCheck, imagesCheck;
    /**
     * Row index of the task being edited, or a negative value for a new task. Each dialog keeps
     * its own.
     */
    public int taskNum;
    /**
     * One slot per task-table column. It is shared and reused, so selectedSave clears every slot
     * before filling it.
     */
    public static Object [] dataRow = new Object[Globals.taskColumnNames.length];
    /**
     * The order here is the order shown in appendBox. Because the box is editable, free text typed
     * by the user is saved in par5 as well.
     */
    public static Object [] appendItems = {messages.getString("appendNone"),
                                           messages.getString("appendDate"),
                                           messages.getString("appendDateTime")};

    /**
     * arg becomes taskNum. parseEditParms loads existing values only when it is greater than -1.
     */
    public UrlCgi(Frame parent, int arg) {
      // false makes the dialog non-modal, so the constructor returns after show without waiting
      // for the user.
      super(parent, messages.getString("urlCgiTask"), false);
      this.setBounds(new Rectangle(0, 0, 350, 250));
       getContentPane().setLayout(new BorderLayout(10, 5));
      // set up buttons
      helpButton = new JButton(messages.getString("help"));
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton= new JButton(messages.getString("save"));
      titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
      cgiUrlLabel = new JLabel(messages.getString("cgiUrlLabel"), SwingConstants.RIGHT);
      cgiCommandLabel = new JLabel(messages.getString("cgiCommandLabel"), SwingConstants.RIGHT);
      localDirLabel = new JLabel(messages.getString("urlCgiDirLabel"), SwingConstants.RIGHT);
      localFileLabel = new JLabel(messages.getString("urlCgiFileLabel"), SwingConstants.RIGHT);
      // This button shows only an icon, so it has no text to act as its command. It gets the
      // literal command "browse", which actionPerformed matches directly rather than through the
      // bundle.
      dirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
      dirButton.setActionCommand("browse");
      dirButton.setBorderPainted(false);
      appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
      serverLabel = new JLabel(messages.getString("proxyServerLabel"), SwingConstants.RIGHT);
      portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
      userLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
      passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
      authenticateLabel = new JLabel(messages.getString("authenticateLabel"), SwingConstants.LEFT);
      titleText = new JTextField(10);
      titleText.setToolTipText(messages.getString("taskTitleToolTip"));
      urlText = new JTextField(30);
      urlText.addMouseListener(new CopyPasteDude(urlText));
      parameterText = new JTextField(30);
      parameterText.addMouseListener(new CopyPasteDude(parameterText));
      localDirText = new JTextField(30);
      localDirText.addMouseListener(new CopyPasteDude(localDirText));
      localFileText = new JTextField(15);
      localFileText.addMouseListener(new CopyPasteDude(localFileText));
      appendBox = new JComboBox(appendItems);
      // Editable, so the value saved may be any typed text, not only one of appendItems.
      appendBox.setEditable(true);
      appendBox.setToolTipText(messages.getString("appendToolTip"));
      proxyCheck = new JCheckBox(messages.getString("useProxy"));
      imagesCheck = new JCheckBox(messages.getString("downloadImages"));
      serverText = new JTextField(25);
      serverText.addMouseListener(new CopyPasteDude(serverText));
      portText = new JTextField(5);
      userText = new JTextField(15);
      userText.addMouseListener(new CopyPasteDude(userText));
      passwordText = new JPasswordField(15);

      // north panel
      JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      tempPanel.add(applyButton);
      tempPanel.add(cancelButton);
      tempPanel.add(helpButton);
      // iLength is the gap between each label and its field.
      int iLength = 5;
      // extra ends up as the widest label's preferred width. Each row's strut is iLength minus its
      // own label width plus extra, so all fields start at the same x. For example, with a widest
      // label of 120 and a title label of 40, the strut is 5-40+120=85, and 40+85 equals 5+120.
      int extra = Math.max(localDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
      extra = Math.max(extra, cgiUrlLabel.getPreferredSize().width);
      extra = Math.max(extra, serverLabel.getPreferredSize().width);
      extra = Math.max(extra, userLabel.getPreferredSize().width);
      extra = Math.max(extra, cgiCommandLabel.getPreferredSize().width);
      extra = Math.max(extra, appendLabel.getPreferredSize().width);
      extra = Math.max(extra, localFileLabel.getPreferredSize().width);
      // title panel
      JPanel tempPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel3.add(titleLabel);
      tempPanel3.add(Box.createHorizontalStrut(iLength-titleLabel.getPreferredSize().width+extra));
      tempPanel3.add(titleText);
      // get north panel all together
      JPanel northPanel = new JPanel(new GridLayout(2, 1, 10, 5));
      northPanel.add(tempPanel);
      northPanel.add(tempPanel3);
      getContentPane().add(northPanel, BorderLayout.NORTH);

      // url panel
      JPanel tempPanel9 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel9.add(cgiUrlLabel);
      tempPanel9.add(Box.createHorizontalStrut(iLength-cgiUrlLabel.getPreferredSize().width+extra));
      tempPanel9.add(urlText);
      // The variable hint is placed only beside the URL, parameters and file name fields. Those
      // three are run through GetVariables.parseVariables when the task executes; the local
      // directory is not.
      tempPanel9.add(UtilityMethods.getVariableLabel());

      // parameters panel
      JPanel tempPanel3b = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel3b.add(cgiCommandLabel);
      tempPanel3b.add(Box.createHorizontalStrut(iLength-cgiCommandLabel.getPreferredSize().width+extra));
      tempPanel3b.add(parameterText);
      tempPanel3b.add(UtilityMethods.getVariableLabel());

      // dir/file panel
      JPanel tempPanel41 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel41.add(localDirLabel);
      tempPanel41.add(Box.createHorizontalStrut(iLength-localDirLabel.getPreferredSize().width+extra));
      tempPanel41.add(localDirText);
      tempPanel41.add(dirButton);
      // local destination
      JPanel tempPanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel4.add(localFileLabel);
      tempPanel4.add(Box.createHorizontalStrut(iLength-localFileLabel.getPreferredSize().width+extra));
      tempPanel4.add(localFileText);
      tempPanel4.add(UtilityMethods.getVariableLabel());
      tempPanel4.add(Box.createHorizontalStrut(iLength));
      tempPanel4.add(appendLabel);
      tempPanel4.add(appendBox);

      // Five equal-height rows: URL, parameters, directory, file name with append, and the images
      // checkbox.
      JPanel tempPanel8 = new JPanel(new GridLayout(5, 1, 5, 5));
      tempPanel8.add(tempPanel9);
      tempPanel8.add(tempPanel3b);
      tempPanel8.add(tempPanel41);
      tempPanel8.add(tempPanel4);
      tempPanel8.add(imagesCheck);

      // main panel
      getContentPane().add(tempPanel8, BorderLayout.CENTER);

      // proxy panel
      JPanel tempPanel5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JPanel tempPanel6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      tempPanel5.add(serverLabel);
      tempPanel5.add(Box.createHorizontalStrut(iLength-serverLabel.getPreferredSize().width+extra));
      tempPanel5.add(serverText);
      tempPanel5.add(Box.createHorizontalStrut(5));
      tempPanel5.add(portLabel);
      tempPanel5.add(Box.createHorizontalStrut(5));
      tempPanel5.add(portText);
      tempPanel6.add(userLabel);
      tempPanel6.add(Box.createHorizontalStrut(iLength-userLabel.getPreferredSize().width+extra));
      tempPanel6.add(userText);
      tempPanel6.add(Box.createHorizontalStrut(5));
      tempPanel6.add(passwordLabel);
      tempPanel6.add(Box.createHorizontalStrut(5));
      tempPanel6.add(passwordText);
      // Proxy block: the enable checkbox, server and port, the authentication caption, then user
      // and password.
      JPanel tempPanel7 = new JPanel(new GridLayout(4, 1, 5, 5));

      tempPanel7.add(proxyCheck);
      tempPanel7.add(tempPanel5);
      tempPanel7.add(authenticateLabel);
      tempPanel7.add(tempPanel6);
      // Etched border that groups the proxy controls.
      tempPanel7.setBorder(BorderFactory.createEtchedBorder());
      // main panel
      getContentPane().add(tempPanel7, BorderLayout.SOUTH);

      // add button listeners
      helpButton.addActionListener(this);
      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      proxyCheck.addActionListener(this);
      dirButton.addActionListener(this);

      // set global settings
      taskNum = arg;
      // load proxy defaults, then existing task data when editing
        loadProxySettings();
        // Runs after loadProxySettings, so an existing task's stored values replace the global
        // defaults. For a new task the defaults remain.
        parseEditParms();
        // Runs after both loads, so the enabled state of the server and port fields matches the
        // checkbox's final state.
        selectedProxy();
       // finish up; display everything
       this.pack();
       UtilityMethods.centerMe(this);
      this.show();
   }

    // this method takes values from the task model and places them in
    // the appropriate components.
    public void parseEditParms() {

       // Each value is found through the column whose header equals the bundle string for par1 to
       // par8. A null cell or a short proxy list throws, and the catch logs it; fields after the
       // failing one keep whatever they already held.
       try {
           if (taskNum > -1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString());
            urlText.setText(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par1")))).toString());
            parameterText.setText(Globals.taskModel.getValueAt(taskNum,  (UtilityMethods.getTaskColumn(messages.getString("par2")))).toString());
            localDirText.setText(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par3")))).toString());
            localFileText.setText(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par4")))).toString());
            // On an editable box, setSelectedItem also shows values that are not among
            // appendItems.
            appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par5")))));
            // enable proxy; checkbox
            if ((Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par6")))).toString()).equals(messages.getString("true"))) {
              proxyCheck.setSelected(true);
            } else proxyCheck.setSelected(false);
            // split data for proxy
            ArrayList data = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par7")))).toString(), ",");
            serverText.setText((data.get(0).toString()));
            portText.setText((data.get(1).toString()));
            userText.setText((data.get(2).toString()));
            passwordText.setText((UtilityMethods.getProxyPassword(data)));
            // download images; checkbox
            if ((Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par8")))).toString()).equals(messages.getString("true")))
             {imagesCheck.setSelected(true);
            } else {imagesCheck.setSelected(false);
            }
          }
        } catch (Exception e) {UtilityMethods.debugLog(e);}
    }

    public void actionPerformed (ActionEvent ev) {
       // A button's action command defaults to its text, so comparing against the same bundle keys
       // that labelled the buttons and checkbox selects the handler.
       try {
           String arg = ev.getActionCommand();
           if (arg.equals(messages.getString("cancel")))
             selectedCancel();
           else if (arg.equals(messages.getString("save")))
             selectedSave();
           else if (arg.equals(messages.getString("help")))
             HelpFile.helpFile(messages.getString("urlCgiTask"));
           else if (arg.equals(messages.getString("useProxy")))
             selectedProxy();
           else if (arg.equals("browse"))
              selectedBrowse();
      } catch (Exception e) {UtilityMethods.debugLog(e);}
   }

    // enable or disable proxy fields according to the proxy checkbox
    public void selectedProxy() {
        // Only server and port are toggled; the user and password fields stay editable either way.
        // Clearing opacity lets the panel background show through as a visual cue for disabled
        // fields.
        if (proxyCheck.isSelected()) {
          serverText.setEnabled(true);
          serverText.setOpaque(true);
          portText.setEnabled(true);
          portText.setOpaque(true);
        } else {
          serverText.setEnabled(false);
          serverText.setOpaque(false);
          portText.setEnabled(false);
          portText.setOpaque(false);
        }
    }

    // user pressed browse button
    public void selectedBrowse() {
       // A fresh chooser limited to directories is created on each press.
       JFileChooser chooser = new JFileChooser();
       chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
       int returnVal = chooser.showOpenDialog(this);

        // Only an approved choice replaces the directory text; cancelling leaves it unchanged.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
        // get selected directory
        String filenameSelected = chooser.getSelectedFile().getPath();
        localDirText.setText(filenameSelected);
        }
    }

    // get proxy settings from global settings
    public void loadProxySettings() {
       try {
          // A null Globals.httpProxyEnable throws here, and the catch then skips loading all four
          // proxy fields.
          if (Globals.httpProxyEnable.equals("true"))
             proxyCheck.setSelected(true);
           else proxyCheck.setSelected(false);
           serverText.setText(Globals.httpProxyServer);
           portText.setText(Globals.httpProxyPort);
           userText.setText(Globals. httpProxyUsername);
           passwordText.setText(Globals.httpProxyPassword);
       } catch (Exception e) { UtilityMethods.debugLog(e);}
    }

    // cancel was pressed; don't save anything exit
    public void selectedCancel() {
      // Closes the dialog without touching dataRow or the task table.
      dispose();
    }


    // save was pressed. Save and exit
    public void selectedSave() {
       // Any exception from here on is only logged, and the dialog stays open.
       try {
           // zero out datarow
           for(int i=0; i< dataRow.length; i++) {
              // Columns this task type does not fill stay empty instead of keeping values from an
              // earlier save through the shared array.
              dataRow[i] = new String("");
           }
           // title
           String titleSelected = titleText.getText();
           // Checks run in order: empty title, then a unique title, then an existing directory.
           // Each failure shows a message and returns with the dialog still open, and nothing is
           // written to the table.
           if (titleSelected.equals("")) {
              JOptionPane.showMessageDialog(null,
                    messages.getString("pleaseEnterTitle"),
                    messages.getString("error"),
                    JOptionPane.INFORMATION_MESSAGE);
              return;
           }
           // check for valid title
           if (!UtilityMethods.checkValidTitle(titleSelected, taskNum)) {
               JOptionPane.showMessageDialog(null,
                     messages.getString("selectUniqueTitle"),
                     messages.getString("error"),
                     JOptionPane.INFORMATION_MESSAGE);
               return;
           }
           // The title is stored before the directory check, but dataRow is not committed until
           // updateTaskTable, and the next save clears it.
           dataRow[(UtilityMethods.getTaskColumn(messages.getString("taskTitle")))] = titleSelected;
           // local directory
           if (!(new File(localDirText.getText())).isDirectory()) {
              JOptionPane.showMessageDialog(null,
                    messages.getString("notValidLocalDir"),
                    messages.getString("error"),
                    JOptionPane.INFORMATION_MESSAGE);
              return;
            }
           // all clear; set data
           // set task and task type for table
           dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("urlCgiTask"));
           dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("urlCgiTask"));
           dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(urlText.getText());
           dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(parameterText.getText());
           dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new String(localDirText.getText());
           dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = new String(localFileText.getText());
           // getSelectedItem returns the typed text on this editable box, so custom append values
           // are kept.
           dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = new String((appendBox.getSelectedItem()).toString());
           // enable proxy checkbox
           if (proxyCheck.isSelected())
           dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = messages.getString("true");
           else dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = messages.getString("false");
           // proxy settings
           String data;
           String delimiter = new String(",");
           // getPassword returns a char array, which is turned into a String for storing.
           String passwordSelected = new String(passwordText.getPassword());
           // encrypt password if scheduler is set
           if (Globals.encryptPasswords.equals("yes")) {
              // Only when Globals.encryptPasswords equals "yes". UrlCgiTask.readData passes stored
              // values that begin with "***" through decodePassword.
              passwordSelected = UtilityMethods.encryptPassword(passwordSelected);
           }
           // For example, fields host, 8080, user and pw give "host,8080,user,pw". The password is
           // read back whole, but a comma inside any other field shifts the positions that
           // parseEditParms and readData read back.
           data =  serverText.getText()+delimiter+portText.getText()+delimiter+
             userText.getText()+delimiter+passwordSelected;
           dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = data;
           // images
           if (imagesCheck.isSelected())
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = messages.getString("true");
           else dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = messages.getString("false");
           // update task table
           UtilityMethods.updateTaskTable(dataRow, taskNum);
           // write to user settings
           if (proxyCheck.isSelected()) {
             // The global proxy values are overwritten only when the box is checked. Unchecking
             // only sets the flag to "false" and keeps the previous server, port, user and
             // password.
             Globals.httpProxyEnable = "true";
             Globals.httpProxyServer = serverText.getText();
             Globals.httpProxyPort = portText.getText();
             Globals.httpProxyUsername = userText.getText();
             Globals.httpProxyPassword = passwordSelected;
           } else Globals.httpProxyEnable = "false";
           // The settings are written before the engine is messaged, so the reload picks up the
           // values just saved.
           Globals.writeUserSettings();
           UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
           // exit
          dispose();
        } catch (Exception e) {UtilityMethods.debugLog(e);}
    }
}
