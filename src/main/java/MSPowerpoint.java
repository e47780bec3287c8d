/*
 * Provides the editing dialog for a task that opens a presentation in PowerPoint, through
 * OfficeDialog: the PowerPoint program path, the presentation, a time limit in minutes and one of
 * three run options. The row is the one MSPowerpointTask reads: par1 program, par2 presentation,
 * par3 option code ("0" open, "1" run the slide show, "2" print), par4 empty, par5 time limit.
 */
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MSPowerpoint extends OfficeDialog {
    // Set in createOptionsPanel, during the base constructor, so no initializers here.
    JRadioButton showRadio, printRadio;



    //*************************************************************
    public MSPowerpoint(Frame parent, int incomingTaskNum) {
        //*************************************************************
        super(parent, incomingTaskNum, "pptTask", "PowerPoint program", "c:\\program files\\microsoft office\\office\\powerpnt.exe");
    }  //end of MSPowerpoint



    //*************************************************************
    JPanel createOptionsPanel() {
        //*************************************************************
        showRadio = new JRadioButton("Run the slide show");
        printRadio = new JRadioButton("Print");
        return optionsPanel(new JRadioButton[] {showRadio, printRadio}, optionRow(showRadio), optionRow(printRadio));
    }

}  //end of MSPowerpoint
