/*
 * Builds a non-modal dialog that creates or edits a watch task. The task names a file or directory
 * to monitor, a wait in minutes, a check interval in seconds, a task to start on a change, and
 * whether to keep watching afterwards. These values go into columns par1 to par5 of a
 * Globals.taskModel row, which DirChangeTask later reads to poll the path. The constructor lays
 * out the rows and sets the default wait of 15, then parseEditParms overwrites the fields from row
 * taskNum. selectedSave validates the input, fills dataRow, updates the table, writes the task
 * data, sends the engine a reload message and closes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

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
import javax.swing.SwingConstants;

public class DirChange extends JDialog implements ActionListener
{
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, applyButton, helpButton, directoryButton;
    JLabel titleLabel, taskLabel, dirChangeLabel, minuteLabel, pollingLabel, changeTimeLabel;
    JTextField titleText, dirChangeText, changeTimeText;
    /**
     * These combo boxes belong to each DirChange, as does taskNum; dataRow below is static and
     * shared by every instance.
     */
    JComboBox taskCombo, pollingBox;
    JCheckBox continousCheck;
    int taskNum;
    /**
     * Reset to blank strings at the start of each save, so unused columns are stored empty, and so
     * is par5 when the box is unchecked.
     */
    static Object[] dataRow = new Object[Globals.taskColumnNames.length];
    /**
     * Check intervals in seconds: DirChangeTask sleeps the chosen value times 1000 milliseconds
     * between checks.
     */
    static Object[] pollingItems = { "60", "30", "15", "5", "2", "1" };

    public DirChange(Frame parent, int task)
    {
        super(parent, messages.getString("dirChangeTask"), false);  //not modal dialog
        setBounds(new Rectangle(0,0,350,250));
        getContentPane().setLayout(new BorderLayout(5,5));

        //more initialization
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        // An icon-only button, so its action command is set to "browse"; the text buttons are
        // matched by their label strings.
        directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        directoryButton.setActionCommand("browse");
        directoryButton.setBorderPainted(false);
        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        taskLabel = new JLabel(messages.getString("taskLabel"), SwingConstants.RIGHT);
        dirChangeLabel = new JLabel(messages.getString("dirChangeLabel"), SwingConstants.RIGHT);
        minuteLabel = new JLabel(messages.getString("minute"), SwingConstants.LEFT);
        pollingLabel = new JLabel(messages.getString("pollingLabel"), SwingConstants.LEFT);
        changeTimeLabel = new JLabel(messages.getString("changeTimeLabel"), SwingConstants.LEFT);
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        dirChangeText = new JTextField(30);
        dirChangeText.addMouseListener(new CopyPasteDude(dirChangeText));
        changeTimeText = new JTextField(3);
        // The wait in minutes, which DirChangeTask multiplies by 60 * 1000 to get its timeout in
        // milliseconds.
        changeTimeText.setDocument(new IntegerDocument());
        pollingBox = new JComboBox(pollingItems);
        taskCombo = UtilityMethods.createComboBox();
        continousCheck = new JCheckBox(messages.getString("continuePolling"));

        //here we setup the buttons
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

        //here we do the text field/label layout
        int spaceWidth=5;
        // maxWidth becomes the widest of the four row labels and the title label; each strut below
        // is spaceWidth minus its own label width plus maxWidth, so every field starts at the same
        // offset. Labels of 70 and 110 pixels get struts of 45 and 5.
        int maxWidth = Math.max(dirChangeLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
        maxWidth = Math.max(taskLabel.getPreferredSize().width, maxWidth);
        maxWidth = Math.max(changeTimeLabel.getPreferredSize().width, maxWidth);
        maxWidth = Math.max(pollingLabel.getPreferredSize().width, maxWidth);
        //title pane
        JPanel rawTitlePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rawTitlePane.add(titleLabel);
        rawTitlePane.add(Box.createHorizontalStrut(spaceWidth - titleLabel.getPreferredSize().width + maxWidth));
        rawTitlePane.add(titleText);
        //end of title pane

        JPanel supportPane = new JPanel(new GridLayout(2,1,5,5));
        supportPane.add(buttonPanel);
        supportPane.add(rawTitlePane);
        getContentPane().add(supportPane, BorderLayout.NORTH);

        JPanel topPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
        topPane.add(dirChangeLabel);
        topPane.add(Box.createHorizontalStrut(spaceWidth - dirChangeLabel.getPreferredSize().width + maxWidth));
        topPane.add(dirChangeText);
        topPane.add(directoryButton);

        JPanel rowTwo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rowTwo.add(taskLabel);
        rowTwo.add(Box.createHorizontalStrut(spaceWidth - taskLabel.getPreferredSize().width + maxWidth));
        rowTwo.add(taskCombo);

        JPanel rowThree = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rowThree.add(changeTimeLabel);
        rowThree.add(Box.createHorizontalStrut(spaceWidth - changeTimeLabel.getPreferredSize().width + maxWidth));
        rowThree.add(changeTimeText);
        rowThree.add(minuteLabel);

        JPanel rowFour = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rowFour.add(pollingLabel);
        rowFour.add(Box.createHorizontalStrut(spaceWidth - pollingLabel.getPreferredSize().width + maxWidth));
        rowFour.add(pollingBox);

        // Rows are added as directory, task, polling, wait time, checkbox, so the polling row
        // appears above the wait-time row.
        JPanel bigMiddlePane = new JPanel(new GridLayout(5,1,5,5));
        bigMiddlePane.add(topPane);
        bigMiddlePane.add(rowTwo);
        bigMiddlePane.add(rowFour);
        bigMiddlePane.add(rowThree);
        bigMiddlePane.add(continousCheck);
        getContentPane().add(bigMiddlePane, BorderLayout.CENTER);

        //here we setup listeners
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        directoryButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // The 15-minute default is set before parseEditParms, so it only remains when taskNum is
        // -1 or below.
        changeTimeText.setText("15");
        taskNum = task;
        parseEditParms();
        pack();
        UtilityMethods.centerMe(this);
        show();
    }

    public void parseEditParms()
    {
        // There is no try/catch here, so a missing column or a null cell throws out of the
        // constructor before pack() and show().
        if (taskNum > -1)
        {
            titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            dirChangeText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            changeTimeText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            // The stored par3 and par4 objects are passed unchanged; a non-editable combo box
            // keeps its current selection when the value matches none of its items.
            pollingBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))));
            taskCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))));
            // Only the exact text "true" checks the box; the blank par5 saved for an unchecked box
            // leaves it off.
            if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true"))
            {
                continousCheck.setSelected(true);
            }
        }
    }

    public void finalize() throws Throwable
    {
        dispose();
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Each text button's command is its label text, so these comparisons use the same
            // bundle keys as the labels.
            String actionInput = e.getActionCommand();
            if (actionInput.equals(messages.getString("cancel")))
            {
                selectedCancel();
            }
            else if (actionInput.equals(messages.getString("save")))
            {
                selectedSave();
            }
            else if (actionInput.equals(messages.getString("help")))
            {
                HelpFile.helpFile(messages.getString("dirChangeTask"));
            }
            else if (actionInput.equals("browse"))
            {
                selectedBrowse();
            }
        }
        catch (Exception ev)
        {
            UtilityMethods.debugLog(ev);
        }
    }

    public void selectedCancel()
    {
        dispose();
    }

    public void selectedBrowse()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        int returnVal = chooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            String filePath = chooser.getSelectedFile().getPath();
            dirChangeText.setText(filePath);
        }
    }

    public void selectedSave()
    {
        try
        {
            for (int i = 0; i < dataRow.length; i++)
            {
                dataRow[i] = new String("");    //by default everything is blank
            }
            String title = titleText.getText();

            //make sure a title was entered
            if (title.equals(""))
            {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            //make sure the file or directory exists
            File checker = new File(dirChangeText.getText());
            // Either an existing file or an existing directory is accepted, while the delete
            // dialog needs a directory.
            if (!checker.isFile() && !checker.isDirectory())
            {
                JOptionPane.showMessageDialog(null, messages.getString("notFileOrDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (dirChangeText.getText().equals("") || changeTimeText.getText().equals(""))
            {
                JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The title check comes after the path checks; a false result shows the unique-title
            // message in the else branch and nothing is saved.
            if (UtilityMethods.checkValidTitle(title, taskNum))
            {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

                // The icon and the type text both come from the dirChangeTask message, which marks
                // the row's task type.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("dirChangeTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("dirChangeTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(dirChangeText.getText());
                // The wait is stored as typed; a non-numeric value passes this dialog
                // and only fails later, when DirChangeTask runs Integer.parseInt on it.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(changeTimeText.getText());
                // Stores the chosen String from pollingItems, e.g. "15", which DirChangeTask
                // parses as seconds.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = pollingBox.getSelectedItem();
                // With nothing selected, toString() throws, and the catch logs it without saving.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = taskCombo.getSelectedItem().toString();
                if (continousCheck.isSelected())
                {
                    dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = "true";
                }

                //now, we add the row to the table
                UtilityMethods.updateTaskTable(dataRow, taskNum);
                WriteData.writeTaskData();
                UtilityMethods.sendEngineServerMsg("ReloadTaskData");
                dispose();
            }
            else
            {
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
        }
    }
}
