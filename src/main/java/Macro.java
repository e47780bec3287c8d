/*
 * Non-modal dialog that creates or edits a macro task row. The constructor lays out a title field
 * and a combo box, fills the box from the entries of the macros folder, and, when given a row
 * index, loads that row's title and macro into them. Save validates the title and builds a fresh
 * row array in which only the title, icon, type and macro columns are set. It then hands that
 * array and the row index to updateTaskTable before closing. Button clicks reach actionPerformed,
 * which dispatches on the button text.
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

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Macro extends JDialog implements ActionListener
{
    static ResourceBundle messages = Globals.messages;

    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    
    JLabel titleLabel;
    JLabel macroLabel;
    JLabel tipLabel;
    
    JTextField titleText;
    JComboBox macroBox;
    
    /**
     * Row being edited, or a negative value for a new task; parseEditParms loads data only when it
     * is above -1, and selectedSave passes it on unchanged.
     */
    int taskNum;
    /**
     * Sized to the number of task columns and indexed by getTaskColumn results; selectedSave
     * refills it on every save.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length];
    
    //=============================================================================

    public Macro(Frame frame, int taskNum)
    {
        // The false flag makes the dialog non-modal, so show returns at once and the constructor
        // finishes while the dialog stays open.
        super(frame, messages.getString("macroTask"), false);
        
        // set max height, width
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // 85% of screen width and 80% of height, so a 1920x1080 screen gives 1632x864; the later
        // pack call replaces this size with the preferred size of the content.
        int MaxWidth = screenSize.width * 17 / 20;
        int MaxHeight = screenSize.height * 8 / 10;

        setBounds(new Rectangle(0, 0, MaxWidth, MaxHeight));
        
        getContentPane().setLayout(new BorderLayout(10, 5));

        // Create and place our buttons
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        
        // Create our labels and text fields
        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        macroLabel = new JLabel(messages.getString("macroList"), SwingConstants.RIGHT);

        tipLabel = new JLabel(messages.getString("macroTip"), SwingConstants.RIGHT);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));

        macroBox = new JComboBox();
        
        // Create the panel for our save/cancel buttons
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        
        // create horizontal strut to line up our labels with the longest of the two

        final int PADDING = 5;

        // Preferred widths depend on the localized label text, so the longer label is picked at
        // run time.
        int labelWidth = macroLabel.getPreferredSize().width;
        int keyWidth = titleLabel.getPreferredSize().width;

        int longestLabel;
        if(labelWidth > keyWidth)
        {
            longestLabel = labelWidth;
        }
        else
        {
            longestLabel = keyWidth;
        }

        // Create the panel that holds all our elements and positions them
        JPanel mainTopPanel = new JPanel(new BorderLayout());
        JPanel keyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        keyPanel.add(titleLabel);

        // The strut makes label plus gap equal longestLabel + PADDING in both rows. With labels 60
        // and 80 wide, the title row gets 5-60+80 = 25 and the macro row 5, both totalling 85, so
        // the text field and the combo box start at the same offset.
        keyPanel.add(Box.createHorizontalStrut(PADDING-titleLabel.getPreferredSize().width+longestLabel));
        keyPanel.add(titleText);

        mainTopPanel.add(keyPanel, BorderLayout.WEST);

        // Two equal-height rows: the Save/Cancel buttons above, the title row below.
        JPanel topPanel = new JPanel(new GridLayout(2, 1, 5, 0));
        topPanel.add(buttonPanel);
        topPanel.add(mainTopPanel);

        getContentPane().add(topPanel, BorderLayout.NORTH);

        JPanel keyCenterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        keyCenterPanel.add(macroLabel);
        keyCenterPanel.add(Box.createHorizontalStrut(PADDING-macroLabel.getPreferredSize().width+longestLabel));
        keyCenterPanel.add(macroBox);

        getContentPane().add(keyCenterPanel, BorderLayout.CENTER);
        getContentPane().add(tipLabel, BorderLayout.SOUTH);

        // Add action listeners to the buttons
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        // Populate the box
        loadMacroList();
        
        // New File or Edit
        this.taskNum = taskNum;

        // File passed to us, or new task?
        parseEditParms();

        // Create our window
        pack();

        // Center the window
        UtilityMethods.centerMe(this);
        
        // Because the dialog is non-modal, show returns immediately and the window listener below
        // is still registered while the dialog is visible.
        show();
        
        // Add our listener to this Frame
        addWindowListener( new WindowAdapter()
            {
                // Closing from the title bar discards the dialog without saving, the same as
                // Cancel.
                public void windowClosing( WindowEvent e)
                {
                    dispose();
                }
            }); // end addWindowListener
    }
    
    //=============================================================================

    public void parseEditParms()
    {
        // A negative index means a new task: the title stays empty and the combo box keeps the
        // first entry that loadMacroList added.
        if (taskNum > -1)
        {
            titleText.setText(Globals.taskModel.getValueAt
                                   (taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

            String macro = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
            // The box is already filled by loadMacroList; a non-editable JComboBox ignores an item
            // that is not in its list, so a stored macro no longer in the folder leaves the
            // selection unchanged.
            macroBox.setSelectedItem(macro);
        }
    }
    
    //=============================================================================
    
    public void finalize() throws Throwable
    {
        // Only a fallback at garbage collection; Cancel, Save and window closing already dispose
        // the dialog.
        dispose(); // If not already disposed
    }
    
    //=============================================================================

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // A JButton's action command defaults to its text, so the command is compared with the
            // same localized strings used to label the buttons.
            String command = e.getActionCommand();
        
            if(command.equals(messages.getString("cancel")))
            {
                selectedCancel();
            }
            else if(command.equals(messages.getString("save")))
            {
                selectedSave();
            }
            else if (command.equals(messages.getString("help")))
            {
                HelpFile.helpFile(messages.getString("macroTask"));
            }
        }
        catch (Exception excp)
        {
            // Exceptions from any handler are logged and swallowed, so a failing click leaves the
            // dialog open.
            UtilityMethods.debugLog(excp);
        }
    }

    //=============================================================================

    public void loadMacroList()
    {
        // populate the box
        try
        {
            File mfolder = new File("macros");
            // File.list returns null when the macros folder does not exist or cannot be read; the
            // loop then throws, the catch logs it, and the box stays empty.
            String[] macroList = mfolder.list();

            for(int i = 0; i < macroList.length; i++)
            {
                // Entries named debugfile and those ending in _settings are kept out of the list;
                // every other entry, including subfolders, is offered.
                if (macroList[i].equals("debugfile"))
                {
                    continue;
                }

                if (macroList[i].endsWith("_settings"))
                {
                    continue;
                }

                macroBox.addItem(macroList[i]);
            }
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
        }
    }

    //=============================================================================

    public void selectedCancel()
    {
        dispose();
    }

    //=============================================================================

    public void selectedSave()
    {
        try
        {
            // Initialize our data
            for ( int i = 0; i < dataRow.length; i++ )
            {
                // Every column starts as an empty string, so columns this dialog does not set are
                // blanked rather than kept from an earlier save.
                dataRow[i] = new String("");
            }
            
            // Check to make sure we have a valid title
            String title = titleText.getText();

            // Only an exactly empty title is rejected; a title made of spaces goes on to the
            // uniqueness check.
            if ( title.equals("") )
            {
                // No title
                JOptionPane.showMessageDialog(null,
                                              messages.getString("pleaseEnterTitle"),
                                              messages.getString("error"),
                                              JOptionPane.INFORMATION_MESSAGE);
                // Returning keeps the dialog open with its input, so the user can correct it.
                return;
            }

            // A false result aborts the save in the same way as an empty title, leaving the dialog
            // open.
            if (!UtilityMethods.checkValidTitle(title, taskNum))
            {
                // Duplicate title
                JOptionPane.showMessageDialog(null,
                                              messages.getString("selectUniqueTitle"),
                                              messages.getString("error"),
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

            // Create our Image Icon for later use
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("macroTask"));

            // Store Task Type for later use
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("macroTask"));
    
            // Get our Arguments
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();

            // With an empty macro list, getSelectedItem returns null and toString throws; the
            // catch below logs it and the dialog stays open.
            String macro = macroBox.getSelectedItem().toString();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = macro;

            // Store our data in the taskModel
            UtilityMethods.updateTaskTable(dataRow, taskNum);
            
            // The dialog closes only after updateTaskTable returns; any exception before this
            // point leaves it open.
            dispose();
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
        }
    }

    //=============================================================================
}
