/*
 * Non-modal dialog for the e-mail notification that the engine sends after a scheduled run: on or
 * off, the comparison (=, !=, > or <, as UtilityMethods.sendNotification tests it) of the task's
 * exit code with a given code, and the address, subject and text of the message. The message goes
 * out through the default SMTP settings of the e-mail tasks. Save stores the fields in Globals,
 * writes the user settings and asks the engine to reload them, since the engine sends the mail.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EmailNotify extends JDialog implements ActionListener {

    /**
     * The button handler compares each action command with strings from this bundle, so the texts
     * given to the buttons and the texts compared must come from the same keys.
     */
    static ResourceBundle messages = Globals.messages;
    /** The comparisons UtilityMethods.sendNotification knows, as the chain's exit-code rules. */
    static final Object[] criteriaChoices = {"=", "!=", ">", "<"};
    JButton saveButton, cancelButton, helpButton;
    JCheckBox notifyCheck;
    JComboBox criteria;
    JTextField exitCodeText, addressText, subjectText, messageText;

    public EmailNotify(Frame owner) {
        super(owner, messages.getString("emailNotify"), false);
        getContentPane().setLayout(new BorderLayout(10, 10));
        saveButton = new JButton(messages.getString("save"));
        cancelButton = new JButton(messages.getString("cancel"));
        helpButton = new JButton(messages.getString("help"));
        // Every widget starts from the current Globals values, so opening and saving without edits
        // writes the same settings back.
        notifyCheck = new JCheckBox(messages.getString("emailNotify"), Globals.emailNotify);
        criteria = new JComboBox(criteriaChoices);
        // A stored value that is not one of the four choices leaves the combo box on its first
        // entry, "=", which is what Save then writes.
        criteria.setSelectedItem(Globals.emailNotifyCriteria);
        exitCodeText = new JTextField(5);
        // The document has to be installed before setText, because replacing a text field's
        // document drops the text it held.
        exitCodeText.setDocument(new IntegerDocument());
        exitCodeText.setText(Integer.toString(Globals.emailNotifyExitCode));
        addressText = new JTextField(Globals.emailNotifyAddress, 25);
        subjectText = new JTextField(Globals.emailNotifySubject, 25);
        messageText = new JTextField(Globals.emailNotifyMessage, 25);
        JTextField[] texts = {addressText, subjectText, messageText};
        for (int i = 0; i < texts.length; i++)
            texts[i].addMouseListener(new CopyPasteDude(texts[i]));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        getContentPane().add(buttonPanel, BorderLayout.NORTH);

        // Components fill the grid row by row, left cell then right: the switch beside the
        // exit-code row, then one label and field pair for each of address, subject and message.
        JPanel fields = new JPanel(new GridLayout(5, 2, 5, 5));
        fields.add(notifyCheck);
        JPanel codePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        codePanel.add(new JLabel(messages.getString("exitCode")));
        codePanel.add(criteria);
        codePanel.add(exitCodeText);
        fields.add(codePanel);
        fields.add(new JLabel(messages.getString("toLabel"), JLabel.RIGHT));
        fields.add(addressText);
        fields.add(new JLabel(messages.getString("subjectLabel"), JLabel.RIGHT));
        fields.add(subjectText);
        fields.add(new JLabel(messages.getString("messageTask"), JLabel.RIGHT));
        fields.add(messageText);
        getContentPane().add(fields, BorderLayout.CENTER);

        saveButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        // pack gives the dialog its size first, so centerMe can place it by that size before it is
        // shown.
        pack();
        UtilityMethods.centerMe(this);
        show();
    }

    /**
     * A JButton's action command defaults to its label, so the localized label picks the branch.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(messages.getString("save")))
            selectedSave();
        else if (cmd.equals(messages.getString("cancel")))
            dispose();
        else if (cmd.equals(messages.getString("help")))
            HelpFile.helpFile(messages.getString("emailNotify"));
    }

    void selectedSave() {
        String code = exitCodeText.getText().trim();
        // The address and code are required only while notification is on. A lone "-" cannot be
        // parsed as an int, so it counts as empty too.
        if (notifyCheck.isSelected() && (addressText.getText().trim().equals("") || code.equals("") || code.equals("-"))) {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseFillAllWindows"),
                                          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        Globals.emailNotify = notifyCheck.isSelected();
        Globals.emailNotifyCriteria = criteria.getSelectedItem().toString();
        // With notification off, a blank or "-" code keeps the stored exit code. For example, a
        // stored 3 stays 3 rather than causing a parse error.
        if (!code.equals("") && !code.equals("-"))
            Globals.emailNotifyExitCode = Integer.parseInt(code);
        Globals.emailNotifyAddress = addressText.getText().trim();
        Globals.emailNotifySubject = subjectText.getText();
        Globals.emailNotifyMessage = messageText.getText();
        // The settings are written before the reload message, so the engine reads the new values
        // and not the old ones.
        Globals.writeUserSettings();
        UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
        dispose();
    }
}
