/*
 * Shows a non-modal dialog where a command task is created or edited, and on save writes it as one
 * row of the shared task table. The constructor builds the form and sets defaults, then
 * parseEditParms overwrites them from the table row when editTask is a row number. All button
 * clicks come to actionPerformed, which routes by action command to cancel, save, help or the two
 * file choosers. selectedSave validates the fields and maps them to table columns: par1 command,
 * par2 working directory, par3 termination minutes, par4 polling choice, par5 environment text and
 * par6 its delimiter. WinCommand reuses this dialog with its own task-type key, which names the
 * dialog's title, help topic and the saved row's type and icon.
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

public class Command extends JDialog implements ActionListener{

    static ResourceBundle messages = Globals.messages;

    JButton cancelButton, applyButton, helpButton, directoryButton, commandButton;
    JLabel titleLabel, terminateLabel, commandLabel, environmentLabel, envDelimiterLabel, directoryLabel, minuteLabel,
            pollingLabel;
    JTextField titleText, commandText, environmentText, envDelimiterText, directoryText, terminateTimeText;
    JComboBox pollingBox;

    // placeholders
    int taskNum;
    /**
     * Reused for every save attempt and sized to the task table's column count, so every column
     * gets a value.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length];

    /**
     * Choices shown in the polling box; the selected string is what gets stored in par4.
     */
    Object[] pollingItems = {"60", "30", "15", "5", "2", "1"};

    /**
     * Bundle key of the task type this dialog edits: "commandTask", or "winCommandTask" for WinCommand.
     */
    String typeKey;

    // instantiate the frame
    // editTask=-1 indicates a new task; otherwise, it indicates a particular task to be edited
    public Command(Frame myFrame, int editTask) {
        this(myFrame, editTask, "commandTask");
    }

    Command(Frame myFrame, int editTask, String typeKey) {
        // instantiate an appropriate dialog box and give it its layouts
        super(myFrame,messages.getString(typeKey),false);
        this.typeKey = typeKey;
        // The false passed to super makes the dialog non-modal, so the constructor returns after
        // show while the dialog stays open.
        setBounds(new Rectangle(0, 0, 350, 250));  // set size of Frame
        getContentPane().setLayout(new BorderLayout(10, 10)); // set overall layout
        // Text buttons keep their label as the action command by default, which is why
        // actionPerformed compares against the same localized strings.
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        // The two folder-icon buttons have no text, so they are given explicit action commands for
        // actionPerformed to match.
        commandButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
            commandButton.setActionCommand("browseFile");
            commandButton.setBorderPainted(false);
        directoryButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
            directoryButton.setActionCommand("browse");
            directoryButton.setBorderPainted(false);

        titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
        commandLabel = new JLabel(messages.getString("commandLabel"), JLabel.RIGHT);
        environmentLabel = new JLabel(messages.getString("environmentLabel"), JLabel.RIGHT);
        envDelimiterLabel = new JLabel(messages.getString("envDelimiterLabel"), JLabel.RIGHT);
        directoryLabel = new JLabel(messages.getString("directoryLabel"), JLabel.RIGHT);
        minuteLabel = new JLabel(messages.getString("minute"), JLabel.LEFT);
        pollingLabel = new JLabel(messages.getString("pollingLabel"), JLabel.LEFT);
        terminateLabel = new JLabel(messages.getString("processTerminationTimeLabel"),JLabel.LEFT);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        commandText = new JTextField(30);
            commandText.addMouseListener(new CopyPasteDude(commandText));

        environmentText = new JTextField(25);
            environmentText.addMouseListener(new CopyPasteDude(environmentText));

        envDelimiterText = new JTextField(3);
        directoryText = new JTextField(30);
            directoryText.addMouseListener(new CopyPasteDude(directoryText));

        terminateTimeText = new JTextField(3);
        // IntegerDocument is installed as this field's document; selectedSave still parses the
        // text and rejects empty or negative values.
        terminateTimeText.setDocument(new IntegerDocument());

        // instantiate the polling combo box
        pollingBox = new JComboBox(pollingItems);
        // Index 2 selects "15" as the default polling value.
        pollingBox.setSelectedIndex(2);

        // set up the Buttons
        Container controlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        controlPanel.add(applyButton);
        controlPanel.add(cancelButton);
        controlPanel.add(helpButton);

        // find the max length from among the labels on the frame
        int inset = 5;
        // The widest of these four labels sets a shared column width; the delimiter label sits
        // later on its row and is left out.
        int maxLength = Math.max(environmentLabel.getPreferredSize().width,
                Math.max(titleLabel.getPreferredSize().width,
                        Math.max(commandLabel.getPreferredSize().width, directoryLabel.getPreferredSize().width)));

        // this panel for "Title" of this task
        Container creationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        creationPanel.add(titleLabel);
        // Strut width is inset + maxLength minus this label's width, so every label plus strut
        // totals maxLength + 5 and the text fields line up. For example, a label of 60 with a
        // widest label of 100 gives a 45 pixel strut.
        creationPanel.add(Box.createHorizontalStrut((inset-titleLabel.getPreferredSize().width)+maxLength));
        creationPanel.add(titleText);

        // this is the top of the window
        Container filePanel = new JPanel(new GridLayout(2,1,10,10));  // indicates (x,y,hgap,vgap)
        filePanel.add(controlPanel);
        filePanel.add(creationPanel);

        // put our first panels into the outer frame  (the rest will be added to the center)
        getContentPane().add(filePanel, BorderLayout.NORTH);


        Container cliPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cliPanel.add(commandLabel);
        cliPanel.add(Box.createHorizontalStrut((inset-commandLabel.getPreferredSize().width)+maxLength));
        cliPanel.add(commandText);
        cliPanel.add(UtilityMethods.getVariableLabel());
        cliPanel.add(commandButton);

        Container customPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        customPanel.add(environmentLabel);
        customPanel.add(Box.createHorizontalStrut((inset-environmentLabel.getPreferredSize().width)+maxLength));
        customPanel.add(environmentText);
        customPanel.add(UtilityMethods.getVariableLabel());
        customPanel.add(envDelimiterLabel);
        customPanel.add(envDelimiterText);

        Container locationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        locationPanel.add(directoryLabel);
        locationPanel.add(Box.createHorizontalStrut((inset-directoryLabel.getPreferredSize().width)+maxLength));
        locationPanel.add(directoryText);
        locationPanel.add(UtilityMethods.getVariableLabel());
        locationPanel.add(directoryButton);

        Container optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionsPanel.add(terminateLabel);
        optionsPanel.add(terminateTimeText);
        optionsPanel.add(minuteLabel);

        Container optionsPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionsPanel2.add(pollingLabel);
        optionsPanel2.add(pollingBox);

        Container tablePanel = new JPanel(new GridLayout(5,1,10,10));  // indicates (x,y,hgap,vgap)
        tablePanel.add(cliPanel);
        tablePanel.add(locationPanel);
        tablePanel.add(customPanel);
        tablePanel.add(optionsPanel);
        tablePanel.add(optionsPanel2);

        getContentPane().add(tablePanel, BorderLayout.CENTER);

        // Get the process to listen to the buttons
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        directoryButton.addActionListener(this);
        commandButton.addActionListener(this);

        // set the default values
        terminateTimeText.setText("15");
        // Defaults are set before parseEditParms, so editing an existing task replaces them with
        // the stored values.
        envDelimiterText.setText("^");

        // If editing the window, set all data parameters reflect value set by user last time
        taskNum = editTask;
        // taskNum stays -1 for a new task, and selectedSave passes it on to checkValidTitle and
        // updateTaskTable.
        parseEditParms();

        pack();        // trim to minimum size

        UtilityMethods.centerMe(this); // center window on screen
        show();
    }

    // set our dialog box parms
    void parseEditParms() {
        try {

            // Only a real row index loads stored values; -1 keeps the defaults. The polling value
            // is passed as stored, and a value not in pollingItems leaves the non-editable combo
            // box on its default. A read failure is logged, and the form keeps whatever was filled
            // in so far.
            if (taskNum > -1) {
                // only done here if editing an existing task
                titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
                commandText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
                directoryText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
                terminateTimeText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());

                // get combo item data
                pollingBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))));

                environmentText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
                envDelimiterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());

            }
        } catch (Exception e) { UtilityMethods.debugLog(e); }

        return;

    }

    // function required to listen for all Button pushes on this program
    public void actionPerformed(ActionEvent event) {

        try{

            String target = event.getActionCommand();

            // Cancel, save and help are matched by their localized labels, and the browse buttons
            // by their fixed commands. Any other command is ignored, and an exception is logged
            // without closing the dialog.
            if (target.equals(messages.getString("cancel"))) {
                selectedCancel();
            } else if (target.equals(messages.getString("save"))) {
                selectedSave();
            } else if (target.equals(messages.getString("help"))) {
                HelpFile.helpFile(messages.getString(typeKey)); // open this screen's help file
            } else if (target.equals("browse")) {
                selectedBrowse();
            } else if (target.equals("browseFile")) {
                selectedBrowseFile();
            }
        } catch (Exception e) {UtilityMethods.debugLog(e);};
    }

    /**
     * Closes the dialog without touching the task table.
     */
    public void selectedCancel() {
        // we were told to get out of this window and cancel all activities from this session.

        dispose();  // kill this frame

        return;

    }

   void selectedBrowse() {
        // Create a file dialog box to select a directory and pass back its fully qualified path
                JFileChooser thisDialog = new JFileChooser();
                // Only directories can be picked here, and the chosen path goes into the working
                // directory field.
                thisDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            // Pop up an open dialog
                int result = thisDialog.showOpenDialog(this);

            // now figure out what was selected
               if (result == JFileChooser.APPROVE_OPTION){
                   String selectedDir = thisDialog.getSelectedFile().getPath();
                   directoryText.setText(selectedDir);
               }
        }

    /**
     * Any file can be picked here, and its path goes into the command field.
     */
    void selectedBrowseFile() {
        // Create a file dialog box to select a file and pass back its fully qualified path
            JFileChooser thisDialog = new JFileChooser();

        // Pop up an open dialog
            int result = thisDialog.showOpenDialog(this);

        // now set the field we were passed back
           if (result == JFileChooser.APPROVE_OPTION){
               String selectedFile = thisDialog.getSelectedFile().getPath();
               commandText.setText(selectedFile);

            // for usability, if directory field is blank and this was used, parse out path to filename
               if(directoryText.getText().equals("")) {
                  // When the directory field is blank, it is filled with the picked file's parent
                  // folder; for example, choosing /opt/tools/run.sh sets it to /opt/tools.
                  File dirName = new File(selectedFile);
                  selectedFile = dirName.getParent();
                  directoryText.setText(selectedFile);
               }
           }
    }

    // method saves the data entered by the user for populating the task table; validates entry of data
    void selectedSave() {

        // Checks run in order, and each failure shows a message and returns with the dialog still
        // open: empty title, empty command or directory, a title already used by another task,
        // empty or negative termination time, then a delimiter longer than one character.
        try {

            // initialize the data row
            for (int z=0; z < dataRow.length; z++) dataRow[z] = "";

            // save the title of the task which is needed by all task tables
            String title = titleText.getText();

            if (title.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

        // post warnings for various fields that are left empty or something is wrong with a field


            if (commandText.getText().equals("") || directoryText.getText().equals("")){
                JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // prevent the use of duplicate titles
            if (!UtilityMethods.checkValidTitle(title, taskNum)) {
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The title is stored before the later checks run; if one of them fails, the next save
            // attempt clears the row again first.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
            if (terminateTimeText.getText().length() == 0) {
                JOptionPane.showMessageDialog(null, messages.getString("terminateTimeGreater0"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // Text that does not parse as an integer throws here and is logged by the catch, and
            // the dialog stays open with nothing saved.
            if (Integer.parseInt(terminateTimeText.getText()) < 0) {
                JOptionPane.showMessageDialog(null, messages.getString("terminateTimeGreater0"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // An empty delimiter passes this check; only two or more characters are refused.
            if ((envDelimiterText.getText().length()) > 1) {
                JOptionPane.showMessageDialog(null, messages.getString("delimiterGreater1"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // check directory text field for validity
            if(!(new File(directoryText.getText())).isDirectory()) {
                // A directory that does not exist only produces a warning, and saving continues
                // because the field may hold dynamic variables.
                JOptionPane.showMessageDialog(null, messages.getString("notValidWorkingDir")+Globals.line+"However, Task data will be saved as entered, since this field supports dynamic variables", "Warning", JOptionPane.WARNING_MESSAGE);
            }

            // The task column gets the icon for this task type, and taskType gets its localized
            // name, which ChainTask.getTaskNumber matches together with the title.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString(typeKey));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString(typeKey));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(commandText.getText());
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(directoryText.getText());
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new String(terminateTimeText.getText());
            // The combo selection is stored as the item object itself, one of the pollingItems
            // strings.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =  pollingBox.getSelectedItem();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] =  new String(environmentText.getText());
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] =  new String(envDelimiterText.getText());

            // taskNum tells updateTaskTable which row is being edited, or is -1 for a new task.
            UtilityMethods.updateTaskTable(dataRow,taskNum);

            //destroy the frame since we've finished saving it

            dispose();  // kill this frame
            return;

        }
        catch (Exception e) {UtilityMethods.debugLog(e);}
   }
}
