/*
 * Builds a non-modal dialog for creating or editing an e-mail-logs task: a title, the recipient
 * address(es), a subject, the program logs to attach (output, activity, debug) and whether the task
 * logs in TaskLogs go along. The mail is sent with the default SMTP settings by EmailNotifyCode. The
 * constructor lays out the widgets, then fills them from the shared task model when an existing
 * row number is given, and only then shows itself. Save checks the fields, writes them into
 * dataRow in the task table's column order (par1 recipients, par2 subject, par3 the three log
 * flags as "output,activity,debug", par4 the task-logs flag) and hands that row to
 * UtilityMethods.updateTaskTable before closing.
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
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EmailLogs extends JDialog implements ActionListener {
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JLabel titleLabel, toLabel, subjectLabel, attachLabel;
    JTextField titleText, toText, subjectText;
    JCheckBox outputCheck, activityCheck, debugCheck, taskLogsCheck;
    Object[] dataRow = new Object[Globals.taskColumnNames.length];
    int taskNum;

    /**
     * Add a new e-mail logs task or edit an existing one.
     *
     * @param frame  Parent frame of the (non-modal) EmailLogs Dialog.
     * @param inTask Task number in taskModel.  The task is modified if it exists.  If -1 is passed, a new one is created.
     */
    public EmailLogs(Frame frame, int inTask) {

        super(frame, messages.getString("emailLogsTask"), false);
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        int dialog_width = screenDimension.width * 17 / 20;
        int dialog_height = screenDimension.height * 8 / 10;
        setBounds(new Rectangle(0, 0, dialog_width, dialog_height));
        getContentPane().setLayout(new BorderLayout(10, 5));
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        toLabel = new JLabel(messages.getString("toLabel"), SwingConstants.RIGHT);
        subjectLabel = new JLabel(messages.getString("subjectLabel"), SwingConstants.RIGHT);
        attachLabel = new JLabel(messages.getString("attachLabel"), SwingConstants.RIGHT);
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        toText = new JTextField(25);
        toText.addMouseListener(new CopyPasteDude(toText));
        subjectText = new JTextField(25);
        subjectText.addMouseListener(new CopyPasteDude(subjectText));
        outputCheck = new JCheckBox(messages.getString("logOutput"), true);
        activityCheck = new JCheckBox(messages.getString("logActivity"), false);
        debugCheck = new JCheckBox(messages.getString("logDebug"), false);
        taskLogsCheck = new JCheckBox(messages.getString("logTasks"), false);
        JPanel jPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        jPanel.add(applyButton);
        jPanel.add(cancelButton);
        jPanel.add(helpButton);
        int gap = 5;
        int maxLabelSize = Math.max(toLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
        maxLabelSize = Math.max(maxLabelSize, subjectLabel.getPreferredSize().width);
        maxLabelSize = Math.max(maxLabelSize, attachLabel.getPreferredSize().width);

        JPanel titlePanel = new JPanel(new BorderLayout());
        JPanel titleSubPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        titleSubPanel.add(titleLabel);
        titleSubPanel.add(Box.createHorizontalStrut(gap - titleLabel.getPreferredSize().width + maxLabelSize));
        titleSubPanel.add(titleText);
        titlePanel.add(titleSubPanel, BorderLayout.WEST);
        JPanel topPanel = new JPanel(new GridLayout(2, 1, 5, 0));
        topPanel.add(jPanel);
        topPanel.add(titlePanel);
        getContentPane().add(topPanel, BorderLayout.NORTH);

        JPanel toPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toPanel.add(toLabel);
        toPanel.add(Box.createHorizontalStrut(gap - toLabel.getPreferredSize().width + maxLabelSize));
        toPanel.add(toText);
        JPanel subjectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        subjectPanel.add(subjectLabel);
        subjectPanel.add(Box.createHorizontalStrut(gap - subjectLabel.getPreferredSize().width + maxLabelSize));
        subjectPanel.add(subjectText);
        JPanel attachPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        attachPanel.add(attachLabel);
        attachPanel.add(Box.createHorizontalStrut(gap - attachLabel.getPreferredSize().width + maxLabelSize));
        attachPanel.add(outputCheck);
        attachPanel.add(activityCheck);
        attachPanel.add(debugCheck);
        attachPanel.add(taskLogsCheck);
        JPanel panel3 = new JPanel(new GridLayout(3, 1, 5, 0));
        panel3.add(toPanel);
        panel3.add(subjectPanel);
        panel3.add(attachPanel);
        getContentPane().add(panel3, BorderLayout.CENTER);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        // A new task starts with the notification address and the task type as subject;
        // parseEditParms replaces them when an existing row is being edited.
        titleText.setText("EmailLogs");
        if (Globals.emailNotifyAddress != null)
            toText.setText(Globals.emailNotifyAddress);
        subjectText.setText(messages.getString("emailLogsTask"));
        taskNum = inTask;
        parseEditParms();
        pack();
        UtilityMethods.centerMe(this);
        show();
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                titleText.requestFocus();
            }
        });
    }

    /**
     * If the task being edited already exists, the parameters are placed in the edit fields.
     */
    private void parseEditParms() {
        if (taskNum > -1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString());
            toText.setText(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par1")))).toString());
            subjectText.setText(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par2")))).toString());
            ArrayList logFlags = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskNum,
                    (UtilityMethods.getTaskColumn(messages.getString("par3")))).toString(), ",");
            outputCheck.setSelected(logFlags.size() > 0 && logFlags.get(0).toString().equals("true"));
            activityCheck.setSelected(logFlags.size() > 1 && logFlags.get(1).toString().equals("true"));
            debugCheck.setSelected(logFlags.size() > 2 && logFlags.get(2).toString().equals("true"));
            taskLogsCheck.setSelected(Globals.taskModel.getValueAt(taskNum,
                    (UtilityMethods.getTaskColumn(messages.getString("par4")))).toString().equals("true"));
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            String cmd = actionEvent.getActionCommand();
            if (cmd.equals(messages.getString("cancel")))
                selectedCancel();
            else if (cmd.equals(messages.getString("save")))
                selectedSave();
            else if (cmd.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("emailLogsTask"));
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
        }
    }

    final void selectedCancel() {
        dispose();
    }

    private void selectedSave() {
        try {
            for (int i = 0; i < dataRow.length; i++)
                dataRow[i] = new String("");
            String tmpTitle = titleText.getText();
            if (tmpTitle.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (UtilityMethods.checkValidTitle(tmpTitle, taskNum)) {
                // A recipient and at least one log to send are needed for a mail worth sending.
                if (toText.getText().trim().equals("") || !(outputCheck.isSelected() || activityCheck.isSelected()
                        || debugCheck.isSelected() || taskLogsCheck.isSelected())) {
                    JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"),
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("task")))] = UtilityMethods.getImageIcon(messages.getString("emailLogsTask"));
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("taskType")))] = new String(messages.getString("emailLogsTask"));
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("taskTitle")))] = tmpTitle;
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par1")))] = toText.getText().trim();
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par2")))] = subjectText.getText();
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par3")))] = Boolean.toString(outputCheck.isSelected())
                        + "," + Boolean.toString(activityCheck.isSelected()) + "," + Boolean.toString(debugCheck.isSelected());
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par4")))] = Boolean.toString(taskLogsCheck.isSelected());
                UtilityMethods.updateTaskTable(dataRow, taskNum);
                dispose();
            } else
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
        }
    }
} // end class EmailLogs