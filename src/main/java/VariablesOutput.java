/*
 * Non-modal dialog for creating or editing a variables output task row in the scheduler's task
 * table. The constructor builds the form and fills the variable list from built-in, user and
 * system variables. When the task number is not negative, it copies that row's stored values into
 * the fields, then shows itself. Saving checks the title and variable, writes every field into the
 * shared dataRow array, and passes that array with the same task number to
 * UtilityMethods.updateTaskTable. Cancel only disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

//-----------------------------------
//Variables Output Window
//-----------------------------------
public class VariablesOutput extends JDialog implements ActionListener {
    static ResourceBundle messages=Globals.messages;
    JButton cancelButton,applyButton,helpButton;
    JLabel titleLabel,variablesLabel,filingOptionsLabel,optionValueLabel,filepathLabel;
    JTextField titleText,filepathText,optionValueText;
    JCheckBox addSepBefore,addSepAfter;
    JComboBox variablesCombo,filingOptionsBox;

    /**
     * This dialog's own task number; parseEditParms and selectedSave both read it.
     */
    public int taskNum;
    /**
     * One cell per task table column; it is static and reused by every save, which first blanks
     * each cell.
     */
    public static Object []dataRow = new Object[Globals.taskColumnNames.length];
    /**
     * The stored par3 value is one of these localized strings, and parseEditParms selects it again
     * by equality.
     */
    public static Object []fileOptionsItems={messages.getString("createNewFile"), messages.getString("insertStart"), messages.getString("appendEnd"), messages.getString("insertLineNum"), messages.getString("beforeFirstContain"), messages.getString("afterFirstContain"), messages.getString("beforeLastContain"), messages.getString("afterLastContain")};

    //-------------------
    //VariablesOutput()
    //-------------------
    public VariablesOutput(Frame frame, int tn) {
        // The false argument makes the dialog non-modal, so show returns at once and the
        // constructor completes.
        super(frame,messages.getString("variablesOutputTask"),false);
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
        filingOptionsLabel=new JLabel(messages.getString("filingOptions"),JLabel.LEFT);
        optionValueLabel=new JLabel(messages.getString("optionValueLabel"),JLabel.LEFT);

        titleText=new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));

        filepathLabel=new JLabel(messages.getString("variableFilepath"),JLabel.RIGHT);

        variablesCombo=new JComboBox();
        // Editable, so the user can type a variable name that is not in the list.
        variablesCombo.setEditable(true);

        optionValueText=new JTextField(20);
        optionValueText.addMouseListener(new CopyPasteDude(optionValueText));

        filingOptionsBox=new JComboBox(fileOptionsItems);

        filepathText=new JTextField(30);
        filepathText.addMouseListener(new CopyPasteDude(filepathText));

        addSepBefore=new JCheckBox(messages.getString("addSepBefore"));
        addSepAfter=new JCheckBox(messages.getString("addSepAfter"));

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
        // maxWidth ends as the widest of the five labels' preferred widths.
        int maxWidth=Math.max(variablesLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
        maxWidth=Math.max(filingOptionsLabel.getPreferredSize().width, maxWidth);
        maxWidth=Math.max(optionValueLabel.getPreferredSize().width, maxWidth);
        maxWidth=Math.max(filepathLabel.getPreferredSize().width, maxWidth);

        JPanel titlePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.add(titleLabel);
        // Each strut is gap minus the label's width plus maxWidth, so label plus strut always
        // spans maxWidth+5 and every field starts at the same x. For example, a label of 60 with a
        // widest label of 100 gives a 45-pixel strut.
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

        //Filepath Panel
        JPanel filepathPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        filepathPanel.add(filepathLabel);
        filepathPanel.add(Box.createHorizontalStrut(gap-filepathLabel.getPreferredSize().width+maxWidth));
        filepathPanel.add(filepathText);
        filepathPanel.add(UtilityMethods.getVariableLabel());

        //File Options Panel
        JPanel filingOptionsPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        filingOptionsPanel.add(filingOptionsLabel);
        filingOptionsPanel.add(Box.createHorizontalStrut(gap-filingOptionsLabel.getPreferredSize().width+maxWidth));
        filingOptionsPanel.add(filingOptionsBox);

        //Option Value Panel
        JPanel optionValuePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionValuePanel.add(optionValueLabel);
        optionValuePanel.add(Box.createHorizontalStrut(gap-optionValueLabel.getPreferredSize().width+maxWidth));
        optionValuePanel.add(optionValueText);
        optionValuePanel.add(UtilityMethods.getVariableLabel());

        //Center Panel
        JPanel centerPanel=new JPanel(new GridLayout(6,1,5,5));
        centerPanel.add(variablesPanel);
        centerPanel.add(filepathPanel);
        centerPanel.add(filingOptionsPanel);
        centerPanel.add(optionValuePanel);
        centerPanel.add(addSepBefore);
        centerPanel.add(addSepAfter);
        getContentPane().add(centerPanel,BorderLayout.CENTER);

        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Order matters here: taskNum must be set and the list loaded before parseEditParms reads
        // the row and selects the stored variable. Both run before pack, so the sizes include
        // their content.
        taskNum=tn;
        loadVariablesList(variablesCombo);
        parseEditParms();

        pack();
        UtilityMethods.centerMe(this);
        show();
    } //end VariablesOutput()

    //--------------------
    //parseEditParms()
    //--------------------
    void parseEditParms() {
        // A negative taskNum means a new task, and the fields keep their defaults.
        if (taskNum>-1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            variablesCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            filepathText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            // Passed as the raw cell object. The combo isn't editable, so a value not in
            // fileOptionsItems leaves the current selection as it was.
            filingOptionsBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))));
            optionValueText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
            // selectedSave stores the separator flags as the strings true and false; any other
            // value leaves the box unchecked.
            if (Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true"))
                addSepBefore.setSelected(true);
            if (Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true"))
                addSepAfter.setSelected(true);
        }
    }

    //---------------------
    //actionPerformed()
    //---------------------
    public void actionPerformed(ActionEvent ae) {
        try {
            // A JButton's action command defaults to its label text, so the same message keys used
            // to label the buttons identify them here.
            String s=ae.getActionCommand();
            if (s.equals(messages.getString("cancel")))
                selectedCancel();
            else if (s.equals(messages.getString("save")))
                selectedSave();
            else if (s.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("variablesOutputTask"));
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
            String newTitle;
            String sepBefore;
            String sepAfter;

            //set default values for tablemodel
            for (int i=0;i<dataRow.length;i++)
                dataRow[i]=new String("");

            // Every cell is blank at this point, so columns not set below are saved as empty
            // strings.
            newTitle=titleText.getText();

            // Checks stop at the first failure and leave the dialog open: first an empty title,
            // then an empty variable, then a title rejected by checkValidTitle.
            if (newTitle.equals("")){
                javax.swing.JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),messages.getString("error"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (variablesCombo.getSelectedItem().toString().equals("")){
                javax.swing.JOptionPane.showMessageDialog(null, messages.getString("requiredFields"),messages.getString("error"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // This dialog's task number is passed with the title; if the check fails, the
            // selectUniqueTitle message is shown and nothing is saved.
            if (UtilityMethods.checkValidTitle(newTitle,taskNum)){
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))]=newTitle;

                sepBefore="false";
                sepAfter="false";

                if (addSepBefore.isSelected())
                    sepBefore="true";
                if (addSepAfter.isSelected())
                    sepAfter="true";

                // The task column holds this task type's icon rather than text.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]=UtilityMethods.getImageIcon(messages.getString("variablesOutputTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]=new String(messages.getString("variablesOutputTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))]=variablesCombo.getSelectedItem().toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))]=filepathText.getText();
                // par3 stores the selected option object itself, which is one of the
                // fileOptionsItems strings.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))]=filingOptionsBox.getSelectedItem();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))]=new String(optionValueText.getText());
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))]=sepBefore;
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))]=sepAfter;
                // Receives the same task number the dialog was opened with; dispose runs only if
                // this call returns without an exception.
                UtilityMethods.updateTaskTable(dataRow, taskNum);
                dispose();

            } else {
                javax.swing.JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),messages.getString("error"),javax.swing.JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        } catch (Exception e) {
            // An exception is only logged, and the dialog stays open.
            UtilityMethods.debugLog(e);
        }
    } //end selectedSave

    //-----------------------
    //loadVariablesList()
    //-----------------------

    //this loads all the variables (system,user,automize) into the
    //given variable combobox; the Variables and VariablesSyntax windows list them the same way
    static void loadVariablesList(JComboBox variablesCombo) {
        // The combo order is fixed: built-in automize variables in their defined order, then user
        // variables sorted, then system properties sorted. Sorting uses String natural order, so
        // uppercase names come before lowercase ones. An exception at any step ends the loading,
        // so if reading the user variables throws, the system properties are never added.
        try {
            //automize variables first
            for (int i=0; i<GetVariables.automizeVariables.length;i++)
                variablesCombo.addItem(GetVariables.automizeVariables[i]);

            //get user defined variables
            ArrayList variableList = new ArrayList();

            // Get properties names into iterator
            Enumeration e = UtilityMethods.loadProperties(Globals.userVariablesFilePath).propertyNames();

            //load user variables into an arraylist
            while (e.hasMoreElements())
                variableList.add((String)e.nextElement());

            //order alphabetically
            Collections.sort(variableList);

            //next load the user variables in the combo box
            for (int i=0; i<variableList.size();i++)
                variablesCombo.addItem(variableList.get(i));

            //get system defined variables
            variableList = new ArrayList();

            // Get properties names into iterator
            e = System.getProperties().propertyNames();

            //load system variables into an arraylist
            while (e.hasMoreElements())
                variableList.add((String)e.nextElement());

            //order alphabetically
            Collections.sort(variableList);

            //lastly load the system variables in the combo box
            for (int i=0; i<variableList.size();i++)
                variablesCombo.addItem(variableList.get(i));

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }
} //end VariablesOutput
