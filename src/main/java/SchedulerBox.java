/*
 * Non-modal editor for one schedule row of a task. Automize opens it with "No" for a new schedule
 * of the selected task and with "yes" to edit the selected schedule row. It edits the ten schedule
 * columns: the run flag, type and title, and the frequency, period, hour, minute and details that
 * SetNextRun parses. Details hold English day and month names and numbers, each between commas:
 * the days and hours of the day for second, minute and hour periods, the days for day and week
 * periods, the months and one date (32 for the last day) for the month period. Save refuses a
 * frequency below 1 and an empty day, hour or month choice, since SetNextRun would then never find
 * a run; it then updates Globals.scheduleModel, writes it with WriteData.writeScheduleData and
 * sends ReloadScheduleData, in that order, like the other schedule edits in Automize.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SchedulerBox extends JDialog implements ActionListener {

    /**
     * Period labels, the save button's command and the column headers are all looked up in this
     * bundle, so the stored period text is the localized label and is compared with the same
     * strings when loading and saving.
     */
    static ResourceBundle messages = Globals.messages;

    /** The names SetNextRun looks for, in Calendar order from Sunday and from January. */
    static final String[] DAYS = {"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
    /**
     * MONTHS[i] and DAYS[i] name the same entries as monthBoxes[i] and dayBoxes[i], which lets
     * ticked and parseEditParms map a box to its stored name by index alone.
     */
    static final String[] MONTHS = {"JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY",
                                    "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};

    /**
     * Kept in this order: selectedSave treats the day and week labels as days-only periods, the
     * month label as months plus a date, and the rest as days plus hours.
     */
    Object[] periodChoices = { messages.getString("second"), messages.getString("minute"),
                               messages.getString("hour"), messages.getString("day"),
                               messages.getString("week"), messages.getString("month")};

    JButton applyButton, cancelButton, helpButton;
    JCheckBox runBox;
    JTextField frequencyText, hourText, minuteText;
    JComboBox period, dateBox;
    /**
     * Indexes 0 to 23 of hourBoxes are the hours themselves, and ticked stores that index as the
     * hour's name.
     */
    JCheckBox[] dayBoxes = new JCheckBox[7];
    JCheckBox[] hourBoxes = new JCheckBox[24];
    JCheckBox[] monthBoxes = new JCheckBox[12];
    String taskType, taskTitle;
    /** The schedule model row being edited, or -1 for a new schedule. */
    int scheduleRow = -1;

    public SchedulerBox(Frame parent, String taskType, String taskTitle, String edit) {
        // The edit flag is compared ignoring case, so "yes" picks the edit title and anything
        // else, such as "No", the new-schedule title.
        super(parent, messages.getString(edit.equalsIgnoreCase("yes") ? "editSchedule" : "newSchedule"), false);
        this.taskType = taskType;
        this.taskTitle = taskTitle;
        getContentPane().setLayout(new BorderLayout(10, 5));

        applyButton = new JButton(messages.getString("save"));
        cancelButton = new JButton(messages.getString("cancel"));
        helpButton = new JButton(messages.getString("help"));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

        // Ticked by default; its state goes to the stopRun column on save and is loaded from
        // column 0 when editing.
        runBox = new JCheckBox(messages.getString("stopRun"), true);
        frequencyText = new JTextField(3);
        // setDocument replaces the field's model, so the default text is set only afterwards; set
        // earlier it would be dropped with the old document.
        frequencyText.setDocument(new IntegerDocument());
        frequencyText.setText("1");
        period = new JComboBox(periodChoices);
        // The label must equal one of periodChoices exactly, or the combo box keeps its first
        // entry.
        period.setSelectedItem(messages.getString("day"));
        hourText = new JTextField(2);
        hourText.setDocument(new IntegerDocument());
        hourText.setText("0");
        minuteText = new JTextField(2);
        minuteText.setDocument(new IntegerDocument());
        minuteText.setText("0");

        JPanel taskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        taskPanel.add(new JLabel(messages.getString("taskType") + ": " + taskType + "   "
                                 + messages.getString("taskTitle") + ": " + taskTitle));
        taskPanel.add(runBox);
        JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timePanel.add(new JLabel(messages.getString("frequency")));
        timePanel.add(frequencyText);
        timePanel.add(new JLabel(messages.getString("period")));
        timePanel.add(period);
        timePanel.add(new JLabel(messages.getString("hour")));
        timePanel.add(hourText);
        timePanel.add(new JLabel(messages.getString("minute")));
        timePanel.add(minuteText);
        JPanel north = new JPanel(new GridLayout(3, 1, 5, 5));
        north.add(buttonPanel);
        north.add(taskPanel);
        north.add(timePanel);
        getContentPane().add(north, BorderLayout.NORTH);

        // localized names are shown; the English names are what details stores
        DateFormatSymbols symbols = new DateFormatSymbols();
        JPanel dayPanel = new JPanel(new GridLayout(1, 7));
        dayPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("day")));
        for (int i = 0; i < 7; i++) {
            // getWeekdays is indexed from Calendar.SUNDAY, which is 1, and its entry 0 is empty,
            // so i + 1 lines box i up with DAYS[i].
            dayBoxes[i] = new JCheckBox(symbols.getWeekdays()[i + 1], true);
            dayPanel.add(dayBoxes[i]);
        }
        JPanel hourPanel = new JPanel(new GridLayout(3, 8));
        hourPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("hour")));
        for (int i = 0; i < 24; i++) {
            hourBoxes[i] = new JCheckBox(Integer.toString(i), true);
            hourPanel.add(hourBoxes[i]);
        }
        JPanel monthPanel = new JPanel(new GridLayout(3, 4));
        monthPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("month")));
        for (int i = 0; i < 12; i++) {
            // getMonths starts at January with index 0, so no shift is needed, and its trailing
            // empty entry is never read.
            monthBoxes[i] = new JCheckBox(symbols.getMonths()[i], true);
            monthPanel.add(monthBoxes[i]);
        }
        // Items are the strings "1" to "32", which is why parseEditParms selects them with
        // Integer.toString.
        Object[] dates = new Object[32];
        for (int i = 0; i < 32; i++)
            dates[i] = Integer.toString(i + 1);
        dateBox = new JComboBox(dates);
        dateBox.setToolTipText("32 = last day of the month");
        monthPanel.add(dateBox);
        JPanel detailsPanel = new JPanel(new BorderLayout(5, 5));
        detailsPanel.setBorder(BorderFactory.createTitledBorder(messages.getString("details")));
        detailsPanel.add(dayPanel, BorderLayout.NORTH);
        detailsPanel.add(hourPanel, BorderLayout.CENTER);
        detailsPanel.add(monthPanel, BorderLayout.SOUTH);
        getContentPane().add(detailsPanel, BorderLayout.CENTER);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        // Loading runs after every box and field exists, since it sets them, and before pack, so
        // the layout fits the loaded values.
        if (edit.equalsIgnoreCase("yes"))
            parseEditParms();
        pack();
        UtilityMethods.centerMe(this);
        // The dialog is non-modal, so show returns at once; saving happens later through
        // actionPerformed.
        show();
    }

    /** Finds the edited row (the selected one when it is this task's, else the first of it) and loads it. */
    void parseEditParms() {
        // Columns are located by their localized header text rather than fixed indexes.
        int typeCol = UtilityMethods.getScheduleColumn(messages.getString("taskType"));
        int titleCol = UtilityMethods.getScheduleColumn(messages.getString("taskTitle"));
        // -1 when the table does not exist yet or nothing is selected, which sends the search
        // straight to the full scan.
        int selected = Automize.scheduleTable == null ? -1 : Automize.scheduleTable.getSelectedRow();
        // Pass -1 tries the selected row first, and then rows 0 upward are scanned until a row
        // matches. For example, if selected row 3 belongs to another task and rows 5 and 7 both
        // match, row 5 is edited.
        for (int i = -1; i < Globals.scheduleModel.getRowCount() && scheduleRow == -1; i++) {
            int row = i == -1 ? selected : i;
            if (row > -1 && Globals.scheduleModel.getValueAt(row, typeCol).toString().equals(taskType)
                && Globals.scheduleModel.getValueAt(row, titleCol).toString().equals(taskTitle))
                scheduleRow = row;
        }
        // With no matching row the defaults stay and scheduleRow stays -1, so saving adds a new
        // row instead.
        if (scheduleRow == -1)
            return;
        // Boolean.TRUE.equals leaves the box unticked for a null or non-Boolean cell instead of
        // throwing.
        runBox.setSelected(Boolean.TRUE.equals(Globals.scheduleModel.getValueAt(scheduleRow, 0)));
        frequencyText.setText(cell("frequency"));
        period.setSelectedItem(cell("period"));
        hourText.setText(cell("hour"));
        minuteText.setText(cell("minute"));
        // Upper-cased, stripped of spaces and wrapped in extra commas, so every entry sits between
        // commas and can be matched whole. Stored ",MONDAY,3,14," becomes ",,MONDAY,3,14,,", where
        // ",3," matches but ",1," does not match inside ",14,".
        String details = "," + cell("details").toUpperCase().replace(" ", "") + ",";
        boolean monthPeriod = cell("period").equals(messages.getString("month"));
        for (int i = 0; i < 7; i++)
            dayBoxes[i].setSelected(details.indexOf("," + DAYS[i] + ",") != -1);
        for (int i = 0; i < 12; i++)
            monthBoxes[i].setSelected(details.indexOf("," + MONTHS[i] + ",") != -1);
        for (int i = 0; i < 24; i++)
            hourBoxes[i].setSelected(!monthPeriod && details.indexOf("," + i + ",") != -1);
        // Every number from 1 to 32 is tried, so if several are present the highest one ends up
        // selected.
        for (int i = 1; monthPeriod && i <= 32; i++)
            if (details.indexOf("," + i + ",") != -1)
                dateBox.setSelectedItem(Integer.toString(i));
    }

    /**
     * Needs scheduleRow to point at an existing row, so it is called only after parseEditParms has
     * found one.
     */
    String cell(String key) {
        return Globals.scheduleModel.getValueAt(scheduleRow, UtilityMethods.getScheduleColumn(messages.getString(key))).toString();
    }

    public void actionPerformed(ActionEvent e) {
        // The action command is the button's label, so it is matched against the same bundle
        // strings the buttons were created with.
        String cmd = e.getActionCommand();
        if (cmd.equals(messages.getString("save")))
            selectedSave();
        else if (cmd.equals(messages.getString("cancel")))
            dispose();
        else if (cmd.equals(messages.getString("help")))
            HelpFile.helpFile("SchedulerBox");
    }

    /** Joins the names of the ticked boxes, each followed by a comma. */
    static String ticked(JCheckBox[] boxes, String[] names) {
        // Returns "" when no box is ticked, which selectedSave treats as an empty choice. With
        // names null, ticked hours 3 and 14 give "3,14,".
        String list = "";
        for (int i = 0; i < boxes.length; i++)
            if (boxes[i].isSelected())
                list += (names == null ? Integer.toString(i) : names[i]) + ",";
        return list;
    }

    void selectedSave() {
        try {
            String error = null;
            // An empty frequency becomes 0 and an empty hour or minute becomes -1, so the range
            // checks below reject them. Digits too long for an int make parseInt throw, which ends
            // in the catch.
            int frequency = frequencyText.getText().equals("") ? 0 : Integer.parseInt(frequencyText.getText());
            int hour = hourText.getText().equals("") ? -1 : Integer.parseInt(hourText.getText());
            int minute = minuteText.getText().equals("") ? -1 : Integer.parseInt(minuteText.getText());
            String periodText = period.getSelectedItem().toString();
            String days = ticked(dayBoxes, DAYS);
            String hours = ticked(hourBoxes, null);
            String months = ticked(monthBoxes, MONTHS);
            boolean monthly = periodText.equals(messages.getString("month"));
            boolean daily = periodText.equals(messages.getString("day")) || periodText.equals(messages.getString("week"));
            // Month period with January and March ticked and date 32 gives ",JANUARY,MARCH,32,".
            // Week with Monday gives ",MONDAY,". Hour period with Monday and hours 8 and 17 gives
            // ",MONDAY,8,17,".
            String details = monthly ? "," + months + dateBox.getSelectedItem() + "," : "," + days + (daily ? "" : hours);

            // Checks run in order and only the first failing one is reported.
            if (frequency < 1)
                error = "enter a frequency of 1 or more";
            else if (hour < 0 || hour > 23 || minute < 0 || minute > 59)
                error = "enter an hour between 0 and 23 and a minute between 0 and 59";
            else if (monthly ? months.equals("") : days.equals(""))
                error = "select at least one " + (monthly ? "month" : "day");
            else if (!monthly && !daily && hours.equals(""))
                error = "select at least one hour";
            if (error != null) {
                JOptionPane.showMessageDialog(null, error, messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                // Returning without dispose keeps the dialog open with the user's input for
                // correction.
                return;
            }

            // The shared Globals.scheduleDataRow array is filled in place, each cell located by
            // its localized column header.
            Object[] row = Globals.scheduleDataRow;
            row[UtilityMethods.getScheduleColumn(messages.getString("stopRun"))] = Boolean.valueOf(runBox.isSelected());
            row[UtilityMethods.getScheduleColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(taskType);
            row[UtilityMethods.getScheduleColumn(messages.getString("taskType"))] = taskType;
            row[UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))] = taskTitle;
            // The next run is computed from exactly the values stored below and shown in the same
            // default date-time format that SchedulerEngine writes into this column.
            row[UtilityMethods.getScheduleColumn(messages.getString("nextRun"))] = DateFormat.getDateTimeInstance().format(
                SetNextRun.setNextRun(Integer.toString(frequency), periodText, hour, minute, details));
            row[UtilityMethods.getScheduleColumn(messages.getString("frequency"))] = Integer.toString(frequency);
            row[UtilityMethods.getScheduleColumn(messages.getString("period"))] = periodText;
            row[UtilityMethods.getScheduleColumn(messages.getString("hour"))] = Integer.toString(hour);
            row[UtilityMethods.getScheduleColumn(messages.getString("minute"))] = Integer.toString(minute);
            row[UtilityMethods.getScheduleColumn(messages.getString("details"))] = details;

            // -1 means no existing row was loaded, so the schedule is appended as a new row.
            if (scheduleRow == -1) {
                Globals.scheduleModel.addRow(row);
            } else {
                // Columns from 1 up are written cell by cell into the loaded row.
                for (int i = 1; i < row.length; i++)
                    Globals.scheduleModel.setValueAt(row[i], scheduleRow, i);
                // column 0 last: its change event makes Automize save and reload as well
                if (!row[0].equals(Globals.scheduleModel.getValueAt(scheduleRow, 0)))
                    Globals.scheduleModel.setValueAt(row[0], scheduleRow, 0);
            }
            // A failed write is reported, but the reload is still sent and the dialog still
            // closes.
            if (!WriteData.writeScheduleData())
                JOptionPane.showMessageDialog(this, "the schedule was not saved", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
            dispose();
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
            JOptionPane.showMessageDialog(this, "the schedule was not saved: " + e, messages.getString("error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
