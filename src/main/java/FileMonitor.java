/*
 * A non-modal Swing dialog for creating or editing one file monitoring task row. The top holds the
 * buttons and the title; the center holds the directory with its browse button, the file filter,
 * the task to run when a check matches and the four checks (a matching file exists, file size,
 * file age, number of files). When an existing row is being edited, parseEditParms fills the form
 * from it. On save, the form is packed into dataRow in the layout FileMonitorTask reads: par1
 * directory, par2 filter, par3 to par6 the checks as comma-joined flag and values, par7 the task to
 * run, and handed to the task table.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Listens to its own buttons; actionPerformed tells them apart by their localized label text and
 * the fixed browse command.
 */
public class FileMonitor extends JDialog implements ActionListener {
    /**
     * Every label, and every string that actionPerformed and the saved columns compare, comes from
     * this shared bundle.
     */
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, applyButton, helpButton, directoryButton;
    JLabel titleLabel, dirLabel, fileFilterLabel, taskLabel;
    JTextField titleText, dirText, fileFilterText, fileLengthText, fileDateText, fileTotalsText;
    JCheckBox fileExistsCheck, fileLengthCheck, fileDateCheck, fileTotalsCheck;
    JComboBox fileLengthCombo, fileDateCombo1, fileDateCombo2, fileTotalsCombo;
    JComboBox taskCombo;
    /**
     * One slot per task table column; the same array is reset and refilled on each save attempt.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length];
    /**
     * The localized display text of the chosen item is what gets saved and what FileMonitorTask
     * compares with the same bundle entries.
     */
    Object fileLengthItems[] = {messages.getString("fileLengthsItem1"), messages.getString("fileLengthsItem2")};
    /**
     * Choices for the file date check; par5 stores the chosen text.
     */
    Object fileDateItems1[] = {messages.getString("fileDateItem1"), messages.getString("fileDateItem2")};
    /**
     * Time unit for the age value; it is saved as the fourth token of par5.
     */
    Object fileDateItems2[] = {messages.getString("minute"), messages.getString("hour"), messages.getString("day")};
    /**
     * Row of Globals.taskModel being edited; parseEditParms fills the form only when it is above
     * -1, and it is also passed to checkValidTitle and updateTaskTable.
     */
    int taskNum;

    public FileMonitor(Frame parent, int task) {
        // The false argument makes the dialog non-modal, so the main window stays usable while it
        // is open.
        super(parent, messages.getString("fileMonitorTask"), false);

        try {
            // Only a starting size; pack() later replaces it with the preferred size, and centerMe
            // then positions the dialog.
            setBounds(new Rectangle(0, 0, 650, 450));
            getContentPane().setLayout(new BorderLayout(10,10));
            helpButton = new JButton(messages.getString("help"));
            cancelButton = new JButton(messages.getString("cancel"));
            applyButton = new JButton(messages.getString("save"));
            // The icon path is relative to the working directory.
            directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
            // Set explicitly because this button has no label text, and actionPerformed needs a
            // command it can match.
            directoryButton.setActionCommand("browse");
            directoryButton.setBorderPainted(false);
            directoryButton.setToolTipText(messages.getString("browseToolTip"));
            titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
            dirLabel = new JLabel(messages.getString("dirLabel"), JLabel.RIGHT);
            taskLabel = new JLabel(messages.getString("taskLabel"), JLabel.RIGHT);
            titleText = new JTextField(10);
            titleText.setToolTipText(messages.getString("taskTitleToolTip"));
            dirText = new JTextField(30);
            dirText.setToolTipText(messages.getString("dirPathToolTip"));
            dirText.addMouseListener(new CopyPasteDude(dirText));
            fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), JLabel.RIGHT);
            fileFilterText = new JTextField(15);
            fileExistsCheck = new JCheckBox(messages.getString("fileExists"), false);
            fileLengthCheck = new JCheckBox(messages.getString("fileLengths"), false);
            fileDateCheck = new JCheckBox(messages.getString("fileDates"), false);
            fileTotalsCheck = new JCheckBox(messages.getString("fileTotals"), false);
            fileDateCombo1 = new JComboBox(fileDateItems1);
            fileDateCombo2 = new JComboBox(fileDateItems2);
            fileLengthCombo = new JComboBox(fileLengthItems);
            // Uses the same two choices as the length combo, so par6 and par4 share their
            // comparison items.
            fileTotalsCombo = new JComboBox(fileLengthItems);
            fileLengthText = new JTextField(7);
            fileLengthText.setDocument(new IntegerDocument());
            fileDateText = new JTextField(3);
            fileDateText.setDocument(new IntegerDocument());
            fileTotalsText = new JTextField(3);
            fileTotalsText.setDocument(new IntegerDocument());
            // parseEditParms later selects the saved task in this combo by its string.
            taskCombo = UtilityMethods.createComboBox();

            //create panel for buttons
            Container p = new JPanel(new FlowLayout(FlowLayout.CENTER));
            p.add(applyButton);
            p.add(cancelButton);
            p.add(helpButton);

            //North Panel
            int gap = 5;
            // Each row adds a strut of gap minus its own label width plus maxWidth, so every label
            // and strut pair is maxWidth + gap wide and the fields line up; with label widths 40
            // and 70, the struts are 35 and 5, and both rows reach 75.
            int maxWidth = Math.max(Math.max(Math.max(dirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width), fileFilterLabel.getPreferredSize().width), taskLabel.getPreferredSize().width);

            JPanel p1a = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p1a.add(titleLabel);
            p1a.add(Box.createHorizontalStrut( gap - titleLabel.getPreferredSize().width + maxWidth ) );
            p1a.add(titleText);

            // Two equal rows: the buttons above, the title row below.
            JPanel pTop = new JPanel(new GridLayout(2, 1, 0, 0));
            pTop.add(p);
            pTop.add(p1a);
            getContentPane().add(pTop, BorderLayout.NORTH);

            Container p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p1.add(dirLabel);
            p1.add(Box.createHorizontalStrut( gap - dirLabel.getPreferredSize().width + maxWidth ) );
            p1.add(dirText);
            p1.add(directoryButton);
            Container p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p2.add(fileFilterLabel);
            p2.add(Box.createHorizontalStrut( gap - fileFilterLabel.getPreferredSize().width + maxWidth ) );
            p2.add(fileFilterText);
            // The filter is variable-parsed when the task runs; the directory is not.
            p2.add(UtilityMethods.getVariableLabel());
            Container p3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p3.add(taskLabel);
            p3.add(Box.createHorizontalStrut( gap - taskLabel.getPreferredSize().width + maxWidth ) );
            p3.add(taskCombo);
            Container p5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p5.add(fileExistsCheck);
            Container p6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p6.add(fileLengthCheck);
            p6.add(fileLengthCombo);
            p6.add(fileLengthText);
            Container p7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p7.add(fileDateCheck);
            p7.add(fileDateCombo1);
            p7.add(fileDateText);
            p7.add(fileDateCombo2);
            Container p8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
            p8.add(fileTotalsCheck);
            p8.add(fileTotalsCombo);
            p8.add(fileTotalsText);

            //Center Panel
            JPanel pCenter = new JPanel(new GridLayout(7, 1, 0, 0));
            pCenter.add(p1);
            pCenter.add(p2);
            pCenter.add(p3);
            pCenter.add(p5);
            pCenter.add(p6);
            pCenter.add(p7);
            pCenter.add(p8);
            getContentPane().add(pCenter,BorderLayout.CENTER);

            helpButton.addActionListener(this);
            applyButton.addActionListener(this);
            cancelButton.addActionListener(this);
            directoryButton.addActionListener(this);

            // Must be assigned before parseEditParms, which reads it.
            this.taskNum = task;
            // Filled before pack and show, so the dialog appears already holding the row's values.
            parseEditParms();
            pack();
            UtilityMethods.centerMe(this);
            this.show();
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Reads row taskNum column by column; par4 to par6 are comma lists of flag and values.
     */
    public void parseEditParms() {
        try {
            // For a new task the form keeps its defaults: boxes unticked, first combo items, empty
            // text fields.
            if (taskNum > -1) {
              titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
              dirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
              fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
              // Only the first token of par3, the flag, is read.
              String fileExists = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
              StringTokenizer st = new StringTokenizer(fileExists, ",");
              // Boxes are only ever ticked here, never cleared, which relies on them starting
              // unticked in a fresh dialog.
              if (st.nextToken().equals("true"))
                  fileExistsCheck.setSelected(true);
              // par4 holds three tokens: flag, comparison item and number; a shorter list makes
              // nextToken throw, and the catch below stops filling at that point.
              String fileLength = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
              st = new StringTokenizer(fileLength, ",");
              if (st.nextToken().equals("true"))
                  fileLengthCheck.setSelected(true);
              // A saved text that is not among the items, such as one from a changed bundle entry,
              // leaves the combo's selection unchanged, because the combo is not editable.
              fileLengthCombo.setSelectedItem(st.nextToken());
              fileLengthText.setText(st.nextToken());
              // par5 holds four tokens: flag, comparison item, number and time unit.
              String fileDate = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString();
              st = new StringTokenizer(fileDate, ",");
              if (st.nextToken().equals("true"))
                  fileDateCheck.setSelected(true);
              fileDateCombo1.setSelectedItem(st.nextToken());
              fileDateText.setText(st.nextToken());
              fileDateCombo2.setSelectedItem(st.nextToken());
              // par6 uses the same three-token layout as par4.
              String fileTotals = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
              st = new StringTokenizer(fileTotals, ",");
              if (st.nextToken().equals("true"))
                  fileTotalsCheck.setSelected(true);
              fileTotalsCombo.setSelectedItem(st.nextToken());
              fileTotalsText.setText(st.nextToken());
              String taskToRun = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
              taskCombo.setSelectedItem(taskToRun);
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    public void actionPerformed(ActionEvent ae) {
        try {
            String cmd = ae.getActionCommand();
            // Buttons are matched by their localized label text, which is also their action
            // command.
            if (cmd.equals(messages.getString("cancel")))
                selectedCancel();
            else if (cmd.equals(messages.getString("save")))
                selectedSave();
            else if (cmd.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("fileMonitorTask"));
            else if (cmd.equals("browse"))
                selectedBrowse();
        } catch (Exception e) {
            // Any exception thrown by a handler is only logged; the dialog stays open.
            UtilityMethods.debugLog(e);
        }
    }

    public void selectedCancel() {
        dispose();
    }

    /**
     * Lets the user pick the directory to monitor.
     */
    public void selectedBrowse() {
        // Only directories can be picked; cancelling the chooser leaves dirText unchanged.
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
            dirText.setText(chooser.getSelectedFile().getPath());
    }

    /**
     * Validates the title and the directory, builds dataRow from the form, updates the table and
     * closes the dialog.
     */
    public void selectedSave() {
        try {
            // Reset every time, so columns this task type does not use are saved empty, not with
            // values left from an earlier attempt.
            for (int i=0; i<dataRow.length; i++)
                dataRow[i] = new String("");

            String enteredTitle = titleText.getText();
            if (enteredTitle.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The emptiness test runs first, so an empty path gets the required-fields message
            // rather than the invalid-directory one.
            if (dirText.getText().equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // FileMonitorTask does not parse variables in the directory and returns 3 for a path
            // that is not a directory, so only an existing directory is accepted.
            if (!new File(dirText.getText()).isDirectory()) {
                JOptionPane.showMessageDialog(null, messages.getString("notValidDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // checkValidTitle is given taskNum as well as the title; when it returns false, the
            // else branch explains the problem and the dialog stays open.
            if (UtilityMethods.checkValidTitle(enteredTitle, taskNum)) {
              // Empty numeric fields become "0", so that every comma list keeps all its tokens
              // when StringTokenizer reads it back.
              if (fileLengthText.getText().equals(""))
                  fileLengthText.setText("0");
              if (fileDateText.getText().equals(""))
                  fileDateText.setText("0");
              if (fileTotalsText.getText().equals(""))
                  fileTotalsText.setText("0");

              // The icon and type columns both come from the localized task name.
              dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("fileMonitorTask"));
              dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("fileMonitorTask");
              dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = enteredTitle;
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(dirText.getText());
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(fileFilterText.getText());
              String checkValue;
              // The literal "true" or "false" written here is what parseEditParms compares the
              // first token with.
              if (fileExistsCheck.isSelected())
                  checkValue = "true";
              else
                  checkValue = "false";
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = checkValue;
              if (fileLengthCheck.isSelected())
                  checkValue = "true";
              else
                  checkValue = "false";
              // With the box ticked and 500 entered, par4 becomes true, the chosen item's text and
              // 500, joined by commas; an item text that itself contained a comma would split into
              // extra tokens when the row is read back.
              String newParm = checkValue+","+fileLengthCombo.getSelectedItem().toString()+","+fileLengthText.getText();
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = newParm;
              if (fileDateCheck.isSelected())
                  checkValue = "true";
              else
                  checkValue = "false";
              // The tokens are written in the order parseEditParms reads them: flag, comparison,
              // number, unit.
              newParm = checkValue+","+fileDateCombo1.getSelectedItem().toString()+","+fileDateText.getText()+","+fileDateCombo2.getSelectedItem().toString();
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = newParm;
              if (fileTotalsCheck.isSelected())
                  checkValue = "true";
              else
                  checkValue = "false";
              newParm = checkValue+","+fileTotalsCombo.getSelectedItem().toString()+","+fileTotalsText.getText();
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = newParm;
              // par7 stores the chosen task's text, which parseEditParms selects again by that
              // string.
              dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = taskCombo.getSelectedItem().toString();
              // The dialog closes only after the table update returns; if the update throws, the
              // catch below leaves the dialog open with its input.
              UtilityMethods.updateTaskTable(dataRow, taskNum);
              dispose();
            } else {
              JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            // Any exception is logged, and the dialog stays open.
            UtilityMethods.debugLog(e);
        }
    }
}
