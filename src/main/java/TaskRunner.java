/*
 * Non-modal dialog that lists the tasks of Globals.taskModel by title and type and asks the engine
 * to run the chosen ones now, the way Automize.selectedRunTask does for the selected task row: the
 * engine must be running, and each task is named by its title in a RunTask^title message.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class TaskRunner extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton applyButton, cancelButton, helpButton;
    JList taskList;
    JLabel statusLabel;
    /** The task titles, in the order of the list's entries. */
    DefaultListModel titles = new DefaultListModel();

    public TaskRunner(Frame f) {
        super(f, messages.getString("taskRunners"), false); // non-modal dialog
        getContentPane().setLayout(new BorderLayout(10, 10));
        applyButton = new JButton(messages.getString("runTask"));
        applyButton.setToolTipText(messages.getString("runTaskTooltip"));
        cancelButton = new JButton(messages.getString("cancel"));
        helpButton = new JButton(messages.getString("help"));
        statusLabel = new JLabel("         ");

        // Entries show "title  (type)" while titles keeps the bare title at the same index, so a
        // selected index maps straight to the title to send.
        DefaultListModel entries = new DefaultListModel();
        int titleCol = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));
        int typeCol = UtilityMethods.getTaskColumn(messages.getString("taskType"));
        // The list is filled once when the dialog opens; tasks added or removed afterwards do not
        // appear until it is opened again.
        for (int i = 0; i < Globals.taskModel.getRowCount(); i++) {
            titles.addElement(Globals.taskModel.getValueAt(i, titleCol).toString());
            entries.addElement(Globals.taskModel.getValueAt(i, titleCol) + "  (" + Globals.taskModel.getValueAt(i, typeCol) + ")");
        }
        taskList = new JList(entries);
        taskList.setVisibleRowCount(10);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        getContentPane().add(buttonPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(taskList), BorderLayout.CENTER);
        getContentPane().add(statusLabel, BorderLayout.SOUTH);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        pack();
        UtilityMethods.centerMe(this);
        show();
    }

    public void actionPerformed(ActionEvent event) {
        String s = event.getActionCommand();
        // Commands are the button labels, so they are compared with the same bundle strings used
        // to create the buttons.
        if (s.equals(messages.getString("cancel"))) {
            dispose();
        } else if (s.equals(messages.getString("runTask"))) {
            selectedRun();
        } else if (s.equals(messages.getString("help"))) {
            HelpFile.helpFile(messages.getString("taskRunners"));
        }
    }

    void selectedRun() {
        // The engine is checked first, and the problem goes to the status label rather than a
        // popup.
        if (!EngineLauncher.isEngineRunning()) {
            statusLabel.setText("Engine is shutdown or is not responding");
            return;
        }
        // A JList allows multiple-interval selection by default, so several tasks can be run at
        // once.
        int[] selected = taskList.getSelectedIndices();
        if (selected.length == 0) {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"),
                                          messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // One RunTask message is sent per selected task, in list order, with the task named only
        // by its title.
        for (int i = 0; i < selected.length; i++)
            UtilityMethods.sendEngineServerMsg("RunTask^" + titles.get(selected[i]));
        // The status is set after every message has been sent, and the dialog stays open for
        // further runs.
        statusLabel.setText(messages.getString("taskRunning"));
    }
}
