/*
 * A non-modal dialog that creates or edits a URL spider task row in Globals.taskModel. The
 * constructor builds the form and fills the proxy fields from the global settings. When editing,
 * it then overwrites every field from the row at taskNum, and finally enables or disables the
 * server and port fields to match the checkbox. Saving checks the title and folder and writes par1
 * to par6 in the layout UrlMonitorTask.readData reads back. It also stores the proxy details as
 * global user settings, writes the settings file and asks the engine to reload it.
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

public class UrlSpider extends JDialog implements ActionListener{

    static ResourceBundle messages = Globals.messages;

    JButton cancelButton, applyButton, helpButton, dirButton;
    JLabel titleLabel, urlSpiderLabel, spiderDepthLabel, localDirLabel, subdirectoryLabel, serverLabel, portLabel, authenticateLabel, userLabel, passwordLabel;
    JTextField titleText, UrlText, localDirText, serverText, portText, userText;
    JPasswordField   passwordText;
    JComboBox subdirectoryBox, spiderBox;
    JCheckBox proxyCheck;
    /**
     * Row to edit when above -1; each dialog keeps its own.
     */
    public int taskNum;
    /**
     * Shared row buffer sized to the task table's columns; selectedSave blanks every cell before
     * filling the ones this task uses.
     */
    public static Object[] dataRow = new Object[Globals.taskColumnNames.length];
    /**
     * The first entry, noSubdirectory, is the value readData checks to skip creating a subfolder.
     */
    public static Object[] subdirectoryItems = {messages.getString("noSubdirectory"),messages.getString("appendDate"),messages.getString("appendDateTime")};
    /**
     * Depths are offered as strings; readData turns the saved one back into a number with
     * Integer.parseInt.
     */
    public static Object[] spiderItems = {"0","1","2","3","4","5"};

    /**
     * Builds the form, registers this dialog as listener for the buttons and checkbox, loads the
     * field values, then packs, centers and shows the dialog.
     */
    public UrlSpider(Frame parent, int tskNum)   {
        super (parent, messages.getString("urlSpiderTask"), false);

    //create window
    setBounds(new Rectangle( 0,0,350,250));
    getContentPane().setLayout ( new BorderLayout(10,5));

    // create buttons
    helpButton = new JButton (messages.getString("help"));
    cancelButton = new JButton (messages.getString("cancel"));
    applyButton = new JButton (messages.getString("save"));

    // create labels
    titleLabel =  new JLabel (messages.getString("taskTitle"), SwingConstants.RIGHT);
    urlSpiderLabel =  new JLabel (messages.getString("urlSpiderLabel"), SwingConstants.RIGHT);
    spiderDepthLabel = new JLabel (messages.getString("spiderDepthLabel"), SwingConstants.RIGHT);
    spiderBox  = new JComboBox (spiderItems);

    localDirLabel = new JLabel (messages.getString("localDirLabel"), SwingConstants.RIGHT);
    dirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    // The folder button shows only an icon, so it needs an explicit action command for
    // actionPerformed to match; buttons with text use their label as the command.
    dirButton.setActionCommand("browse");
    dirButton.setBorderPainted(false);
    subdirectoryLabel = new JLabel (messages.getString("subdirectoryLabel"), SwingConstants.RIGHT);
    serverLabel = new JLabel (messages.getString("proxyServerLabel"), SwingConstants.RIGHT);
    portLabel = new JLabel (messages.getString("portLabel"), SwingConstants.RIGHT);
    userLabel = new JLabel (messages.getString("userLabel"), SwingConstants.RIGHT);
    passwordLabel = new JLabel (messages.getString("passwordLabel"), SwingConstants.RIGHT);
    authenticateLabel = new JLabel (messages.getString("authenticateLabel"), SwingConstants.LEFT);

    // create fields
    titleText = new JTextField(10);
    UrlText = new JTextField(30);
    UrlText.addMouseListener(new CopyPasteDude(UrlText));
    localDirText = new JTextField(30);
    localDirText.addMouseListener(new CopyPasteDude(localDirText));
    subdirectoryBox = new JComboBox (subdirectoryItems);
    subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
    proxyCheck = new JCheckBox(messages.getString("useProxy"));
    serverText = new JTextField(25);
    serverText.addMouseListener(new CopyPasteDude(serverText));
    portText = new JTextField(5);
    userText = new JTextField(15);
    userText.addMouseListener(new CopyPasteDude(userText));
    passwordText = new JPasswordField(15);

    // NORTH panel *****************************************************
    Container buttonpanel = new JPanel( new FlowLayout(FlowLayout.CENTER));
    buttonpanel.add(applyButton);
    buttonpanel.add(cancelButton);
    buttonpanel.add(helpButton);

    //I Need to ensure that the fields line up, for aesthetic reasons. I must get a uniform label width
    //to which the following statement does the job
    int separator = 5;
    // Widest of the five aligned labels. Each aligned row adds a strut of separator minus its own
    // label width plus labelwidth, so label and strut together always span labelwidth + 5. For
    // example, with labelwidth 90 and a 60-pixel title label, the strut is 35 and the title field
    // starts 95 pixels in.
    int labelwidth = Math.max(Math.max(Math.max(Math.max(localDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),urlSpiderLabel.getPreferredSize().width),serverLabel.getPreferredSize().width),userLabel.getPreferredSize().width);

    Container titlepanel = new JPanel( new FlowLayout(FlowLayout.LEFT));
    titlepanel.add(titleLabel);
    titlepanel.add(Box.createHorizontalStrut(separator-titleLabel.getPreferredSize().width+labelwidth));
    titlepanel.add(titleText);

    // North stacks the button row above the title row in two equal grid cells.
    Container message = new JPanel(new GridLayout(2, 1,10,5));
    message.add(buttonpanel);
    message.add(titlepanel);
    getContentPane().add(message,"North");

    // CENTER panel *****************************************************

   Container url = new JPanel(new FlowLayout(FlowLayout.LEFT));
   url.add(urlSpiderLabel);
   url.add(Box.createHorizontalStrut(separator-urlSpiderLabel.getPreferredSize().width+labelwidth));
   url.add(UrlText);
   url.add(UtilityMethods.getVariableLabel());

   Container spidepth = new JPanel(new FlowLayout(FlowLayout.LEFT));
   spidepth.add(spiderDepthLabel);
   spidepth.add(spiderBox);

   Container localdir = new JPanel(new FlowLayout(FlowLayout.LEFT));
   localdir.add(localDirLabel);
   localdir.add(Box.createHorizontalStrut(separator-localDirLabel.getPreferredSize().width+labelwidth));
   localdir.add(localDirText);
   localdir.add(dirButton);

   Container subdir = new JPanel(new FlowLayout(FlowLayout.LEFT));
   subdir.add(subdirectoryLabel);
   subdir.add(subdirectoryBox);


   // Four equal rows: URL, depth, local folder and subdirectory choice.
   Container form = new JPanel(new GridLayout(4,1, 10,5));
   form.add(url);
   form.add(spidepth);
   form.add(localdir);
   form.add(subdir);
   getContentPane().add(form,"Center");

    // SOUTH panel *****************************************************

   Container serverpanel = new JPanel (new FlowLayout(FlowLayout.LEFT));
   Container userpanel = new JPanel (new FlowLayout(FlowLayout.LEFT));

   serverpanel.add(serverLabel);
   serverpanel.add(Box.createHorizontalStrut(separator-serverLabel.getPreferredSize().width+labelwidth));
   serverpanel.add(serverText);
   serverpanel.add(Box.createHorizontalStrut(5));
   serverpanel.add(portLabel);
   serverpanel.add(Box.createHorizontalStrut(5));
   serverpanel.add(portText);

   userpanel.add(userLabel);
   userpanel.add(Box.createHorizontalStrut(separator-userLabel.getPreferredSize().width+labelwidth));
   userpanel.add(userText);
   userpanel.add(Box.createHorizontalStrut(5));
   userpanel.add(passwordLabel);
   userpanel.add(Box.createHorizontalStrut(5));
   userpanel.add(passwordText);

   // South holds the proxy checkbox, the server and port row, a label, and the username and
   // password row, inside an etched border.
   JPanel contlabel = new JPanel(new GridLayout(4, 1,5,5));
   contlabel.add(proxyCheck);
   contlabel.add(serverpanel);
   contlabel.add(authenticateLabel);
   contlabel.add(userpanel);
   contlabel.setBorder(BorderFactory.createEtchedBorder());

   getContentPane().add(contlabel,"South");

   // Add window listeners
    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    proxyCheck.addActionListener (this);
    dirButton.addActionListener(this);

   //  Fill in parameters
    this.taskNum = tskNum;

    // Order matters. Global proxy settings load first, an existing task's own values then replace
    // them, and selectedProxy runs last so the server and port fields match the final checkbox
    // state.
    loadProxySettings();
    parseEditParms();
    selectedProxy();

    pack();
    UtilityMethods.centerMe(this);
    show();

    }


    /**
     * Copies an existing row into the fields when taskNum is above -1. Any failure, such as a par6
     * value with fewer than four comma-separated parts, is logged, and the fields not yet set keep
     * their values from the globals.
     */
    public void parseEditParms() {
	try {
		if (taskNum > -1 ){

			titleText.setText (Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
                        UrlText.setText (Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
			// On these non-editable combo boxes, setSelectedItem leaves the current selection
			// unchanged when the stored value is not one of the listed items.
			spiderBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))));
			localDirText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
                        subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))));
			// Compared with the localized true string, which is what selectedSave stores in par5.
			if(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals(messages.getString("true"))){proxyCheck.setSelected (true);}
			else{proxyCheck.setSelected (false);}
                        ArrayList tokens = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par6"))).toString(),",");
                        serverText.setText(tokens.get(0).toString());
                        portText.setText(tokens.get(1).toString());
                        userText.setText(tokens.get(2).toString());
			passwordText.setText(UtilityMethods.getProxyPassword(tokens));

	} // end if (editing an existing task)

    } //end try


    catch (Exception  ioEx)
    {
         UtilityMethods.debugLog(ioEx);
    }


  }  // end parseEditParms



    /**
     * Dispatches on the action command, which for the text buttons and the checkbox is their
     * localized label, so the comparisons use the same message keys. Exceptions from any handler
     * are logged and not rethrown.
     */
    public void actionPerformed(ActionEvent event) {
    try{

      String Command = event.getActionCommand();

      if ( Command.equals ( messages.getString("cancel") ) )
      {
        selectedCancel();
      }

      else if ( Command.equals ( messages.getString("save") ) )
      {
        selectedSave();
      }

      else if ( Command.equals ( messages.getString("help") ) )
      {
         HelpFile.helpFile(messages.getString("urlSpiderTask"));
      }

      else if ( Command.equals ( messages.getString("useProxy") )){ selectedProxy(); }

      else if ( Command.equals ( "browse" )){ selectedBrowse(); }

    }
    catch(Exception ioEx){
            UtilityMethods.debugLog(ioEx);
    }
  }


    /**
     * Only the server and port fields follow the checkbox; the username and password stay editable
     * either way.
     */
    public void selectedProxy(){

        if (proxyCheck.isSelected()){
            serverText.setEnabled(true);
            serverText.setOpaque(true);
            portText.setEnabled(true);
            portText.setOpaque(true);
        }
        else{

            serverText.setEnabled(false);
            serverText.setOpaque(false);
            portText.setEnabled(false);
            portText.setOpaque(false);
        }
    }

    /**
     * Opens a chooser that accepts only directories; the chosen path replaces the local folder
     * text only when the user approves.
     */
    public void selectedBrowse(){

      JFileChooser chooser = new JFileChooser();
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int returnVal = chooser.showOpenDialog(this);
      if(returnVal == JFileChooser.APPROVE_OPTION) {
                String path = chooser.getSelectedFile().getPath();
                localDirText.setText(path);

      }
    }

    /**
     * Fills the proxy fields from Globals; these values stay as the defaults for a new task
     * because parseEditParms runs next and only overwrites them for an existing row.
     */
    public void loadProxySettings() {
	try {  // reset fields
                if(Globals.httpProxyEnable.equals("true")){proxyCheck.setSelected (true);}
		else{proxyCheck.setSelected (false);}
		serverText.setText (Globals.httpProxyServer);
		portText.setText(Globals.httpProxyPort);
		userText.setText(Globals.httpProxyUsername);
		passwordText.setText(Globals.httpProxyPassword);

       }

       catch (Exception ex)
      {
          UtilityMethods.debugLog(ex);
      }

    } // end loadProxySettings

    public void selectedCancel( ) {
        dispose();
    }

    /**
     * Checks the input, then builds the row and saves. Each failed check shows a message and
     * returns, leaving the dialog open.
     */
    public void selectedSave( ){
    try{
        // dataRow is static and shared, so cells left by a previous save are reset to empty
        // strings first.
        for (int i=0;i<dataRow.length;i++){ dataRow[i]= new String("");  }  // initialize dataRow

        // write parms to table

        // check and add title
        String title = titleText.getText();
        if(title.equals(""))
        {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // checkValidTitle decides using both the title and taskNum; a false result shows the
        // selectUniqueTitle message and keeps the dialog open.
        if(UtilityMethods.checkValidTitle(title,taskNum)){

                dataRow[(UtilityMethods.getTaskColumn(messages.getString("taskTitle")))] = title;

                // check that local dir is valid dir
                File testDir = new File(localDirText.getText());
                // The base folder must already exist; readData later creates only the optional
                // subfolder inside it.
                if (!testDir.isDirectory())
                {
                        JOptionPane.showMessageDialog(null, messages.getString("notValidLocalDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                        return;
                }

                // getTaskColumn finds each cell by its localized column header, so these keys must
                // match the table's column names.
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("task")))] = (UtilityMethods.getImageIcon (messages.getString("urlSpiderTask")));      // including icon
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("taskType")))] = new String(messages.getString("urlSpiderTask"));
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par1")))] = new String (UrlText.getText());
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par2")))] = new String (spiderBox.getSelectedItem().toString());
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par3")))] = new String (localDirText.getText());
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par4")))] = new String (subdirectoryBox.getSelectedItem().toString());

                if (proxyCheck.isSelected()) {dataRow[(UtilityMethods.getTaskColumn(messages.getString("par5")))] = messages.getString("true");}
                else {dataRow[(UtilityMethods.getTaskColumn(messages.getString("par5")))] = messages.getString("false");}

                // par6 joins server, port, username and password with commas, and readData splits
                // them back in the same order, taking the rest as the password, so none of the
                // first three may contain a comma without the later parts being read out of place.
                String commastr = new String(",");
                String server = serverText.getText();
                String port = portText.getText();
                String username = userText.getText();
                String password;
                password = new String(passwordText.getPassword());
                // When encryptPasswords is yes, the stored password is the output of
                // UtilityMethods.encryptPassword, and the same string is copied into the global
                // proxy settings below.
                if(Globals.encryptPasswords.equals("yes")){
                        password = UtilityMethods.encryptPassword(password);
                }
                String servdetails = server + commastr + port + commastr + username + commastr + password;
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par6")))] = servdetails;

                // update model
                UtilityMethods.updateTaskTable(dataRow,taskNum);

                // store proxy parms in the user settings if requested
                if(proxyCheck.isSelected())
                {
                        // A checked box makes these values the global defaults that
                        // loadProxySettings reads next time; an unchecked box only turns the
                        // global flag off and keeps the stored server and credentials.
                        Globals.httpProxyEnable = "true";
                        Globals.httpProxyServer = serverText.getText();
                        Globals.httpProxyPort = portText.getText();
                        Globals.httpProxyUsername = userText.getText();
                        Globals.httpProxyPassword = password;
                }
                else Globals.httpProxyEnable = "false";
                // write new parms to user settings file

                Globals.writeUserSettings();

                // pass a message back to the server to reload user settings
                UtilityMethods.sendEngineServerMsg("ReloadUserSettings");

                // The dialog closes only after the row and settings are written and the reload
                // message is sent; an exception before this point is logged and leaves the dialog
                // open.
                dispose();
        }
        else
        {
              JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);

        }
    } //end try
    catch (Exception ioEx)
    {
        UtilityMethods.debugLog(ioEx);
    }
    }
}
