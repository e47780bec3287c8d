/*
 * One non-modal window for File > Backup and File > Restore; the label passed in (the localized
 * backup or restore text) picks the mode and is the window's title and the text of its OK button.
 * Backup copies the *.jsd data files of inputs into the chosen folder, as CLM.backup does, and
 * keeps that folder as Globals.backupDir. Restore stops the engine, copies the *.jsd files of the
 * chosen folder back into inputs, as CLM.restore does, then reloads the settings and both tables
 * of the running program and starts the engine again, so that the restored data is in use.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Backup extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;

    JButton applyButton, cancelButton, helpButton, dirButton;
    JTextField dirText;
    /** true for File > Backup, false for File > Restore. */
    boolean backupMode;

    public Backup(Frame parent, String label) {
        super(parent, label, false);
        backupMode = label.equals(messages.getString("backup"));
        getContentPane().setLayout(new BorderLayout(10, 5));
        applyButton = new JButton(label);
        cancelButton = new JButton(messages.getString("cancel"));
        helpButton = new JButton(messages.getString("help"));
        dirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        dirButton.setActionCommand("dirBrowse");
        dirButton.setBorderPainted(false);
        dirButton.setToolTipText(messages.getString("browseToolTip"));
        dirText = new JTextField(Globals.backupDir, 25);
        dirText.addMouseListener(new CopyPasteDude(dirText));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        getContentPane().add(buttonPanel, BorderLayout.NORTH);

        JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dirPanel.add(new JLabel(messages.getString("directoryLabel"), SwingConstants.RIGHT));
        dirPanel.add(dirText);
        dirPanel.add(dirButton);
        getContentPane().add(dirPanel, BorderLayout.CENTER);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        dirButton.addActionListener(this);

        pack();
        UtilityMethods.centerMe(this);
        show();
    }

    public void actionPerformed(ActionEvent e) {
        try {
            String cmd = e.getActionCommand();
            if (cmd.equals(applyButton.getText())) {
                if (backupMode)
                    selectedBackup(dirText.getText().trim());
                else
                    selectedRestore(dirText.getText().trim());
            } else if (cmd.equals(messages.getString("cancel")))
                dispose();
            else if (cmd.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("backup"));
            else if (cmd.equals("dirBrowse")) {
                JFileChooser jfc = new JFileChooser();
                jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                    dirText.setText(jfc.getSelectedFile().getPath());
            }
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
        }
    }

    /** Copies the data files into backupDir, creating it one level deep when it is missing. */
    void selectedBackup(String backupDir) {
        File dir = new File(backupDir);
        if (backupDir.equals("") || (!dir.isDirectory() && !dir.mkdir())) {
            showMessage(messages.getString("cannotCreateDir"), messages.getString("error"));
            return;
        }
        File inputs = new File("inputs");
        if (!inputs.isDirectory()) {
            showMessage(messages.getString("illegalCurrentDir"), messages.getString("error"));
            return;
        }
        Globals.backupDir = backupDir;
        Globals.writeUserSettings();
        String report = copyDataFiles(inputs, dir);
        showMessage(report, messages.getString("information"));
        dispose();
    }

    /** Stops the engine, copies the data files back into inputs and reloads them. */
    void selectedRestore(String backupDir) {
        File dir = new File(backupDir);
        if (!dir.isDirectory()) {
            showMessage(messages.getString("notValidDir"), messages.getString("error"));
            return;
        }
        File inputs = new File("inputs");
        if (!inputs.isDirectory()) {
            showMessage(messages.getString("illegalCurrentDir"), messages.getString("error"));
            return;
        }
        boolean engineWasRunning = EngineLauncher.isEngineRunning();
        if (engineWasRunning) {
            UtilityMethods.sendEngineServerMsg("ShutdownEngine");
            // the engine ends its timers and closes its port; waits as CLM.restore does
            for (int i = 0; i < 63 && EngineLauncher.isEngineRunning(); i++) {
                try { Thread.sleep(1000); } catch (InterruptedException ie) { break; }
            }
        }
        String report = copyDataFiles(dir, inputs);
        if (report.equals("")) {
            showMessage(messages.getString("noDataFilesFound"), messages.getString("information"));
        } else {
            reloadData();
            report += Globals.line + messages.getString("finishRestore1") + Globals.line
                + messages.getString("finishRestore2") + Globals.line
                + messages.getString("finishRestore3") + Globals.line
                + messages.getString("finishRestore4");
            showMessage(report, messages.getString("information"));
        }
        if (engineWasRunning)
            new EngineLauncher().start();
        dispose();
    }

    /**
     * Copies each top-level *.jsd file of source into target and returns one line per file found,
     * or "" when there is none.
     */
    String copyDataFiles(File source, File target) {
        String report = "";
        String[] names = source.list();
        String success = messages.getString(backupMode ? "backupSuccess" : "restoreSuccess");
        String failed = messages.getString(backupMode ? "backupFailed" : "restoreFailed");
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].toLowerCase().endsWith(".jsd")) {
                String dest = target.getPath() + File.separator + names[i];
                boolean copied = CopyFile.copyFile(source.getPath() + File.separator + names[i], dest);
                report += (report.equals("") ? "" : Globals.line) + (copied ? success : failed) + dest;
            }
        }
        return report;
    }

    /**
     * Reads the restored settings and tables into the running program; the models keep their
     * listeners, so the admin tables show the restored rows.
     */
    static void reloadData() {
        Globals.readUserSettings();
        ReadData.readScheduleData();
        ReadData.readTaskData();
        Globals.taskModel.setDataVector(Globals.taskData, Globals.taskColumnNames);
        Globals.scheduleModel.setDataVector(Globals.scheduleData, Globals.scheduleColumnNames);
        // an empty data file reads back as one placeholder row, which Automize removes at its start too
        if (Globals.totalTasks == 0 && Globals.taskModel.getRowCount() == 1)
            Globals.taskModel.removeRow(0);
        if (Globals.scheduledTasks == 0 && Globals.scheduleModel.getRowCount() == 1)
            Globals.scheduleModel.removeRow(0);
        if (Automize.taskTable != null) {
            UtilityMethods.setColumnWidths(Automize.taskTable, Globals.taskColumnNames);
            UtilityMethods.setColumnWidths(Automize.scheduleTable, Globals.scheduleColumnNames);
        }
    }

    void showMessage(String text, String title) {
        JOptionPane.showMessageDialog(this, text, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
