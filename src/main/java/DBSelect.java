/*
 * Builds a non-modal Swing dialog for creating or editing a database select task. The constructor
 * lays out fields for title, SQL, output directory, file name, append option, driver class, URL,
 * authorization and credentials. It fills them first from the global DB settings and then, when
 * editing, from the chosen task-table row. Button events reach actionPerformed, which dispatches
 * on the action command. Saving checks the title and directory, fills the shared dataRow and
 * updates the task table, then writes task data and DB settings and asks the engine server to
 * reload them. Each dialog keeps its own fields and row number, so dialogs open at the same time
 * each save their own task.
 */
import java.awt.BorderLayout;
import java.awt.Container;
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
import java.io.File;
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

/**
*Creates a dialog to enter the DB Select Task information
*/

public class DBSelect extends JDialog
    implements ActionListener {

  /**
   * Localized strings bundle; every button label and every command comparison in actionPerformed
   * comes from it, so the two always match.
   */
  public static ResourceBundle     messages;

  JButton                   cancelButton,applyButton,helpButton,dirButton;

  public static JLabel   titleLabel,sqlLabel,classLabel,urlLabel,
                         usernameLabel,passwordLabel,dirLabel,
                         fileLabel,appendLabel;

  /**
   * This dialog's text fields, which readDBSettings and writeDBSettings act on.
   */
  public JTextField  titleText,urlText,sqlText,classText,
                         usernameText,dirText,fileText;

  public JPasswordField  passwordText;

  JComboBox appendBox;

  public JCheckBox   authorizeCheckBox;

  /**
   * Row index in Globals.taskModel of the task being edited, or a negative value for a new task;
   * parseEditParms loads values only when it is above -1.
   */
  public int      taskNum;

  /**
   * Scratch row sized to Globals.taskColumnNames, shared by all dialogs and reset to empty strings
   * at the start of each save before it is handed to UtilityMethods.updateTaskTable.
   */
  public static Object[]    dataRow;


  /**
   * Choices for the append combo box; because the box is editable, the saved value can also be any
   * text the user typed.
   */
  public static Object[]   appendItems;


  // The row and the append items depend on the messages bundle, so it is loaded first
  static {
    messages = ResourceBundle.getBundle( "messages" );
    
    dataRow = new Object[Globals.taskColumnNames.length];
    
    appendItems = new Object[] {messages.getString("appendNone"),
                                            messages.getString("appendDate"),
                                            messages.getString("appendDateTime")};
  }

  /**
  *Constructor
  */

  public DBSelect(Frame toTopWindow, int taskNum) {

    // Owned by the given frame and created non-modal (false), so the constructor returns after
    // show() while the dialog stays open.
    super(toTopWindow,messages.getString("dbSelectTask"),false);

    //Size the dialog relative to the screen
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Starting size is 17/20 of the screen width and 8/10 of its height, e.g. 1600x900 gives
    // 1360x720; pack() later replaces it with the preferred size.
    int x = screenSize.width*17/20;
    int y = screenSize.height*8/10;
    setBounds(new Rectangle(0, 0, x, y));

    //Set the layout
    getContentPane().setLayout(new BorderLayout(10,5));

    //Create the labels/textfields

    helpButton = new JButton(messages.getString("help"));
    // A button's action command defaults to its text, which is why actionPerformed compares
    // commands against the same bundle keys.
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    // The folder icon is loaded from a path relative to the working directory; the button has no
    // text, so it is identified by its "browse" command instead.
    dirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    dirButton.setActionCommand("browse");
    dirButton.setBorderPainted(false);

    titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
    sqlLabel = new JLabel(messages.getString("sqlLabel"),SwingConstants.RIGHT);
    classLabel = new JLabel(messages.getString("classLabel"),SwingConstants.RIGHT);
    urlLabel = new JLabel(messages.getString("dbUrlLabel"),SwingConstants.RIGHT);
    usernameLabel = new JLabel(messages.getString("userLabel"),SwingConstants.RIGHT);
    passwordLabel = new JLabel(messages.getString("passwordLabel"),SwingConstants.RIGHT);
    dirLabel = new JLabel(messages.getString("dbSelectDirLabel"),SwingConstants.RIGHT);
    fileLabel = new JLabel(messages.getString("dbSelectFileLabel"),SwingConstants.RIGHT);
    appendLabel = new JLabel(messages.getString("appendLabel"),SwingConstants.RIGHT);

    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    dirText = new JTextField(30);
    dirText.addMouseListener(new CopyPasteDude(dirText));
    fileText = new JTextField(15);
    fileText.addMouseListener(new CopyPasteDude(fileText));
    urlText = new JTextField(35);
    urlText.addMouseListener(new CopyPasteDude(urlText));
    sqlText = new JTextField(40);
    sqlText.addMouseListener(new CopyPasteDude(sqlText));
    classText = new JTextField(35);
    classText.addMouseListener(new CopyPasteDude(classText));
    usernameText = new JTextField(25);
    usernameText.addMouseListener(new CopyPasteDude(usernameText));
    passwordText = new JPasswordField(25);

    appendBox = new JComboBox(appendItems);
    // Editable, so getSelectedItem in selectedSave may return typed text rather than one of
    // appendItems.
    appendBox.setEditable(true);
    appendBox.setToolTipText(messages.getString("appendToolTip"));

    authorizeCheckBox = new JCheckBox(messages.getString("authorizeLabel"),false);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    getContentPane().add(buttonPanel,BorderLayout.NORTH);

    //Get maximum length of all labels
    int xBorder = 5;
    // labelLength is the widest of the listed labels' preferred widths; each row then adds a strut
    // of xBorder + labelLength minus its own label width so all fields start at the same x, e.g.
    // widths 60 and 90 give struts of 35 and 5.
    int labelLength = Math.max(urlLabel.getPreferredSize().width, sqlLabel.getPreferredSize().width);
    labelLength = Math.max(labelLength, classLabel.getPreferredSize().width);
    labelLength = Math.max(sqlLabel.getPreferredSize().width, labelLength);
    labelLength = Math.max(dirLabel.getPreferredSize().width, labelLength);
    labelLength = Math.max(fileLabel.getPreferredSize().width, labelLength);
    labelLength = Math.max(titleLabel.getPreferredSize().width, labelLength);

    //Lay out the first panel
    JPanel altPanel;

    // Five rows: driver class, URL, authorize check box, username and password, placed in the
    // SOUTH region below the task fields.
    JPanel dbPanel = new JPanel(new GridLayout(5,1,xBorder,0));

    altPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    altPanel.add(classLabel);
    altPanel.add(Box.createHorizontalStrut(xBorder + labelLength - classLabel.getPreferredSize().width));
    altPanel.add(classText);
    dbPanel.add(altPanel);

    altPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    altPanel.add(urlLabel);
    altPanel.add(Box.createHorizontalStrut(xBorder + labelLength - urlLabel.getPreferredSize().width));
    altPanel.add(urlText);
    dbPanel.add(altPanel);

    altPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    altPanel.add(authorizeCheckBox);
    dbPanel.add(altPanel);

    altPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    altPanel.add(usernameLabel);
    altPanel.add(Box.createHorizontalStrut(xBorder + labelLength - usernameLabel.getPreferredSize().width));
    altPanel.add(usernameText);
    dbPanel.add(altPanel);

    altPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    altPanel.add(passwordLabel);
    altPanel.add(Box.createHorizontalStrut(xBorder + labelLength - passwordLabel.getPreferredSize().width));
    altPanel.add(passwordText);
    dbPanel.add(altPanel);

    dbPanel.setBorder(BorderFactory.createEtchedBorder());

    getContentPane().add(dbPanel,BorderLayout.SOUTH);

    altPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    altPanel.add(titleLabel);
    altPanel.add(Box.createHorizontalStrut(xBorder + labelLength - titleLabel.getPreferredSize().width));
    altPanel.add(titleText);

    JPanel sqlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    sqlPanel.add(sqlLabel);
    sqlPanel.add(Box.createHorizontalStrut(xBorder + labelLength - sqlLabel.getPreferredSize().width));
    sqlPanel.add(sqlText);
    sqlPanel.add(UtilityMethods.getVariableLabel());

    JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    dirPanel.add(dirLabel);
    dirPanel.add(Box.createHorizontalStrut(xBorder + labelLength - dirLabel.getPreferredSize().width));
    dirPanel.add(dirText);
    dirPanel.add(dirButton);

    JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    filePanel.add(fileLabel);
    filePanel.add(Box.createHorizontalStrut(xBorder + labelLength - fileLabel.getPreferredSize().width));
    filePanel.add(fileText);
    filePanel.add(UtilityMethods.getVariableLabel());

    filePanel.add(appendLabel);
    filePanel.add(appendBox);

    // Four rows: title, SQL, directory and file with append option, filling the CENTER region.
    JPanel outPanel = new JPanel(new GridLayout(4,1,5,0));

    outPanel.add(altPanel);
    outPanel.add(sqlPanel);
    outPanel.add(dirPanel);
    outPanel.add(filePanel);

    getContentPane().add(outPanel,BorderLayout.CENTER);

    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    authorizeCheckBox.addActionListener(this);
    dirButton.addActionListener(this);

    // Order matters: readDBSettings fills the fields from the global DB settings, parseEditParms
    // then overwrites them from the task row when editing, and authorizeOption runs last so the
    // enabled state matches the final check box state.
    readDBSettings();

    //Set the task number
    this.taskNum = taskNum ;

    parseEditParms();

    //Set authorize config
    authorizeOption();

    pack();

    UtilityMethods.centerMe(this);

    show();
    
    //Add a window listener, so that we can shut down if the close button is clicked
    addWindowListener(new WindowAdapter() {
    
      // Closing the window hides and disposes it without saving, just as Cancel does.
      public void windowClosing( WindowEvent e ) {
      
        setVisible( false );
        dispose();
      
      }
      
    });
    
  }

  /**
   * Disposes the window if the object is ever finalized.
   */
  public void finalize()
    throws Throwable {
    
    
    dispose();
    
    
  }


  //Listener for button presses

  public void actionPerformed(ActionEvent e) {

    // An exception from any handler only goes to debugLog; the dialog stays open and no message is
    // shown.
    try{
      String command = e.getActionCommand();
      // The command is the button text; the check box also sends its label as its command, so
      // every toggle re-runs authorizeOption.
      if ( command.equals(messages.getString("cancel")) ) {
        selectedCancel();
      } else
      if ( command.equals(messages.getString("save")) ) {
        selectedSave();
      } else
      if ( command.equals(messages.getString("help")) ) {
        HelpFile.helpFile(messages.getString("dbSelectTask"));
      } else
      if ( command.equals(messages.getString("authorizeLabel")) ) {
        authorizeOption();
      } else
      if ( command.equals("browse") ) {
        selectedBrowse();
      }
    } catch (Exception err) {
      UtilityMethods.debugLog(err);
    }
  }


  /**
   * Discards the edits; nothing is written.
   */
  public void selectedCancel() {

    //Exit out
    dispose();
  }


  public void selectedSave() {

    // Checks run in order: title not empty, title unique for this task number, output directory
    // exists. Any failure shows a message and returns with the dialog open and the task table
    // unchanged.
    try{
      //Make row blank
      for(int i=0;i<dataRow.length;i++){
        // Every column is reset so no value from an earlier save stays in the shared row.
        dataRow[i] = new String("");
      }

      //Check that title has values
      String title = titleText.getText();
      if( title.equals("") ){
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      //Check it is unique
      if( UtilityMethods.checkValidTitle(title,taskNum) == false ){
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      //Set the values
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

      // An empty or relative path is resolved against the working directory; only an existing
      // directory passes.
      File f = new File(dirText.getText());
      if(f.isDirectory()==false){
        JOptionPane.showMessageDialog(null, messages.getString("notValidLocalDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // Columns are found by header name through getTaskColumn; par1 to par9 hold SQL, directory,
      // file name, append, driver class, URL, authorize flag, username and password, the same
      // layout that parseEditParms and DBSelectTask.loadTaskData read back.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("dbSelectTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("dbSelectTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = sqlText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = dirText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = fileText.getText();

      String append = appendBox.getSelectedItem().toString();

      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = append;

      dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = classText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = urlText.getText();
      // The flag is stored as the bundle's "true" or "false" text, which parseEditParms and
      // DBSelectTask compare against the same key.
      if(authorizeCheckBox.isSelected()){
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = messages.getString("true");
      } else {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = messages.getString("false");
      }
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = usernameText.getText();

      // When Globals.encryptPasswords is "yes", the stored value is whatever encryptPassword
      // returns; DBSelectTask decodes only values that start with "***".
      String password = new String(passwordText.getPassword());
      if(Globals.encryptPasswords.equals("yes")){
        password = UtilityMethods.encryptPassword(password);
      }

      dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = password;

      //Update the task table
      UtilityMethods.updateTaskTable(dataRow,taskNum);

      //Exit out
      selectedExit();
    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);
    }
  }

  //Parse internal edit information
  public void parseEditParms(){

    if(this.taskNum>-1){
      titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      sqlText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
      dirText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
      fileText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());

      // On an editable combo box setSelectedItem accepts a value outside appendItems, so a custom
      // append text is shown as it was saved.
      appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))));

      classText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
      urlText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
      if(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals(messages.getString("true"))){
        authorizeCheckBox.setSelected(true);
      } else {
        authorizeCheckBox.setSelected(false);
      }
      usernameText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
      // The stored password, encrypted or not, goes back into the field unchanged.
      passwordText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
    }
  }


  /**
   * Task data are written first, then the DB settings from these fields go to the globals and the
   * user settings file, then the engine server is told to reload both, and only then does the
   * dialog close.
   */
  public void selectedExit() {

    //Write data out
    WriteData.writeTaskData();
    boolean dbSettingsSaved = writeDBSettings();

    //Reload task data and DB data
    UtilityMethods.sendEngineServerMsg("ReloadTaskData");
    if(dbSettingsSaved){
      UtilityMethods.sendEngineServerMsg("ReloadDBSettings");
    } else {
      JOptionPane.showMessageDialog(this, "The DB settings were not saved", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
    }

    //Exit out
    dispose();

  }

  //Read DB settings from global data
  public void readDBSettings() {

    try{
      //Set class name
      classText.setText(Globals.dbClass);

      //Set URL
      urlText.setText(Globals.dbUrl);

      //Set authorizing
      if( Globals.dbAuthorize ){
        authorizeCheckBox.setSelected(true);
      }

      //Set username
      usernameText.setText(Globals.dbUsername);

      //Set password
      passwordText.setText(Globals.dbPassword);

      //Set SQL
      sqlText.setText(Globals.dbSql);

    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);
    }
  }


  //Write DB settings to user data file; returns whether the file was written
  public boolean writeDBSettings() {

    boolean saved = false;
    try{
      //Set class name
      Globals.dbClass = classText.getText();

      //Set URL
      Globals.dbUrl = urlText.getText();

      //Set authorizing
      if( authorizeCheckBox.isSelected() ){
        Globals.dbAuthorize = true;
      } else {
        Globals.dbAuthorize = false;
      }

      //Set username
      Globals.dbUsername = usernameText.getText();

      //Set password
      Globals.dbPassword = new String(passwordText.getPassword());
      if(Globals.encryptPasswords.equals("yes")){
        Globals.dbPassword = UtilityMethods.encryptPassword(Globals.dbPassword);
      }

      //Set SQL
      Globals.dbSql = sqlText.getText();

      //Write settings
      saved = Globals.writeUserSettings();

      //Repeat data to engine server
      UtilityMethods.sendEngineServerMsg("ReloadUserSettings");

    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);
    }
    return saved;
  }



  //This is to test whether the 'authorize' check box is
  //switched on - if so, switch the username/password
  //options 'on'
  public void authorizeOption() {

    // Username and password are editable only while authorization is checked; their values remain
    // and are saved either way.
    if(authorizeCheckBox.isSelected()) {
      usernameText.setEnabled(true);
      usernameText.setOpaque(true);
      passwordText.setEnabled(true);
      passwordText.setOpaque(true);
    } else {
      usernameText.setEnabled(false);
      usernameText.setOpaque(false);
      passwordText.setEnabled(false);
      passwordText.setOpaque(false);
    }

  }

  //Show the local directory select dialog

  public void selectedBrowse(){

    // Only directories can be picked; on approval the chosen path replaces dirText, while cancel
    // or an error leaves it unchanged.
    JFileChooser chooser = new JFileChooser();
    // Set this before showing the dialog
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    
    int returnVal = chooser.showOpenDialog(this);

    if(returnVal == JFileChooser.APPROVE_OPTION) {
      String outDir = chooser.getSelectedFile().getPath();
      dirText.setText(outDir);
    }
  } //End of selectedBrowse

}  //End of DBSelect
