/*
 * Tests drive the Telnet, TelnetAdv and MacLaunch dialogs by filling their fields and clicking
 * Save, then check the row that lands in Globals.taskModel and run it with LaunchTask. The telnet
 * tasks connect to a LineServer, a thread serving one loopback connection, and each test joins
 * that thread after the run so its list of received lines is complete. answer clicks a button on
 * another thread and polls for the message dialog so it can read and close it. load runs before
 * every test so row indices start at 0.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The telnet, advanced telnet and Mac launch tasks: each saved through its dialog and run through
 * LaunchTask, the telnet ones against a line server on localhost, then the rules the dialogs rest on.
 */
class TelnetTasksTest {

    /**
     * Copied from Globals in load, so expected dialog texts come from the same bundle the dialogs
     * use.
     */
    static ResourceBundle messages;

    @BeforeEach
    void load() throws Exception {
        // Removing the saved task file before loading startup data, and emptying the model
        // afterwards, means earlier runs leave no rows behind.
        new File("inputs/taskData.jsd").delete();
        Globals.loadStartupData("admin");
        messages = Globals.messages;
        Globals.taskModel.setRowCount(0);
    }

    /**
     * Linear search of column 2 for an exact title match; -1 when no row matches.
     */
    static int row(String title) {
        for (int i = 0; i < Globals.taskModel.getRowCount(); i++)
            if (Globals.taskModel.getValueAt(i, 2).toString().equals(title)) return i;
        return -1;
    }

    /**
     * Column 1 of the found row supplies the task type, and LaunchTask's result code is passed
     * straight back to the test.
     */
    static int run(String title) {
        int r = row(title);
        return LaunchTask.LaunchTask(r, Globals.taskModel.getValueAt(r, 1).toString(), title);
    }

    /** Runs action on its own thread and returns the text of the message dialog it shows, closing it. */
    static String answer(Runnable action) throws Exception {
        // The action runs off the test thread because a modal message dialog blocks its caller
        // until it is closed.
        Thread t = new Thread(action);
        t.start();
        // Polls up to 100 times at 100 ms, about 10 seconds, and stops early if the action ends
        // without showing a dialog, so a save that passes validation yields null.
        for (int i = 0; i < 100 && t.isAlive(); i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    String text = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage().toString();
                    // Disposing the dialog unblocks the action thread, and the join lets the rest
                    // of the action finish before the test continues.
                    w.dispose();
                    t.join(5000);
                    return text;
                }
            Thread.sleep(100);
        }
        t.join(5000);
        return null;
    }

    /**
     * A one-connection line server on 127.0.0.1: writes the first prompt, then after each line it
     * reads writes the next prompt ("$ " once they run out). The lines read are collected in got.
     */
    static class LineServer extends Thread {
        /**
         * Port 0 picks any free loopback port, and tests read it back with getLocalPort to fill
         * the dialog; the backlog is 1.
         */
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        /**
         * The server thread adds lines while the test thread reads them, so the list must be
         * thread-safe.
         */
        final List<String> got = new CopyOnWriteArrayList<>();
        final String[] prompts;

        LineServer(String... prompts) throws Exception {
            this.prompts = prompts;
            // If the task never connects, accept fails after 20 seconds and the thread ends.
            server.setSoTimeout(20000);
            // Starting the thread in the constructor means the socket is already listening before
            // the dialog is saved.
            start();
        }

        public void run() {
            // Both sockets close after the first connection ends, so only one client is ever
            // served.
            try (ServerSocket s = server; Socket c = s.accept()) {
                c.setSoTimeout(20000);
                OutputStream out = c.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                int next = 0;
                String line;
                // A prompt is written before each read, so prompt i answers line i. With "login: "
                // and "Password: ", the first two lines follow those prompts and the third follows
                // "$ ". Because add always returns true, the loop ends only at end of stream.
                do {
                    out.write((next < prompts.length ? prompts[next++] : "$ ").getBytes());
                    out.flush();
                } while ((line = in.readLine()) != null && got.add(line));
            } catch (Exception e) {
                // the test's assertions on got report what went missing
            }
        }
    }

    @Test
    void telnetSendsEachScriptLineAfterTheDelay() throws Exception {
        LineServer server = new LineServer("login: ");
        Telnet d = new Telnet(null, -1);
        d.titleText.setText("tn");
        d.hostText.setText("127.0.0.1");
        d.portText.setText(String.valueOf(server.server.getLocalPort()));
        d.commandText.setText("hello\nworld\n");
        // Save with valid entries disposes the dialog, which the isDisplayable check confirms.
        d.applyButton.doClick();
        assertFalse(d.isDisplayable());
        // The stored script joins its lines with *EOL* and drops the trailing newline.
        assertEquals("hello*EOL*world", Globals.taskModel.getValueAt(0, 6));

        assertEquals(0, run("tn"));
        // The join returns once the task has closed the connection and the server has seen end of
        // stream.
        server.join(5000);
        assertEquals(List.of("hello", "world"), server.got);
        // Response1 holds the first prompt the task read.
        assertEquals("login: ", GetVariables.getVariable("tn::Response1"));
    }

    @Test
    void telnetAdvLogsInAtThePromptsWithTheStoredPassword() throws Exception {
        LineServer server = new LineServer("login: ", "Password: ");
        // The setting is restored in finally so other tests see the original value.
        String encrypt = Globals.encryptPasswords;
        Globals.encryptPasswords = "yes";
        try {
            TelnetAdv d = new TelnetAdv(null, -1);
            d.titleText.setText("adv");
            d.hostText.setText("127.0.0.1");
            d.portText.setText(String.valueOf(server.server.getLocalPort()));
            d.userText.setText("bob");
            d.passwordText.setText("secret");
            d.promptCharsText.setText("4");
            d.commandText.setText("ls -l");
            d.applyButton.doClick();
            assertFalse(d.isDisplayable());
        } finally {
            Globals.encryptPasswords = encrypt;
        }
        // With encryption on, column 6 starts with "***" instead of the typed password.
        assertTrue(Globals.taskModel.getValueAt(0, 6).toString().startsWith("***"));
        // The prompt field was never set, so its default "$" is stored with the prompt count,
        // separated by <FS>.
        assertEquals("$<FS>4", Globals.taskModel.getValueAt(0, 11));

        assertEquals(0, run("adv"));
        server.join(5000);
        // The user name answers the login prompt, the password answers the password prompt, and
        // then the command is sent.
        assertEquals(List.of("bob", "secret", "ls -l"), server.got);
        assertEquals("$ ", GetVariables.getVariable("adv::Response3"));

        // Task number 0 loads row 0 back into the fields, and the password field shows the plain
        // text again.
        TelnetAdv edit = new TelnetAdv(null, 0);
        assertEquals("secret", new String(edit.passwordText.getPassword()));
        assertEquals("$", edit.promptText.getText());
        assertEquals("4", edit.promptCharsText.getText());
        assertEquals("ls -l", edit.commandText.getText());
        edit.dispose();
    }

    @Test
    void telnetAdvCustomLoginSendsItsLinesAndLogsNoLoginLine() throws Exception {
        LineServer server = new LineServer("login: ", "Password: ");
        TelnetAdv d = new TelnetAdv(null, -1);
        d.titleText.setText("custom");
        d.hostText.setText("127.0.0.1");
        d.portText.setText(String.valueOf(server.server.getLocalPort()));
        d.promptCharsText.setText("4");
        // With the CUSTOMLOGIN^2 header, the next two lines are sent exactly as written in place
        // of the user and password fields.
        d.commandText.setText("CUSTOMLOGIN^2\nbob\nsecret\nls -l");
        d.applyButton.doClick();
        assertFalse(d.isDisplayable());

        assertEquals(0, run("custom"));
        server.join(5000);
        assertEquals(List.of("bob", "secret", "ls -l"), server.got);
        // The log file under TaskLogs takes the task title as its name.
        String log = Files.readString(new File("TaskLogs/custom").toPath());
        assertTrue(log.contains("input = ls -l"), log);
        assertFalse(log.contains("secret"), log);
    }

    @Test
    void macLaunchRunsAScriptThroughOsascript() throws Exception {
        // The directory is made canonical so the path written to the log matches the expected
        // string exactly.
        File dir = Files.createTempDirectory(new File(".").toPath(), "mac").toFile().getCanonicalFile();
        MacLaunch d = new MacLaunch(null, -1);
        d.titleText.setText("mac");
        d.documentText.setText("backup.scpt");
        d.directoryText.setText(dir.getPath());
        d.applyButton.doClick();
        assertFalse(d.isDisplayable());

        // No osascript off a Mac: the start fails and the task ends with 1.
        assertEquals(1, run("mac"));
        String log = new String(Files.readAllBytes(new File("TaskLogs", "mac").toPath()));
        assertTrue(log.contains("Directory = " + dir), log);
        assertTrue(log.contains("osascript"), log);
    }

    @Test
    void dialogsRefuseBadEntriesAndReadTheRowBack() throws Exception {
        Telnet d = new Telnet(null, -1);
        d.hostText.setText("127.0.0.1");
        // Each refused save keeps the dialog open, so the same dialog is filled further and saved
        // again.
        assertEquals(messages.getString("pleaseEnterTitle"), answer(d.applyButton::doClick));
        d.titleText.setText("t");
        d.delayText.setText("");
        assertEquals(messages.getString("requiredFields"), answer(d.applyButton::doClick));
        d.delayText.setText("3");
        d.commandText.setText("a\nb");
        d.applyButton.doClick();
        // Opening row 0 shows the delay and the multi-line command exactly as they were typed.
        Telnet edit = new Telnet(null, 0);
        assertEquals("3", edit.delayText.getText());
        assertEquals("a\nb", edit.commandText.getText());
        edit.dispose();

        MacLaunch m = new MacLaunch(null, -1);
        m.titleText.setText("m");
        m.documentText.setText("report.pdf");
        m.directoryText.setText("no such dir");
        // When the document is a file name, a directory that does not exist is refused.
        assertEquals(messages.getString("notValidWorkingDir"), answer(m.applyButton::doClick));
        // A URL document is saved even though the directory is invalid, and the directory text is
        // stored unchanged.
        m.documentText.setText("http://127.0.0.1/");
        m.applyButton.doClick();
        assertEquals(2, Globals.taskModel.getRowCount());
        MacLaunch mEdit = new MacLaunch(null, 1);
        assertEquals("no such dir", mEdit.directoryText.getText());
        mEdit.dispose();
    }
}
