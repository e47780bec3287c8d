/*
 * Window for writing a support message and sending it with the default SMTP settings of the
 * e-mail tasks, the way EmailNotifyCode sends the scheduler's own mail; the debug, activity and
 * output logs can be attached. The address is typed by the user. The outcome is shown in the
 * status line, and a failure is written to the debug log as well.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Window for a support message, not a modal dialog, that listens to its own three buttons and
 * tells them apart in actionPerformed by their localized label text.
 */
public class EmailSupport extends JFrame implements ActionListener {

    /**
     * The button labels and the strings actionPerformed compares against both come from this
     * bundle, so they always agree.
     */
    static ResourceBundle messages = Globals.messages;
    JButton sendButton, cancelButton, helpButton;
    JTextField toText, subjectText;
    JTextArea messageText;
    JCheckBox debugCheck, activityCheck, outputCheck;
    JLabel statusLabel;

    public EmailSupport() {
        super(messages.getString("helpEmail"));
        getContentPane().setLayout(new BorderLayout(10, 10));
        sendButton = new JButton(messages.getString("send"));
        cancelButton = new JButton(messages.getString("cancel"));
        helpButton = new JButton(messages.getString("help"));
        toText = new JTextField(30);
        subjectText = new JTextField(30);
        messageText = new JTextArea(10, 40);
        messageText.setLineWrap(true);
        toText.addMouseListener(new CopyPasteDude(toText));
        subjectText.addMouseListener(new CopyPasteDude(subjectText));
        // Only the debug log is attached by default; the activity and output boxes start unticked.
        debugCheck = new JCheckBox(messages.getString("logDebug"), true);
        activityCheck = new JCheckBox(messages.getString("logActivity"));
        outputCheck = new JCheckBox(messages.getString("logOutput"));
        // Starts as a single space rather than empty, so the label already takes a text line's
        // height before any result is shown.
        statusLabel = new JLabel(" ");

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(sendButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        // Three rows of label and field; the last row's field is a panel holding the three
        // attachment boxes side by side.
        JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
        fields.add(new JLabel(messages.getString("toLabel"), JLabel.RIGHT));
        fields.add(toText);
        fields.add(new JLabel(messages.getString("subjectLabel"), JLabel.RIGHT));
        fields.add(subjectText);
        fields.add(new JLabel(messages.getString("attachLabel"), JLabel.RIGHT));
        JPanel attachPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        attachPanel.add(debugCheck);
        attachPanel.add(activityCheck);
        attachPanel.add(outputCheck);
        fields.add(attachPanel);
        JPanel north = new JPanel(new BorderLayout());
        north.add(buttonPanel, BorderLayout.NORTH);
        north.add(fields, BorderLayout.SOUTH);
        getContentPane().add(north, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(messageText), BorderLayout.CENTER);
        getContentPane().add(statusLabel, BorderLayout.SOUTH);

        sendButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        // Packed first so the window has its real size when centerMe positions it.
        pack();
        UtilityMethods.centerMe(this);
        setIconImage(Automize.staticIcon.getImage());
        // The constructor shows the window itself, so callers only need to create it.
        show();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // No action command is set on the buttons, so each one's command is its label text, which
        // is matched here.
        if (cmd.equals(messages.getString("send")))
            selectedSend();
        else if (cmd.equals(messages.getString("cancel")))
            dispose();
        else if (cmd.equals(messages.getString("help")))
            HelpFile.helpFile("emailSupport");
    }

    void selectedSend() {
        // Only the recipient and a configured SMTP server are required; the subject and message
        // may be empty.
        if (toText.getText().trim().equals("") || Globals.smtpServer == null || Globals.smtpServer.equals("")) {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseFillAllWindows"),
                                          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Raw list of the chosen log file values from Globals, in debug, activity, output order;
        // it is empty when no box is ticked.
        ArrayList attachments = new ArrayList();
        if (debugCheck.isSelected())
            attachments.add(Globals.debugLogFile);
        if (activityCheck.isSelected())
            attachments.add(Globals.activityLogFile);
        if (outputCheck.isSelected())
            attachments.add(Globals.outputLogFile);
        try {
            // The lock keeps the field assignments and send together, so another sender locking
            // the same class cannot change these static fields in between.
            synchronized (EmailNotifyCode.class) {
                EmailNotifyCode.recipients = toText.getText().trim();
                EmailNotifyCode.subject = subjectText.getText();
                EmailNotifyCode.message = messageText.getText();
                EmailNotifyCode.attachments = attachments;
                // Cleared because static fields keep their values, so a value from an earlier send
                // would otherwise carry over.
                EmailNotifyCode.taskLogFile = null;
                EmailNotifyCode.send();
            }
            // Reached only when send returned without throwing.
            statusLabel.setText(messages.getString("finishSendEmail") + " " + toText.getText().trim());
        } catch (Exception ex) {
            // The window stays open with its input, so the user can correct it and send again.
            UtilityMethods.debugLog(ex);
            statusLabel.setText(ex.toString());
        }
    }
}
