/*
 * Builds and shows a non-modal dialog where the user creates or edits a directory-monitor task row
 * in Globals.taskModel. The constructor lays out the fields and makes the dialog the listener for
 * all four buttons. When taskNum names an existing row, parseEditParms copies that row into the
 * fields; the constructor then packs, centers and shows the window. Button clicks arrive in
 * actionPerformed, which dispatches on the action command to cancel, save, help or the folder
 * chooser. selectedSave validates the inputs, fills dataRow column by column through
 * UtilityMethods.getTaskColumn, updates the task table, writes task data to disk and asks the
 * engine server to reload before closing.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Directory Monitor Constructor. Create and display window to allow user to 
 * enter or edit a Directory Monitor task.
 */
public class DirMonitor extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, applyButton, helpButton, directoryButton;
    JLabel titleLabel, taskLabel, DirMonitorLabel, fileFilterLabel;
    JTextField titleText, DirMonitorText, fileFilterText;
    JComboBox taskCombo;
    JCheckBox includeDirCheck;
    int taskNum;
    /**
     * One slot per task-table column, sized from Globals.taskColumnNames; selectedSave refills
     * every slot with an empty string before each save, so columns this dialog does not set are
     * stored blank.
     */
    Object[] dataRow = new Object[Globals.taskColumnNames.length];


    /**
     * Directory Monitor Constructor
     *
     * @param frame This is the frame of the main window.
     * @param taskNum This the task number if the user is editing an existing
     *            task.
     */
    public DirMonitor(Frame frame, int taskNum) {
        // The false argument makes the dialog non-modal, so show returns at once, the constructor
        // finishes and the main frame stays usable while the window is open.
        super(frame, messages.getString("dirMonitorTask"), false);
        this.setBounds(new Rectangle(0, 0, 350, 250));
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout(5,5));

        // actionPerformed identifies these three buttons by comparing the event's action command,
        // which defaults to the button text, with the same localized strings, so labels and
        // comparisons must use the same message keys.
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        // The icon is loaded from a path relative to the working directory; the button has no text
        // to serve as its command, so it gets the fixed command browse that actionPerformed
        // matches.
        directoryButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
        directoryButton.setActionCommand("browse");
        directoryButton.setBorderPainted(false);
        
        titleLabel = new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
        taskLabel = new JLabel(messages.getString("taskLabel"),JLabel.RIGHT);
        DirMonitorLabel = new JLabel(messages.getString("dirMonitorLabel"),JLabel.RIGHT);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        
        DirMonitorText = new JTextField(30);
        DirMonitorText.addMouseListener(new CopyPasteDude(DirMonitorText));

        fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"),JLabel.RIGHT);
        fileFilterText = new JTextField(15);

        includeDirCheck  = new JCheckBox(messages.getString("copyIncludeDirs"),false);    
        
        // The combo is filled by UtilityMethods.createComboBox; its selected item is saved as the
        // follow-on task name in column par4.
        taskCombo = UtilityMethods.createComboBox();

        /*
         * Create Button Panel
         */
        JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel1.add(applyButton);
        panel1.add(cancelButton);
        panel1.add(helpButton);

        //Find Largest Label
        int pad = 5;
        // labelMax is the widest of the directory, title and filter labels; each row adds a strut
        // of pad minus its own label width plus labelMax, so the fields line up. Example: with
        // labelMax 120 and a 40-pixel title label the strut is 5 - 40 + 120 = 85, so the field
        // starts 125 pixels from the row start, the same as after the widest label.
        int labelMax = Math.max(Math.max(DirMonitorLabel.getPreferredSize().width,
            titleLabel.getPreferredSize().width),
            (fileFilterLabel.getPreferredSize().width));

        //Create Title Panel
        JPanel panel2a = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel2a.add(titleLabel);
        panel2a.add(Box.createHorizontalStrut(pad - titleLabel.getPreferredSize().width + labelMax));
        panel2a.add(titleText);    

        //Assemble Top Panel
        JPanel topPanel = new JPanel(new GridLayout(2,1,5,5));
        topPanel.add(panel1);
        topPanel.add(panel2a);
        
        contentPane.add(topPanel,"North");
        
        /*
         * Assemble Center Panel
         */
        
        //Create directory to Monitor Panel
        JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel4.add(DirMonitorLabel);
	panel4.add(Box.createHorizontalStrut(pad - DirMonitorLabel.getPreferredSize().width + labelMax));
        panel4.add(DirMonitorText);
        panel4.add(directoryButton);

        //Create fileFilter Panel
        JPanel panelFilter = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelFilter.add(fileFilterLabel);
	panelFilter.add(Box.createHorizontalStrut(pad - fileFilterLabel.getPreferredSize().width + labelMax));
        panelFilter.add(fileFilterText);
        panelFilter.add(UtilityMethods.getVariableLabel());
        panelFilter.add(includeDirCheck);

        //Create Task Panel
        JPanel panel6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel6.add(taskLabel);
        panel6.add(Box.createHorizontalStrut(pad - taskLabel.getPreferredSize().width + labelMax));
        panel6.add(taskCombo);

        //Assemble Options Panel
        JPanel optionsPanel = new JPanel(new GridLayout(3,1,5,5));
        optionsPanel.add(panel4);
        optionsPanel.add(panelFilter);
        optionsPanel.add(panel6);

        //Add Options Panel
        contentPane.add(optionsPanel,"Center");

        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        directoryButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // taskNum must be stored before parseEditParms, which reads it to decide whether to copy
        // an existing row into the fields.
        this.taskNum = taskNum;
        parseEditParms();

        // pack resizes the window to its panels' preferred sizes, overriding the size from
        // setBounds, and must run before centerMe so centering uses the final size.
        this.pack();
        UtilityMethods.centerMe(this);
        this.show();

    }

    /**
     * This method sets the settings to the passed in values when the user is
     * editing an task.
     */
    public void parseEditParms() {

        // A taskNum of -1 or less means a new task and leaves every field blank; otherwise the
        // title column and par1 to par4 supply the directory, filter, include-directories flag and
        // follow-on task name, the same columns selectedSave writes.
        if (taskNum > -1) {
            //Set Title
            titleText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            //Set Directory to Monitor
            DirMonitorText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            //Set File Filter
            fileFilterText.setText(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            //Select Include Dirs
            if(Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().equals("true")) {
                // Only the exact stored text true, as written by selectedSave, ticks the box; any
                // other value leaves it unchecked.
                includeDirCheck.setSelected(true);
            }
	    //Select Task number
	    String taskName = Globals.taskModel.getValueAt(taskNum,
                UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
            taskCombo.setSelectedItem(taskName);
        }
    }

    /**
     * This method is called when the DirMonitor class gets garbarge collected.
     */
    public void finalize() throws Throwable {

        this.dispose();
    }


    /**
     * This method listens for button events
     *
     * @param event  This is the event object passed to this method on an event.
     */
    public void actionPerformed(ActionEvent event) {

        try {
	    // The command is the localized label for help, save and cancel and the fixed string browse
	    // for the folder button; any other command falls through all branches and does nothing.
	    String eventName = event.getActionCommand();

            //Handle Cancel Button
	    if (eventName.equals(messages.getString("cancel")))
	        selectedCancel(); //Close GUI if user selected cancel
            else if (eventName.equals(messages.getString("save")))
                selectedSave(); //Save selected parameters
            else if (eventName.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("dirMonitorTask"));
            else if (eventName.equals("browse"))
                selectedBrowse();

        } catch (Exception e) {
            // Exceptions from the handlers are only logged, not shown to the user, and the dialog
            // stays as it was.
            UtilityMethods.debugLog(e);
        }
    }


    /**
     * selectedCancel hides the GUI when the user selects cancel
     */
    public void selectedCancel(){
        // Closes the window without touching the task table, so anything typed is discarded.
        this.dispose();
    }


    /**
     * This is a method that runs when the user presses the directory button. This
     * method allows the user to select which directory they want monitored for 
     * changes.
     */
    public void selectedBrowse() {

        //Create Choose Directory Window
	JFileChooser mychooser = new JFileChooser();
        // Restricting the chooser to directories matches DirMonitorTask.MonitorDirs, which returns
        // exit code 3 for any path that is not a directory.
        mychooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // showOpenDialog blocks until the user approves or cancels; passing this dialog as parent
        // opens the chooser over it.
        int chooserVal = mychooser.showOpenDialog(this);
 
        //Set File to Path Field if File Selected
        if (chooserVal == JFileChooser.APPROVE_OPTION) {
            // Only an approved choice overwrites the path field; cancelling keeps whatever was
            // typed before.
            String filename = mychooser.getSelectedFile().getPath();
            DirMonitorText.setText(filename);
        }
    }


    /**
     * selectedSave saves the parameters that the user has set for this task
     * and exits the window.
     */
   public void selectedSave() {

        // Checks run in the order title, path, title uniqueness; each failure shows a message and
        // returns before dispose, so the dialog stays open for correction and nothing is written.
        try {

	    //Initialize String Array
            for (int i=0;i<dataRow.length;i++)
	        dataRow[i] = new String("");

            //Check to make sure title is not empty
            String title = titleText.getText();
            if (title.equals("")) {
                 JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
                     messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                 return;
             }

             //Make sure the file entered is valid
             File tempFile = new File(DirMonitorText.getText());
             // A path passes only if it names an existing directory, since MonitorDirs returns
             // exit code 3 for a plain file when the task runs.
             if (!tempFile.isDirectory()) {
                 JOptionPane.showMessageDialog(null, messages.getString("notFileOrDir"),
                     messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                 return;
             }

             //Check to make sure directory is not empty
             if (DirMonitorText.getText().equals("")) {
                 JOptionPane.showMessageDialog(null, messages.getString("requiredFields"),
                     messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                 return;
             }

             //Make sure title is unique and save parms in dataRow array 
	     if (UtilityMethods.checkValidTitle(title,taskNum)) {
                 dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
                 // The task column holds an icon rather than text, while the type column holds the
                 // localized dirMonitorTask name that identifies the task kind.
                 dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
                     UtilityMethods.getImageIcon(messages.getString("dirMonitorTask"));
                 dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
                     new String(messages.getString("dirMonitorTask"));
                 dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
                     new String(DirMonitorText.getText());
                 dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =
                     new String(fileFilterText.getText());

                 String includeDirs;
		 // Stored as the strings true or false because parseEditParms and
		 // DirMonitorTask.loadTaskData both compare the stored value with true.
		 if(includeDirCheck.isSelected())
		     includeDirs = "true";
		 else
		     includeDirs = "false";
                 dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =
                     includeDirs;

                 // With no selected item toString throws; the surrounding catch logs it and the
                 // dialog stays open with nothing saved.
                 dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =
                     taskCombo.getSelectedItem().toString();

                 //Update Task Table
                 UtilityMethods.updateTaskTable(dataRow,taskNum);

                 //Write Task Data to Disk
                 WriteData.writeTaskData();

		 //Reload Task File in Engine Server if Running
		 UtilityMethods.sendEngineServerMsg("ReloadTaskData");  
	
             } else {
                 JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
                     messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
		 return;
             }
            
            //Close Window if Title is Valid              
            this.dispose();

        } catch (Exception e) {
            // Failures while saving are only logged; dispose is skipped, so the window stays open.
            UtilityMethods.debugLog(e);
        }
    }

}
