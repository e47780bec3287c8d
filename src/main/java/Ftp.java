/*
 * Builds a modeless Swing dialog that creates or edits one FTP task row in the shared task table.
 * The constructor lays out the fields and fills the server section from Globals through
 * readFtpSettings. When taskNum names an existing row, parseEditParms then overwrites the fields
 * from that row's par1 to par10 cells. Saving runs actionPerformed, then selectedSave, which
 * validates the input, packs the fields into comma-joined strings in dataRow and passes the row to
 * UtilityMethods.updateTaskTable. selectedExit then stores the server, login and list-style
 * settings in Globals and asks the engine to reload them. The save format and the parse format
 * must stay in step, field by field.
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
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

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

public class Ftp extends JDialog implements ActionListener
{
/**
 * Shared resource bundle. Every visible label, every combo item and the action commands of the
 * text buttons come from it, so saved option text is in the bundle's language.
 */
static ResourceBundle messages = Globals.messages;

JButton cancelButton;
JButton applyButton;
JButton helpButton;
JButton directoryButton;
JButton backupDirButton;

JLabel titleLabel;
JLabel remoteDirLabel;
JLabel appendLabel;
JLabel localDirLabel;
JLabel fileFilterLabel;
JLabel serverLabel;
JLabel portLabel;
JLabel usernameLabel;
JLabel passwordLabel;
JLabel listStyleLabel;

JTextField titleText;
JTextField remoteDirText;
JTextField localDirText;
JTextField fileFilterText;
JTextField serverText;
JTextField portText;
JTextField usernameText;
JTextField daysText;
JTextField backupDirText;
JTextField remoteBackupDirText;
JTextField tempfileText;

JPasswordField passwordText;

JLabel ftpTypeLabel;
JLabel optionsLabel;

JComboBox listStyleCombo;
JComboBox ftpTypeBox;
JComboBox optionsBox;
JComboBox appendBox;
JComboBox comparisonBox;
JComboBox periodTypeBox;

JCheckBox timestampCheckBox;
JCheckBox includeDirsCheckBox;
JCheckBox logCheckBox;
JCheckBox verifyCheckBox;
JCheckBox verifyLogCheckBox;
JCheckBox daysCheckBox;
JCheckBox deleteCheckBox;
JCheckBox backupCheckBox;
JCheckBox remoteBackupCheckBox;
JCheckBox tempfileCheckBox;
JCheckBox passiveModeCheck;

/**
 * Index of the row in Globals.taskModel being edited. A value below 0 means no existing row, and
 * parseEditParms then loads nothing.
 */
int taskNum;

/**
 * Row built by selectedSave, with one slot per task table column. Slots are found by column name
 * through getTaskColumn, not by fixed positions.
 */
Object[] dataRow = new Object[Globals.taskColumnNames.length];

/**
 * The combo lists hold localized text, and that text is what gets saved and later matched with
 * setSelectedItem. A saved value only reselects if it equals an item in the current bundle, except
 * in the editable appendBox, which shows any text it is given.
 */
Object[] ftpTypeList = { messages.getString("binary"),messages.getString("ascii") };
Object[] ftpOptionsList = { messages.getString("ftpGet"),messages.getString("ftpPut"),messages.getString("ftpDelete") };
Object[] appendItems = { messages.getString("appendNone"),messages.getString("appendDate"),messages.getString("appendDateTime") };
Object[] listStyleItems = { messages.getString("autoDetect"),messages.getString("unixList"),messages.getString("dosList"),messages.getString("namesOnly") };
Object[] comparisonItems = { messages.getString("newerThan"),messages.getString("olderThan") };
Object[] periodTypeItems = { messages.getString("day"),messages.getString("hour"),messages.getString("minute") };

public Ftp(Frame frame,int taskNum)
{
  // The false flag makes the dialog modeless, so the constructor returns right after show()
  // without waiting for the user.
  super(frame,messages.getString("ftpTask"),false);

  // Starts at 17/20 of the screen in each direction. For a 1920 by 1080 screen that gives 1632 by
  // 918.
  Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
  int width = ((d.width*17)/20);
  int height = ((d.height*17)/20);
  setBounds(new Rectangle(0,0,width,height));

  getContentPane().setLayout(new BorderLayout(5,0));

  helpButton = new JButton(messages.getString("help"));
  cancelButton = new JButton(messages.getString("cancel"));
  applyButton = new JButton(messages.getString("save"));

  // The browse buttons show only an icon, so each gets an explicit action command for
  // actionPerformed to match. The text buttons use their label text as the action command.
  directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
  directoryButton.setActionCommand("browse");
  directoryButton.setBorderPainted(false);

  backupDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
  backupDirButton.setActionCommand("browseBackupDir");
  backupDirButton.setBorderPainted(false);

  // labels
  titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
  remoteDirLabel = new JLabel(messages.getString("remoteDirLabel"),SwingConstants.RIGHT);
  localDirLabel = new JLabel(messages.getString("localDirLabel"),SwingConstants.RIGHT);
  fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"),SwingConstants.RIGHT);
  serverLabel = new JLabel(messages.getString("ftpServerLabel"),SwingConstants.RIGHT);
  portLabel = new JLabel(messages.getString("portLabel"),SwingConstants.RIGHT);
  usernameLabel  = new JLabel(messages.getString("userLabel"),SwingConstants.RIGHT);
  passwordLabel = new JLabel(messages.getString("passwordLabel"),SwingConstants.RIGHT);
  ftpTypeLabel = new JLabel(messages.getString("ftpTypeLabel"),SwingConstants.RIGHT);
  optionsLabel = new JLabel(messages.getString("ftpOptionsLabel"),SwingConstants.RIGHT);
  appendLabel = new JLabel(messages.getString("appendLabel"),SwingConstants.RIGHT);
  listStyleLabel = new JLabel(messages.getString("dirListStyle"),SwingConstants.RIGHT);

  // text fields
  titleText = new JTextField(10);
  titleText.setToolTipText(messages.getString("taskTitleToolTip"));

  remoteDirText = new JTextField(25);
  remoteDirText.addMouseListener(new CopyPasteDude(remoteDirText));

  serverText = new JTextField(20);
  serverText.addMouseListener(new CopyPasteDude(serverText));

  localDirText = new JTextField(25);
  localDirText.addMouseListener(new CopyPasteDude(localDirText));

  backupDirText = new JTextField(25);
  backupDirText.addMouseListener(new CopyPasteDude(backupDirText));

  remoteBackupDirText = new JTextField(25);
  remoteBackupDirText.addMouseListener(new CopyPasteDude(remoteBackupDirText));

  fileFilterText = new JTextField(15);
  tempfileText = new JTextField(5);

  portText = new JTextField(5);

  daysText = new JTextField(3);
  daysText.setDocument(new IntegerDocument());
  
  localDirText.addMouseListener(new CopyPasteDude(localDirText));
  
  usernameText = new JTextField(20);
  usernameText.addMouseListener(new CopyPasteDude(usernameText));

  passwordText = new JPasswordField(10);

  // drop down boxes
  ftpTypeBox = new JComboBox(ftpTypeList);
  listStyleCombo = new JComboBox(listStyleItems);
  optionsBox = new JComboBox(ftpOptionsList);
  appendBox = new JComboBox(appendItems);
  // Editable, so the user may type an append pattern other than the three listed items. Whatever
  // text is showing is what selectedSave stores.
  appendBox.setEditable(true);
  appendBox.setToolTipText(messages.getString("appendToolTip"));
  comparisonBox = new JComboBox(comparisonItems);
  periodTypeBox = new JComboBox(periodTypeItems);

  // check boxes
  logCheckBox = new JCheckBox(messages.getString("logTransferLabel"),false);
  verifyCheckBox  = new JCheckBox(messages.getString("verifyTransferLabel"),false);
  verifyLogCheckBox  = new JCheckBox(messages.getString("verifyLogTransferLabel"),false);
  daysCheckBox = new JCheckBox(messages.getString("ftpDaysLabel"),false);
  deleteCheckBox = new JCheckBox(messages.getString("ftpDeleteLabel"),false);
  tempfileCheckBox = new JCheckBox(messages.getString("ftpTempfileLabel"),false);
  backupCheckBox = new JCheckBox(messages.getString("ftpBackupDirLabel"),false);
  remoteBackupCheckBox = new JCheckBox(messages.getString("ftpRemoteBackupDirLabel"),false);
  includeDirsCheckBox = new JCheckBox(messages.getString("ftpIncludeDirLabel"),false);
  timestampCheckBox = new JCheckBox(messages.getString("ftpTimestampLabel"),false);
  passiveModeCheck = new JCheckBox(messages.getString("passiveMode"),false);

  // panels
  JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
  buttonPanel.add(applyButton);
  buttonPanel.add(cancelButton);
  buttonPanel.add(helpButton);

  int HORIZONTAL_PIXEL_SPACER = 5;

  // Width of the widest left-column label. Each row then adds a strut of 5 minus its own label
  // width plus this value, so all fields start at the same x. Example: widest label 120 and this
  // label 80 give a strut of 45, so label plus strut is 125 in every row.
  int rightLabelOffset = Math.max(Math.max(Math.max(Math.max(Math.max(localDirLabel.getPreferredSize().width,titleLabel.getPreferredSize().width),remoteDirLabel.getPreferredSize().width),fileFilterLabel.getPreferredSize().width),ftpTypeLabel.getPreferredSize().width),appendLabel.getPreferredSize().width);

  JPanel upperNorthPanel = new JPanel(new BorderLayout());
  JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
  titlePanel.add(titleLabel);
  // The title row uses the same offset, so the title field lines up with the fields in the centre
  // rows.
  titlePanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-titleLabel.getPreferredSize().width+rightLabelOffset));
  titlePanel.add(titleText);
  titlePanel.add(Box.createHorizontalStrut(30));
  titlePanel.add(optionsLabel);
  titlePanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  titlePanel.add(optionsBox);
  upperNorthPanel.add(titlePanel,BorderLayout.WEST);

  // Two equal grid rows: the Save, Cancel and Help buttons sit above the title and operation
  // choice.
  JPanel topNorthPanel = new JPanel(new GridLayout(2,1,0,0));
  topNorthPanel.add(buttonPanel);
  topNorthPanel.add(upperNorthPanel);
  getContentPane().add(topNorthPanel,BorderLayout.NORTH);

  JPanel remoteDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  remoteDirPanel.add(remoteDirLabel);
  remoteDirPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-remoteDirLabel.getPreferredSize().width+rightLabelOffset));
  remoteDirPanel.add(remoteDirText);
  // A new variable label is fetched for each row because a Swing component can belong to only one
  // parent at a time.
  remoteDirPanel.add(UtilityMethods.getVariableLabel());

  JPanel localDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  localDirPanel.add(localDirLabel);
  localDirPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-localDirLabel.getPreferredSize().width+rightLabelOffset));
  localDirPanel.add(localDirText);
  localDirPanel.add(UtilityMethods.getVariableLabel());
  localDirPanel.add(directoryButton);

  int alignmentOffset = Math.max(Math.max(fileFilterText.getPreferredSize().width,appendBox.getPreferredSize().width),ftpTypeBox.getPreferredSize().width) + UtilityMethods.getVariableLabel().getPreferredSize().width;

  JPanel fileFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  fileFilterPanel.add(fileFilterLabel);
  fileFilterPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-fileFilterLabel.getPreferredSize().width+rightLabelOffset));
  fileFilterPanel.add(fileFilterText);
  fileFilterPanel.add(UtilityMethods.getVariableLabel());
  fileFilterPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  fileFilterPanel.add(includeDirsCheckBox);
  fileFilterPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  fileFilterPanel.add(verifyCheckBox);

  JPanel appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  appendPanel.add(appendLabel);
  appendPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-appendLabel.getPreferredSize().width+rightLabelOffset));
  appendPanel.add(appendBox);
  appendPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  appendPanel.add(logCheckBox);
  appendPanel.add(verifyLogCheckBox);

  JPanel ftpTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  ftpTypePanel.add(ftpTypeLabel);
  ftpTypePanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-ftpTypeLabel.getPreferredSize().width+rightLabelOffset));
  ftpTypePanel.add(ftpTypeBox);
  ftpTypePanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  ftpTypePanel.add(daysCheckBox);
  ftpTypePanel.add(comparisonBox);
  ftpTypePanel.add(daysText);
  ftpTypePanel.add(periodTypeBox);

  JPanel deletePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  deletePanel.add(deleteCheckBox);
  deletePanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  deletePanel.add(tempfileCheckBox);
  deletePanel.add(tempfileText);
  deletePanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  deletePanel.add(timestampCheckBox);

  JPanel backupDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  backupDirPanel.add(backupCheckBox);
  backupDirPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  backupDirPanel.add(backupDirText);
  backupDirPanel.add(UtilityMethods.getVariableLabel());
  backupDirPanel.add(backupDirButton);

  JPanel remoteBackupDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  remoteBackupDirPanel.add(remoteBackupCheckBox);
  remoteBackupDirPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  remoteBackupDirPanel.add(remoteBackupDirText);
  remoteBackupDirPanel.add(UtilityMethods.getVariableLabel());

  // Eight equal rows hold the per-task transfer options. The row count must match the number of
  // panels added below.
  JPanel subCenterPanel = new JPanel(new GridLayout(8,1,0,0));
  subCenterPanel.add(remoteDirPanel);
  subCenterPanel.add(localDirPanel);
  subCenterPanel.add(fileFilterPanel);
  subCenterPanel.add(appendPanel);
  subCenterPanel.add(ftpTypePanel);
  subCenterPanel.add(deletePanel);
  subCenterPanel.add(backupDirPanel);
  subCenterPanel.add(remoteBackupDirPanel);

  getContentPane().add(subCenterPanel,BorderLayout.CENTER);
  
  // the engine controlled options
  alignmentOffset = Math.max(Math.max(usernameLabel.getPreferredSize().width,serverLabel.getPreferredSize().width),listStyleLabel.getPreferredSize().width);
  int portOffsetRight = Math.max(portLabel.getPreferredSize().width,passwordLabel.getPreferredSize().width);

  JPanel ftpServerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  JPanel ftpUserPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  JPanel ftpListStylePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

  ftpServerPanel.add(serverLabel);
  ftpServerPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-serverLabel.getPreferredSize().width + alignmentOffset));
  ftpServerPanel.add(serverText);
  ftpServerPanel.add(UtilityMethods.getVariableLabel());
  ftpServerPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  ftpServerPanel.add(portLabel);
  ftpServerPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-portLabel.getPreferredSize().width + portOffsetRight));
  ftpServerPanel.add(portText);

  ftpUserPanel.add(usernameLabel);
  ftpUserPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-usernameLabel.getPreferredSize().width + alignmentOffset));
  ftpUserPanel.add(usernameText);
  ftpUserPanel.add(UtilityMethods.getVariableLabel());
  ftpUserPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  ftpUserPanel.add(passwordLabel);
  ftpUserPanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-passwordLabel.getPreferredSize().width + portOffsetRight));
  ftpUserPanel.add(passwordText);
  ftpUserPanel.add(UtilityMethods.getVariableLabel());

  ftpListStylePanel.add(listStyleLabel);
  ftpListStylePanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER-listStyleLabel.getPreferredSize().width + alignmentOffset));
  ftpListStylePanel.add(listStyleCombo);
  ftpListStylePanel.add(Box.createHorizontalStrut(HORIZONTAL_PIXEL_SPACER));
  ftpListStylePanel.add(passiveModeCheck);
  
  JPanel subSouthPanel = new JPanel(new GridLayout(3,1,0,0));
  subSouthPanel.add(ftpServerPanel);
  subSouthPanel.add(ftpUserPanel);
  subSouthPanel.add(ftpListStylePanel);
  // On save, these server, login, list-style and passive settings go to Globals as well as into
  // the task row.
  subSouthPanel.setBorder(BorderFactory.createEtchedBorder());

  getContentPane().add(subSouthPanel,BorderLayout.SOUTH);
  
  // action listeners
  helpButton.addActionListener(this);
  applyButton.addActionListener(this);
  cancelButton.addActionListener(this);
  directoryButton.addActionListener(this);
  backupDirButton.addActionListener(this);

  this.taskNum = taskNum;

  // Order matters. readFtpSettings overwrites these defaults with the global settings, and
  // parseEditParms then overwrites those with the edited task's own values. A new task therefore
  // starts from the global server settings.
  portText.setText("21");
  tempfileText.setText(".tmp");
  
  readFtpSettings();

  parseEditParms();

  // pack() recomputes the size from the panels' preferred sizes before the dialog is placed and
  // shown.
  pack();
  UtilityMethods.centerMe(this);
  show();

  // The empty closing handler adds no behaviour. Closing the window falls to the dialog's default
  // close operation, and nothing is saved.
  addWindowListener(new WindowAdapter()
  {
    public void windowClosing(WindowEvent e) 
    {
    }
  });
}

/**
 * Fills the fields from the cells of row taskNum, reading each par column in the layout
 * selectedSave writes. All reads share one try block, so the first malformed cell throws and goes
 * to debugLog. Every later field then keeps its earlier value.
 */
public void parseEditParms()
{
  try
  {
  if(taskNum > -1)
  {
    String temp = null;

    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
    titleText.setText(temp);

    // par1 to par3 hold the remote directory, local directory and file filter as plain text.
    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
    remoteDirText.setText(temp);

    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
    localDirText.setText(temp);

    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
    fileFilterText.setText(temp);

    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
    // par4 is type,operation,append,log,verify. Each loop pass takes five tokens, so a cell with
    // fewer throws NoSuchElementException. The two flags are compared with the localized true
    // string because selectedSave writes them that way.
    StringTokenizer tokens = new StringTokenizer(temp,",");
    while(tokens.hasMoreTokens())
    {
      ftpTypeBox.setSelectedItem(tokens.nextToken());
      optionsBox.setSelectedItem(tokens.nextToken());
      appendBox.setSelectedItem(tokens.nextToken());
      if(tokens.nextToken().equals(messages.getString("true")))
        logCheckBox.setSelected(true);
      if(tokens.nextToken().equals(messages.getString("true")))
        verifyCheckBox.setSelected(true);
    }

    // par5 is server,port. These replace the values readFtpSettings just copied from Globals.
    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
    tokens = new StringTokenizer(temp,",");
    while(tokens.hasMoreTokens())
    {
      serverText.setText(tokens.nextToken());
      portText.setText(tokens.nextToken());
    }

    // par6 is listStyle,passive. Each part is checked before reading, so a one-token cell still
    // loads the list style.
    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
    tokens = new StringTokenizer(temp,",");
    if(tokens.hasMoreTokens())
      listStyleCombo.setSelectedItem(tokens.nextToken());
    if(tokens.hasMoreTokens())
    {
      if(tokens.nextToken().equals("true"))
        passiveModeCheck.setSelected(true);
    }
    
    // par7 is user,password. The password field gets the cell text as stored, without the ***
    // decode step that readFtpSettings applies.
    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
    tokens = new StringTokenizer(temp,",");
    if(tokens.hasMoreTokens())
      usernameText.setText(tokens.nextToken());
    if(tokens.hasMoreTokens())
      passwordText.setText(tokens.nextToken());

    // par8 is the days-filter flag followed by the count.
    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par8"))).toString();
    tokens = new StringTokenizer(temp,",");
    if(tokens.hasMoreTokens())
    {
      if(tokens.nextToken().equals("true"))
        daysCheckBox.setSelected(true);
    }
    if(tokens.hasMoreTokens())
      daysText.setText(tokens.nextToken());

    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par9"))).toString();
    // par9 must hold eight values: delete, tempfile flag, tempfile suffix, backup flag, backup
    // dir, remote backup flag, remote backup dir and include dirs. A shorter list is noted in the
    // debug log, and the first missing index then throws, which ends the load.
    ArrayList temp2 = UtilityMethods.getTokens(temp,",");
    if(temp2.size() < 8)
      UtilityMethods.appendToLog(Globals.debugLogFile, "Not enough 5x Ftp paramters. Maybe user is upgrading from 4x.  This message will be output for every 4x Ftp task.  Once saved as 5x task, this message should dissapear");

    if(temp2.get(0).toString().equals("true"))
      deleteCheckBox.setSelected(true);
    if(temp2.get(1).toString().equals("true"))
      tempfileCheckBox.setSelected(true);

    tempfileText.setText(temp2.get(2).toString());

    if(temp2.get(3).toString().equals("true"))
      backupCheckBox.setSelected(true);
    backupDirText.setText(temp2.get(4).toString());

    if(temp2.get(5).toString().equals("true"))
      remoteBackupCheckBox.setSelected(true);
    remoteBackupDirText.setText(temp2.get(6).toString());

    if(temp2.get(7).toString().equals("true"))
      includeDirsCheckBox.setSelected(true);
    
    // par10 is timestamp, verifyLog, comparison and period type. The size checks let a row holding
    // only the first value still load, leaving the later controls at their defaults.
    temp = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par10"))).toString();
    ArrayList temp3 = UtilityMethods.getTokens(temp,",");
    if(temp3.get(0).toString().equals("true"))
      timestampCheckBox.setSelected(true);
    if(temp3.size() > 1)
      if(temp3.get(1).toString().equals("true"))
        verifyLogCheckBox.setSelected(true);
    if(temp3.size() > 2)
      comparisonBox.setSelectedItem(temp3.get(2).toString());
    if(temp3.size() > 3)
      periodTypeBox.setSelectedItem(temp3.get(3).toString());
  }
  }
  catch(Exception ex){UtilityMethods.debugLog(ex);}
}

/**
 * Dispatches on the action command. Text buttons send their localized label text, and the icon
 * buttons send the fixed strings browse and browseBackupDir. Any exception from a handler goes to
 * debugLog.
 */
public void actionPerformed(ActionEvent event)
{
  try
  {
    String label = event.getActionCommand();
    if(label.equals(messages.getString("cancel")))
      selectedCancel();
    else if(label.equals(messages.getString("save")))
      selectedSave();
    else if(label.equals(messages.getString("help")))
      HelpFile.helpFile(messages.getString("ftpTask"));
    else if(label.equals("browse"))
      selectedBrowse();
    else if(label.equals("browseBackupDir"))
      selectedBrowseBackupDir();
  }
  catch(Exception ex){UtilityMethods.debugLog(ex);}
}

/**
 * Closes without touching the task table or Globals.
 */
public void selectedCancel()
{
  dispose();
}

/**
 * Only called after selectedSave has updated the task table. The global FTP settings are written
 * here alone, so Cancel leaves them as they were.
 */
public void selectedExit()
{
  writeFtpSettings();
  dispose();
}

/**
 * Directory-only chooser. A cancelled chooser leaves the local directory field unchanged.
 */
public void selectedBrowse()
{
  JFileChooser chooser = new JFileChooser();
  chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  int returnVal = chooser.showOpenDialog(this);

  if(returnVal == JFileChooser.APPROVE_OPTION)
  {
    String fileName = chooser.getSelectedFile().getPath();
    localDirText.setText(fileName);
  }
}

/**
 * Works like selectedBrowse but fills the local backup directory field.
 */
public void selectedBrowseBackupDir()
{
  JFileChooser chooser = new JFileChooser();
  chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
  int returnVal = chooser.showOpenDialog(this);

  if(returnVal == JFileChooser.APPROVE_OPTION)
  {
    String fileName = chooser.getSelectedFile().getPath();
    backupDirText.setText(fileName);
  }
}

/**
 * Validates the input, then rebuilds dataRow from every field and passes it to updateTaskTable
 * with taskNum. Each early return leaves both the table and Globals untouched.
 */
public void selectedSave()
{
  try
  {
    // Server and port are trimmed before the blank check but the local directory is not, so a
    // local directory of only spaces passes here.
    if(serverText.getText().trim().equals("") || portText.getText().trim().equals("") || localDirText.getText().equals(""))
    {
      JOptionPane.showMessageDialog(null,messages.getString("pleaseFillAllFtpWindows"),messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    
    String title;
    // Every column starts as an empty string, so columns this task does not use are stored as
    // empty rather than left from a previous save.
    for(int i = 0;i < dataRow.length;i++)
      dataRow[i] = new String("");

    title = titleText.getText();
    if(title.equals(""))
    {
      JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    
    if(!UtilityMethods.checkValidTitle(title,taskNum))
    {
      JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    
    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
    
    // A local path that is not an existing directory only triggers a warning. The text is still
    // saved as typed.
    if(new File(localDirText.getText()).isDirectory() == false)
      JOptionPane.showMessageDialog(null,messages.getString("notValidWorkingDir") + Globals.line + "However, Task data will be saved as entered, since this field supports dynamic variables","Warning",JOptionPane.WARNING_MESSAGE);

    String logOptions1 = new String(""),logOptions2 = new String(""),logOptions3 = new String(""),logOptions4 = new String(""),logOptions5 = new String("");

    // The task and taskType columns mark the row as an FTP task. The type is the same localized
    // ftpTask string used for the dialog title and the help lookup.
    dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("ftpTask"));
    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("ftpTask"));

    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
    dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = remoteDirText.getText();
    dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = localDirText.getText();
    dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = fileFilterText.getText();

    String temp1 = messages.getString("false"), temp2 = messages.getString("false"), seperator = new String(",");
    String ftpType = ftpTypeBox.getSelectedItem().toString();
    String option = optionsBox.getSelectedItem().toString();
    String append = appendBox.getSelectedItem().toString();

    if(logCheckBox.isSelected())
      temp1 = messages.getString("true");
    if(verifyCheckBox.isSelected())
      temp2 = messages.getString("true");

    // Builds par4 as type,operation,append,log,verify, the order parseEditParms reads back. With
    // log checked and verify unchecked, the last two parts are the localized true and false.
    // Values are split on commas when read back, so a comma inside any of them shifts the later
    // fields.
    temp1 = ftpType + seperator + option + seperator + append + seperator + temp1 + seperator + temp2;
    dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = temp1;

    temp1 = serverText.getText() + seperator + portText.getText();
    dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = temp1;

    // par6 and the later flag columns use the literal strings true and false, unlike par4's
    // localized ones. parseEditParms compares each one the same way it was written.
    if(passiveModeCheck.isSelected())
      temp2 = "true";
    else
      temp2 = "false";
       
    temp1 = listStyleCombo.getSelectedItem().toString() + "," + temp2;
    dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = temp1;
    
    // getPassword returns a char array, which is turned into a String so it can be joined into
    // par7.
    String tempPass = new String(passwordText.getPassword());

    // The password is encrypted only when the global encryptPasswords setting is exactly yes.
    // Otherwise it is stored as typed.
    if(Globals.encryptPasswords.equals("yes"))
      tempPass = UtilityMethods.encryptPassword(tempPass);

    temp1 = usernameText.getText() + seperator + tempPass;
    dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = temp1;

    // options
    if(daysCheckBox.isSelected())
     temp1 = "true";
    else
     temp1 = "false";
    // par8 becomes, for example, true,7 when the day filter is on and the count field holds 7.
    temp1 = temp1 + seperator + daysText.getText();
    dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = temp1;
    
    if(deleteCheckBox.isSelected())
      temp1 = "true";
    else
      temp1 = "false";
    if(tempfileCheckBox.isSelected())
      temp2 = "true";
    else
      temp2 = "false";

    // An empty suffix is replaced by .tmp, in the field and in the saved value, so position 2 of
    // par9 always holds a suffix.
    if(tempfileText.getText().equals(""))
      tempfileText.setText(".tmp");
    
    String temp3;
    
    if(backupCheckBox.isSelected())
      temp3 = "true";
    else
      temp3 = "false";

    String temp4;
    
    if(remoteBackupCheckBox.isSelected())
      temp4 = "true";
    else
      temp4 = "false";
      
    String temp5;
    
    if(includeDirsCheckBox.isSelected())
      temp5 = "true";
    else
      temp5 = "false";
      
    // par9 joins eight values in the order that parseEditParms reads as indexes 0 to 7. Adding a
    // value means changing both places and the size check there.
    temp1 = temp1 + seperator + temp2 + seperator + tempfileText.getText() + seperator + temp3 + seperator + backupDirText.getText() + seperator + temp4 + seperator + remoteBackupDirText.getText() + seperator + temp5;
    dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = temp1;

    if(timestampCheckBox.isSelected())
      temp1 = "true";
    else
      temp1 = "false";
    if(verifyLogCheckBox.isSelected())
      temp2 = "true";
    else
      temp2 = "false";

    // par10 is timestamp,verifyLog,comparison,period. The last two are the localized combo text.
    temp1 = temp1 + seperator + temp2 + seperator + comparisonBox.getSelectedItem().toString() + seperator + periodTypeBox.getSelectedItem().toString();

    dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = temp1;
    
    // The table update runs before selectedExit, so the row is stored before the global settings
    // are written and the dialog is disposed.
    UtilityMethods.updateTaskTable(dataRow,taskNum);
    selectedExit();
  }
  catch(Exception ex){UtilityMethods.debugLog(ex);}
}

/**
 * Copies the server section into Globals, persists it with writeUserSettings, then tells the
 * engine to reload. The password is encrypted inside Globals itself before writing. After a save
 * with encryptPasswords set to yes, Globals.ftpPassword therefore holds the encrypted form.
 */
public void writeFtpSettings()
{
  try
  {
    Globals.ftpServer = serverText.getText();
    Globals.ftpPort = portText.getText();
    Globals.ftpListStyle = listStyleCombo.getSelectedItem().toString();
    Globals.ftpPassiveMode = passiveModeCheck.isSelected();
    Globals.ftpUsername = usernameText.getText();
    Globals.ftpPassword = new String(passwordText.getPassword());
    
    if(Globals.encryptPasswords.equals("yes"))
      Globals.ftpPassword = UtilityMethods.encryptPassword(Globals.ftpPassword);

    Globals.writeUserSettings();
    
    // Sent after the write, so the engine reloads the settings just stored.
    UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
  }
  catch(Exception ex){UtilityMethods.debugLog(ex);}
}

/**
 * Loads the server section from Globals as the starting values for a new or edited task.
 */
public void readFtpSettings()
{
  try
  {
    serverText.setText(Globals.ftpServer);
    portText.setText(Globals.ftpPort);
    listStyleCombo.setSelectedItem(Globals.ftpListStyle);
    passiveModeCheck.setSelected(Globals.ftpPassiveMode);
    usernameText.setText(Globals.ftpUsername);
    
    // A password that begins with *** is decoded. The decoded text is stored back into
    // Globals.ftpPassword and also shown in the field.
    if(Globals.ftpPassword.startsWith("***"))
      Globals.ftpPassword = UtilityMethods.decodePassword(Globals.ftpPassword);
      
    passwordText.setText(Globals.ftpPassword);
  }
  catch(Exception ex){UtilityMethods.debugLog(ex);}
}

}
