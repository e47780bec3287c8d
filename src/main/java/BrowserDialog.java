/*
 * Non-modal dialog for the program that opens web pages and the help pages: the Globals.browser
 * setting that UtilityMethods.getDefaultCommandline puts before each URL. An empty field means the
 * platform's own opener. Save stores the field in Globals, writes the user settings and asks the
 * engine to reload them, like the other option windows.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BrowserDialog extends JDialog implements ActionListener {

    /**
     * The same bundle supplies the Save, Cancel and Help button labels, and actionPerformed
     * matches clicks against those labels, so the three strings must differ from each other and
     * from browse.
     */
    static ResourceBundle messages = Globals.messages;
    JButton saveButton, cancelButton, helpButton, browseButton;
    JTextField browserText;

    public BrowserDialog(Frame owner) {
        super(owner, messages.getString("browser"), false);
        getContentPane().setLayout(new BorderLayout(10, 10));
        saveButton = new JButton(messages.getString("save"));
        cancelButton = new JButton(messages.getString("cancel"));
        helpButton = new JButton(messages.getString("help"));
        // An icon-only button has no label text, so the fixed command browse is set below for
        // actionPerformed to recognise it.
        browseButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        browseButton.setActionCommand("browse");
        browseButton.setBorderPainted(false);
        browseButton.setToolTipText(messages.getString("browseToolTip"));
        // A null setting shows as an empty field, so a Save without edits stores the empty string
        // rather than null.
        browserText = new JTextField(Globals.browser == null ? "" : Globals.browser, 40);
        browserText.addMouseListener(new CopyPasteDude(browserText));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        getContentPane().add(buttonPanel, BorderLayout.NORTH);

        JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        commandPanel.add(new JLabel(messages.getString("commandLabel"), JLabel.RIGHT));
        commandPanel.add(browserText);
        commandPanel.add(browseButton);
        getContentPane().add(commandPanel, BorderLayout.CENTER);

        saveButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        browseButton.addActionListener(this);

        pack();
        UtilityMethods.centerMe(this);
        // Shown only after pack and centerMe, so it opens at its final size and position; being
        // non-modal, the constructor returns at once.
        show();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(messages.getString("save"))) {
            // Trimming drops stray blanks around the command, and a field of only spaces is stored
            // as the empty string.
            Globals.browser = browserText.getText().trim();
            Globals.writeUserSettings();
            // Written to disk before the engine is told, so the reload reads the value just saved.
            UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
            dispose();
        } else if (cmd.equals(messages.getString("cancel"))) {
            dispose();
        } else if (cmd.equals(messages.getString("help"))) {
            // Uses the same bundle key as the dialog title to pick the help topic.
            HelpFile.helpFile(messages.getString("browser"));
        } else if (cmd.equals("browse")) {
            JFileChooser jfc = new JFileChooser();
            // The chooser keeps its default files-only mode; cancelling or closing it leaves the
            // typed text unchanged.
            if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                browserText.setText(jfc.getSelectedFile().getPath());
        }
    }
}
