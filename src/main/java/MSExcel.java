/*
 * Provides the editing dialog for a task that opens a workbook in Excel, through OfficeDialog: the
 * Excel program path, the workbook and a time limit in minutes. Excel has no switch that runs a
 * named macro, so there are no run options; the workbook's own Auto_Open or Workbook_Open macro
 * runs when it opens. The row is the one MSExcelTask reads: par1 program, par2 workbook, par3
 * option code (always "0"), par4 empty, par5 time limit.
 */
import java.awt.Frame;

import javax.swing.JPanel;

public class MSExcel extends OfficeDialog {



    //*************************************************************
    public MSExcel(Frame parent, int incomingTaskNum) {
        //*************************************************************
        super(parent, incomingTaskNum, "excelTask", "Excel program", "c:\\program files\\microsoft office\\office\\excel.exe");
    }  //end of MSExcel



    //*************************************************************
    JPanel createOptionsPanel() {
        //*************************************************************
        return null;
    }

}  //end of MSExcel
