/*
 * Dialog that creates or renames a task row whose type and icon come from the restartTask
 * resource; the user enters only the title. The constructor builds the layout, records taskNum,
 * pre-fills the title when editing, then centres and shows itself, so constructing it is enough to
 * open it. Save validates the title before handing a row to UtilityMethods.updateTaskTable.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Restart extends JDialog implements ActionListener {

  static ResourceBundle messages = Globals.messages;

  JButton cancelButton;

  JButton applyButton;

  JButton helpButton;

  JLabel titleLabel;

  JTextField titleText;

  JTextArea messageText;

  /**
   * Row being edited, or a negative value when a new task is being created.
   */
  int taskNum;

  /**
   * Reused by every save; its positions line up with the columns found by getTaskColumn.
   */
  Object[] dataRow = new Object[Globals.taskColumnNames.length];

  public Restart(Frame parent, int taskNum) {
    // The false argument makes the dialog non-modal, so the constructor returns right after show()
    // rather than waiting for the dialog to close.
    super(parent, messages.getString("restartTask"), false);
    setBounds(new Rectangle(0, 0, 350, 250));

    // build user interface
    getContentPane().setLayout(new BorderLayout(10, 10));
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));
    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    titleText = new JTextField(10);
    // Default title for a new task; parseEditParms overwrites it when an existing row is edited.
    titleText.setText("cleanup");
    messageText = new JTextArea(5, 30);
    messageText.setEditable(false);
    String messageString =
        new StringBuffer().append("Select Save to Create a Maintenance Task").append(Globals.line).append(
            "Then schedule this task from the AllTasks table").append(Globals.line).append(Globals.line).append(
            "Click on Help to learn more about this task").toString();
    messageText.setText(messageString);

    // build north panel
    Container northPanel = new JPanel(new FlowLayout());
    northPanel.add(applyButton);
    northPanel.add(cancelButton);
    northPanel.add(helpButton);
    Container titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    titlePanel.add(titleLabel);
    titlePanel.add(titleText);
    Container northPanel2 = new JPanel(new GridLayout(2, 1, 10, 10));
    northPanel2.add(northPanel);
    northPanel2.add(titlePanel);
    getContentPane().add(northPanel2, BorderLayout.NORTH);

    // build center panel
    Container centerPanel = new JPanel(new GridLayout(1, 1, 10, 10));
    centerPanel.add(messageText);
    getContentPane().add(centerPanel, BorderLayout.CENTER);

    // add button listeners
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    // Must be set before parseEditParms runs, because that method reads taskNum to decide whether
    // to load the existing title.
    this.taskNum = taskNum;

    parseEditParms();
    pack();
    UtilityMethods.centerMe(this);
    show();
  }

  public void parseEditParms() {
    if (taskNum > -1) {
      // edit task
      titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages
          .getString("taskTitle"))).toString());
    }
  }

  public void actionPerformed(ActionEvent e) {
    // A JButton's action command defaults to its label, so the same resource strings used for the
    // labels identify which button was clicked.
    String command = e.getActionCommand();
    if (command.equals(messages.getString("cancel"))) {
      selectedCancel();
    } else if (command.equals(messages.getString("save"))) {
      selectedSave();
    } else if (command.equals(messages.getString("help"))) {
      HelpFile.helpFile(messages.getString("restartTask"));
    }
  }

  public void selectedCancel() {
    dispose();
  }

  public void selectedSave() {
    try {
      String title = titleText.getText();
      // verify that some values are provided
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // Blanks every slot, so columns this dialog does not set are empty strings rather than null
      // or values left from an earlier save.
      for (int k = 0; k < dataRow.length; k++) {
        dataRow[k] = new String("");
      }
      // verify that title is not already used
      boolean okToSave = UtilityMethods.checkValidTitle(title, taskNum);
      if (!okToSave) {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // save data
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods
          .getImageIcon(messages.getString("restartTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages
          .getString("restartTask"));
      // The dialog is disposed only after this call returns normally; an exception is logged and
      // leaves the dialog open.
      UtilityMethods.updateTaskTable(dataRow, taskNum);
      dispose();

    } catch (Exception ee) {
      UtilityMethods.debugLog(ee);
    }
  }

}
