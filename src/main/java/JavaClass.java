/*
 * Dialog for entering or editing a task that runs a named method of a Java class. The constructor
 * builds labeled fields for title, class, method, arguments, environment, working directory and
 * classpath. When editing, it fills them from task table row taskNum, then shows itself without
 * blocking. Browse buttons fill fields from file choosers. Save validates the input, builds the
 * shared dataRow and passes it to UtilityMethods.updateTaskTable before closing.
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
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JavaClass extends JDialog implements ActionListener
{
  static ResourceBundle messages  = Globals.messages; // Set Locale
  JButton cancelButton,
          applyButton,
          helpButton,
          directoryButton,
          classButton;
  JLabel  titleLabel,
          classpathLabel,
          classLabel,
          methodLabel,
          argumentsLabel,
          argumentDelimiterLabel,
          envirLabel,
          envirDelimiterLabel,
          directoryLabel;
  JTextField titleText,
             classText,
             methodText,
             argumentsText,
             argumentDelimiterText,
             directoryText,
             envirText,
             envirDelimiterText,
             classpathText;
  /**
   * Task table row being edited. parseEditParms treats any value above -1 as an existing row, and
   * checkValidTitle and updateTaskTable receive the same value. Each dialog keeps its own.
   */
  public int taskNum;
  /**
   * Holds one cell per task column, sized from Globals.taskColumnNames. selectedSave resets every
   * cell to an empty string and then places each value at the index UtilityMethods.getTaskColumn
   * returns for its key.
   */
  public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

  // JavaClass Constructor
  public JavaClass(Frame parent, int tn)
  {
    // The dialog is non-modal, so show returns at once and the parent frame stays usable while the
    // dialog is open.
    super(parent, messages.getString("javaClassTask"), false); // Set Dialog Title and NonModal Flag
    setBounds(new Rectangle(0,0,350,250));
    getContentPane().setLayout(new BorderLayout(5, 5));

    // Create Buttons
    helpButton      = new JButton(messages.getString("help"));
    cancelButton    = new JButton(messages.getString("cancel"));
    applyButton     = new JButton(messages.getString("save"));
    // The browse buttons show only an icon, so they get explicit action commands. The text buttons
    // are matched in actionPerformed by their localized labels.
    classButton     = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    classButton.setActionCommand("browseFile");
    classButton.setBorderPainted(false);
    directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    directoryButton.setActionCommand("browseDir");
    directoryButton.setBorderPainted(false);

    // Create Labels
    titleLabel            = new JLabel(messages.getString("taskTitle"),            SwingConstants.RIGHT);
    classLabel            = new JLabel(messages.getString("javaClassName"),        SwingConstants.RIGHT);
    methodLabel           = new JLabel(messages.getString("javaMethodName"),       SwingConstants.RIGHT);
    argumentsLabel        = new JLabel(messages.getString("javaMethodArguments"),  SwingConstants.RIGHT);
    argumentDelimiterLabel= new JLabel(messages.getString("javaMethodArgumentDelimiter"),  SwingConstants.RIGHT);
    envirLabel            = new JLabel(messages.getString("environmentLabel"),     SwingConstants.RIGHT);
    envirDelimiterLabel   = new JLabel(messages.getString("envDelimiterLabel"),    SwingConstants.RIGHT);
    directoryLabel        = new JLabel(messages.getString("directoryLabel"),       SwingConstants.RIGHT);
    classpathLabel        = new JLabel(messages.getString("javaClasspath"),        SwingConstants.LEFT);
    titleText             = new JTextField(10);
    classText             = new JTextField(30);
    classText.addMouseListener(new CopyPasteDude(classText));
    methodText            = new JTextField(30);
    methodText.addMouseListener(new CopyPasteDude(methodText));
    argumentsText         = new JTextField(25);
    argumentDelimiterText = new JTextField(3);
    envirText             = new JTextField(25);
    envirDelimiterText    = new JTextField(3);
    directoryText         = new JTextField(30);
    directoryText.addMouseListener(new CopyPasteDude(directoryText));
    classpathText         = new JTextField(30);

    // Button panel
    Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    // Each leading label is followed by a strut of width space - labelWidth + maxLabelWidth, so
    // every field starts at the same x. With a widest label of 120 and a label of 80, the strut is
    // 5 - 80 + 120 = 45.
    int space = 5;
    // Get max width of the labels for alignment purposes
    int maxLabelWidth = Math.max(classLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
    maxLabelWidth     = Math.max(maxLabelWidth, directoryLabel.getPreferredSize().width);
    maxLabelWidth     = Math.max(maxLabelWidth, argumentsLabel.getPreferredSize().width);
    maxLabelWidth     = Math.max(maxLabelWidth, classpathLabel.getPreferredSize().width);
    maxLabelWidth     = Math.max(maxLabelWidth, methodLabel.getPreferredSize().width);
    maxLabelWidth     = Math.max(maxLabelWidth, envirLabel.getPreferredSize().width);

    // NORTH border layout panels
    Container northPanel  = new JPanel(new GridLayout(2, 1, 5, 5));
    northPanel.add(buttonPanel);

    Container c2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    c2.add(titleLabel);
    c2.add(Box.createHorizontalStrut(space - titleLabel.getPreferredSize().width + maxLabelWidth));
    c2.add(titleText);
    northPanel.add(c2);
    getContentPane().add(northPanel, BorderLayout.NORTH);

    // CENTER border layout panels
    Container centerPanel = new JPanel(new GridLayout(6, 1, 5, 5));

    Container c3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    c3.add(classLabel);
    c3.add(Box.createHorizontalStrut(space - classLabel.getPreferredSize().width + maxLabelWidth));
    c3.add(classText);
    c3.add(classButton);
    centerPanel.add(c3);

    Container c4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    c4.add(methodLabel);
    c4.add(Box.createHorizontalStrut(space - methodLabel.getPreferredSize().width + maxLabelWidth));
    c4.add(methodText);
    centerPanel.add(c4);

    Container c5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    c5.add(argumentsLabel);
    c5.add(Box.createHorizontalStrut(space - argumentsLabel.getPreferredSize().width + maxLabelWidth));
    c5.add(argumentsText);
    c5.add(argumentDelimiterLabel);
    c5.add(argumentDelimiterText);
    centerPanel.add(c5);

    Container c6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    c6.add(envirLabel);
    c6.add(Box.createHorizontalStrut(space - envirLabel.getPreferredSize().width + maxLabelWidth));
    c6.add(envirText);
    c6.add(envirDelimiterLabel);
    c6.add(envirDelimiterText);

    Container c7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    c7.add(directoryLabel);
    c7.add(Box.createHorizontalStrut(space - directoryLabel.getPreferredSize().width + maxLabelWidth));
    c7.add(directoryText);
    c7.add(directoryButton);
    centerPanel.add(c7);

    Container c8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
    c8.add(classpathLabel);
    c8.add(Box.createHorizontalStrut(space - classpathLabel.getPreferredSize().width + maxLabelWidth));
    c8.add(classpathText);
    centerPanel.add(c8);
    // The environment row c6 is added last, after the classpath row, although it is built before
    // the directory and classpath rows. The six grid rows are class, method, arguments, directory,
    // classpath, environment.
    centerPanel.add(c6);

    getContentPane().add(centerPanel, BorderLayout.CENTER);

    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    directoryButton.addActionListener(this);
    classButton.addActionListener(this);

    // Default Delimiter
    argumentDelimiterText.setText("^");
    // Both delimiters default to a caret. For an existing task, parseEditParms then replaces them
    // with the stored values.
    envirDelimiterText.setText("^");

    // taskNum must be set before parseEditParms, which reads the row it names.
    taskNum = tn;

    parseEditParms();
    pack();
    // Center The Dialog
    UtilityMethods.centerMe(this);
    show();
  } // End JavaClass Constructor

  /**
  * Parse Data in Edit Mode
  *
  */
  public void parseEditParms()
  {
    try
    {
      // Columns par1 to par8 are class, method, directory, classpath, arguments, argument
      // delimiter, environment and environment delimiter, the same mapping selectedSave writes. If
      // a read throws, for example on a null cell, the catch logs it and that field and the later
      // ones stay unfilled.
      if (taskNum > -1)
      {
        titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
        classText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
        methodText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
        directoryText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
        classpathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
        argumentsText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
        argumentDelimiterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
        envirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());
        envirDelimiterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
      }
    }
    catch (Exception ex) {UtilityMethods.debugLog(ex);}
  } // End parseEditParms method

  /**
  * finalize method
  *
  */
  public void finalize() throws Throwable
  {
    // Disposes the dialog when it is finalized, in case cancel or save never closed it.
    dispose();
  } // End finalize method

  /**
  * Action Listener for the JavaClass Task Along With Error Handling
  *
  */
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      String strArg = e.getActionCommand();

      // Unmatched commands are ignored. Any exception from a handler, such as a failing class-file
      // name, is logged here instead of reaching Swing.
      if      (strArg.equals(messages.getString("cancel")))
        selectedCancel();
      else if (strArg.equals(messages.getString("save")))
        selectedSave();
      else if (strArg.equals(messages.getString("help")))
        HelpFile.helpFile(messages.getString("javaClassTask"));
      else if (strArg.equals("browseDir"))
        selectedBrowseDir();
      else if (strArg.equals("browseFile"))
        selectedBrowseFile();
    }
    catch (Exception ex) {UtilityMethods.debugLog(ex);}
  } // End actionPerformed method

  /**
  * CANCEL Button Selected
  *
  */
  public void selectedCancel()
  {
    dispose();
  } // End Cancel

  /**
  * BROWSE Directory Button Selected
  *
  */
  public void selectedBrowseDir()
  {
    JFileChooser fc = new JFileChooser();
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    // showOpenDialog blocks until the chooser closes. Cancelling leaves the directory field
    // unchanged.
    int returnVal = fc.showOpenDialog(JavaClass.this);

    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      String dir = fc.getSelectedFile().getPath();
      directoryText.setText(dir);
    }
  } // End Browse Directory

  /**
  * BROWSE Class File Button Selected
  *
  */
  public void selectedBrowseFile()
  {
    JFileChooser fc = new JFileChooser();
    int returnVal = fc.showOpenDialog(JavaClass.this);

    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      // For a chosen file build/Foo.class, dir is build and className is Foo.class, which is
      // stripped to Foo. A name without .class is used as it is.
      String fullClassFilePath = fc.getSelectedFile().getPath();
      File file           = new File(fullClassFilePath);
      String dir          = file.getParent();
      String className    = file.getName();
      int classIndex      = className.indexOf(".class");
      String strippedName = classIndex >= 0 ? className.substring(0, classIndex) : className;

      classText.setText(strippedName);

      // Directory and classpath default to the class file's folder only when they are still empty,
      // so values the user typed are kept.
      if (directoryText.getText().equals(""))
        directoryText.setText(dir);

      if (classpathText.getText().equals(""))
        classpathText.setText(dir);
    }
  } // End Browse Class File

  /**
  * SAVE Button Selected
  *
  */
  public void selectedSave()
  {
    try
    {
      // Initialize datRow array cells to ""
      for (int i = 0; i < dataRow.length; i++)
        dataRow[i] = new String("");

      // Checks run in this order: title, class and directory, unique title, classpath, delimiter
      // length, directory exists. Each failure shows a message and returns, so the dialog stays
      // open for correction.
      String titleContent = titleText.getText();

      if (titleContent.equals(""))
      {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),  messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      if (classText.getText().equals("") || directoryText.getText().equals(""))
      {
        JOptionPane.showMessageDialog(null, messages.getString("requiredJavaClassFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // The title is written to dataRow before the later checks. If a later check fails, the value
      // stays there, but the next save clears dataRow first.
      if (UtilityMethods.checkValidTitle(titleContent, taskNum))
      {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleContent;
      }
      else
      {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      if (classpathText.getText().length() == 0)
      {
        JOptionPane.showMessageDialog(null, messages.getString("terminateTimeGreater0"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // Only lengths above one are rejected, so an empty delimiter passes along with a single
      // character.
      if (argumentDelimiterText.getText().length() > 1 || envirDelimiterText.getText().length() > 1)
      {
        JOptionPane.showMessageDialog(null, messages.getString("delimiterGreater1"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      File directory = new File(directoryText.getText());

      // isDirectory is false both for a path that does not exist and for an ordinary file.
      if (!directory.isDirectory())
      {
        JOptionPane.showMessageDialog(null, messages.getString("notValidWorkingDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]     = UtilityMethods.getImageIcon(messages.getString("javaClassTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]  = new String(messages.getString("javaClassTask"));
      // The par columns follow the same order that parseEditParms reads.
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))]      = new String(classText.getText());
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))]      = new String(methodText.getText());
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))]      = new String(directoryText.getText());
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))]      = new String(classpathText.getText());
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))]      = new String(argumentsText.getText());
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))]      = new String(argumentDelimiterText.getText());
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))]      = new String(envirText.getText());
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))]      = new String(envirDelimiterText.getText());

      // updateTaskTable receives taskNum, so new and edited tasks take the same path. The dialog
      // closes only after the row has been handed over.
      UtilityMethods.updateTaskTable(dataRow, taskNum);
      dispose();
    }
    catch (Exception ex) {UtilityMethods.debugLog(ex);}
  } // End Save
} // End JavaClass Class
