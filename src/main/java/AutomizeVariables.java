/*
 * Non-modal dialog listing the variables that task runs publish, by task: for the task chosen in
 * the combo, each Title::Name value found in inputs/userVariables.jsd (where
 * UtilityMethods.setDynamicVariable stores them), and for every task the built-in names of
 * GetVariables.automizeVariables. Copy puts the chosen reference, written $name$ as GetVariables
 * reads it, on the clipboard to paste into a task's fields.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AutomizeVariables extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton copyButton, cancelButton, helpButton;
    JComboBox taskCombo;
    JList variableList;
    /**
     * variableModel holds the display lines and names the bare names at the same indexes, so Copy
     * builds the reference without parsing the shown value.
     */
    DefaultListModel variableModel = new DefaultListModel();
    /** The variable names, in the order of the list's entries. */
    ArrayList names = new ArrayList();

    public AutomizeVariables(Frame owner) {
        super(owner, messages.getString("variablesAutomizeTasks"), false);
        getContentPane().setLayout(new BorderLayout(10, 10));
        // Copy gets a literal label instead of a bundle text, which is why actionPerformed
        // compares against the literal "Copy".
        copyButton = new JButton("Copy");
        cancelButton = new JButton(messages.getString("cancel"));
        helpButton = new JButton(messages.getString("help"));
        taskCombo = new JComboBox();
        int titleCol = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));
        for (int i = 0; i < Globals.taskModel.getRowCount(); i++)
            taskCombo.addItem(Globals.taskModel.getValueAt(i, titleCol).toString());
        variableList = new JList(variableModel);
        variableList.setVisibleRowCount(12);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(copyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        JPanel taskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        taskPanel.add(new JLabel(messages.getString("taskTitle")));
        taskPanel.add(taskCombo);
        JPanel north = new JPanel(new BorderLayout());
        north.add(buttonPanel, BorderLayout.NORTH);
        north.add(taskPanel, BorderLayout.SOUTH);
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(variableList), BorderLayout.CENTER);

        copyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        // The combo's listener is added only after its items are in, so filling it does not
        // trigger a reload; afterwards each selection reaches the last branch of actionPerformed.
        taskCombo.addActionListener(this);
        loadVariables();

        pack();
        UtilityMethods.centerMe(this);
        show();
    }

    /** Lists the chosen task's published variables with their values, then the built-in names. */
    void loadVariables() {
        // Both lists are cleared together to keep their indexes paired.
        variableModel.clear();
        names.clear();
        // The file is read again on every call, so values published since the dialog opened appear
        // on the next task selection.
        Properties values = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
        if (taskCombo.getSelectedItem() != null) {
            // The "::" in the prefix keeps a title such as Back from picking up Backup::count,
            // whose prefix is Backup::.
            String prefix = taskCombo.getSelectedItem() + "::";
            ArrayList taskNames = new ArrayList();
            for (Enumeration e = values.propertyNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                if (name.startsWith(prefix))
                    taskNames.add(name);
            }
            // Sorting gives a stable order, since Properties enumerates its keys in no defined
            // order.
            Collections.sort(taskNames);
            names.addAll(taskNames);
        }
        // The built-in names follow for every task, without a task prefix.
        for (int i = 0; i < GetVariables.automizeVariables.length; i++)
            names.add(GetVariables.automizeVariables[i]);
        for (int i = 0; i < names.size(); i++) {
            // Built-in names are looked up too; a name with no stored value shows as $name$ alone.
            String value = values.getProperty(names.get(i).toString());
            variableModel.addElement("$" + names.get(i) + "$" + (value == null ? "" : "   = " + value));
        }
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("Copy")) {
            // Nothing is copied when no row is selected, and the clipboard gets only $name$, never
            // the shown value.
            if (variableList.getSelectedIndex() > -1)
                getToolkit().getSystemClipboard().setContents(
                    new StringSelection("$" + names.get(variableList.getSelectedIndex()) + "$"), null);
        } else if (cmd.equals(messages.getString("cancel"))) {
            dispose();
        } else if (cmd.equals(messages.getString("help"))) {
            HelpFile.helpFile(messages.getString("variablesAutomizeTasks"));
        } else {
            // Any other command comes from the task combo, so the list is rebuilt for the new
            // task.
            loadVariables();
        }
    }
}
