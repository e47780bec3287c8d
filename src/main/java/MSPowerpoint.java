/*
 * Provides the editing dialog for a task that opens a presentation in PowerPoint: the PowerPoint
 * program path, the presentation, a time limit in minutes and one of three run options. For an
 * existing row (taskNum above -1), parseEditParms fills the fields from Globals.taskModel;
 * otherwise the defaults set in the constructor stay. Save validates the title, both paths and the
 * time limit, packs every value into dataRow by localized column name, and hands it to
 * UtilityMethods.updateTaskTable before disposing. Cancel, or closing the window, just disposes.
 * The row is the one MSPowerpointTask reads: par1 program, par2 presentation, par3 option code
 * ("0" open, "1" run the slide show, "2" print), par4 empty, par5 time limit.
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

public class MSPowerpoint extends JDialog implements ActionListener {
    static ResourceBundle messages = Globals.messages;  //define the localized string bundle
    JButton cancelButton, applyButton;
    JButton programPathButton, documentPathButton, helpButton;
    JLabel titleLabel, programPathLabel, documentPathLabel, terminateLabel;
    JTextField titleText, programPathText, documentPathText, terminateText;
    JRadioButton noneRadio, showRadio, printRadio;
    ButtonGroup group;
    int taskNum;
    Object[] dataRow = new Object[Globals.taskColumnNames.length];



    //*************************************************************
    public MSPowerpoint(Frame parent, int incomingTaskNum) {
        //*************************************************************
        super(parent, messages.getString("pptTask"), false);

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int nWidth = d.width * 17 / 20;
        int nHeight = d.height * 8 / 10;

        this.setBounds(new Rectangle(0, 0, nWidth, nHeight));
        getContentPane().setLayout(new BorderLayout(5, 5));
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));


        programPathButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        // Icon-only buttons get explicit action commands for actionPerformed to match.
        programPathButton.setActionCommand("programPathBrowse");
        programPathButton.setBorderPainted(false);

        documentPathButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        documentPathButton.setActionCommand("documentBrowse");
        documentPathButton.setBorderPainted(false);


        titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
        programPathLabel = new JLabel("PowerPoint program", JLabel.RIGHT);
        documentPathLabel = new JLabel(messages.getString("docToOpen"), JLabel.RIGHT);
        terminateLabel = new JLabel(messages.getString("terminateLabel"), JLabel.RIGHT);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        programPathText = new JTextField(40);
        programPathText.addMouseListener(new CopyPasteDude(programPathText));  //add right mouse cut/paste options
        // Default program path, kept for new tasks and replaced by par1 when a task is loaded.
        programPathText.setText("c:\\program files\\microsoft office\\office\\powerpnt.exe");
        documentPathText = new JTextField(40);
        documentPathText.addMouseListener(new CopyPasteDude(documentPathText));  //add right mouse cut/paste options
        terminateText = new JTextField(5);
        // Minutes; MSPowerpointTask treats 0 as no time limit.
        terminateText.setDocument(new IntegerDocument());
        terminateText.setText("5");

        noneRadio = new JRadioButton(messages.getString("noneRadio"));
        showRadio = new JRadioButton("Run the slide show");
        printRadio = new JRadioButton("Print");

        group = new ButtonGroup();
        group.add(noneRadio);
        group.add(showRadio);
        group.add(printRadio);
        noneRadio.setSelected(true);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);


        // Every label plus its strut spans the widest label plus 5 pixels, so the fields line up.
        int nLabelWidth = 5;
        int nMax1 = Math.max(documentPathLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
        int nMax2 = Math.max(nMax1, programPathLabel.getPreferredSize().width);
        int nMaxLabelWidth = Math.max(nMax2, terminateLabel.getPreferredSize().width);


        JPanel eastpanel = new JPanel(new BorderLayout());
        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        titlePanel.add(titleLabel);
        titlePanel.add(Box.createHorizontalStrut(nLabelWidth - titleLabel.getPreferredSize().width + nMaxLabelWidth));
        titlePanel.add(titleText);
        eastpanel.add(titlePanel, BorderLayout.WEST);

        JPanel bottom = new JPanel(new GridLayout(2, 1, 5, 0));
        bottom.add(buttonPanel);
        bottom.add(eastpanel);
        getContentPane().add(bottom, BorderLayout.NORTH);


        JPanel programPathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        programPathPanel.add(programPathLabel);
        programPathPanel.add(Box.createHorizontalStrut(nLabelWidth - programPathLabel.getPreferredSize().width + nMaxLabelWidth));
        programPathPanel.add(programPathText);
        programPathPanel.add(programPathButton);

        JPanel documentPathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        documentPathPanel.add(documentPathLabel);
        documentPathPanel.add(Box.createHorizontalStrut(nLabelWidth - documentPathLabel.getPreferredSize().width + nMaxLabelWidth));
        documentPathPanel.add(documentPathText);
        documentPathPanel.add(documentPathButton);

        JPanel terminatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        terminatePanel.add(terminateLabel);
        terminatePanel.add(Box.createHorizontalStrut(nLabelWidth - terminateLabel.getPreferredSize().width + nMaxLabelWidth));
        terminatePanel.add(terminateText);


        JPanel centerPanel = new JPanel(new GridLayout(3, 1, 5, 0));
        centerPanel.add(programPathPanel);
        centerPanel.add(documentPathPanel);
        centerPanel.add(terminatePanel);
        getContentPane().add(centerPanel, BorderLayout.CENTER);


        JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionsPanel.add(noneRadio);
        JPanel showPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        showPanel.add(showRadio);
        JPanel printPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        printPanel.add(printRadio);

        JPanel optionsPanel2 = new JPanel(new GridLayout(3, 1, 0, 0));
        optionsPanel2.add(optionsPanel);
        optionsPanel2.add(showPanel);
        optionsPanel2.add(printPanel);
        optionsPanel2.setBorder(BorderFactory.createTitledBorder(" Options "));
        getContentPane().add(optionsPanel2, BorderLayout.SOUTH);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        programPathButton.addActionListener(this);
        documentPathButton.addActionListener(this);

        taskNum = incomingTaskNum;
        parseEditParms();
        pack();
        UtilityMethods.centerMe(this);
        show();

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedCancel();
            }
        });
    }  //end of MSPowerpoint



    //*************************************************************
    public void parseEditParms() {
        //*************************************************************
        if (taskNum > -1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            programPathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            documentPathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            terminateText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());

            // par3 holds the option code; any value but "1" or "2" keeps noneRadio selected.
            String paramString = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
            if (paramString.equals("1"))  //slide show
                showRadio.setSelected(true);
            if (paramString.equals("2"))  //print
                printRadio.setSelected(true);
        }
    }  //end of parseEditParms



    //*************************************************************
    public void actionPerformed(ActionEvent e) {
        //*************************************************************
        try {
            String nCommand = e.getActionCommand();

            if (nCommand.equals(messages.getString("cancel")))
                selectedCancel();
            else if (nCommand.equals(messages.getString("save")))
                selectedSave();
            else if (nCommand.equals(messages.getString("help")))
                HelpFile.helpFile(messages.getString("pptTask"));
            else if (nCommand.equals("programPathBrowse"))
                selectedBrowse(programPathText);
            else if (nCommand.equals("documentBrowse"))
                selectedBrowse(documentPathText);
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
    public void selectedBrowse(JTextField field) {
        //*************************************************************
        JFileChooser dialog = new JFileChooser();
        dialog.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int response = dialog.showOpenDialog(this);
        // Only an approved choice changes the field.
        if (response == JFileChooser.APPROVE_OPTION) {   //ok
            field.setText(dialog.getSelectedFile().getPath());
        }
    }  //end of selectedBrowse



    //*************************************************************
    public void selectedSave() {
        //*************************************************************
        try {
            //clear out my row before beginning
            for (int ii = 0; ii < dataRow.length; ii++)
                dataRow[ii] = new String("");

            // Each failed check shows a message and returns without disposing: title present,
            // title unique, presentation, program, time limit.
            String taskTitle = titleText.getText();
            if (taskTitle.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (!UtilityMethods.checkValidTitle(taskTitle, taskNum)) {
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (!(new File(documentPathText.getText()).isFile())) {
                JOptionPane.showMessageDialog(null, messages.getString("notValidFile") + Globals.line + documentPathText.getText(), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            if (!(new File(programPathText.getText()).isFile())) {
                JOptionPane.showMessageDialog(null, messages.getString("notValidFile") + Globals.line + programPathText.getText(), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // MSPowerpointTask reads par5 with Integer.parseInt, so an empty or negative limit is refused.
            if (terminateText.getText().length() == 0 || Integer.parseInt(terminateText.getText()) < 0) {
                JOptionPane.showMessageDialog(null, messages.getString("terminateTimeGreater0"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }


            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("pptTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("pptTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = programPathText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = documentPathText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = terminateText.getText();

            // The code MSPowerpointTask reads from par3: "0" open, "1" slide show, "2" print.
            String paramString = "0";
            if (showRadio.isSelected())
                paramString = "1";
            if (printRadio.isSelected())
                paramString = "2";

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = paramString;

            UtilityMethods.updateTaskTable(dataRow, taskNum);
            dispose();
        }
        catch(Exception e) {
            UtilityMethods.debugLog(e);
        }
    }  //end of selectedSave

}  //end of MSPowerpoint
