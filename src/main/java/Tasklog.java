/*
 * Non-modal dialog that lists the task logs in the TaskLogs folder, one file per task title, and
 * shows the chosen one in a LogViewer. Modelled on LogManager; the list is filled when the dialog
 * opens.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Tasklog extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton applyButton, cancelButton;
    JList fileList;
    DefaultListModel fileModel;

    public Tasklog(Frame f) {
        super(f, messages.getString("logTasks"), false); // non-modal dialog
        getContentPane().setLayout(new BorderLayout(10, 10));
        applyButton = new JButton(messages.getString("logs"));
        cancelButton = new JButton(messages.getString("cancel"));

        fileModel = new DefaultListModel();
        // File.list returns bare names relative to the working directory, in no guaranteed order,
        // and the list shows them as given.
        String files[] = (new File("TaskLogs")).list();
        // list returns null when TaskLogs is missing; the list then stays empty
        for (int loop = 0; files != null && loop < files.length; loop++) {
            fileModel.addElement(files[loop]);
        }
        fileList = new JList(fileModel);
        fileList.setVisibleRowCount(10);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(fileList), BorderLayout.CENTER);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // pack sizes the dialog to the ten visible rows before centering, so centerMe sees the
        // final size.
        pack();
        UtilityMethods.centerMe(this);
        show();
    }

    public void actionPerformed(ActionEvent event) {
        String s = event.getActionCommand();
        // A JButton's action command defaults to its text, so the same bundle keys used for the
        // labels select the branch here.
        if (s.equals(messages.getString("cancel"))) {
            dispose();
        } else if (s.equals(messages.getString("logs"))) {
            selectedShow();
        }
    }

    void selectedShow() {
        // With nothing selected, only a warning appears and no viewer opens.
        if (fileList.getSelectedValue() == null) {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"),
                                          messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The bare name is joined back onto TaskLogs, so a selected "backup" on a Unix-like system
        // becomes "TaskLogs/backup".
        File log = new File("TaskLogs" + File.separator + fileList.getSelectedValue());
        // The dialog is not disposed, so several logs can be opened one after another, each in its
        // own LogViewer.
        new LogViewer(log, log.getPath());
    }
}
