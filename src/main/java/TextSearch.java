/*
 * Builds a non-modal dialog that creates or edits one text-search task, stored as a row of the
 * shared task table. The constructor lays out labelled fields, stores the row index in the static
 * taskNum and, when that index is 0 or more, fills the fields from Globals.taskModel through
 * parseEditParms before packing and showing the window. Every button click goes to
 * actionPerformed, which routes it by action command to cancel, save, help or one of two directory
 * choosers. Saving checks the title, both directories and the search term in turn. It then writes
 * each field into the static dataRow, at the column index that UtilityMethods.getTaskColumn gives
 * for its column name, and passes that row with taskNum to UtilityMethods.updateTaskTable.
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class TextSearch extends JDialog implements ActionListener {

  static ResourceBundle
      messages = Globals.messages;

  JButton
      cancelButton
      ,applyButton
      ,helpButton
      ,sourceDirButton
      ,resultsDirButton;

  JLabel
      titleLabel
      ,resultsFileLabel
      ,sourceDirLabel
      ,searchTermLabel
      ,sepLabel
      ,appendLabel
      ,resultsDirLabel
      ,surroundingLabel
      ,fileFilterLabel;

  /**
   * These fields belong to each dialog, as does taskNum, so every open TextSearch dialog keeps
   * its own values.
   */
  public JTextField
      titleText
      ,resultsFileText
      ,searchTermText
      ,sepText
      ,sourceDirText
      ,resultsDirText
      ,fileFilterText;

  JComboBox
      surroundingBox 
      ,appendBox;

  JCheckBox caseSensitive;

  /**
   * Row index in Globals.taskModel that is being edited; parseEditParms loads fields only when it
   * is 0 or more, and selectedSave passes it unchanged to updateTaskTable.
   */
  public int taskNum;

  /**
   * One slot per task table column, sized from Globals.taskColumnNames; selectedSave blanks and
   * refills it on every save.
   */
  public static Object dataRow[] = new Object[Globals.taskColumnNames.length];

  /**
   * Localized choices; whatever text is chosen or typed is saved as-is in par9 and reselected by
   * that same text when the task is edited.
   */
  public static Object[] appendItems =
      {messages.getString("appendNone")
        ,messages.getString("appendDate")
        ,messages.getString("appendDateTime")};

  /**
   * Stored as strings so the par5 value saved by selectedSave matches an item exactly when
   * parseEditParms reselects it.
   */
  public static Object[] surroundingLines = {"0","1","2","3","4","5","6","7","8","9","10"};

  public TextSearch(Frame par, int rowNum){
    // creates textsearch task dialog
    super(par, messages.getString("textSearchTask"), false);
 
    int w, h;

    // sets position and size
    Dimension scrnRes = Toolkit.getDefaultToolkit().getScreenSize();
    // Starting bounds of 85% width and 80% height, e.g. 1632x864 on a 1920x1080 screen; pack()
    // later replaces this size with the layout's preferred size.
    w = scrnRes.width*17/20;
    h = scrnRes.height*8/10;
    setBounds(new Rectangle(0, 0, w, h));

    // specifies layout border
    getContentPane().setLayout(new BorderLayout(10,5));

    //------------------------------------
    //  Create components.
    //------------------------------------

    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));

    // source/results dir browse buttons
    sourceDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    // Icon-only buttons have no text to serve as an action command, so explicit commands are set
    // here; the text buttons are matched in actionPerformed by their localized labels.
    sourceDirButton.setActionCommand("sourceBrowse");
    sourceDirButton.setBorderPainted(false);

    resultsDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
    resultsDirButton.setActionCommand("resultsBrowse");
    resultsDirButton.setBorderPainted(false);

    // labels 
    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    sourceDirLabel = new JLabel(messages.getString("sourceDirLabel"), SwingConstants.RIGHT);
    searchTermLabel = new JLabel(messages.getString("searchTermLabel"), SwingConstants.RIGHT);
    sepLabel = new JLabel(messages.getString("separatorLabel"), SwingConstants.RIGHT);
    resultsDirLabel = new JLabel(messages.getString("resultsDirLabel"), SwingConstants.RIGHT);
    resultsFileLabel = new JLabel(messages.getString("resultsFileLabel"), SwingConstants.RIGHT);
    fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
    surroundingLabel = new JLabel(messages.getString("surroundingLabel"), SwingConstants.RIGHT);
    appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);

    // text fields
    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    sourceDirText = new JTextField(25);
    sourceDirText.addMouseListener(new CopyPasteDude(sourceDirText));
    searchTermText = new JTextField(25);
    searchTermText.addMouseListener(new CopyPasteDude(searchTermText));
    sepText = new JTextField(3);
    resultsDirText = new JTextField(25);
    resultsDirText.addMouseListener(new CopyPasteDude(resultsDirText));
    resultsFileText = new JTextField(15);
    resultsFileText.addMouseListener(new CopyPasteDude(resultsFileText));
    fileFilterText = new JTextField(15);

    // combo box to append date/time to results file
    appendBox = new JComboBox(appendItems);
    // Editable, so the user may type text other than the three listed choices.
    appendBox.setEditable(true);
    appendBox.setToolTipText(messages.getString("appendToolTip"));

    // combo box to set number of lines surrounding search
    surroundingBox = new JComboBox(surroundingLines);

    // check box for case sensitive search
    caseSensitive = new JCheckBox(messages.getString("caseSensitiveSearch"), false);

    // buttons panel setup
    Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    // sets up middle spacing of components
    int space = 5;
    // Widest of seven labels, used so that each label plus its strut spans the same width and the
    // fields after them line up.
    int longestLabelWidth = 0;
    longestLabelWidth = Math.max(resultsDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
    longestLabelWidth = Math.max(longestLabelWidth,sourceDirLabel.getPreferredSize().width);
    longestLabelWidth = Math.max(longestLabelWidth,fileFilterLabel.getPreferredSize().width);
    longestLabelWidth = Math.max(longestLabelWidth,appendLabel.getPreferredSize().width);
    longestLabelWidth = Math.max(longestLabelWidth,searchTermLabel.getPreferredSize().width);
    longestLabelWidth = Math.max(longestLabelWidth,resultsFileLabel.getPreferredSize().width);

    //-----------------------
    // Top panel
    //----------------------
    Container titlePanel = new JPanel(new BorderLayout());

    Container titleSubPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    titleSubPanel.add(titleLabel);
    // The strut fills the gap up to the widest label plus space, e.g. widest 120 and this label 80
    // gives 5 - 80 + 120 = 45, so label and strut together span 125.
    titleSubPanel.add(Box.createHorizontalStrut(space - titleLabel.getPreferredSize().width + longestLabelWidth));
    titleSubPanel.add(titleText);
    titlePanel.add(titleSubPanel,BorderLayout.WEST);

    // Two equal-height rows: buttons above, title below.
    Container topPanel = new JPanel(new GridLayout(2,1,5,0));
    topPanel.add(buttonPanel);
    topPanel.add(titlePanel);
    getContentPane().add(topPanel, BorderLayout.NORTH);

    //----------------------
    //  Middle panel
    //----------------------

    // sets up rows to align and space components
    Container sourceDirRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
    sourceDirRow.add(sourceDirLabel);
    sourceDirRow.add(Box.createHorizontalStrut(space - sourceDirLabel.getPreferredSize().width + longestLabelWidth));
    sourceDirRow.add(sourceDirText);
    sourceDirRow.add(sourceDirButton);

    Container fileFilterRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
    fileFilterRow.add(fileFilterLabel);
    fileFilterRow.add(Box.createHorizontalStrut(space - fileFilterLabel.getPreferredSize().width + longestLabelWidth));
    fileFilterRow.add(fileFilterText);
    fileFilterRow.add(UtilityMethods.getVariableLabel());

    Container searchTermRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
    searchTermRow.add(searchTermLabel);
    searchTermRow.add(Box.createHorizontalStrut(space - searchTermLabel.getPreferredSize().width + longestLabelWidth));
    searchTermRow.add(searchTermText);
    searchTermRow.add(UtilityMethods.getVariableLabel());
    searchTermRow.add(Box.createHorizontalStrut(space));
    searchTermRow.add(sepLabel);
    searchTermRow.add(sepText);

    // This row has no strut, so its combo box does not line up with the fields in the other rows.
    Container surroundingRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
    surroundingRow.add(surroundingLabel);
    surroundingRow.add(surroundingBox);
    surroundingRow.add(Box.createHorizontalStrut(space));
    surroundingRow.add(caseSensitive);

    Container resultsDirRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
    resultsDirRow.add(resultsDirLabel);
    resultsDirRow.add(Box.createHorizontalStrut(space - resultsDirLabel.getPreferredSize().width + longestLabelWidth));
    resultsDirRow.add(resultsDirText);
    resultsDirRow.add(resultsDirButton);

    Container resultsFileRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
    resultsFileRow.add(resultsFileLabel);
    resultsFileRow.add(Box.createHorizontalStrut(space - resultsFileLabel.getPreferredSize().width + longestLabelWidth));
    resultsFileRow.add(resultsFileText);
    resultsFileRow.add(UtilityMethods.getVariableLabel());
    resultsFileRow.add(Box.createHorizontalStrut(space));
    resultsFileRow.add(appendLabel);
    resultsFileRow.add(appendBox);

    // sets up the large panel to align rows
    Container txtPanel = new JPanel(new GridLayout(6,1,5,0));
    // The GridLayout gives each of the six rows the same height, in the order the rows are added.
    txtPanel.add(sourceDirRow);
    txtPanel.add(fileFilterRow);
    txtPanel.add(searchTermRow);
    txtPanel.add(surroundingRow);
    txtPanel.add(resultsDirRow);
    txtPanel.add(resultsFileRow);
    getContentPane().add(txtPanel, BorderLayout.CENTER);

    //----------------------------
    // listeners
    //----------------------------

    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    sourceDirButton.addActionListener(this);
    resultsDirButton.addActionListener(this);

    // sets default separator
    sepText.setText("^");

    // passed in index position for loading/updating
    taskNum = rowNum;
    // Runs after the "^" default separator is set, so an edited task's stored separator replaces
    // the default.
    parseEditParms();

    // Sizes the dialog to the preferred size of its panels; centerMe then positions it.
    pack();

    UtilityMethods.centerMe(this);
    // The dialog is non-modal, so show returns at once and the constructor goes on to attach the
    // window listener.
    show();

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        dispose();
      }
    });
  }

  /**
   * Copies the stored values of row taskNum into the fields, finding each column by its localized
   * name and converting each value with toString.
   */
  public void parseEditParms(){

    if(taskNum > -1){
      titleText.setText(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.
          getTaskColumn(messages.getString("taskTitle"))).toString());

      sourceDirText.setText(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.
          getTaskColumn(messages.getString("par1"))).toString());

      fileFilterText.setText(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.
          getTaskColumn(messages.getString("par2"))).toString());

      searchTermText.setText(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.
          getTaskColumn(messages.getString("par3"))).toString());

      sepText.setText(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.
          getTaskColumn(messages.getString("par4"))).toString());

      String surrPos = Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.
          getTaskColumn(messages.getString("par5"))).toString();
      // surroundingBox is not editable, so a stored value that is not one of "0" to "10" leaves
      // the current selection unchanged.
      surroundingBox.setSelectedItem(surrPos);

      // Only the text "true" ticks the box; anything else leaves it unticked, which is its state
      // when the dialog is created.
      if(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.
          getTaskColumn(messages.getString("par6"))).toString().
          equals("true"))
        caseSensitive.setSelected(true);

      resultsDirText.setText(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.
          getTaskColumn(messages.getString("par7"))).toString());

      resultsFileText.setText(Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.
          getTaskColumn(messages.getString("par8"))).toString());

      String append = Globals.taskModel.getValueAt(taskNum,
          UtilityMethods.
          getTaskColumn(messages.getString("par9"))).toString();
      // Because appendBox is editable, a stored value that is not a listed choice still shows as
      // the box's text.
      appendBox.setSelectedItem(append);
    }
  }

  /**
   * Any exception thrown by a handler is caught here and sent to debugLog, so the dialog stays
   * open.
   */
  public void actionPerformed(ActionEvent evt) {
    try {
      String command = evt.getActionCommand();

      // Cancel, save and help carry no explicit action command, so each is recognized by its
      // localized button text.
      if (command.equals(messages.getString("cancel")))
        selectedCancel();
      else if (command.equals(messages.getString("save")))
        selectedSave();
      else if (command.equals(messages.getString("help")))
        HelpFile.helpFile(messages.getString("textSearchTask"));
      else if (command.equals("sourceBrowse"))
        selectedSourceBrowse();
      else if (command.equals("resultsBrowse"))
        selectedresultsBrowse();
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

  /**
   * Closes the dialog without touching the task table.
   */
  public void selectedCancel(){
    dispose();
  }

  /**
   * Directory chooser; the source field changes only when the user approves, and cancelling leaves
   * it as it was.
   */
  public void selectedSourceBrowse(){
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = chooser.showOpenDialog(this);

    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String selDir = chooser.getSelectedFile().getPath();
      sourceDirText.setText(selDir);
    }
  }

  /**
   * Same as selectedSourceBrowse but fills the results directory field.
   */
  public void selectedresultsBrowse(){
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = chooser.showOpenDialog(this);

    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String selDir = chooser.getSelectedFile().getPath();
      resultsDirText.setText(selDir);
    }
  }

  /**
   * Checks run in order and the first failure shows a message and returns, so the dialog stays
   * open for correction and the table is not updated. Every slot of dataRow is first set to an
   * empty string, so columns this task does not use are saved blank rather than keeping values
   * from an earlier save.
   */
  public void selectedSave(){
    try{

      // initializes the datarow before saving
      for (int i = 0; i < dataRow.length; i++)
        dataRow[i] = new String("");

      // title is required and must be unique
      String title = titleText.getText();
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null,
            messages.getString("pleaseEnterTitle")
            ,messages.getString("error")
            ,JOptionPane.INFORMATION_MESSAGE);
        return;
      } else if(UtilityMethods.checkValidTitle(title, taskNum)){
        // checkValidTitle receives taskNum along with the title, so uniqueness is judged against
        // the row being edited.
        dataRow[UtilityMethods.
            getTaskColumn(messages.getString("taskTitle"))] = title;
      } else {
        JOptionPane.showMessageDialog(null,
            messages.getString("selectUniqueTitle")
            ,messages.getString("error")
            ,JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // An empty field gives new File("") and is rejected here, as is any path that does not name
      // an existing directory.
      if(!new File(resultsDirText.getText()).isDirectory()){
        JOptionPane.showMessageDialog(null,
            messages.getString("notValidResultsDir")
            ,messages.getString("error")
            ,JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      if(!new File(sourceDirText.getText()).isDirectory()){
        JOptionPane.showMessageDialog(null,
            messages.getString("notValidSourceDir")
            ,messages.getString("error")
            ,JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // source and results can't be same dir
      if(resultsDirText.getText().toLowerCase().equals(sourceDirText.getText().toLowerCase())){
        // Reached when both paths are textually equal after lower-casing, so "C:\Data" and
        // "c:\data" are treated as the same directory.
        JOptionPane.showMessageDialog(null,
            messages.getString("invalidCombSearchDir")
            ,messages.getString("error")
            ,JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // need a search term
      if(searchTermText.getText().equals("")){
        JOptionPane.showMessageDialog(null,
            messages.getString("searchTermRequired")
            ,messages.getString("error")
            ,JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // task icon image and type
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("task"))]
          = UtilityMethods.getImageIcon(messages.getString("textSearchTask"));

      // Task type is the localized task name, the same key that supplies the dialog title and the
      // icon lookup.
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("taskType"))]
          = new String(messages.getString("textSearchTask"));

      //set the title
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("taskTitle"))]
          = titleText.getText();

      // source directory
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("par1"))]
          = sourceDirText.getText();

      // file filter
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("par2"))]
          = fileFilterText.getText();

      // search term
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("par3"))]
          = searchTermText.getText();

      // separator
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("par4"))]
          = sepText.getText();

      // surrounding lines
      String surrPos = surroundingBox.getSelectedItem().toString();
      // surroundingBox is not editable and has items, so getSelectedItem returns one of "0" to
      // "10" here.
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("par5"))]
          = surrPos;

      // case sensitive
      String caseSens;
      // Stored as the text "true" or "false", the form parseEditParms compares against when
      // reloading.
      if(caseSensitive.isSelected())
        caseSens = "true";
      else
        caseSens = "false";
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("par6"))]
          = caseSens;

      // results directory
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("par7"))]
          = resultsDirText.getText();

      // results file
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("par8"))]
          = resultsFileText.getText();

      // append date
      String append = appendBox.getSelectedItem().toString();
      // Saves whatever text the editable box holds, which may be one of the localized choices or
      // typed text.
      dataRow[UtilityMethods.
          getTaskColumn(messages.getString("par9"))]
          = append;

      // updates the task row
      UtilityMethods.updateTaskTable(dataRow,taskNum);
      // Reached only when updateTaskTable returns normally; if it throws, the catch below logs the
      // exception and the dialog stays open.
      dispose();
    }catch(Exception e){
      UtilityMethods.debugLog(e);
    }
  }
}
