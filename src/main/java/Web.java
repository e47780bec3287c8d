/*
 * Builds a non-modal dialog for creating or editing a web task, made up of a URL, a local
 * directory, a file filter with an append choice, an image-download flag and proxy settings. The
 * constructor lays out the fields and fills them first from the global proxy settings and then,
 * when editing an existing row, from the task table, so stored task values override the globals.
 * Saving checks the title and directory, fills the shared static dataRow with strings and passes
 * it with taskNum to UtilityMethods.updateTaskTable. It then copies the proxy settings back to
 * Globals, writes the user settings and sends the engine server a reload message. Button clicks
 * are routed by comparing action commands with the same localized texts used as button labels.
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

public class Web extends JDialog implements ActionListener
{
        static ResourceBundle messages = Globals.messages;
        JButton cancelButton;
        JButton applyButton;
        JButton helpButton;
        JButton dirButton;
        JLabel titleLabel;
        JLabel UrlLabel;
        JLabel localDirLabel;
        JLabel localfileLabel;
        JLabel appendLabel;
        JLabel serverLabel;
        JLabel portLabel;
        JLabel authenticateLabel;
        JLabel userLabel;
        JLabel passwordLabel;
        JTextField titleText;
        JTextField UrlText;
        JTextField localDirText;
        JTextField localfileText;
        JTextField serverText;
        JTextField portText;
        JTextField userText;
        /**
         * Each dialog has its own password field.
         */
        public JPasswordField passwordText;
        JComboBox appendBox;
        JCheckBox proxyCheck;
        JCheckBox imagesCheck;
        /**
         * Row index of the task being edited; only values above -1 make parseEditParms load a row,
         * and the same value is passed to checkValidTitle and updateTaskTable on save.
         */
        public int taskNum;
        /**
         * One cell per task-table column; it is shared and reused, so selectedSave blanks every
         * cell before filling it.
         */
        public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

        /* this items variable is used by the swing combobox when displaying the appendBox */
        public static Object[] appendItems = {
                messages.getString("appendNone"),
                messages.getString("appendDate"),
                messages.getString("appendDateTime")
        };

  /**
   * Tnum is the task-table row to edit, or a negative value for a new task.
   */
  public Web(Frame frame, int Tnum)
  {
  super(frame, messages.getString("webTask"), false);
  setBounds(new Rectangle(0,0,350,250));
    getContentPane().setLayout(new BorderLayout(10, 5));
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
    UrlLabel = new JLabel(messages.getString("urlLabel"),SwingConstants.RIGHT);
    localDirLabel = new JLabel(messages.getString("localDirLabel"),SwingConstants.RIGHT);
    // The icon path is relative to the working directory, and the button has no text, so it is
    // given the literal "browse" command that actionPerformed checks for.
    dirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    dirButton.setActionCommand("browse");
    dirButton.setBorderPainted(false);
    localfileLabel = new JLabel(messages.getString("fileFilterLabel"),SwingConstants.RIGHT);
    appendLabel = new JLabel(messages.getString("appendLabel"),SwingConstants.RIGHT);
    serverLabel = new JLabel(messages.getString("proxyServerLabel"),SwingConstants.RIGHT);
    portLabel = new JLabel(messages.getString("portLabel"),SwingConstants.RIGHT);
    userLabel = new JLabel(messages.getString("userLabel"),SwingConstants.RIGHT);
    passwordLabel = new JLabel(messages.getString("passwordLabel"),SwingConstants.RIGHT);
    authenticateLabel = new JLabel(messages.getString("authenticateLabel"),SwingConstants.LEFT);
    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    UrlText = new JTextField(30);
    UrlText.addMouseListener(new CopyPasteDude(UrlText));
    localDirText = new JTextField(30);
    localDirText.addMouseListener(new CopyPasteDude(localDirText));
    localfileText = new JTextField(15);
    localfileText.addMouseListener(new CopyPasteDude(localfileText));
    appendBox = new JComboBox(appendItems);
    // Editable, so the user may type a value outside appendItems; save stores
    // getSelectedItem().toString() as par4.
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

    // North Panel with buttons and task title
    Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);
    int space = 5;
    int maxLabel = 0;
    // maxLabel ends as the widest label width, and each row adds a strut of space minus its own
    // label width plus maxLabel, so all fields start at the same x; e.g. a 40 px label with
    // maxLabel 90 gets a 55 px strut, 95 px in total like every other row.
    maxLabel = java.lang.Math.max(localfileLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
    maxLabel = java.lang.Math.max(maxLabel, UrlLabel.getPreferredSize().width);
    maxLabel = java.lang.Math.max(maxLabel, appendLabel.getPreferredSize().width);
    maxLabel = java.lang.Math.max(maxLabel, serverLabel.getPreferredSize().width);
    maxLabel = java.lang.Math.max(maxLabel, userLabel.getPreferredSize().width);
    maxLabel = java.lang.Math.max(maxLabel, localDirLabel.getPreferredSize().width);
    Container titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    titlePanel.add(titleLabel);
    titlePanel.add(Box.createHorizontalStrut(space - titleLabel.getPreferredSize().width + maxLabel));
    titlePanel.add(titleText);
    Container northPanel = new JPanel(new GridLayout(2, 1, 10, 5));
    northPanel.add(buttonPanel);
    northPanel.add(titlePanel);
    getContentPane().add(northPanel, BorderLayout.NORTH);

    // Center Panel with websitelabel, folderbox, filebox, and append
    Container urlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    urlPanel.add(UrlLabel);
    urlPanel.add(Box.createHorizontalStrut(space - UrlLabel.getPreferredSize().width + maxLabel));
    urlPanel.add(UrlText);

        urlPanel.add(UtilityMethods.getVariableLabel());

        /* Local Dir Panel */
    Container dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    dirPanel.add(localDirLabel);
    dirPanel.add(Box.createHorizontalStrut(space - localDirLabel.getPreferredSize().width + maxLabel));
    dirPanel.add(localDirText);
    dirPanel.add(dirButton);

    /* FileFilter Panel */
    Container filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    filePanel.add(localfileLabel);
    filePanel.add(Box.createHorizontalStrut(space - localfileLabel.getPreferredSize().width + maxLabel));
    filePanel.add(localfileText);
        filePanel.add(UtilityMethods.getVariableLabel());
    filePanel.add(Box.createHorizontalStrut(space));
    filePanel.add(appendLabel);
        filePanel.add(Box.createHorizontalStrut(space));
    filePanel.add(appendBox);
    // Four equal rows: URL, local directory, file filter with append, and the images checkbox.
    Container centerPanel = new JPanel(new GridLayout(4, 1, 10, 5));
    centerPanel.add(urlPanel);
    centerPanel.add(dirPanel);
    centerPanel.add(filePanel);
    centerPanel.add(imagesCheck);
    getContentPane().add(centerPanel, BorderLayout.CENTER);

    // South Panel with proxy settings
    Container proxyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    Container UserPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    proxyPanel.add(serverLabel);
    proxyPanel.add(Box.createHorizontalStrut(space - serverLabel.getPreferredSize().width + maxLabel));
    proxyPanel.add(serverText);
    proxyPanel.add(Box.createHorizontalStrut(5));
    proxyPanel.add(portLabel);
    proxyPanel.add(Box.createHorizontalStrut(5));
    proxyPanel.add(portText);
    UserPanel.add(userLabel);
    UserPanel.add(Box.createHorizontalStrut(space - userLabel.getPreferredSize().width + maxLabel));
    UserPanel.add(userText);
    UserPanel.add(Box.createHorizontalStrut(5));
    UserPanel.add(passwordLabel);
    UserPanel.add(Box.createHorizontalStrut(5));
    UserPanel.add(passwordText);
    // Four rows: proxy checkbox, server and port, the authentication caption, then user and
    // password.
    JPanel southPanel = new JPanel(new GridLayout(4, 1, 5, 5));
    southPanel.add(proxyCheck);
    southPanel.add(proxyPanel);
    southPanel.add(authenticateLabel);
    southPanel.add(UserPanel);
    southPanel.setBorder(BorderFactory.createEtchedBorder());
    getContentPane().add(southPanel, BorderLayout.SOUTH);
    // Apply, cancel and help have no explicit action command, so their command is their label
    // text, which actionPerformed matches against the same message keys.
    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    // The checkbox command is its "useProxy" text, so each toggle goes through selectedProxy.
    proxyCheck.addActionListener(this);
    dirButton.addActionListener(this);
    // Must be set before parseEditParms, which reads it to decide whether to load a row.
    taskNum = Tnum;
    // Globals first, then the task row, then selectedProxy, so the enabled state matches whichever
    // checkbox value ended up last.
    loadProxySettings();
    parseEditParms();
    selectedProxy();
    // pack replaces the 350x250 size from setBounds with the layout's preferred size before the
    // dialog is centered.
    this.pack();
    UtilityMethods.centerMe(this);
    this.show();
  }

  /**
   * Each value is read by localized column name through getTaskColumn. par6 holds
   * "server,port,user,password", split on commas. The proxy checkbox follows par5, replacing the
   * state loadProxySettings gave it. If the split
   * yields fewer than four entries, get throws, the remaining fields including par8 keep their
   * earlier values, and the exception is only logged.
   */
  public void parseEditParms()
  {
    try
    {
      if (taskNum > -1)
      {
        titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
        UrlText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
        localDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
        localfileText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
        appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))));
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals(messages.getString("true")))
        {
          proxyCheck.setSelected(true);
        }
        else
        {
          proxyCheck.setSelected(false);
        }
        ArrayList tmp = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskNum,
                                                 UtilityMethods.getTaskColumn(messages.getString("par6"))).toString(), ",");
        serverText.setText(tmp.get(0).toString());
        portText.setText(tmp.get(1).toString());
        userText.setText(tmp.get(2).toString());
        passwordText.setText(UtilityMethods.getProxyPassword(tmp));
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString().equals(messages.getString("true")))
        {
          imagesCheck.setSelected(true);
        }
        else
        {
          imagesCheck.setSelected(false);
        }
      }
    }
    catch (Exception e)
    {
      UtilityMethods.debugLog(e);
    }
  }

    public void finalize() throws Throwable
    {
        dispose();
    }

    /**
     * Commands are compared with localized strings, because the buttons' default commands are
     * their labels. Any exception from a handler is logged and the dialog stays open.
     */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            String s = e.getActionCommand();
            if (s.equals(messages.getString("cancel")))
            {
                selectedCancel();
            }
            else if (s.equals(messages.getString("save")))
            {
                selectedSave();
            }
            else if (s.equals(messages.getString("help")))
            {
                HelpFile.helpFile(messages.getString("webTask"));
            }
            else if (s.equals(messages.getString("useProxy")))
            {
                selectedProxy();
            }
            else if (s.equals("browse"))
            {
                selectedBrowse();
            }
        }
        catch (Exception ex)
        {
            UtilityMethods.debugLog(ex);
        }
    }

    /**
     * Only server and port follow the checkbox, while user and password stay editable either way.
     * Clearing opacity lets the panel background show through the disabled fields.
     */
    public void selectedProxy()
    {
        if (proxyCheck.isSelected())
        {
            serverText.setEnabled(true);
            serverText.setOpaque(true);
            portText.setEnabled(true);
            portText.setOpaque(true);
        }
        else
        {
            serverText.setEnabled(false);
            serverText.setOpaque(false);
            portText.setEnabled(false);
            portText.setOpaque(false);
        }
    }

    /**
     * Only directories can be picked; cancelling or closing the chooser leaves localDirText
     * unchanged.
     */
    public void selectedBrowse()
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = fileChooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            String logName = fileChooser.getSelectedFile().getPath();
            localDirText.setText(logName);
        }
    }

    /**
     * The global enable flag is compared with the literal "true", whereas task rows are compared
     * with the localized "true" message.
     */
    public void loadProxySettings()
    {

        if (Globals.httpProxyEnable.equals("true"))
        {
          proxyCheck.setSelected(true);
        }
        else
        {
          proxyCheck.setSelected(false);
        }
        serverText.setText(Globals.httpProxyServer);
        portText.setText(Globals.httpProxyPort);
        userText.setText(Globals.httpProxyUsername);
        passwordText.setText(Globals.httpProxyPassword);
    }

    public void selectedCancel()
    {
        dispose();
    }

    /**
     * Every early return and every exception leaves the dialog open with nothing written. Only a
     * full success updates the table, the globals and the settings file, then closes the dialog.
     */
    public void selectedSave()
    {
      try
      {
        // Columns this dialog does not fill end up as empty strings rather than values left from
        // an earlier save.
        for(int x=0;x<dataRow.length;x++)
        {
            dataRow[x] = new String("");
        }
        String selectedTitle = titleText.getText();
        if (selectedTitle.equals(""))
        {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A false result shows the selectUniqueTitle message and saves nothing.
        if (UtilityMethods.checkValidTitle(selectedTitle,taskNum))
        {
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = selectedTitle;
            File tmpFile = new File(localDirText.getText());
            // The directory must already exist as a directory, otherwise the save stops here.
            if (tmpFile.isDirectory() == false)
            {
                JOptionPane.showMessageDialog(null, messages.getString("notValidLocalDir"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("webTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("webTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(UrlText.getText());
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(localDirText.getText());
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new String(localfileText.getText());
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = new String(appendBox.getSelectedItem().toString());
            if (proxyCheck.isSelected())
            {
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = messages.getString("true");
            }
            else
            {
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = messages.getString("false");
            }
            String delim = new String(",");
            // The same value, encrypted when encryptPasswords is "yes", goes into both the task
            // row and Globals.httpProxyPassword.
            String Pass = new String(passwordText.getPassword());
            if (Globals.encryptPasswords.equals("yes"))
            {
              Pass = UtilityMethods.encryptPassword(Pass);
            }
            // Comma-joined, e.g. "host,8080,u1,pw". The password is read back whole, but the other
            // three fields may not contain a comma, or parseEditParms will read the tokens back in
            // the wrong positions.
            String proxy = serverText.getText() + delim + portText.getText() + delim + userText.getText() + delim + Pass;
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = proxy;
            if (imagesCheck.isSelected())
            {
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = messages.getString("true");
            }
            else
            {
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = messages.getString("false");
            }
            // taskNum tells updateTaskTable which row to write, or that the task is new.
            UtilityMethods.updateTaskTable(dataRow,taskNum);

            // now set the global proxy settings
            if (proxyCheck.isSelected())
            {
              //proxy settings
              Globals.httpProxyEnable = "true";
              Globals.httpProxyServer = serverText.getText();
              Globals.httpProxyPort = portText.getText();
              Globals.httpProxyUsername = userText.getText();
              Globals.httpProxyPassword = Pass;
            }
            else
            {
              Globals.httpProxyEnable = "false";
            }
            // update user file and send msg to engine server
            Globals.writeUserSettings();
            UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
            dispose();
        }
        else
        {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        }
      }
      catch (Exception e)
      {
        UtilityMethods.debugLog(e);
      }
    }


}
