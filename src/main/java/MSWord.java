/*
 * Provides the editing dialog for a task that opens a document in Word, through OfficeDialog: the
 * Word program path, the document, a time limit in minutes and one of two run options. The row is
 * the one MSWordTask reads: par1 program, par2 document, par3 option code ("0" none, "1" run the
 * par4 macro), par4 macro name, par5 time limit.
 */
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class MSWord extends OfficeDialog {
    // Set in createOptionsPanel, during the base constructor, so no initializers here.
    JTextField macroNameText;
    JRadioButton macroRadio;



    //*************************************************************
    public MSWord(Frame parent, int incomingTaskNum) {
        //*************************************************************
        super(parent, incomingTaskNum, "wordTask", "Word program", "c:\\program files\\microsoft office\\office\\winword.exe");
    }  //end of MSWord



    //*************************************************************
    JPanel createOptionsPanel() {
        //*************************************************************
        macroNameText = new JTextField(12);
        macroNameText.addMouseListener(new CopyPasteDude(macroNameText));  //add right mouse cut/paste options
        macroRadio = new JRadioButton(messages.getString("macroRadio"));
        return optionsPanel(new JRadioButton[] {macroRadio}, optionRow(macroRadio, macroNameText));
    }



    //*************************************************************
    public void parseEditParms() {
        //*************************************************************
        super.parseEditParms();
        if (taskNum > -1)
            macroNameText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
    }  //end of parseEditParms



    //*************************************************************
    void saveOwnParms() {
        //*************************************************************
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = macroNameText.getText();
    }

}  //end of MSWord
