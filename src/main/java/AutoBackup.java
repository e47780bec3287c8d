/*
 * Builds a non-modal dialog for creating or editing an auto-backup task: a title, a target
 * directory typed in or picked with a directory chooser, and an optional dated subdirectory. The
 * task copies every file of inputs/ into the target when the source is newer (ArchiveLogsTask).
 * The constructor lays out the widgets, then fills them from the shared task model when an
 * existing row number is given, and only then shows itself. Save checks the fields, writes them
 * into dataRow in the task table's column order and hands that row to
 * UtilityMethods.updateTaskTable before closing. Backups keep the source file names, so no naming
 * scheme is offered; par2 is stored as appendNone because ArchiveLogsTask reads it.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AutoBackup extends JDialog implements ActionListener {
    /**
     * Shared with Globals, so labels, combo items and the action commands compared in
     * actionPerformed all come from the same bundle.
     */
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JButton targetDirButton;
    JLabel titleLabel, targetDirLabel, subdirectoryLabel;
    JTextField targetDirText, titleText;
    JComboBox subdirectoryBox;
    /**
     * One slot per task-table column, so each value can be placed at the index that
     * UtilityMethods.getTaskColumn returns for its localized column name.
     */
    Object[] dataRow = new Object[Globals.taskColumnNames.length];
    int taskNum;
    /**
     * The last two entries reuse the appendDate and appendDateTime keys, because ArchiveLogsTask
     * only creates a subdirectory when par3 equals one of those two strings.
     */
    Object[] subdirectoryItems = {messages.getString("noSubdirectory"),
            messages.getString("appendDate"), messages.getString("appendDateTime")};

    /**
     * Add a new auto backup task or edit an existing one.
     *
     * @param frame  Parent frame of the (non-modal) AutoBackup Dialog.
     * @param inTask Task number in taskModel.  The task is modified if it exists.  If -1 is passed, a new one is created.
     */
    public AutoBackup(Frame frame, int inTask) {

        // The false argument makes the dialog non-modal, so the constructor returns as soon as the
        // dialog is shown, and the task is saved later from the Save handler.
        super(frame, messages.getString("autoBackupTask"), false);
        Dimension screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
        // The starting size is 85% of screen width and 80% of height, but pack() further down
        // resizes the dialog to its preferred size.
        int dialog_width = screenDimension.width * 17 / 20;
        int dialog_height = screenDimension.height * 8 / 10;
        setBounds(new Rectangle(0, 0, dialog_width, dialog_height));
        getContentPane().setLayout(new BorderLayout(10, 5));
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        // An icon-only button has no text, so its default action command would be empty; that is
        // why it is given an explicit command on the next line.
        targetDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        targetDirButton.setActionCommand("targetBrowse");
        targetDirButton.setBorderPainted(false);
        targetDirButton.setToolTipText(messages.getString("browseToolTip"));
        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        targetDirLabel = new JLabel(messages.getString("targetArchiveDirLabel"), SwingConstants.RIGHT);
        subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), SwingConstants.RIGHT);
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        targetDirText = new JTextField(25);
        targetDirText.setToolTipText(messages.getString("dirPathToolTip"));
        subdirectoryBox = new JComboBox(subdirectoryItems);
        subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
        JPanel jPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        jPanel.add(applyButton);
        jPanel.add(cancelButton);
        jPanel.add(helpButton);
        int gap = 5;  // separation between the fields is 5, so use it
        // Only the title and target labels are measured, because only those rows get a padding
        // strut; the subdirectory row is laid out without one.
        int maxLabelSize = Math.max(targetDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);

        // Title - the strut pads the label out to the widest label
        JPanel titlePanel = new JPanel(new BorderLayout());
        JPanel titleSubPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        titleSubPanel.add(titleLabel);
        // The strut is gap plus the difference between the widest label and this label. For
        // example, a 60-pixel label with a 100-pixel maximum gets a 45-pixel strut, so fields line
        // up 105 pixels after each label starts.
        titleSubPanel.add(Box.createHorizontalStrut(gap - titleLabel.getPreferredSize().width + maxLabelSize));
        titleSubPanel.add(titleText);

        titlePanel.add(titleSubPanel, BorderLayout.WEST);
        // Row 1 holds the Save, Cancel and Help buttons and row 2 holds the title, so the buttons
        // sit above every field.
        JPanel topPanel = new JPanel(new GridLayout(2, 1, 5, 0));  // 0 vertical gap
        topPanel.add(jPanel);
        topPanel.add(titlePanel);
        getContentPane().add(topPanel, BorderLayout.NORTH);

        JPanel targetDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        targetDirPanel.add(targetDirLabel);
        targetDirPanel.add(Box.createHorizontalStrut(gap - targetDirLabel.getPreferredSize().width + maxLabelSize));
        targetDirPanel.add(targetDirText);
        targetDirPanel.add(targetDirButton);
        JPanel subdirectoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        subdirectoryPanel.add(subdirectoryLabel);
        subdirectoryPanel.add(subdirectoryBox);
        JPanel panel3 = new JPanel(new GridLayout(2, 1, 5, 0));
        panel3.add(targetDirPanel);
        panel3.add(subdirectoryPanel);
        getContentPane().add(panel3, BorderLayout.CENTER);
        // Save, Cancel and Help keep their label text as their action command, which is why
        // actionPerformed matches them against the same localized strings used to create them.
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        targetDirButton.addActionListener(this);
        // The default title for a new task; parseEditParms replaces it when an existing row is
        // being edited.
        titleText.setText("AutoBackup");
        // A new task starts with the backup directory of the user settings.
        if (Globals.backupDir != null)
            targetDirText.setText(Globals.backupDir);
        // taskNum must be set before parseEditParms, which reads it to decide whether to load an
        // existing row.
        taskNum = inTask;
        parseEditParms();
        // Packing after the fields are filled lets the layout size itself to the loaded text.
        pack();
        UtilityMethods.centerMe(this);
        show();
        addWindowListener(new WindowAdapter() {
            // Runs on every activation, not only the first, so focus returns to the title each
            // time the dialog comes to the front.
            public void windowActivated(WindowEvent e) {
                // give focus to the title field
                titleText.requestFocus();
            }
        });
    }

    /**
     * If the task being edited already exists, the parameters are placed in the edit fields.
     */
    private void parseEditParms() {
        // With -1 (a new task) nothing is loaded and the fields keep their defaults. The values
        // are read from the title, par1 and par3 columns; par2 always holds appendNone.
        if (taskNum > -1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString());
            targetDirText.setText(Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par1")))).toString());
            String subdirec = Globals.taskModel.getValueAt(taskNum, (UtilityMethods.getTaskColumn(messages.getString("par3")))).toString();
            // The subdirectory box is not editable, so a stored value that is not one of its items
            // leaves the current selection in place.
            subdirectoryBox.setSelectedItem(subdirec);
        }
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            String cmd = actionEvent.getActionCommand();
            // Compares against the localized button texts, so it depends on those texts being
            // distinct from each other and from "targetBrowse".
            if (cmd.equals(messages.getString("cancel")))
                selectedCancel();
            else if (cmd.equals(messages.getString("save")))
                selectedSave();
            else if (cmd.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("autoBackupTask"));
            else if (cmd.equals("targetBrowse"))
                selectedTargetBrowse();
        } catch (Exception ex) {
            // Any exception from a handler is only written to the debug log; the user sees no
            // message.
            UtilityMethods.debugLog(ex);
        }
    }

    final void selectedCancel() {
        // Closes without touching the task model, so edits are discarded.
        dispose();
    }


    private void selectedTargetBrowse() {
        JFileChooser jfc = new JFileChooser();
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The text field changes only when the user approves a choice; cancelling the chooser
        // leaves the typed path as it was.
        if (jfc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            String path = jfc.getSelectedFile().getPath();
            targetDirText.setText(path);
        }
    }


    private void selectedSave() {
        try {
            // Every column is reset to an empty string on each save, so columns this task type
            // does not use are stored blank instead of keeping values from an earlier attempt.
            for (int i = 0; i < dataRow.length; i++)
                dataRow[i] = new String("");
            String tmpTitle = titleText.getText();
            if (tmpTitle.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // checkValidTitle gets taskNum as well as the title, so the row being edited can be
            // checked separately from the other tasks. A false result shows the selectUniqueTitle
            // message and keeps the dialog open.
            if (UtilityMethods.checkValidTitle(tmpTitle, taskNum)) {
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("taskTitle")))] = tmpTitle;
                File testFile = new File(targetDirText.getText());
                // The target must already exist as a directory when saving; a missing or mistyped
                // path stops the save with a message and nothing is written to the task table.
                if (!testFile.isDirectory()) {
                    JOptionPane.showMessageDialog(null, messages.getString("notValidTargetDir"), messages.getString("error"),
                            JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // The task column holds an icon rather than text, which is why dataRow is typed as
                // Object[].
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("task")))] = UtilityMethods.getImageIcon(messages.getString("autoBackupTask"));
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("taskType")))] = new String(messages.getString("autoBackupTask"));
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("taskTitle")))] = titleText.getText();
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par1")))] = targetDirText.getText();
                // AutoBackupFiles reads par2 but keeps the source file names, so no scheme applies.
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par2")))] = messages.getString("appendNone");
                String subdirec = subdirectoryBox.getSelectedItem().toString();
                dataRow[(UtilityMethods.getTaskColumn(messages.getString("par3")))] = subdirec;
                UtilityMethods.updateTaskTable(dataRow, taskNum);
                // The dialog closes only after updateTaskTable returns. If an exception is thrown
                // first, the catch logs it and the dialog stays open.
                dispose();
            } else
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
                        messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception ex) {
            UtilityMethods.debugLog(ex);
        }
    }
} // end class AutoBackup
