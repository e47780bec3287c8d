/*
 * Builds the non-modal dialog where a user creates or edits a Mac launch task: a title, the target
 * to open (a document, an application, an AppleScript .scpt file run through osascript, or an http
 * URL) and the working directory the program is started in. The target can be typed, pasted or
 * picked with a file chooser, which also fills an empty directory with the chosen file's folder.
 * When editing, parseEditParms copies title, par1 and par2 from the Globals.taskModel row at
 * taskNum. Save checks the title, the target and, unless the target is a URL, the directory, then
 * passes the full row with taskNum to UtilityMethods.updateTaskTable and closes the dialog.
 * MacLaunchTask reads par1 (variables allowed) and par2 (used as stored).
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

/**
 * Dialog for creating or editing a Mac launch task.
 */
public class MacLaunch extends JDialog implements ActionListener {

  // Create references
  static ResourceBundle messages = Globals.messages;

  JButton cancelButton, applyButton, helpButton, documentButton, directoryButton;
  JLabel titleLabel, documentLabel, directoryLabel;
  JTextField titleText, documentText, directoryText;

  /**
   * Row index in Globals.taskModel being edited; -1 means a new task.
   */
  int taskNum;
  Object[] dataRow = new Object[Globals.taskColumnNames.length];


  public MacLaunch(Frame f, int taskNumCopy) {

    super(f, messages.getString("macLaunchTask"), false);

    Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
    int hsize = (scrnSize.width * 17) / 20;
    int vsize = (scrnSize.height * 8) / 10;
    setBounds(new Rectangle(0,0,hsize,vsize));

    this.getContentPane().setLayout(new BorderLayout(10, 5));

    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    // Icon-only buttons get explicit action commands for actionPerformed to match.
    documentButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    documentButton.setActionCommand("targetBrowse");
    documentButton.setBorderPainted(false);
    directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    directoryButton.setActionCommand("browse");
    directoryButton.setBorderPainted(false);

    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    documentLabel = new JLabel(messages.getString("docToOpen"), SwingConstants.RIGHT);
    directoryLabel = new JLabel(messages.getString("directoryLabel"), SwingConstants.RIGHT);

    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    documentText = new JTextField(30);
    documentText.addMouseListener(new CopyPasteDude(documentText));
    directoryText = new JTextField(30);
    directoryText.addMouseListener(new CopyPasteDude(directoryText));

    // place in gui, organized together
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    int horizontalSpace = 5;
    int largestLabelWidth = Math.max(Math.max(documentLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),
                                     directoryLabel.getPreferredSize().width);

    // add title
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

    JPanel documentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    documentPanel.add(documentLabel);
    documentPanel.add(Box.createHorizontalStrut(horizontalSpace - documentLabel.getPreferredSize().width + largestLabelWidth));
    documentPanel.add(documentText);
    documentPanel.add(UtilityMethods.getVariableLabel());
    documentPanel.add(documentButton);

    // The directory is used as stored, so it has no variable marker.
    JPanel directoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    directoryPanel.add(directoryLabel);
    directoryPanel.add(Box.createHorizontalStrut(horizontalSpace - directoryLabel.getPreferredSize().width + largestLabelWidth));
    directoryPanel.add(directoryText);
    directoryPanel.add(directoryButton);

    JPanel centerPanel = new JPanel(new GridLayout(2,1,5,0));
    centerPanel.add(documentPanel);
    centerPanel.add(directoryPanel);
    this.getContentPane().add(centerPanel, BorderLayout.CENTER);

    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    documentButton.addActionListener(this);
    directoryButton.addActionListener(this);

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


  public void parseEditParms() {
    if (taskNum > -1) {
      titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      documentText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
      directoryText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
    }
  }

  public void actionPerformed(ActionEvent event) {
    try {
      String command = event.getActionCommand();

      if (command.equals(messages.getString("cancel"))) {
        selectedCancel();
      }
      else if (command.equals(messages.getString("save"))) {
        selectedSave();
      }
      else if (command.equals(messages.getString("help"))) {
        HelpFile.helpFile(messages.getString("macLaunchTask"));
      }
      else if (command.equals("targetBrowse")) {
        selectedTargetBrowse();
      }
      else if (command.equals("browse")) {
        selectedBrowse();
      }
    }
    catch(Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

  /**
  * Cancel button pushed
  */
  public void selectedCancel() {
    dispose();
  }

  /**
  * Target browse button pushed: pick the file to open; an empty directory gets its folder.
  */
  public void selectedTargetBrowse() {
    JFileChooser fc = new JFileChooser();
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String selectedFile = fc.getSelectedFile().getPath();
      documentText.setText(selectedFile);
      if (directoryText.getText().equals("")) {
        directoryText.setText(new File(selectedFile).getParent());
      }
    }
  }

  /**
  * Directory browse button pushed: pick the working directory.
  */
  public void selectedBrowse() {
    JFileChooser fc = new JFileChooser();
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      directoryText.setText(fc.getSelectedFile().getPath());
    }
  }

  /**
  * The save button has been pushed, verify user entered data.
  */
  public void selectedSave() {
    try {
      for (int i = 0; i < dataRow.length; i++) {
        dataRow[i] = new String("");
      }

      String tempTitle = titleText.getText();

      if (tempTitle.equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if (documentText.getText().equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if (!UtilityMethods.checkValidTitle(tempTitle, taskNum)) {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // MacLaunchTask starts every target but a URL in this directory, as stored, and fails
      // when it is not one.
      if (!documentText.getText().startsWith("http") && !(new File(directoryText.getText())).isDirectory()) {
        JOptionPane.showMessageDialog(null, messages.getString("notValidWorkingDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("macLaunchTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("macLaunchTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = tempTitle;
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = documentText.getText();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = directoryText.getText();

      UtilityMethods.updateTaskTable(dataRow, taskNum);
      this.dispose();
    }
    catch(Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

}
