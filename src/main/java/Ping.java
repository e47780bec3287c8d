/*
 * Builds the non-modal dialog where a user creates or edits a ping task, made of a title, a host
 * and a port. The constructor lays out the form, and when editing, parseEditParms copies title,
 * par1 and par2 from the Globals.taskModel row at taskNum. Button clicks reach actionPerformed,
 * which matches each button's label as its action command. Save checks the title, fills dataRow
 * for every task column and passes it with taskNum to UtilityMethods.updateTaskTable, then closes
 * the dialog.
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
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog for creating or editing a ping task.
 */
public class Ping extends JDialog implements ActionListener {

  // Create references
  static ResourceBundle messages = Globals.messages;

  JButton cancelButton, applyButton, helpButton;
  JLabel titleLabel, hostLabel, portLabel;
  JTextField titleText, hostText, portText;

  /**
   * Row index being edited; -1 or below means the fields start blank, and the value is also passed
   * to checkValidTitle and updateTaskTable.
   */
  int taskNum;
  String Type;
  /**
   * Sized to the task table's column count so the whole row is written at once; it is reset at
   * each save.
   */
  Object[] dataRow = new Object[Globals.taskColumnNames.length];


  public Ping(Frame f, int taskNumCopy) {

    super(f, messages.getString("pingTask"), false);

    Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Starts at 85% of screen width and 80% of screen height, so 1280x1024 gives 1088x819 after
    // integer division; pack() later resizes the dialog to its content.
    int hsize = (scrnSize.width * 17) / 20;
    int vsize = (scrnSize.height * 8) / 10;
    setBounds(new Rectangle(0,0,hsize,vsize));

    this.getContentPane().setLayout(new BorderLayout(10, 5));


    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));

    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    hostLabel = new JLabel(messages.getString("hostLabel"), SwingConstants.RIGHT);
    portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);

    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    hostText = new JTextField(25);
    hostText.addMouseListener(new CopyPasteDude(hostText));
    portText = new JTextField(5);
    // The port field uses an IntegerDocument as its model, and its text is stored as a string in
    // par2.
    portText.setDocument(new IntegerDocument());

    // place in gui, organized together
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    int horizontalSpace = 5;
    // The widest of the three labels fixes the column where all three fields begin.
    int largestLabelWidth = Math.max(Math.max(hostLabel.getPreferredSize().width, titleLabel.getPreferredSize().width), portLabel.getPreferredSize().width);

    JPanel titlePanel  = new JPanel(new BorderLayout());
    JPanel titleSubPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    titleSubPanel.add(titleLabel);
    // The strut fills the gap between this label and the widest one: a 50-pixel label with an
    // 80-pixel widest label gives 5 - 50 + 80 = 35, so every field starts at 85.
    titleSubPanel.add(Box.createHorizontalStrut(horizontalSpace - titleLabel.getPreferredSize().width + largestLabelWidth));
    titleSubPanel.add(titleText);
    titlePanel.add(titleSubPanel, BorderLayout.WEST);

    JPanel northPanel = new JPanel(new GridLayout(2,1,5,0));
    northPanel.add(buttonPanel);
    northPanel.add(titlePanel);
    this.getContentPane().add(northPanel, BorderLayout.NORTH);

    JPanel hostPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    hostPanel.add(hostLabel);
    hostPanel.add(Box.createHorizontalStrut(horizontalSpace - hostLabel.getPreferredSize().width + largestLabelWidth));
    hostPanel.add(hostText);

    JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    portPanel.add(portLabel);
    portPanel.add(Box.createHorizontalStrut(horizontalSpace - portLabel.getPreferredSize().width + largestLabelWidth));
    portPanel.add(portText);

    JPanel centerPanel = new JPanel(new GridLayout(2,1,5,0));
    centerPanel.add(hostPanel);
    centerPanel.add(portPanel);
    this.getContentPane().add(centerPanel, BorderLayout.CENTER);

    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);

    taskNum = taskNumCopy;
    // Needs taskNum set first because it reads that row.
    parseEditParms();

    this.pack();
    UtilityMethods.centerMe(this);
    this.show();
    // Closing from the title bar disposes the dialog the same way Cancel does.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        selectedCancel();
      }
    });
  }


  /**
  * Fill the boxes if editing
  */
  public void parseEditParms() {
    if (taskNum > -1) {
      titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
      hostText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
      portText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
    }
  }

  public void actionPerformed(ActionEvent event) {
    try {
      String command = event.getActionCommand();

      // The buttons have no explicit action command, so the command is the label text, compared
      // with the resource strings the buttons were built from.
      if (command.equals(messages.getString("cancel"))) {
        selectedCancel();
      }
      else if (command.equals(messages.getString("save"))) {
        selectedSave();
      }
      else if (command.equals(messages.getString("help"))) {
        HelpFile.helpFile(messages.getString("pingTask"));
      }
    }
    catch(Exception e) {
      // Exceptions from any handler are logged and the dialog remains open.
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
  * The save button has been pushed, verify user entered data.
  */
  public void selectedSave() {
    try {
      // Set all elements to ""
      for (int i = 0; i < dataRow.length; i++) {
        // Unused columns end up as empty strings, not null or leftovers from a previous attempt.
        dataRow[i] = new String("");
      }
  
      boolean allOK = false;
  
      String tempTitle = titleText.getText();

      // Only the title is checked, so an empty host or port is saved as an empty string.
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
        // The task column gets the ping icon and the type column the localized type name, which
        // together mark the row's task type.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("pingTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("pingTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = hostText.getText();
        // par1 and par2 hold the host and port, the same columns parseEditParms reads back.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = portText.getText();
        // update task model
        UtilityMethods.updateTaskTable(dataRow, taskNum);
        // Closes only after updateTaskTable returns normally.
        this.dispose();
      }
    }
    catch(Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

}
