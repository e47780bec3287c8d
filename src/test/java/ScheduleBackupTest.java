import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The schedule editor and File > Backup / Restore, through their save paths. */
class ScheduleBackupTest {

    static java.util.ResourceBundle messages;

    @BeforeEach
    void load() throws Exception {
        new File("inputs/taskData.jsd").delete();
        new File("inputs/scheduleData.jsd").delete();
        Globals.loadStartupData("admin");
        messages = Globals.messages;
        if (Globals.totalTasks == 0) Globals.taskModel.setRowCount(0);
        if (Globals.scheduledTasks == 0) Globals.scheduleModel.setRowCount(0);
        Object[] row = new Object[Globals.taskColumnNames.length];
        java.util.Arrays.fill(row, "");
        row[1] = messages.getString("commandTask");
        row[2] = "job";
        // An index of -1 appends the row as a new task.
        UtilityMethods.updateTaskTable(row, -1);
    }

    /** Runs action on the event thread and returns the text of the message dialog it shows, closing it. */
    static String answer(Runnable action) throws Exception {
        // Queued rather than run here, since a modal message dialog would block the caller until
        // closed.
        javax.swing.SwingUtilities.invokeLater(action);
        // Polls every 100 ms for up to 10 s and returns null if no message dialog shows in that
        // time.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    String text = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage().toString();
                    w.dispose();
                    // Waits for the event queue to process the work left pending by the closed
                    // dialog, so the action has finished before the test continues.
                    javax.swing.SwingUtilities.invokeAndWait(() -> { });
                    return text;
                }
        }
        return null;
    }

    static String line(int n) throws Exception {
        return Files.readAllLines(new File("inputs/scheduleData.jsd").toPath()).get(n);
    }

    @Test
    void everyMinuteScheduleIsSavedWithItsNextRun() throws Exception {
        SchedulerBox box = new SchedulerBox(null, messages.getString("commandTask"), "job", "No");
        box.period.setSelectedItem(messages.getString("minute"));
        box.applyButton.doClick();
        assertFalse(box.isDisplayable());
        assertEquals("1", line(0));
        assertTrue(line(1).startsWith(messages.getString("commandTask") + "|*|job|*|"));
        // The last field is the enabled flag, true for a new schedule.
        assertTrue(line(1).endsWith("|*|true"));
        // Column 4 holds the next run in the default date-time format; it must be no more than a
        // minute ahead and allows up to 1 s behind.
        Date next = DateFormat.getDateTimeInstance().parse(Globals.scheduleModel.getValueAt(0, 4).toString());
        long ahead = next.getTime() - System.currentTimeMillis();
        assertTrue(ahead > -1000 && ahead <= 60000, "next run within a minute, was " + ahead);
        ReadData.readScheduleData();
        // Reading the file back puts the task title in column 3 of scheduleData.
        assertEquals("job", Globals.scheduleData[0][3]);
    }

    @Test
    void weekdaysAtASetTimeAndEditingSwitchesItOff() throws Exception {
        SchedulerBox box = new SchedulerBox(null, messages.getString("commandTask"), "job", "No");
        // Unticking boxes 0 and 6 leaves Monday to Friday, as the saved day list shows.
        box.dayBoxes[0].setSelected(false);
        box.dayBoxes[6].setSelected(false);
        box.hourText.setText("9");
        box.minuteText.setText("30");
        box.applyButton.doClick();
        // Column 9 joins the chosen days with a comma before, between and after them.
        assertEquals(",MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,", Globals.scheduleModel.getValueAt(0, 9));
        Calendar next = new GregorianCalendar();
        next.setTime(DateFormat.getDateTimeInstance().parse(Globals.scheduleModel.getValueAt(0, 4).toString()));
        assertEquals(9, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, next.get(Calendar.MINUTE));
        int day = next.get(Calendar.DAY_OF_WEEK);
        assertTrue(day != Calendar.SATURDAY && day != Calendar.SUNDAY);

        // "yes" opens the existing schedule for editing and fills the fields from it.
        SchedulerBox edit = new SchedulerBox(null, messages.getString("commandTask"), "job", "yes");
        assertEquals("9", edit.hourText.getText());
        assertFalse(edit.dayBoxes[0].isSelected());
        assertTrue(edit.dayBoxes[1].isSelected());
        edit.runBox.setSelected(false);
        edit.applyButton.doClick();
        // Saving the edit replaces the schedule instead of adding a second one.
        assertEquals(1, Globals.scheduleModel.getRowCount());
        assertEquals(Boolean.FALSE, Globals.scheduleModel.getValueAt(0, 0));
        assertTrue(line(1).endsWith("|*|false"));
    }

    @Test
    void monthDetailsAndRefusedEntries() throws Exception {
        SchedulerBox box = new SchedulerBox(null, messages.getString("commandTask"), "job", "No");
        box.period.setSelectedItem(messages.getString("month"));
        box.dateBox.setSelectedItem("32");
        for (int i = 1; i < 12; i++) box.monthBoxes[i].setSelected(false);
        // A frequency of 0 is refused with a message.
        box.frequencyText.setText("0");
        assertNotNull(answer(box.applyButton::doClick));
        box.frequencyText.setText("1");
        box.monthBoxes[0].setSelected(false);
        // With no month ticked the save is refused too, and neither refusal stored a row.
        assertNotNull(answer(box.applyButton::doClick));
        assertEquals(0, Globals.scheduleModel.getRowCount());
        box.monthBoxes[0].setSelected(true);
        box.applyButton.doClick();
        // Day 32 is saved as given, in the form ",JANUARY,32,".
        assertEquals(",JANUARY,32,", Globals.scheduleModel.getValueAt(0, 9));
        Calendar next = new GregorianCalendar();
        next.setTime(DateFormat.getDateTimeInstance().parse(Globals.scheduleModel.getValueAt(0, 4).toString()));
        assertEquals(Calendar.JANUARY, next.get(Calendar.MONTH));
        // Day 32 runs on the last day of the month, 31 for January.
        assertEquals(31, next.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    void backupThenRestoreBringsBackADeletedTask() throws Exception {
        File dir = new File("backupTest");
        Backup backup = new Backup(null, messages.getString("backup"));
        backup.dirText.setText(dir.getPath());
        String report = answer(backup.applyButton::doClick);
        assertTrue(report.contains(messages.getString("backupSuccess")));
        assertTrue(new File(dir, "taskData.jsd").isFile());
        // The chosen backup folder is remembered in Globals.backupDir.
        assertEquals(dir.getPath(), Globals.backupDir);

        Globals.taskModel.removeRow(0);
        // Writes the shortened task list to disk, so the restore must really bring "job" back from
        // the backup.
        WriteData.writeTaskData();
        Backup restore = new Backup(null, messages.getString("restore"));
        restore.dirText.setText(dir.getPath());
        report = answer(restore.applyButton::doClick);
        assertTrue(report.contains(messages.getString("restoreSuccess")));
        assertEquals("job", Globals.taskModel.getValueAt(0, 2));
        // The restored task is both in the model and rewritten to inputs/taskData.jsd.
        assertTrue(Files.readString(new File("inputs/taskData.jsd").toPath()).contains("job"));

        File empty = new File("emptyBackup");
        empty.mkdir();
        Backup none = new Backup(null, messages.getString("restore"));
        none.dirText.setText(empty.getPath());
        // A folder without data files makes the restore report "noDataFilesFound".
        assertEquals(messages.getString("noDataFilesFound"), answer(none.applyButton::doClick));
    }
}
