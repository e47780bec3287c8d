/*
 * Sets up a one-row task model holding an SSH2 task titled Tunnel with the add-on flag on, then
 * launches it through LaunchTask. The trial stamp in Globals.ssh2PubKeyMsec is either empty or a
 * day in the past. The tests check the exit code, the task log, the output log, the ExitCode
 * variable and the stamp saved to the settings file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * An SSH2 task run by the engine through LaunchTask and SSH2Methods.runSSH2Task, which loads the
 * add-on's task class by name, with the add-on's trial check in force.
 */
class SSH2AddonTest {

    static ResourceBundle messages;

    @BeforeEach
    void load() {
        Globals.loadStartupData("engine");
        messages = Globals.messages;
        Globals.ssh2 = "yes";
        // Removes the log from earlier runs, so its presence or absence reflects only this run.
        new File("TaskLogs/Tunnel").delete();
        Object[] row = new Object[Globals.taskColumnNames.length];
        java.util.Arrays.fill(row, "");
        // Columns 0 and 1 both carry the task type; the title sits in column 2.
        row[0] = row[1] = messages.getString("ssh2Task");
        row[2] = "Tunnel";
        Globals.taskModel = new MyTableModel(new Object[][] {row}, Globals.taskColumnNames);
    }

    @Test
    void firstRunStartsTheTrialAndTheTaskReportsTheMissingAddon() throws Exception {
        // An empty stamp is the first-run case that starts the trial.
        Globals.ssh2PubKeyMsec = "";

        int code = LaunchTask.LaunchTask(0, messages.getString("ssh2Task"), "Tunnel");

        assertEquals(1, code);
        assertTrue(Files.readString(new File("TaskLogs/Tunnel").toPath()).contains("not installed"));
        long expiry = Long.parseLong(Globals.ssh2PubKeyMsec);
        // 86,400,000 ms is one day. Integer division floors, so a 30-day expiry measured moments
        // after it was set gives 29 or 30.
        long days = (expiry - System.currentTimeMillis()) / 86400000L;
        assertTrue(days >= 29 && days <= 30, "a 30-day trial, was " + days);
        // The new stamp is saved in the settings file, not only in memory.
        java.util.Properties saved = UtilityMethods.loadProperties(Globals.settingsFilePath, null);
        assertEquals(Globals.ssh2PubKeyMsec, saved.getProperty("ssh2PubKeyMsec"));
    }

    @Test
    void anExpiredTrialRefusesTheTaskBeforeLoadingIt() throws Exception {
        // An expiry one day in the past.
        Globals.ssh2PubKeyMsec = Long.toString(System.currentTimeMillis() - 86400000L);

        int code = LaunchTask.LaunchTask(0, messages.getString("ssh2Task"), "Tunnel");

        assertEquals(1000, code);
        // The task is refused before it runs, so no task log is written; the refusal goes to the
        // output log instead.
        assertFalse(new File("TaskLogs/Tunnel").exists());
        assertTrue(Files.readString(Globals.outputLogFile.toPath()).contains("trial period has expired"));
        // The refusal still sets the task's ExitCode variable to 1000.
        assertEquals("1000", GetVariables.parseVariables("$Tunnel::ExitCode$"));
    }
}
