/*
 * Settings window for the FTP log size, the FTP counterpart of LogfileDialog: one editable combo
 * filled from Globals.ftpLogSize. Save parses it back into Globals, persists the settings, asks the
 * engine to reload them and closes the window.
 */
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class FtpLog extends JFrame implements ActionListener {
    static ResourceBundle messages = Globals.messages;  //define the localized string bundle
    JButton applyButton, cancelButton;
    JComboBox maxSize;

    public FtpLog(JFrame parent) {
        super(messages.getString("ftpLogDialog"));
        getContentPane().setLayout(new GridLayout(2, 1, 10, 10));
        applyButton = new JButton(messages.getString("save"));
        cancelButton = new JButton(messages.getString("cancel"));

        maxSize = new JComboBox();
        maxSize.setEditable(true);
        // the same sizes LogfileDialog offers; any other value can be typed
        for (int ii = 1; ii < 6; ii++) {
            maxSize.addItem(Integer.toString(ii * 20000));
        }
        maxSize.setSelectedItem(Integer.toString(Globals.ftpLogSize));

        JPanel maxSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        maxSizePanel.add(new JLabel(messages.getString("maxSize")));
        maxSizePanel.add(maxSize);
        JPanel applyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        applyPanel.add(applyButton);
        applyPanel.add(cancelButton);
        getContentPane().add(maxSizePanel);
        getContentPane().add(applyPanel);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        pack();
        UtilityMethods.centerMe(this);
        setIconImage(Automize.staticIcon.getImage());
        show();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(messages.getString("save")))
            selectedSave();
        else if (e.getActionCommand().equals(messages.getString("cancel")))
            dispose();
    }

    void selectedSave() {
        // text that is not an integer is reported before anything is written, and the window
        // stays open so it can be corrected
        try {
            Globals.ftpLogSize = Integer.parseInt(maxSize.getSelectedItem().toString().trim());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, messages.getString("maxSize") + " " + maxSize.getSelectedItem(), messages.getString("maxSize"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        Globals.writeUserSettings();
        UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
        dispose();
    }
}
