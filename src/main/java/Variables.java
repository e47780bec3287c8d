/*
 * Non-modal dialog for creating or editing a variable-monitor task row in the scheduler's task
 * table. The constructor builds the form, fills the variable list from built-in, user and system
 * variables as VariablesOutput does, and when the task number is not negative copies that row's
 * stored values into the fields, then shows itself. Saving checks the title and variable, writes
 * the fields into dataRow in the columns VariablesTask reads (par1 variable name, par2 the
 * localized comparison, par3 the value, par4 the task to run or none) and passes the row with the
 * same task number to UtilityMethods.updateTaskTable. Cancel only disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

//-----------------------------------
//Variables (variable monitor) Window
//-----------------------------------
public class Variables extends JDialog implements ActionListener {
    /**
     * Every button label and dialog message comes from this bundle, and actionPerformed matches
     * action commands against the same localized strings, so a button's text and its dispatch have
     * to come from the same key.
     */
    static ResourceBundle messages=Globals.messages;
    JButton cancelButton,applyButton,helpButton;
    JLabel titleLabel,variablesLabel,comparisonLabel,valueLabel,taskLabel;
    JTextField titleText,valueText;
    JComboBox variablesCombo,comparisonBox,taskCombo;

    /**
     * Index of the edited row in Globals.taskModel, or a negative number for a new task. The same
     * value goes to checkValidTitle and updateTaskTable, so a save replaces the row it was loaded
     * from.
     */
    int taskNum;
    /**
     * One array sized to the task table's column count. It is reused on every save attempt, and
     * selectedSave blanks it first, so a column this dialog never sets is stored as an empty
     * string.
     */
    Object []dataRow = new Object[Globals.taskColumnNames.length];
    /**
     * The stored par2 value is one of these localized strings, which
     * EmailCheckCode.doStringComparison compares with.
     */
    Object []comparisonItems={messages.getString("variables_equals"), messages.getString("variables_contains"), messages.getString("variables_starts"), messages.getString("variables_ends")};

    //-------------------
    //Variables()
    //-------------------
    public Variables(Frame frame, int tn) {
        // The false makes the dialog non-modal, so the constructor returns after show() while the
        // dialog stays open, and the work happens later in actionPerformed.
        super(frame,messages.getString("variablesTask"),false);
        // This is only a starting size; pack() at the end resizes the dialog to its contents, and
        // centerMe places it.
        setBounds(new Rectangle(0,0,350,250));
        getContentPane().setLayout(new BorderLayout(5,5));

        //------------------
        //define components
        //------------------
        helpButton=new JButton(messages.getString("help"));
        cancelButton=new JButton(messages.getString("cancel"));
        applyButton=new JButton(messages.getString("save"));

        titleLabel=new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
        variablesLabel=new JLabel(messages.getString("variablesLabel"),JLabel.RIGHT);
        comparisonLabel=new JLabel(messages.getString("comparison1Label"),JLabel.RIGHT);
        valueLabel=new JLabel(messages.getString("value1Label"),JLabel.RIGHT);
        taskLabel=new JLabel(messages.getString("taskLabel"),JLabel.RIGHT);

        titleText=new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));

        variablesCombo=new JComboBox();
        // Editable, so the user can type a variable name that is not in the list.
        variablesCombo.setEditable(true);

        // Not editable, so only the four localized comparison strings can be selected. When
        // editing, a stored par2 string that is not one of them leaves the current selection
        // unchanged, and the first item is then saved.
        comparisonBox=new JComboBox(comparisonItems);

        valueText=new JTextField(20);
        valueText.addMouseListener(new CopyPasteDude(valueText));

        // The follow-on task; its selected item is saved in par4.
        taskCombo=UtilityMethods.createComboBox();

        //------------------
        //Layout components
        //------------------

        //Button Panel
        JPanel buttonPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

        //Title Panel - get width of longest label
        int gap=5;
        // maxWidth ends as the widest of the five label widths, and every row's strut is derived
        // from it.
        int maxWidth=Math.max(variablesLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
        maxWidth=Math.max(comparisonLabel.getPreferredSize().width, maxWidth);
        maxWidth=Math.max(valueLabel.getPreferredSize().width, maxWidth);
        maxWidth=Math.max(taskLabel.getPreferredSize().width, maxWidth);

        JPanel titlePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.add(titleLabel);
        // The strut width is gap plus maxWidth minus this label's own width, so every field starts
        // at the same x. Example: labels 40 and 70 wide give maxWidth 70; the struts are
        // 5-40+70=35 and 5, and both fields start 75 pixels after their label's start.
        titlePanel.add(Box.createHorizontalStrut(gap-titleLabel.getPreferredSize().width+maxWidth));
        titlePanel.add(titleText);

        //North Panel
        JPanel northPanel=new JPanel(new GridLayout(2,1,5,5));
        northPanel.add(buttonPanel);
        northPanel.add(titlePanel);
        getContentPane().add(northPanel,BorderLayout.NORTH);

        //Variables Panel
        JPanel variablesPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        variablesPanel.add(variablesLabel);
        variablesPanel.add(Box.createHorizontalStrut(gap-variablesLabel.getPreferredSize().width+maxWidth));
        variablesPanel.add(variablesCombo);

        //Comparison Panel
        JPanel comparisonPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        comparisonPanel.add(comparisonLabel);
        comparisonPanel.add(Box.createHorizontalStrut(gap-comparisonLabel.getPreferredSize().width+maxWidth));
        comparisonPanel.add(comparisonBox);

        //Value Panel
        JPanel valuePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        valuePanel.add(valueLabel);
        valuePanel.add(Box.createHorizontalStrut(gap-valueLabel.getPreferredSize().width+maxWidth));
        valuePanel.add(valueText);
        valuePanel.add(UtilityMethods.getVariableLabel());

        //Task Panel
        JPanel taskPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        taskPanel.add(taskLabel);
        taskPanel.add(Box.createHorizontalStrut(gap-taskLabel.getPreferredSize().width+maxWidth));
        taskPanel.add(taskCombo);

        //Center Panel
        JPanel centerPanel=new JPanel(new GridLayout(4,1,5,5));
        centerPanel.add(variablesPanel);
        centerPanel.add(comparisonPanel);
        centerPanel.add(valuePanel);
        centerPanel.add(taskPanel);
        getContentPane().add(centerPanel,BorderLayout.CENTER);

        // A JButton's action command defaults to its text, which is what actionPerformed compares
        // against.
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        taskNum=tn;
        // The list is filled before parseEditParms runs. Because the combo is editable, a stored
        // variable name missing from the list is still shown as the selected text.
        VariablesOutput.loadVariablesList(variablesCombo);
        parseEditParms();

        // Packing after the stored values are loaded sizes the dialog to their contents.
        pack();
        UtilityMethods.centerMe(this);
        show();
    } //end Variables()

    //--------------------
    //parseEditParms()
    //--------------------
    void parseEditParms() {
        try {
            // A negative taskNum is a new task, so the fields keep their defaults.
            if (taskNum>-1) {
                // Each column is found by its localized header name. If any read throws, for
                // example toString on a null cell, the remaining fields are left unloaded and the
                // error is only logged.
                titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
                variablesCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
                comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
                valueText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
                // Selecting by string only matches when par4 equals one of the items
                // createComboBox supplied.
                taskCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    //---------------------
    //actionPerformed()
    //---------------------
    public void actionPerformed(ActionEvent ae) {
        try {
            String s=ae.getActionCommand();
            if (s.equals(messages.getString("cancel")))
                selectedCancel();
            else if (s.equals(messages.getString("save")))
                selectedSave();
            else if (s.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("variablesTask"));
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    //----------------
    //selectedCancel
    //----------------
    void selectedCancel(){
        dispose();
    }

    //-------------
    //selectedSave()
    //-------------
    void selectedSave() {
        try{
            // Every column is reset first, so values left from an earlier attempt that failed
            // validation do not reach the table.
            for (int i=0;i<dataRow.length;i++)
                dataRow[i]=new String("");

            String newTitle=titleText.getText();

            // This is an exact empty check, so a title made only of spaces passes here and is left
            // to checkValidTitle.
            if (newTitle.equals("")){
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // In the editable combo the selection can be null or a typed empty string, and both
            // are rejected.
            if (variablesCombo.getSelectedItem()==null || variablesCombo.getSelectedItem().toString().equals("")){
                JOptionPane.showMessageDialog(null, messages.getString("requiredFields"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // The title is checked together with taskNum. When it fails, nothing is written and
            // the dialog stays open for correction.
            if (UtilityMethods.checkValidTitle(newTitle,taskNum)){
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))]=newTitle;
                // The task column holds an icon looked up by the task type, not text.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]=UtilityMethods.getImageIcon(messages.getString("variablesTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]=new String(messages.getString("variablesTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))]=variablesCombo.getSelectedItem().toString();
                // The localized display string itself is stored, so a row only compares correctly
                // under the same message bundle.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))]=comparisonBox.getSelectedItem().toString();
                // The value is stored as typed; any variables in it are expanded when the task
                // runs, not here.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))]=valueText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))]=taskCombo.getSelectedItem().toString();
                // The dialog closes only if this call returns; if it throws, the catch logs the
                // error and the dialog stays open.
                UtilityMethods.updateTaskTable(dataRow, taskNum);
                dispose();
            } else {
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        } catch (Exception e) {
            // Failures are only logged, and the user gets no message.
            UtilityMethods.debugLog(e);
        }
    } //end selectedSave
} //end Variables
