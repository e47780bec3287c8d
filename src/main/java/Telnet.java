/*
 * Builds the non-modal dialog where a user creates or edits a telnet task: a title, the host and
 * port, the delay in seconds before each line and the script, one line per row, that is sent
 * without waiting for prompts (user name and password are simply script lines). When editing,
 * parseEditParms copies title and par1 to par4 from the Globals.taskModel row at taskNum. Save
 * checks the fields, fills dataRow for every task column (the script with its line breaks stored
 * as *EOL*) and passes it with taskNum to UtilityMethods.updateTaskTable, then closes the dialog.
 * TelnetTask reads the same four columns: par1 host, par2 port, par3 delay, par4 script.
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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog for creating or editing a telnet task.
 */
public class Telnet extends JDialog implements ActionListener {

  static ResourceBundle messages = Globals.messages;

  JButton cancelButton, applyButton, helpButton;
  JLabel titleLabel, hostLabel, portLabel, delayLabel, secondLabel, commandLabel;
  JTextField titleText, hostText, portText, delayText;
  JTextArea commandText;
  JScrollPane commandPane;

  /**
   * Row index being edited; -1 means a new task.
   */
  int taskNum;
  Object[] dataRow = new Object[Globals.taskColumnNames.length];


  public Telnet(Frame f, int taskNumCopy) {

    super(f, messages.getString("telnetTask"), false);

    Dimension scrnSize = Toolkit.getDefaultToolkit().getScreenSize();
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
    delayLabel = new JLabel(messages.getString("delayLabel"), SwingConstants.RIGHT);
    secondLabel = new JLabel(messages.getString("second"), SwingConstants.LEFT);
    commandLabel = new JLabel(messages.getString("commandLabel"), SwingConstants.RIGHT);

    titleText = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    hostText = new JTextField(25);
    hostText.addMouseListener(new CopyPasteDude(hostText));
    portText = new JTextField(5);
    portText.setDocument(new IntegerDocument());
    // TelnetTask waits this many seconds before each line; values below 1 count as 1.
    delayText = new JTextField(3);
    delayText.setDocument(new IntegerDocument());
    commandText = new JTextArea(10, 40);
    commandText.addMouseListener(new CopyPasteDude(commandText));
    commandPane = new JScrollPane(commandText);

    // defaults for a new task; parseEditParms replaces them when editing
    portText.setText("23");
    delayText.setText("1");

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    int horizontalSpace = 5;
    int largestLabelWidth = Math.max(Math.max(hostLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),
                                     Math.max(portLabel.getPreferredSize().width, delayLabel.getPreferredSize().width));
    largestLabelWidth = Math.max(largestLabelWidth, commandLabel.getPreferredSize().width);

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

    JPanel hostPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    hostPanel.add(hostLabel);
    hostPanel.add(Box.createHorizontalStrut(horizontalSpace - hostLabel.getPreferredSize().width + largestLabelWidth));
    hostPanel.add(hostText);

    JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    portPanel.add(portLabel);
    portPanel.add(Box.createHorizontalStrut(horizontalSpace - portLabel.getPreferredSize().width + largestLabelWidth));
    portPanel.add(portText);

    JPanel delayPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    delayPanel.add(delayLabel);
    delayPanel.add(Box.createHorizontalStrut(horizontalSpace - delayLabel.getPreferredSize().width + largestLabelWidth));
    delayPanel.add(delayText);
    delayPanel.add(secondLabel);

    JPanel fieldPanel = new JPanel(new GridLayout(3,1,5,0));
    fieldPanel.add(hostPanel);
    fieldPanel.add(portPanel);
    fieldPanel.add(delayPanel);

    // The script is variable-parsed when the task runs.
    JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    commandPanel.add(commandLabel);
    commandPanel.add(Box.createHorizontalStrut(horizontalSpace - commandLabel.getPreferredSize().width + largestLabelWidth));
    commandPanel.add(commandPane);
    commandPanel.add(UtilityMethods.getVariableLabel());

    JPanel centerPanel = new JPanel(new BorderLayout());
    centerPanel.add(fieldPanel, BorderLayout.NORTH);
    centerPanel.add(commandPanel, BorderLayout.CENTER);
    this.getContentPane().add(centerPanel, BorderLayout.CENTER);

    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);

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

  /**
   * Fills the form from the row being edited: par1 host, par2 port, par3 delay and par4 the
   * script, its *EOL* markers turned back into line breaks.
   */
  public void parseEditParms() {
    try {
      if (taskNum > -1) {
        titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
        hostText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
        portText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
        delayText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
        String commands = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
        commandText.setText(UtilityMethods.replaceString(commands, "*EOL*", "\n"));
      }
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

  public void actionPerformed(ActionEvent e) {
    try {
      String cmd = e.getActionCommand();
      if (cmd.equals(messages.getString("cancel")))
        selectedCancel();
      else if (cmd.equals(messages.getString("save")))
        selectedSave();
      else if (cmd.equals(messages.getString("help")))
        HelpFile.helpFile(messages.getString("telnetTask"));
    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);
    }
  }

  public void selectedCancel() {
    dispose();
  }

  /**
   * Checks title, host, port and delay, then stores the row and closes the dialog.
   */
  public void selectedSave() {
    try {
      for (int i = 0; i < dataRow.length; i++)
        dataRow[i] = new String("");

      String title = titleText.getText();
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // TelnetTask parses port and delay as integers, so both must be present.
      if (hostText.getText().trim().equals("") || portText.getText().trim().equals("") || delayText.getText().trim().equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      if (!UtilityMethods.checkValidTitle(title, taskNum)) {
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("telnetTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("telnetTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = hostText.getText().trim();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = portText.getText().trim();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = delayText.getText().trim();

      // TelnetTask sends every *EOL* piece, a trailing empty one as a blank line, so trailing
      // line breaks are dropped first.
      String commands = commandText.getText();
      while (commands.endsWith("\n"))
        commands = commands.substring(0, commands.length() - 1);
      commands = UtilityMethods.replaceString(commands, "\n", "*EOL*");
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = commands;

      UtilityMethods.updateTaskTable(dataRow, taskNum);
      dispose();
    } catch (Exception ex) {
      UtilityMethods.debugLog(ex);
    }
  }
}
