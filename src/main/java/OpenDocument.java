/*
 * Builds the non-modal dialog where a user creates or edits an "open document" task, made of a
 * title and a document path that can be typed, pasted or picked with a file chooser. The
 * constructor lays out the form, then parseEditParms copies the existing row from
 * Globals.taskModel when taskNum is a row index. Every button routes to actionPerformed, which
 * dispatches on the action command. Saving checks the title, builds a full task row in dataRow and
 * hands it with taskNum to UtilityMethods.updateTaskTable before disposing the dialog.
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
 * Dialog for creating or editing an open document task.
 */
public class OpenDocument extends JDialog implements ActionListener {

  // Create references
  static ResourceBundle messages = Globals.messages;

  JButton cancelButton, applyButton, helpButton, documentButton;
  JLabel titleLabel, documentLabel;
  JTextField titleText, documentText;

  /**
   * Row index in Globals.taskModel being edited; a value of -1 or below leaves the fields blank,
   * and the same value is passed to checkValidTitle and updateTaskTable on save.
   */
  int taskNum;
  /**
   * Holds one slot per task table column, filled by column index at save time; it lives across
   * save attempts, so selectedSave resets it first.
   */
  Object[] dataRow = new Object[Globals.taskColumnNames.length];


  public OpenDocument(Frame f, int taskNumCopy) {

    super(f, messages.getString("openDocTask"), false);

    Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The initial size is 85% of the screen width and 80% of its height, so 1920x1080 gives
    // 1632x864, with integer division rounding down.
    int hsize = (scrnSize.width * 17) / 20;
    int vsize = (scrnSize.height * 8) / 10;
    setBounds(new Rectangle(0,0,hsize,vsize));

    this.getContentPane().setLayout(new BorderLayout(10, 5));

    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    documentButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    // The folder button shows only an icon, so it gets an explicit action command; the text
    // buttons keep their label as the command, which actionPerformed compares with the same
    // resource strings.
    documentButton.setActionCommand("targetBrowse");
    documentButton.setBorderPainted(false);

    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    documentLabel = new JLabel(messages.getString("docToOpen"), SwingConstants.RIGHT);

    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    documentText = new JTextField(25);
    documentText.addMouseListener(new CopyPasteDude(documentText));
    JLabel openDocTip = new JLabel(messages.getString("openDocTip"), SwingConstants.LEFT);

    // place in gui, organized together
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    int horizontalSpace = 5;
    // The wider of the two labels sets the column where both text fields start.
    int largestLabelWidth = Math.max(documentLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);

    // add title
    JPanel titlePanel  = new JPanel(new BorderLayout());
    JPanel titleSubPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    titleSubPanel.add(titleLabel);
    // Pads the title label so its field lines up with the document field: with a 60-pixel title
    // label and a 90-pixel document label the strut is 5 - 60 + 90 = 35, putting the field at 95 =
    // 90 + 5.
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

    JPanel centerPanel = new JPanel(new GridLayout(2,1,5,0));
    centerPanel.add(documentPanel);
    centerPanel.add(openDocTip);
    this.getContentPane().add(centerPanel, BorderLayout.CENTER);

    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    documentButton.addActionListener(this);

    taskNum = taskNumCopy;
    // Runs after taskNum is set because it reads that row from the task model.
    parseEditParms();

    // pack() sizes the dialog to its components before centerMe receives it.
    this.pack();
    UtilityMethods.centerMe(this);
    this.show();
    // Closing the window from its frame takes the same path as the Cancel button.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        selectedCancel();
      }
    });
  }


  public void parseEditParms() {
    if (taskNum > -1) {
      // Cells are read by column index looked up from the localized header names, the same lookup
      // selectedSave uses to write them back.
      titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      documentText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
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
        HelpFile.helpFile(messages.getString("openDocTask"));
      }
      else if (command.equals("targetBrowse")) {
        selectedTargetBrowse();
      }
    }
    catch(Exception e) {
      // An exception from any handler is sent to debugLog and the dialog stays open.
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
  * Browse button has been pushed, select file
  */
  public void selectedTargetBrowse() {
    JFileChooser fc = new JFileChooser();
    // The chosen path replaces the field only when the user approves; cancelling the chooser
    // leaves any typed path untouched.
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String targetDirectory = fc.getSelectedFile().getPath();
      documentText.setText(targetDirectory);
    }
  }

  /**
  * The save button has been pushed, verify user entered data.
  */
  public void selectedSave() {
    try {
      // Set all elements to ""
      for (int i = 0; i < dataRow.length; i++) {
        // Blanks every column so the ones this task type does not use are saved as empty strings
        // rather than null or values from an earlier attempt.
        dataRow[i] = new String("");
      }
  
      boolean allOK = false;
  
      String tempTitle = titleText.getText();

      // An empty title or one rejected by checkValidTitle shows a message and leaves the dialog
      // open for correction; only a passing title reaches the save block.
      if (tempTitle.equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
      }
      else if (UtilityMethods.checkValidTitle(tempTitle, taskNum) == false) {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
      }
      else {
        allOK = true;
      }
  
      // parameters are valid, save data
      if (allOK) {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = tempTitle;
        // The task column gets the icon for this type and the type column its localized name,
        // which tag the row as an open document task.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("openDocTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("openDocTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
        // The path is stored as typed; GetVariables.parseVariables in OpenDocumentTask replaces
        // any variables in it when the task runs.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = documentText.getText();
        // update task model
        UtilityMethods.updateTaskTable(dataRow, taskNum);
        // The dialog closes only after the table update returns without throwing.
        this.dispose();
      }
    }
    catch(Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

}
