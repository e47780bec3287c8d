/*
 * Saves Windows-command, Excel, Word and PowerPoint tasks through their dialogs, runs them by
 * title, and reads the command they tried from the task's log in TaskLogs. The Office tasks share
 * the office helper, which fills in the title, program and document, saves, and runs. The last
 * test drives a Word dialog's checks through answer, which runs the save on another thread and
 * closes the message dialog it shows. After that it reopens the saved row to check that each field
 * reads back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Windows-only tasks (Windows command, Excel, Word, PowerPoint): each saved through its dialog
 * and run through LaunchTask. Off Windows the program they start (cmd.exe, the Office programs)
 * cannot be run, so each gives its failure exit code and logs the command it tried.
 */
class WindowsTasksTest {

    static ResourceBundle messages;
    File dir, exe, doc;

    @BeforeEach
    void load() throws Exception {
        new File("inputs/taskData.jsd").delete();
        Globals.loadStartupData("admin");
        messages = Globals.messages;
        Globals.taskModel.setRowCount(0);
        // The program and document are empty files created only so the dialogs' existence checks
        // pass; the space in "doc file.doc" tests how the command line quotes it.
        dir = Files.createTempDirectory(new File(".").toPath(), "office").toFile().getCanonicalFile();
        exe = new File(dir, "office.exe");
        doc = new File(dir, "doc file.doc");
        Files.write(exe.toPath(), new byte[0]);
        Files.write(doc.toPath(), new byte[0]);
    }

    static int row(String title) {
        for (int i = 0; i < Globals.taskModel.getRowCount(); i++)
            if (Globals.taskModel.getValueAt(i, 2).toString().equals(title)) return i;
        return -1;
    }

    static int run(String title) {
        int r = row(title);
        return LaunchTask.LaunchTask(r, Globals.taskModel.getValueAt(r, 1).toString(), title);
    }

    static String log(String title) throws Exception {
        // Each task's log is a file named after its title under TaskLogs, relative to the working
        // directory.
        return new String(Files.readAllBytes(new File("TaskLogs", title).toPath()));
    }

    /** Runs action on its own thread and returns the text of the message dialog it shows, closing it. */
    static String answer(Runnable action) throws Exception {
        // The action runs on its own thread because a modal message dialog blocks the thread that
        // shows it until the dialog is closed.
        Thread t = new Thread(action);
        t.start();
        // Polls about every 100 ms for up to 100 rounds while the action is still running.
        for (int i = 0; i < 100 && t.isAlive(); i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    String text = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage().toString();
                    w.dispose();
                    // Once the dialog is disposed the action can return, so it is joined before
                    // the text is handed back.
                    t.join(5000);
                    return text;
                }
            Thread.sleep(100);
        }
        t.join(5000);
        // null means the action ended or timed out without showing a message.
        return null;
    }

    @Test
    void windowsCommandRunsThroughCmdExe() throws Exception {
        WinCommand d = new WinCommand(null, -1);
        d.titleText.setText("wc");
        d.commandText.setText("dir /b");
        d.directoryText.setText(dir.getPath());
        d.applyButton.doClick();
        assertFalse(d.isDisplayable());
        assertEquals(messages.getString("winCommandTask"), Globals.taskModel.getValueAt(0, 1));
        // Column 6 of the saved row holds "15".
        assertEquals("15", Globals.taskModel.getValueAt(0, 6).toString());

        // Exit code 101 here, with the header "type - title" and the tried command in the log, and
        // the error text also in the dynamic variable wc::ErrorMsg.
        assertEquals(101, run("wc"));
        assertTrue(log("wc").contains("Windows command - wc"), log("wc"));
        assertTrue(log("wc").contains("cmd.exe"), log("wc"));
        assertTrue(GetVariables.getVariable("wc::ErrorMsg").contains("cmd.exe"));
    }

    /** Saves an Office task through its dialog and returns the run's exit code. */
    int office(JDialog d, javax.swing.JTextField title, javax.swing.JTextField program,
               javax.swing.JTextField document, javax.swing.JButton save) throws Exception {
        // Every Office test uses the title "office", so log("office") reads the run just made.
        title.setText("office");
        program.setText(exe.getPath());
        document.setText(doc.getPath());
        save.doClick();
        assertFalse(d.isDisplayable());
        return run("office");
    }

    @Test
    void excelOpensTheWorkbookInItsFolder() throws Exception {
        MSExcel d = new MSExcel(null, -1);
        assertEquals(1, office(d, d.titleText, d.programPathText, d.documentPathText, d.applyButton));
        assertEquals("0", Globals.taskModel.getValueAt(0, 5));
        // With no switch, the quoted program and the quoted document are separated by two spaces;
        // the working folder is the document's folder.
        assertTrue(log("office").contains("commandline = \"" + exe + "\"  \"" + doc + "\""), log("office"));
        assertTrue(log("office").contains("workingdir = " + dir), log("office"));
    }

    @Test
    void wordRunsTheMacroNamedAfterSlashM() throws Exception {
        MSWord d = new MSWord(null, -1);
        d.macroRadio.setSelected(true);
        d.macroNameText.setText("Nightly");
        assertEquals(1, office(d, d.titleText, d.programPathText, d.documentPathText, d.applyButton));
        // The macro name follows /m with no space between them.
        assertTrue(log("office").contains("commandline = \"" + exe + "\" /mNightly \"" + doc + "\""), log("office"));
    }

    @Test
    void powerpointPrintsWithSlashP() throws Exception {
        MSPowerpoint d = new MSPowerpoint(null, -1);
        d.printRadio.setSelected(true);
        assertEquals(1, office(d, d.titleText, d.programPathText, d.documentPathText, d.applyButton));
        assertTrue(log("office").contains("commandline = \"" + exe + "\" /p \"" + doc + "\""), log("office"));
    }

    @Test
    void dialogsRefuseBadEntriesAndReadTheRowBack() throws Exception {
        MSWord d = new MSWord(null, -1);
        d.programPathText.setText(exe.getPath());
        d.documentPathText.setText(doc.getPath());
        // Checks run in order: title, then document, then terminate time; each refusal leaves the
        // dialog open for the next attempt.
        assertEquals(messages.getString("pleaseEnterTitle"), answer(d.applyButton::doClick));
        d.titleText.setText("w");
        d.documentPathText.setText(new File(dir, "missing.doc").getPath());
        assertTrue(answer(d.applyButton::doClick).startsWith(messages.getString("notValidFile")));
        d.documentPathText.setText(doc.getPath());
        d.terminateText.setText("");
        assertEquals(messages.getString("terminateTimeGreater0"), answer(d.applyButton::doClick));
        // None of the refused saves added a row.
        assertEquals(0, Globals.taskModel.getRowCount());
        d.terminateText.setText("0");
        d.macroRadio.setSelected(true);
        d.macroNameText.setText("M");
        d.applyButton.doClick();

        // Row 0 reloads the saved task, so each field must come back as entered, including the
        // radio choice and the macro name.
        MSWord edit = new MSWord(null, 0);
        assertEquals("w", edit.titleText.getText());
        assertEquals(doc.getPath(), edit.documentPathText.getText());
        assertEquals("0", edit.terminateText.getText());
        assertTrue(edit.macroRadio.isSelected());
        assertEquals("M", edit.macroNameText.getText());

        MSWord copy = new MSWord(null, -1);
        copy.titleText.setText("w");
        copy.programPathText.setText(exe.getPath());
        copy.documentPathText.setText(doc.getPath());
        // A second task with an existing title is refused.
        assertEquals(messages.getString("selectUniqueTitle"), answer(copy.applyButton::doClick));
        // Refused or unsaved dialogs stay open, so they are disposed here.
        edit.dispose();
        copy.dispose();
    }
}
