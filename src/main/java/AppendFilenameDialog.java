/*
 * Non-modal dialog for the date and time stamp that AppendFilenameCode adds to file and folder
 * names: the order of the date parts, the year digits, the separators inside the date, inside the
 * time and between the two, and whether seconds are included. The combos offer the option lists
 * of AppendFilenameCode, and the chosen indexes are the integer settings in Globals. A preview
 * shows a stamped name for the current choices. Save writes the user settings and asks the engine
 * to reload them, since the engine stamps the names its tasks write.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AppendFilenameDialog extends JDialog implements ActionListener {

    /**
     * Each button keeps its label text as its action command, so actionPerformed matches the
     * commands against these same bundle texts.
     */
    static ResourceBundle messages = Globals.messages;
    JButton saveButton, cancelButton, helpButton;
    JComboBox dateOrder, yearFormat, dateSep, timeSep, dateTimeSep;
    JCheckBox secondsCheck;
    JLabel previewLabel;

    /**
     * Builds the widgets, selects the saved settings, wires every widget to actionPerformed and
     * fills the preview before packing, centring and showing the non-modal dialog.
     */
    public AppendFilenameDialog(Frame owner) {
        super(owner, messages.getString("appendFilenameDialog"), false);
        getContentPane().setLayout(new BorderLayout(10, 10));
        saveButton = new JButton(messages.getString("save"));
        cancelButton = new JButton(messages.getString("cancel"));
        helpButton = new JButton(messages.getString("help"));

        dateOrder = new JComboBox(AppendFilenameCode.dateOrderLabels);
        yearFormat = new JComboBox(AppendFilenameCode.yearFormatLabels);
        dateSep = new JComboBox(AppendFilenameCode.getSeparatorLabels());
        timeSep = new JComboBox(AppendFilenameCode.getSeparatorLabels());
        dateTimeSep = new JComboBox(AppendFilenameCode.getSeparatorLabels());
        secondsCheck = new JCheckBox(messages.getString("second"));
        previewLabel = new JLabel(" ");
        // Each combo opens at the saved code passed through AppendFilenameCode.code, so a setting
        // out of range selects index 0, the same choice formatStamp falls back to; for example a
        // stored dateCompSep of 7 against four separators shows the localized "none".
        dateOrder.setSelectedIndex(AppendFilenameCode.code(Globals.dateFormatSeq, AppendFilenameCode.dateOrderLabels.length));
        yearFormat.setSelectedIndex(AppendFilenameCode.code(Globals.yearFormat, AppendFilenameCode.yearFormatLabels.length));
        dateSep.setSelectedIndex(AppendFilenameCode.code(Globals.dateCompSep, AppendFilenameCode.separators.length));
        timeSep.setSelectedIndex(AppendFilenameCode.code(Globals.timeCompSep, AppendFilenameCode.separators.length));
        dateTimeSep.setSelectedIndex(AppendFilenameCode.code(Globals.dateTimeSep, AppendFilenameCode.separators.length));
        secondsCheck.setSelected(Globals.includeSeconds);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(saveButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        getContentPane().add(buttonPanel, BorderLayout.NORTH);

        String separator = " " + messages.getString("separatorLabel");
        // Five rows of two cells, filled left to right: date order and year digits, date
        // separator, time separator, date-time separator, and finally the seconds box beside the
        // preview label.
        JPanel fields = new JPanel(new GridLayout(5, 2, 5, 5));
        fields.add(new JLabel(messages.getString("appendLabel"), JLabel.RIGHT));
        JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        datePanel.add(dateOrder);
        datePanel.add(yearFormat);
        fields.add(datePanel);
        fields.add(new JLabel(messages.getString("appendDate") + separator, JLabel.RIGHT));
        fields.add(dateSep);
        fields.add(new JLabel(messages.getString("hour") + "/" + messages.getString("minute") + separator, JLabel.RIGHT));
        fields.add(timeSep);
        fields.add(new JLabel(messages.getString("appendDateTime") + separator, JLabel.RIGHT));
        fields.add(dateTimeSep);
        fields.add(secondsCheck);
        fields.add(previewLabel);
        getContentPane().add(fields, BorderLayout.CENTER);

        saveButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        // A combo's default command is comboBoxChanged and the check box's is its own text, so as
        // long as that text differs from the button texts, each change falls to the last branch of
        // actionPerformed and refreshes the preview.
        JComboBox[] combos = {dateOrder, yearFormat, dateSep, timeSep, dateTimeSep};
        for (int i = 0; i < combos.length; i++)
            combos[i].addActionListener(this);
        secondsCheck.addActionListener(this);
        // The preview text is set before pack, so the dialog is sized to a real stamped name
        // rather than to the single-space placeholder.
        preview();

        pack();
        UtilityMethods.centerMe(this);
        show();
    }

    /** Shows file.txt stamped with the date and time in the chosen layout. */
    void preview() {
        // Uses the selected indexes, not Globals, and always passes true for the time, so unsaved
        // choices show the full date-time layout; year-month-day, four digits, "-" in the date,
        // none in the time, "_" between and no seconds give fileyyyy-MM-dd_HHmm.txt.
        previewLabel.setText("file" + AppendFilenameCode.formatStamp(new Date(), dateOrder.getSelectedIndex(),
            yearFormat.getSelectedIndex(), dateSep.getSelectedIndex(), timeSep.getSelectedIndex(),
            dateTimeSep.getSelectedIndex(), secondsCheck.isSelected(), true) + ".txt");
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        // Save stores the combo indexes directly as the Globals codes and writes the settings file
        // before messaging the engine, so the engine's reload reads the new values.
        if (cmd.equals(messages.getString("save"))) {
            Globals.dateFormatSeq = dateOrder.getSelectedIndex();
            Globals.yearFormat = yearFormat.getSelectedIndex();
            Globals.dateCompSep = dateSep.getSelectedIndex();
            Globals.timeCompSep = timeSep.getSelectedIndex();
            Globals.dateTimeSep = dateTimeSep.getSelectedIndex();
            Globals.includeSeconds = secondsCheck.isSelected();
            Globals.writeUserSettings();
            UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
            dispose();
        } else if (cmd.equals(messages.getString("cancel"))) {
            // Cancel closes without touching Globals, so choices seen only in the preview are
            // discarded.
            dispose();
        } else if (cmd.equals(messages.getString("help"))) {
            HelpFile.helpFile(messages.getString("appendFilenameDialog"));
        } else {
            // Any other command, from a combo or the seconds box, recomputes the preview at the
            // current time.
            preview();
        }
    }
}
