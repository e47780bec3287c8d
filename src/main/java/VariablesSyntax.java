/*
 * Non-modal dialog that shows how to write a variable reference: a variable chosen from the
 * built-in, user and Java system variables (the list VariablesOutput offers) is written $name$,
 * the form GetVariables.parseVariables replaces in task fields, and Copy puts that text on the
 * clipboard.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog is non-modal and writes nothing to the task table; its only output is the clipboard.
 */
public class VariablesSyntax extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton copyButton, cancelButton, helpButton;
    JComboBox variablesCombo;
    JTextField syntaxText;

    public VariablesSyntax(Frame owner) {
        super(owner, messages.getString("variablesSyntax"), false);
        getContentPane().setLayout(new BorderLayout(10, 10));
        // The Copy label is not localized, and actionPerformed compares against the same literal,
        // so the two must change together.
        copyButton = new JButton("Copy");
        cancelButton = new JButton(messages.getString("cancel"));
        helpButton = new JButton(messages.getString("help"));
        variablesCombo = new JComboBox();
        // editable, so a variable that is not listed yet can be typed
        variablesCombo.setEditable(true);
        VariablesOutput.loadVariablesList(variablesCombo);
        syntaxText = new JTextField(30);
        // The field is read-only because the text is always generated from the combo box.
        syntaxText.setEditable(false);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(copyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        getContentPane().add(buttonPanel, BorderLayout.NORTH);
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new JLabel(messages.getString("variablesLabel"), JLabel.RIGHT));
        fields.add(variablesCombo);
        fields.add(new JLabel(messages.getString("variablesSyntax"), JLabel.RIGHT));
        fields.add(syntaxText);
        getContentPane().add(fields, BorderLayout.CENTER);

        copyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        // The combo box's own action events match none of the button commands, so they fall
        // through to the final branch, which refreshes the syntax.
        variablesCombo.addActionListener(this);
        showSyntax();

        pack();
        UtilityMethods.centerMe(this);
        show();
    }

    void showSyntax() {
        Object name = variablesCombo.getSelectedItem();
        // The name is trimmed and wrapped in dollar signs, so a selected " user.home " gives
        // $user.home$. An empty or null selection gives an empty field.
        syntaxText.setText(name == null || name.toString().trim().equals("") ? "" : "$" + name.toString().trim() + "$");
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("Copy")) {
            // The syntax is recomputed just before copying, so the clipboard receives the current
            // selection's text.
            showSyntax();
            getToolkit().getSystemClipboard().setContents(new StringSelection(syntaxText.getText()), null);
        } else if (cmd.equals(messages.getString("cancel"))) {
            dispose();
        } else if (cmd.equals(messages.getString("help"))) {
            HelpFile.helpFile(messages.getString("variablesSyntax"));
        } else {
            showSyntax();
        }
    }
}
