/*
 * Provides the editing dialog for a task that launches an external program: an executable path, a
 * database file, a time limit in minutes and one of four run options. For an existing row (taskNum
 * above -1), parseEditParms fills the fields from Globals.taskModel; otherwise the defaults set in
 * the constructor stay. Save validates the title and both paths, packs every value into dataRow by
 * localized column name, and hands it to UtilityMethods.updateTaskTable before disposing. Cancel,
 * or closing the window, just disposes. The par3 option code "0" to "3" is what MSAccessTask turns
 * into command-line switches.
 */
import java.awt.BorderLayout;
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MSAccess extends JDialog implements ActionListener {
    static ResourceBundle messages = Globals.messages;  //define the localized string bundle
    JButton cancelButton, applyButton;
    JButton accessPathButton, dbPathButton, helpButton;
    JLabel titleLabel, accessPathLabel, dbPathLabel, terminateLabel;
    JTextField titleText, accessPathText, dbPathText, macroNameText, terminateText;
    JRadioButton noneRadio, macroRadio, compactRadio, repairRadio;
    ButtonGroup group;
    int taskNum;
    /**
     * One slot per task-table column. selectedSave finds each slot with
     * UtilityMethods.getTaskColumn on a localized column name, so every index that lookup returns
     * must fall inside this length.
     */
    Object[] dataRow = new Object[Globals.taskColumnNames.length];



    //*************************************************************
    public MSAccess(Frame parent, int incomingTaskNum) {
        //*************************************************************
        super(parent, messages.getString("accessTask"), false);

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Sizes the dialog to 85% of the screen width and 80% of its height, for example 1632 by
        // 864 on a 1920 by 1080 screen. pack below then resizes it to its preferred size.
        int nWidth = d.width * 17 / 20;
        int nHeight = d.height * 8 / 10;

        this.setBounds(new Rectangle(0, 0, nWidth, nHeight));
        getContentPane().setLayout(new BorderLayout(5, 5));
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));


        accessPathButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        // These icon-only buttons have no text to serve as a default action command, so explicit
        // commands are set for actionPerformed to match.
        accessPathButton.setActionCommand("accessPathBrowse");
        accessPathButton.setBorderPainted(false);

        dbPathButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        dbPathButton.setActionCommand("accessDBBrowse");
        dbPathButton.setBorderPainted(false);


        titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
        accessPathLabel = new JLabel(messages.getString("accessPath"), JLabel.RIGHT);
        dbPathLabel = new JLabel(messages.getString("accessDBPath"), JLabel.RIGHT);
        terminateLabel = new JLabel(messages.getString("terminateLabel"), JLabel.RIGHT);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        accessPathText = new JTextField(40);
        accessPathText.addMouseListener(new CopyPasteDude(accessPathText));  //add right mouse cut/paste options
        // Default executable path. It is kept for new tasks and replaced by par1 when an existing
        // task is loaded.
        accessPathText.setText("c:\\program files\\microsoft office\\office\\msaccess.exe");
        dbPathText = new JTextField(40);
        dbPathText.addMouseListener(new CopyPasteDude(dbPathText));  //add right mouse cut/paste options
        macroNameText = new JTextField(12);
        macroNameText.addMouseListener(new CopyPasteDude(macroNameText));  //add right mouse cut/paste options
        terminateText = new JTextField(5);
        // The document is installed before the default text, so "5" passes through the new
        // document. The value is minutes; MSAccessTask turns it into milliseconds and treats 0 as
        // no time limit.
        terminateText.setDocument(new IntegerDocument());
        terminateText.setText("5");

        noneRadio = new JRadioButton(messages.getString("noneRadio"));
        macroRadio = new JRadioButton(messages.getString("macroRadio"));
        compactRadio = new JRadioButton(messages.getString("compactRadio"));
        repairRadio = new JRadioButton(messages.getString("repairRadio"));

        // The group allows only one selected option at a time. parseEditParms and selectedSave
        // rely on this when mapping the radios to a single code.
        group = new ButtonGroup();
        group.add(noneRadio);
        group.add(macroRadio);
        group.add(compactRadio);
        group.add(repairRadio);
        noneRadio.setSelected(true);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);


        // Same alignment as the other rows: strut = 5 minus the row's own label width plus the
        // widest of the four labels, so every label plus strut spans the widest label plus 5
        // pixels.
        int nLabelWidth = 5;
        int nMax1 = Math.max(dbPathLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
        int nMax2 = Math.max(nMax1, accessPathLabel.getPreferredSize().width);
        int nMaxLabelWidth = Math.max(nMax2, terminateLabel.getPreferredSize().width);


        JPanel eastpanel = new JPanel(new BorderLayout());
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        titlePanel.add(titleLabel);
        titlePanel.add(Box.createHorizontalStrut(nLabelWidth - titleLabel.getPreferredSize().width + nMaxLabelWidth));
        titlePanel.add(titleText);
        eastpanel.add(titlePanel, BorderLayout.WEST);

        // Two stacked rows across the top: the buttons above, the title row below.
        JPanel bottom = new JPanel(new GridLayout(2, 1, 5, 0));
        bottom.add(buttonPanel);
        bottom.add(eastpanel);
        getContentPane().add(bottom, BorderLayout.NORTH);


        JPanel accessPathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        accessPathPanel.add(accessPathLabel);
        accessPathPanel.add(Box.createHorizontalStrut(nLabelWidth - accessPathLabel.getPreferredSize().width + nMaxLabelWidth));
        accessPathPanel.add(accessPathText);
        accessPathPanel.add(accessPathButton);

        JPanel dbPathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dbPathPanel.add(dbPathLabel);
        dbPathPanel.add(Box.createHorizontalStrut(nLabelWidth - dbPathLabel.getPreferredSize().width + nMaxLabelWidth));
        dbPathPanel.add(dbPathText);
        dbPathPanel.add(dbPathButton);

        JPanel terminatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        terminatePanel.add(terminateLabel);
        terminatePanel.add(Box.createHorizontalStrut(nLabelWidth - terminateLabel.getPreferredSize().width + nMaxLabelWidth));
        terminatePanel.add(terminateText);


        JPanel centerPanel = new JPanel(new GridLayout(3, 1, 5, 0));
        centerPanel.add(accessPathPanel);
        centerPanel.add(dbPathPanel);
        centerPanel.add(terminatePanel);
        getContentPane().add(centerPanel, BorderLayout.CENTER);


        JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionsPanel.add(noneRadio);
        JPanel macroPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        macroPanel.add(macroRadio);
        macroPanel.add(macroNameText);
        JPanel compactPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        compactPanel.add(compactRadio);
        JPanel repairPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        repairPanel.add(repairRadio);

        JPanel optionsPanel2 = new JPanel(new GridLayout(4, 1, 0, 0));
        optionsPanel2.add(optionsPanel);
        optionsPanel2.add(macroPanel);
        optionsPanel2.add(compactPanel);
        optionsPanel2.add(repairPanel);
        optionsPanel2.setBorder(BorderFactory.createTitledBorder(" Options "));
        getContentPane().add(optionsPanel2, BorderLayout.SOUTH);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        accessPathButton.addActionListener(this);
        dbPathButton.addActionListener(this);

        // taskNum must be set before parseEditParms, which reads it to decide whether to load an
        // existing row.
        taskNum = incomingTaskNum;
        parseEditParms();
        pack();
        UtilityMethods.centerMe(this);
        show();

        // Closing the window goes through selectedCancel and disposes the dialog, instead of the
        // dialog's default hide on close.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedCancel();
            }
        });
    }  //end of MSAccess



    //*************************************************************
    public void parseEditParms() {
        //*************************************************************
        if (taskNum > -1) {
            // Runs only for an existing row; a negative taskNum means a new task and keeps the
            // constructor defaults. Each value is fetched at the column index that getTaskColumn
            // returns for the localized name and converted with toString.
            titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            accessPathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            dbPathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            // par4 holds the macro name and par5 the time limit in minutes, matching where
            // selectedSave stores them.
            macroNameText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
            terminateText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());

            // par3 holds the option code. A value other than "0" to "3" matches none of the tests
            // below, so the noneRadio selection made in the constructor stays.
            String paramString = new String(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
            if (paramString.equals("0"))  //default
                noneRadio.setSelected(true);

            if (paramString.equals("1"))  //run macro
                macroRadio.setSelected(true);

            if (paramString.equals("2"))  //compact db
                compactRadio.setSelected(true);

            if (paramString.equals("3"))  //repair db
                repairRadio.setSelected(true);
        }
    }  //end of parseEditParms



    //*************************************************************
    public void actionPerformed(ActionEvent e) {
        //*************************************************************
        try {
            // The text buttons are matched by their localized labels and the two browse buttons by
            // fixed commands. Any exception from a handler is logged and the dialog stays open.
            String nCommand = e.getActionCommand();

            if (nCommand.equals(messages.getString("cancel")))
                selectedCancel();
            else if (nCommand.equals(messages.getString("save")))
                selectedSave();
            else if (nCommand.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("accessTask"));
            else if (nCommand.equals("accessPathBrowse"))
                selectedSourceBrowse();
            else if (nCommand.equals("accessDBBrowse"))
                selectedTargetBrowse();
        }
        catch(Exception ex) {
            UtilityMethods.debugLog(ex);
        }
    }  //end of actionPerformed



    //*************************************************************
    public void selectedCancel() {
        //*************************************************************
        this.dispose();
    }



    //*************************************************************
    public void selectedSourceBrowse() {
        //*************************************************************
        JFileChooser dialog = new JFileChooser();
        dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int response = dialog.showOpenDialog(this);
        // Only an approved choice changes the field; cancelling the chooser leaves the existing
        // path as it was.
        if (response == JFileChooser.APPROVE_OPTION) {   //ok
            String directory = dialog.getSelectedFile().getPath();
            accessPathText.setText(directory);
        }
    }  //end of selectedSourceBrowse



    //*************************************************************
    public void selectedTargetBrowse() {
        //*************************************************************
        JFileChooser dialog = new JFileChooser();
        // Works like selectedSourceBrowse, but fills the database path field.
        dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int response = dialog.showOpenDialog(this);
        if (response == JFileChooser.APPROVE_OPTION) {   //ok
            String directory = dialog.getSelectedFile().getPath();
            dbPathText.setText(directory);
        }
    }  //end of selectedTargetBrowse



    //*************************************************************
    public void selectedSave() {
        //*************************************************************
        try {
            //clear out my row before beginning
            for (int ii = 0; ii < dataRow.length; ii++)
                dataRow[ii] = new String("");

            // The loop above resets every slot to an empty string, so columns this dialog never
            // fills are saved as "" rather than keeping values from an earlier save attempt.
            String taskTitle = titleText.getText();
            // Each failed check shows a message and returns without disposing, so the user can
            // correct the field and save again. The checks run in this order: title present, title
            // unique, database file, executable.
            if (taskTitle.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;  //if user clicks okay, just return
            }

            //check for valid unique task title
            if (UtilityMethods.checkValidTitle(taskTitle, taskNum)) {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;
            }
            else {  //not unique title
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;  //if user clicks okay, just return
            }


            // isFile is false for a missing path, a directory or an empty field, so both paths
            // must name existing files.
            if (!(new File(dbPathText.getText()).isFile())) {
                JOptionPane.showMessageDialog(null, messages.getString("invalidAccessDB"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;  //if user clicks okay, just return
            }

            if (!(new File(accessPathText.getText()).isFile())) {
                JOptionPane.showMessageDialog(null, messages.getString("invalidAccessPath"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;  //if user clicks okay, just return
            }


            // The task column gets an icon looked up by the localized task name, and the taskType
            // column gets that name itself.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("accessTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("accessTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = accessPathText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = dbPathText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = macroNameText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = terminateText.getText();

            // Maps the selected radio to the code MSAccessTask reads from par3: "0" none, "1" run
            // macro, "2" compact, "3" repair. With noneRadio selected, the default "0" stays.
            String paramString = new String("0");
            if (macroRadio.isSelected())
                paramString = "1";
            if (compactRadio.isSelected())
                paramString = "2";
            if (repairRadio.isSelected())
                paramString = "3";

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = paramString;

            // The dialog is disposed only after this call returns. If anything above throws, the
            // catch logs it and the dialog stays open.
            UtilityMethods.updateTaskTable(dataRow, taskNum);
            dispose();
        }
        catch(Exception e) {
            UtilityMethods.debugLog(e);
        }
    }  //end of selectedSave

}  //end of MSAccess
