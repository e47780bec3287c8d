/*
 * Non-modal window with the startup tips: it shows tip number Globals.tipNum (1-based) of the
 * tipCount tips in the bundle (keys tip1 to tipN), Next shows the following one and wraps around,
 * and Close keeps the "show at startup" choice in Globals.startupTips. Closing moves tipNum on, so
 * the next start shows the next tip; both settings are written with writeUserSettings.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class Splash extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton nextButton, closeButton;
    JCheckBox startupCheck;
    JTextArea tipText;
    int tipCount = Integer.parseInt(messages.getString("tipCount"));

    public Splash() {
        super((Frame) null, messages.getString("helpTips"), false);
        getContentPane().setLayout(new BorderLayout(10, 10));
        nextButton = new JButton(messages.getString("next"));
        closeButton = new JButton(messages.getString("close"));
        startupCheck = new JCheckBox(messages.getString("showTipsAtStartup"), Globals.startupTips);
        tipText = new JTextArea(5, 35);
        tipText.setLineWrap(true);
        tipText.setWrapStyleWord(true);
        tipText.setEditable(false);
        if (Globals.tipNum < 1 || Globals.tipNum > tipCount)
            Globals.tipNum = 1;
        tipText.setText(messages.getString("tip" + Globals.tipNum));

        JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        iconPanel.add(new JLabel(Automize.dynamicIcon));
        getContentPane().add(iconPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(tipText), BorderLayout.CENTER);
        JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        southPanel.add(startupCheck);
        southPanel.add(nextButton);
        southPanel.add(closeButton);
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        nextButton.addActionListener(this);
        closeButton.addActionListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedClose();
            }
        });

        pack();
        UtilityMethods.centerMe(this);
        show();
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(messages.getString("next"))) {
            Globals.tipNum = Globals.tipNum % tipCount + 1;
            tipText.setText(messages.getString("tip" + Globals.tipNum));
        } else if (cmd.equals(messages.getString("close"))) {
            selectedClose();
        }
    }

    void selectedClose() {
        Globals.startupTips = startupCheck.isSelected();
        Globals.tipNum = Globals.tipNum % tipCount + 1;
        Globals.writeUserSettings();
        dispose();
    }
}
