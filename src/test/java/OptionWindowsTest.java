/*
 * Opens the admin program's option and utility windows, presses their save, apply or run buttons,
 * and checks the result. Results are read from the settings file through settings(), or from their
 * run-time effect: a stamped filename, notification choices, a launched browser script, a task
 * log, a chain table or a received mail. Before each test, load deletes inputs/taskData.jsd, loads
 * the admin startup data and clears the task model when no task was loaded. Commands added through
 * addCommandTask therefore start at row 0. waitFor polls for files that other processes write.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The option, log and variables windows of the admin window, through their save or run paths. */
class OptionWindowsTest {

    /**
     * Reassigned in load, because loadStartupData sets Globals.messages.
     */
    static ResourceBundle messages;

    @BeforeEach
    void load() {
        new File("inputs/taskData.jsd").delete();
        Globals.loadStartupData("admin");
        messages = Globals.messages;
        // Clears the task model when no tasks were loaded, so commands added by a test take rows
        // from 0.
        if (Globals.totalTasks == 0) Globals.taskModel.setRowCount(0);
    }

    /**
     * Reads the settings file afresh on each call, so assertions see what a dialog wrote rather
     * than in-memory globals.
     */
    static Properties settings() {
        return UtilityMethods.loadProperties(Globals.settingsFilePath);
    }

    static void waitFor(File f) throws Exception {
        // Polls every 100 ms for up to 10 s until the file exists and is non-empty. It returns
        // quietly on timeout, and the caller's next read then fails.
        for (int i = 0; i < 100 && !(f.isFile() && f.length() > 0); i++) Thread.sleep(100);
        // An extra 200 ms lets the writer finish after the first bytes appear.
        Thread.sleep(200);
    }

    static void addCommandTask(String title, String command) {
        // Adds a command task through the Command dialog's own save, with the current directory as
        // its working directory.
        Command dialog = new Command(null, -1);
        dialog.titleText.setText(title);
        dialog.commandText.setText(command);
        dialog.directoryText.setText(System.getProperty("user.dir"));
        dialog.selectedSave();
    }

    @Test
    void stampSettingsAreSavedAndUsed() {
        AppendFilenameDialog dialog = new AppendFilenameDialog(null);
        // Sequence index 2 and separator index 1 are saved as "2" and "1". For today they produce
        // a stamp starting with day, month and "-", e.g. "dd-MM-".
        dialog.dateOrder.setSelectedIndex(2);
        dialog.dateSep.setSelectedIndex(1);
        dialog.saveButton.doClick();
        assertEquals("2", settings().getProperty("dateFormatSeq"));
        assertEquals("1", settings().getProperty("dateCompSep"));
        String expected = new java.text.SimpleDateFormat("dd-MM-").format(new java.util.Date());
        assertTrue(AppendFilenameCode.appendToFilename("f.txt", messages.getString("appendDate")).startsWith("f" + expected));
    }

    @Test
    void notificationSettingsDecideWhichExitCodesNotify() {
        EmailNotify dialog = new EmailNotify(null);
        dialog.notifyCheck.setSelected(true);
        // With "!=" and exit code 0, an exit code of 1 triggers a notification and 0 does not.
        dialog.criteria.setSelectedItem("!=");
        dialog.exitCodeText.setText("0");
        dialog.addressText.setText("admin@localhost");
        dialog.saveButton.doClick();
        assertEquals("true", settings().getProperty("emailNotify"));
        assertEquals("admin@localhost", settings().getProperty("emailNotifyAddress"));
        assertTrue(UtilityMethods.sendNotification(1));
        assertFalse(UtilityMethods.sendNotification(0));
    }

    @Test
    void helpOpensInTheChosenBrowser() throws Exception {
        File script = new File("browser.sh");
        // A shell script stands in for the browser and writes its first argument to opened.txt, so
        // the URL handed to it can be read back.
        Files.writeString(script.toPath(), "#!/bin/sh\necho \"$1\" > opened.txt\n");
        script.setExecutable(true);
        BrowserDialog dialog = new BrowserDialog(null);
        dialog.browserText.setText(script.getAbsolutePath());
        dialog.saveButton.doClick();
        assertEquals(script.getAbsolutePath(), settings().getProperty("browser"));
        HelpFile.helpFile(messages.getString("emailNotify"));
        File opened = new File("opened.txt");
        waitFor(opened);
        // The opened address must point into the Help folder of the current language.
        assertTrue(Files.readString(opened.toPath()).contains("Help/" + Globals.language + "/"));
    }

    @Test
    void unixLaunchWaitsForTheEngineToStopWithoutHoldingTheWindows() throws Exception {
        int port = Globals.enginePort;
        try (ServerSocket engine = new ServerSocket(0, 50, InetAddress.getByName("localhost"))) {
            Globals.enginePort = engine.getLocalPort();   // an engine that never stops
            UnixService dialog = new UnixService(null);
            dialog.unixServiceText.setText("sh start.sh");
            // The click must return within 3 s, so the launch waits for the engine without
            // blocking the event thread.
            assertTimeoutPreemptively(Duration.ofSeconds(3), () -> SwingUtilities.invokeAndWait(dialog.launchButton::doClick));
            JOptionPane pane = null;
            for (int i = 0; i < 300 && pane == null; i++) {   // the dialog waits 16 seconds
                Thread.sleep(100);
                // Takes the first showing JDialog that holds a JOptionPane and disposes it later
                // on the event thread.
                for (Window w : Window.getWindows())
                    if (pane == null && w.isShowing() && w instanceof JDialog
                            && (pane = FtpTasksTest.findPane(((JDialog) w).getContentPane())) != null)
                        SwingUtilities.invokeLater(w::dispose);
            }
            assertTrue(pane.getMessage().toString().startsWith("Could not shut down engine"));
            // The launch dialog stays displayable after reporting the failed shutdown.
            assertTrue(dialog.isDisplayable());
        } finally {
            // Restores the real engine port for later tests.
            Globals.enginePort = port;
        }
    }

    @Test
    void ftpLogSizeIsSaved() {
        FtpLog dialog = new FtpLog(null);
        // The chosen size is saved verbatim as the ftpLogSize setting.
        dialog.maxSize.setSelectedItem("40000");
        dialog.applyButton.doClick();
        assertEquals("40000", settings().getProperty("ftpLogSize"));
    }

    @Test
    void tasklogShowsATasksLog() throws Exception {
        new File("TaskLogs").mkdirs();
        // A task's log is a file in TaskLogs/ named after the task, and the file list shows that
        // name.
        Files.writeString(new File("TaskLogs/someTask").toPath(), "the log of some task");
        Tasklog dialog = new Tasklog(null);
        dialog.fileList.setSelectedValue("someTask", false);
        dialog.applyButton.doClick();
        assertTrue(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof LogViewer && w.isShowing()));
    }

    @Test
    void taskRunnerRunsATaskInTheEngine() throws Exception {
        // Starts the engine in this process so the runner has something to send the task to.
        new EngineServer().start();
        addCommandTask("runMe", "echo ran");
        TaskRunner runner = new TaskRunner(null);
        runner.taskList.setSelectedIndex(0);
        runner.applyButton.doClick();
        // The status label shows "taskRunning" once the request is sent, before the task itself
        // finishes.
        assertEquals(messages.getString("taskRunning"), runner.statusLabel.getText());
        File log = new File("TaskLogs/runMe");
        waitFor(log);
        // The engine writes TaskLogs/runMe, and its contents name the task.
        assertTrue(Files.readString(log.toPath()).contains("runMe"));
    }

    @Test
    void variablesWindowsWriteReferencesAsGetVariablesReadsThem() {
        addCommandTask("job", "true");
        // Publishes the variable that AutomizeVariables then lists first, written as
        // $job::ExitCode$.
        UtilityMethods.setDynamicVariable("job::ExitCode", "0");
        AutomizeVariables published = new AutomizeVariables(null);
        assertTrue(published.variableModel.get(0).toString().startsWith("$job::ExitCode$"));
        VariablesSyntax syntax = new VariablesSyntax(null);
        syntax.variablesCombo.setSelectedItem("job::ExitCode");
        // The reference the syntax window builds must resolve through parseVariables to the
        // published value "0".
        assertEquals("0", GetVariables.parseVariables(syntax.syntaxText.getText()));
    }

    @Test
    void tipsGoRoundAndCloseKeepsTheStartupChoice() {
        // Starting at the last tip makes Next wrap round to tip 1.
        Globals.tipNum = Integer.parseInt(messages.getString("tipCount"));
        Splash splash = new Splash();
        splash.nextButton.doClick();
        assertEquals(messages.getString("tip1"), splash.tipText.getText());
        splash.startupCheck.setSelected(false);
        splash.closeButton.doClick();
        assertEquals("false", settings().getProperty("startupTips"));
        // After tip 1 is shown, the saved tipNum is "2", while startupTips records the unchecked
        // box.
        assertEquals("2", settings().getProperty("tipNum"));
    }

    @Test
    void chainUpdateAfterDeletingAnEarlierStepReplacesTheEditedStep() {
        addCommandTask("A", "echo a");
        addCommandTask("B", "echo b");
        addCommandTask("C", "echo c");
        Chain chain = new Chain(null, -1);
        for (int t = 0; t < 3; t++) {
            chain.taskTable.setRowSelectionInterval(t, t);
            chain.addButton.doClick();
        }
        chain.chainTable.setRowSelectionInterval(1, 1);
        // Loads step B (chain row 1) into the editor before the row above it is removed.
        chain.displaySelectedTaskData(1);            // edit step B
        chain.chainTable.setRowSelectionInterval(0, 0);
        // Deleting step A shifts B from index 1 to 0. The update must still replace B, not the
        // step now at index 1 (C).
        chain.deleteTaskButton.doClick();            // then delete step A above it
        chain.terminationTimeText.setText("9");
        chain.updateButton.doClick();
        assertEquals(2, chain.chainModel.getRowCount());
        assertEquals("B", chain.chainModel.getValueAt(0, 1));
        // Column 2 of the chain table holds the termination time entered in the editor.
        assertEquals("9", chain.chainModel.getValueAt(0, 2));
        assertEquals("C", chain.chainModel.getValueAt(1, 1));
        chain.dispose();
    }

    @Test
    void supportMessageIsSentWithTheDefaultSmtpSettings() throws Exception {
        com.icegreen.greenmail.util.GreenMail mail =
            new com.icegreen.greenmail.util.GreenMail(com.icegreen.greenmail.util.ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        try {
            Globals.smtpServer = "127.0.0.1";
            Globals.smtpPort = Integer.toString(mail.getSmtp().getPort());
            // No authentication, so the support mail goes straight through the default server
            // settings.
            Globals.smtpAuthenticate = messages.getString("authenticateNone");
            Globals.emailAddress = "user@localhost";
            EmailSupport support = new EmailSupport();
            support.toText.setText("support@localhost");
            support.subjectText.setText("help");
            support.sendButton.doClick();
            assertTrue(mail.waitForIncomingEmail(5000, 1));
            assertEquals("help", mail.getReceivedMessages()[0].getSubject());
            // The status label starts with the "finishSendEmail" text once the message is sent.
            assertTrue(support.statusLabel.getText().startsWith(messages.getString("finishSendEmail")));
        } finally {
            mail.stop();
        }
    }
}
