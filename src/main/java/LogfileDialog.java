/*
 * Shows a settings window for log display and log size, filled from the shared Globals fields and
 * writing back to them. The constructor builds three label-and-combo rows, two checkboxes and a
 * save button in a six-row grid. It then calls setSelected to copy the current Globals values into
 * the controls before showing the window. Pressing save runs selectedSave, which parses the
 * controls back into Globals, persists them, asks the engine to reload and closes the window.
 */
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LogfileDialog extends JFrame implements ActionListener {
    static ResourceBundle messages = Globals.messages;  //define the localized string bundle
    JButton applyButton;
    JComboBox fontSize, fontType, maxSize;
    JLabel fontSizeLabel, fontTypeLabel, maxSizeLabel;
    JCheckBox insertLineCheck, sameLineCheck;



    public LogfileDialog(JFrame parent) {
        this.setBounds(new Rectangle(0, 0, 500, 500));  //x,y,width,height

        getContentPane().setLayout(new GridLayout(6, 1, 10, 10));   //rows, cols
        applyButton = new JButton(messages.getString("save"));

        fontSize = new JComboBox();
        // Offers the sizes "10" through "15", since the upper bound 16 is exclusive.
        for(int ii=10; ii<16; ii++) {
            fontSize.addItem(Integer.toString(ii));
        }

        fontType = new JComboBox();
        fontType.addItem(messages.getString("timesRoman"));
        fontType.addItem(messages.getString("courier"));
        fontType.addItem(messages.getString("arial"));

        maxSize = new JComboBox();
        maxSize.setEditable(true);
        // Offers "20000" to "100000" in steps of 20000. The box is editable, so any other value
        // can be typed, which is why selectedSave parses the text instead of using an index.
        for(int ii=1; ii<6; ii++) {
            maxSize.addItem(Integer.toString(ii * 20000));
        }

        fontSizeLabel = new JLabel(messages.getString("fontSize"));
        fontTypeLabel = new JLabel(messages.getString("fontType"));
        maxSizeLabel = new JLabel(messages.getString("maxSize"));

        insertLineCheck = new JCheckBox(messages.getString("insertLine"));
        sameLineCheck = new JCheckBox(messages.getString("sameLine"));

        // Each row gets a strut of nLabelWidth minus its own label width plus the widest label, so
        // label plus strut always equals the widest label plus 5 and the combos line up. For
        // labels 60, 80 and 70 pixels wide, the struts are 25, 5 and 15.
        int nLabelWidth = 5;
        int nMax1 = Math.max(fontSizeLabel.getPreferredSize().width, fontTypeLabel.getPreferredSize().width);
        int nMaxLabelWidth = Math.max(nMax1, maxSizeLabel.getPreferredSize().width);

        JPanel fontSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fontSizePanel.add(fontSizeLabel);
        fontSizePanel.add(Box.createHorizontalStrut(nLabelWidth - fontSizeLabel.getPreferredSize().width + nMaxLabelWidth));
        fontSizePanel.add(fontSize);


        JPanel fontTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fontTypePanel.add(fontTypeLabel);
        fontTypePanel.add(Box.createHorizontalStrut(nLabelWidth - fontTypeLabel.getPreferredSize().width + nMaxLabelWidth));
        fontTypePanel.add(fontType);


        JPanel maxSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        maxSizePanel.add(maxSizeLabel);
        maxSizePanel.add(Box.createHorizontalStrut(nLabelWidth - maxSizeLabel.getPreferredSize().width + nMaxLabelWidth));
        maxSizePanel.add(maxSize);

        JPanel applyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        applyPanel.add(applyButton);

        this.getContentPane().add(fontSizePanel);
        this.getContentPane().add(fontTypePanel);
        this.getContentPane().add(maxSizePanel);
        this.getContentPane().add(insertLineCheck);
        this.getContentPane().add(sameLineCheck);
        this.getContentPane().add(applyPanel);

        // The button's default action command is its text, the localized "save" string, and that
        // is what actionPerformed compares against.
        applyButton.addActionListener(this);

        pack();
        UtilityMethods.centerMe(this);
        setSelected();
        setIconImage(Automize.staticIcon.getImage());
        show();
    }



    //*************************************************************
    public void actionPerformed(ActionEvent e) {
        //*************************************************************
        if (e.getActionCommand().equals(messages.getString("save")))
            selectedSave();
    }  //end of actionPerformed



    //*************************************************************
    void setSelected() {
        //*************************************************************
        fontType.setSelectedItem(Globals.fontType);
        // A non-editable combo keeps its current selection, the first item added, when the stored
        // value is not one of its entries, so an unmatched font type or size falls back to the
        // first choice. maxSize is editable and shows any stored size as given.
        fontSize.setSelectedItem(Integer.toString(Globals.fontSize));
        maxSize.setSelectedItem(Integer.toString(Globals.maxLogSize));
        insertLineCheck.setSelected(Globals.insertLine);
        sameLineCheck.setSelected(Globals.sameLine);
    }  //end of setSelected



    //*************************************************************
    void selectedSave() {
        //*************************************************************
        //set the global values here and dispose
        // maxSize is editable, so text that is not an integer makes parseInt throw here. That is
        // checked before any Globals value is assigned; the window stays open so it can be corrected.
        int newMaxLogSize;
        try {
            newMaxLogSize = Integer.parseInt(maxSize.getSelectedItem().toString());
        } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(this, maxSizeLabel.getText() + " " + maxSize.getSelectedItem(), maxSizeLabel.getText(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        Globals.fontSize = Integer.parseInt(fontSize.getSelectedItem().toString());
        Globals.fontType = fontType.getSelectedItem().toString();
        Globals.maxLogSize = newMaxLogSize;
        Globals.insertLine = insertLineCheck.isSelected();
        Globals.sameLine = sameLineCheck.isSelected();

        // Settings are written before the reload message is sent, so a reload triggered by that
        // message reads the new values.
        Globals.writeUserSettings();    //save the user settings
        UtilityMethods.sendEngineServerMsg("ReloadUserSettings");   //tell engine to reload settings
        dispose();
    }

}  //end of LogfileDialog
