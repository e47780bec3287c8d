/*
 * Provides the editing dialog shared by MSExcel, MSWord and MSPowerpoint for a task that opens a
 * document in an Office program: the program path, the document, a time limit in minutes and the
 * type's run options, if any. Each subclass gives its type key (title, help topic, icon and task
 * type), the program label and default path, and its options panel. For an existing row (taskNum
 * above -1), parseEditParms fills the fields from Globals.taskModel; otherwise the defaults set in
 * the constructor stay. Save validates the title, both paths and the time limit, packs every value
 * into dataRow by localized column name, and hands it to UtilityMethods.updateTaskTable before
 * disposing. Cancel, or closing the window, just disposes. The row is the one OfficeTask reads:
 * par1 program, par2 document, par3 option code ("0" none, "1" the first option radio, "2" the
 * second), par4 as the subclass saves it (empty otherwise), par5 time limit.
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
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public abstract class OfficeDialog extends JDialog implements ActionListener {
    static ResourceBundle messages = Globals.messages;  //define the localized string bundle
    JButton cancelButton, applyButton;
    JButton programPathButton, documentPathButton, helpButton;
    JLabel titleLabel, programPathLabel, documentPathLabel, terminateLabel;
    JTextField titleText, programPathText, documentPathText, terminateText;
    // noneRadio and optionRadios stay null for a type without run options; optionRadios[i] stands
    // for option code i + 1.
    JRadioButton noneRadio;
    JRadioButton[] optionRadios;
    ButtonGroup group;
    String typeKey;
    int taskNum;
    Object[] dataRow = new Object[Globals.taskColumnNames.length];



    //*************************************************************
    OfficeDialog(Frame parent, int incomingTaskNum, String typeKey, String programLabel, String defaultProgram) {
        //*************************************************************
        super(parent, messages.getString(typeKey), false);
        this.typeKey = typeKey;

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
        programPathLabel = new JLabel(programLabel, JLabel.RIGHT);
        documentPathLabel = new JLabel(messages.getString("docToOpen"), JLabel.RIGHT);
        terminateLabel = new JLabel(messages.getString("terminateLabel"), JLabel.RIGHT);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        programPathText = new JTextField(40);
        programPathText.addMouseListener(new CopyPasteDude(programPathText));  //add right mouse cut/paste options
        // Default program path, kept for new tasks and replaced by par1 when a task is loaded.
        programPathText.setText(defaultProgram);
        documentPathText = new JTextField(40);
        documentPathText.addMouseListener(new CopyPasteDude(documentPathText));  //add right mouse cut/paste options
        terminateText = new JTextField(5);
        // Minutes; OfficeTask treats 0 as no time limit.
        terminateText.setDocument(new IntegerDocument());
        terminateText.setText("5");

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

        // Called here, from the constructor, so the subclass's own fields must not have
        // initializers, which would run after this and undo what it sets.
        JPanel optionsPanel = createOptionsPanel();
        if (optionsPanel != null)
            getContentPane().add(optionsPanel, BorderLayout.SOUTH);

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
    }  //end of OfficeDialog



    // The panel shown below the fields, made with optionsPanel, or null for a type without run
    // options.
    abstract JPanel createOptionsPanel();



    //*************************************************************
    JPanel optionsPanel(JRadioButton[] radios, JPanel... rows) {
        //*************************************************************
        // noneRadio, selected, heads the " Options " panel, with the given rows under it; all the
        // radios share one group.
        optionRadios = radios;
        noneRadio = new JRadioButton(messages.getString("noneRadio"));

        group = new ButtonGroup();
        group.add(noneRadio);
        for (JRadioButton radio : radios)
            group.add(radio);
        noneRadio.setSelected(true);

        JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        optionsPanel.add(noneRadio);

        JPanel optionsPanel2 = new JPanel(new GridLayout(rows.length + 1, 1, 0, 0));
        optionsPanel2.add(optionsPanel);
        for (JPanel row : rows)
            optionsPanel2.add(row);
        optionsPanel2.setBorder(BorderFactory.createTitledBorder(" Options "));
        return optionsPanel2;
    }



    //*************************************************************
    static JPanel optionRow(JComponent... parts) {
        //*************************************************************
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (JComponent part : parts)
            row.add(part);
        return row;
    }



    //*************************************************************
    public void parseEditParms() {
        //*************************************************************
        if (taskNum > -1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            programPathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            documentPathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            terminateText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());

            // par3 holds the option code; a code with no option radio keeps noneRadio selected.
            if (optionRadios != null) {
                String paramString = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
                for (int ii = 0; ii < optionRadios.length; ii++)
                    if (paramString.equals(String.valueOf(ii + 1)))
                        optionRadios[ii].setSelected(true);
            }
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
                HelpFile.helpFile(messages.getString(typeKey));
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
            // title unique, document, program, time limit.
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

            // OfficeTask reads par5 with Integer.parseInt, so an empty or negative limit is refused.
            if (terminateText.getText().length() == 0 || Integer.parseInt(terminateText.getText()) < 0) {
                JOptionPane.showMessageDialog(null, messages.getString("terminateTimeGreater0"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }


            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString(typeKey));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString(typeKey));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = programPathText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = documentPathText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = terminateText.getText();

            // The code OfficeTask reads from par3: "0" none, else the selected option radio's code.
            String paramString = "0";
            if (optionRadios != null)
                for (int ii = 0; ii < optionRadios.length; ii++)
                    if (optionRadios[ii].isSelected())
                        paramString = String.valueOf(ii + 1);

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = paramString;
            saveOwnParms();

            UtilityMethods.updateTaskTable(dataRow, taskNum);
            dispose();
        }
        catch(Exception e) {
            UtilityMethods.debugLog(e);
        }
    }  //end of selectedSave



    // Puts the subclass's own values into dataRow before it is saved; the base has none.
    void saveOwnParms() {
    }

}  //end of OfficeDialog
