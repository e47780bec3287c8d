/*
 * Each test builds a task either through its dialog, made as new X(null, -1) and saved with
 * applyButton, or by adding a row straight to Globals.taskModel, then runs it with LaunchTask and
 * checks the returned code, the files and the TaskLogs entry named after the title. The helpers
 * find a row by the title in column 2 and run or edit it in place, so later runs within a test see
 * the edited columns. Message dialogs are caught by answer, which runs the click on a second
 * thread and closes the option pane it finds.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The copy, zip, delete and print tasks: each saved through its dialog and run through LaunchTask,
 * then the rules their runners rest on; and the zip viewer's remove and save.
 */
class FileTasksTest {

    static ResourceBundle messages;
    File src, dst;

    @BeforeEach
    void load() throws Exception {
        new File("inputs/taskData.jsd").delete();
        Globals.loadStartupData("admin");
        messages = Globals.messages;
        // The model is emptied as well, so each test's rows start at index 0, which the two-dialog
        // test's rows 0 and 1 rely on.
        Globals.taskModel.setRowCount(0);
        src = Files.createTempDirectory(new File(".").toPath(), "src").toFile().getCanonicalFile();
        dst = Files.createTempDirectory(new File(".").toPath(), "dst").toFile().getCanonicalFile();
    }

    /**
     * Parent directories are created, so names such as "sub/c.txt" work.
     */
    static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    /**
     * Column 2 holds the title; -1 means no row has it.
     */
    static int row(String title) {
        for (int i = 0; i < Globals.taskModel.getRowCount(); i++)
            if (Globals.taskModel.getValueAt(i, 2).toString().equals(title)) return i;
        return -1;
    }

    /**
     * Column 1 holds the type label; the row index, type and title go to LaunchTask, whose exit
     * code is returned.
     */
    static int run(String title) {
        int r = row(title);
        return LaunchTask.LaunchTask(r, Globals.taskModel.getValueAt(r, 1).toString(), title);
    }

    /**
     * par counts from column 3, so par 1 is column 3 and par 3 is column 5.
     */
    static void set(String title, int par, String value) {
        Globals.taskModel.setValueAt(value, row(title), 2 + par);
    }

    /** Runs action on its own thread and returns the text of the message dialog it shows, closing it. */
    static String answer(Runnable action) throws Exception {
        // The action gets its own thread because a message dialog it shows blocks it until closed.
        Thread t = new Thread(action);
        t.start();
        // Polls every 100 ms for up to about 10 seconds while the action runs; a dialog counts
        // when its content pane's first component is a JOptionPane.
        for (int i = 0; i < 100 && t.isAlive(); i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                    String text = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage().toString();
                    // Disposing the dialog lets the blocked action return, and join waits up to 5
                    // seconds for it.
                    w.dispose();
                    t.join(5000);
                    return text;
                }
            Thread.sleep(100);
        }
        t.join(5000);
        // null means the action ended, or 10 seconds passed, with no message dialog shown, as the
        // print-dialog test expects.
        return null;
    }

    @Test
    void copyCopiesMatchingFilesOnlyWhenTheSourceIsNewer() throws Exception {
        File a = write(src, "a.txt", "A");
        write(src, "b.log", "B");
        // These fields land in columns 3 (source) and 5 (target), as the later set calls with par
        // 1 and 3 show.
        Copy d = new Copy(null, -1);
        d.titleText.setText("cp");
        d.sourceDirText.setText(src.getPath());
        d.fileFilterText.setText("*.txt");
        d.targetDirText.setText(dst.getPath());
        d.applyButton.doClick();
        assertFalse(d.isDisplayable());
        assertEquals(0, run("cp"));
        // Only a.txt matches *.txt; b.log stays behind.
        assertEquals(Arrays.asList("a.txt"), Arrays.asList(dst.list()));
        assertTrue(new String(Files.readAllBytes(new File("TaskLogs/cp").toPath())).contains(messages.getString("files_Copied") + "1"));

        // the target is as new as the source: left alone
        File copy = new File(dst, "a.txt");
        Files.write(copy.toPath(), "changed".getBytes());
        // Equal modification times count as not newer, so the changed copy survives; a source 10
        // seconds newer is copied again.
        copy.setLastModified(a.lastModified());
        assertEquals(0, run("cp"));
        assertEquals("changed", new String(Files.readAllBytes(copy.toPath())));
        // a newer source is copied again
        a.setLastModified(a.lastModified() + 10000);
        assertEquals(0, run("cp"));
        assertEquals("A", new String(Files.readAllBytes(copy.toPath())));

        set("cp", 3, new File(dst, "none").getPath());
        // A missing target directory returns 2 and a missing source directory returns 3.
        assertEquals(2, run("cp"));
        set("cp", 3, dst.getPath());
        set("cp", 1, new File(src, "none").getPath());
        assertEquals(3, run("cp"));
    }

    @Test
    void zipHoldsExactlyTheMatchingEntries() throws Exception {
        write(src, "a.txt", "A");
        write(src, "b.log", "B");
        write(src, "sub/c.txt", "C");
        Zip d = new Zip(null, -1);
        d.titleText.setText("zp");
        d.sourceDirText.setText(src.getPath());
        d.fileFilterText.setText("*.txt");
        d.targetDirText.setText(dst.getPath());
        // With subdirectories included, the entry keeps its relative path, sub/c.txt; with no name
        // set, the archive takes the title, zp.zip.
        d.includeDirCheck.setSelected(true);
        d.applyButton.doClick();
        assertFalse(d.isDisplayable());
        assertEquals(0, run("zp"));
        assertEquals(Arrays.asList("a.txt", "sub/c.txt"), entries(new File(dst, "zp.zip")));

        // without subdirectories, into an archive inside the source, which is not zipped itself
        set("zp", 3, src.getPath());
        set("zp", 4, "all.txt");
        set("zp", 6, "false");
        // Two runs: the second finds all.txt, which matches *.txt, already in the source, and the
        // result still lists only a.txt.
        assertEquals(0, run("zp"));
        assertEquals(0, run("zp"));
        assertEquals(Arrays.asList("a.txt"), entries(new File(src, "all.txt")));
    }

    /** Writes an archive of a.txt and b.txt, each holding its own name. */
    static void writeZip(File zip) throws Exception {
        // Entries use ZipOutputStream's default compression; each holds the bytes of its own name.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"a.txt", "b.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
    }

    /** Opens zip in the zip viewer, removes the entry at index and presses "Save and Exit". */
    static ZipViewer removeAndSave(File zip, int index) throws Exception {
        ZipViewer v = new ZipViewer();
        v.zipPath.setText(zip.getPath());
        v.loadNewArchive();
        v.entryList.setSelectedIndex(index);
        // The buttons are found by the literal action commands "Remove" and "Save and Exit", using
        // AdminWindowTest's finder.
        AdminWindowTest.button(v.getContentPane(), "Remove").doClick();
        AdminWindowTest.button(v.getContentPane(), "Save and Exit").doClick();
        return v;
    }

    @Test
    void zipViewerRemovesAnEntryAndSavesTheArchive() throws Exception {
        File zip = new File(dst, "v.zip");
        writeZip(zip);
        ZipViewer v = removeAndSave(zip, 0);
        assertFalse(v.isDisplayable());
        assertEquals(Arrays.asList("b.txt"), entries(zip));
    }

    @Test
    void zipViewerSaveKeepsTheArchiveWhenAnEntryCannotBeRead() throws Exception {
        File zip = new File(dst, "bad.zip");
        writeZip(zip);
        byte[] data = Files.readAllBytes(zip.toPath());
        // A local file header is 30 bytes and is followed by the 5-byte name, so index 35 is
        // a.txt's first data byte.
        data[30 + "a.txt".length()] = 0x07;   // a.txt's compressed data now starts with an invalid block type
        Files.write(zip.toPath(), data);
        // Removing b.txt, at index 1, means the save has to keep a.txt, whose data no longer
        // inflates.
        ZipViewer v = removeAndSave(zip, 1);
        assertTrue(v.isDisplayable());                              // the save stopped
        assertArrayEquals(data, Files.readAllBytes(zip.toPath()));  // and the original is untouched
        v.dispose();
        // Removes the working-directory file named temp, so it does not outlast this test.
        new File("temp").delete();
    }

    /**
     * Names are sorted so comparisons do not depend on the order entries were written.
     */
    static List<String> entries(File zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipFile z = new ZipFile(zip)) {
            for (Enumeration<?> e = z.entries(); e.hasMoreElements();)
                names.add(e.nextElement().toString());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    void deleteRemovesMatchingFilesAndReportsIt() throws Exception {
        write(src, "a.tmp", "A");
        write(src, "b.txt", "B");
        write(src, "sub/c.tmp", "C");
        Delete d = new Delete(null, -1);
        d.titleText.setText("del");
        d.dirText.setText(src.getPath());
        d.fileFilterText.setText("*.tmp");
        d.applyButton.doClick();
        assertFalse(d.isDisplayable());
        // -100 is returned here, with one file deleted; a filter matching nothing returns 0
        // instead.
        assertEquals(-100, run("del"));
        assertFalse(new File(src, "a.tmp").exists());
        assertTrue(new File(src, "b.txt").exists());
        // Only the top directory is searched: sub/c.tmp survives.
        assertTrue(new File(src, "sub/c.tmp").exists());
        // The count is published as a variable named title::FilesDeleted.
        assertEquals("1", GetVariables.getVariable("del::FilesDeleted"));
        assertTrue(new String(Files.readAllBytes(new File("TaskLogs/del").toPath())).contains("deleted: a.tmp"));
    }

    @Test
    void deleteAgeConditionOlderAndNewerInEachUnit() throws Exception {
        Delete d = new Delete(null, -1);
        d.titleText.setText("age");
        d.dirText.setText(src.getPath());
        d.fileFilterText.setText("*.txt");
        d.applyButton.doClick();
        long[] unit = {60000L, 3600000L, 86400000L};
        String[] units = {"minute", "hour", "day"};
        for (int u = 0; u < 3; u++) {
            for (String cmp : new String[] {"olderThan", "newerThan"}) {
                // Both files are written anew each round, old.txt two units back and new.txt now;
                // with "1" and the unit, olderThan deletes only old.txt and newerThan only
                // new.txt. For hours, old.txt is 2 hours old, past the 1-hour limit.
                File old = write(src, "old.txt", "O");
                old.setLastModified(System.currentTimeMillis() - 2 * unit[u]);
                File young = write(src, "new.txt", "N");
                set("age", 3, "true," + messages.getString(cmp) + ",1," + messages.getString(units[u]));
                assertEquals(-100, run("age"), cmp + " " + units[u]);
                assertEquals(cmp.equals("newerThan"), old.exists(), cmp + " " + units[u]);
                assertEquals(cmp.equals("olderThan"), young.exists(), cmp + " " + units[u]);
            }
        }
        set("age", 3, "true," + messages.getString("olderThan") + ",x," + messages.getString("day"));
        // A non-numeric amount, "x", makes the run return 100.
        assertEquals(100, run("age"));
    }

    @Test
    void aFilterMatchingNothingChangesNothing() throws Exception {
        write(src, "a.txt", "A");
        // The filter "*.none" matches nothing, so both rows return 0, the source file stays and no
        // archive appears in dst.
        Globals.taskModel.addRow(new Object[] {"", messages.getString("deleteFileTask"), "del",
            src.getPath(), "*.none", "false," + messages.getString("olderThan") + ",1," + messages.getString("day"),
            "", "", "", "", "", "", ""});
        Globals.taskModel.addRow(new Object[] {"", messages.getString("zipTask"), "zp",
            src.getPath(), "*.none", dst.getPath(), "", messages.getString("appendNone"), "true", "", "", "", ""});
        assertEquals(0, run("del"));
        assertEquals(0, run("zp"));
        assertTrue(new File(src, "a.txt").exists());
        assertEquals(0, dst.list().length);
    }

    @Test
    void unreadableRowsGive100() {
        for (String type : new String[] {"copyTask", "zipTask", "deleteFileTask"}) {
            // Only type and title are set and every other column is null; each of the three
            // runners returns 100 for such a row.
            Object[] row = new Object[Globals.taskColumnNames.length];
            row[1] = messages.getString(type);
            row[2] = type;
            Globals.taskModel.addRow(row);
            assertEquals(100, run(type), type);
        }
    }

    @Test
    void dialogsRefuseAnEmptyTitleAndABadDirectory() throws Exception {
        Copy d = new Copy(null, -1);
        d.sourceDirText.setText(src.getPath());
        d.targetDirText.setText(dst.getPath());
        // An empty title is refused first; then a missing source directory is refused, with the
        // dialog still open and no row saved.
        assertEquals(messages.getString("pleaseEnterTitle"), answer(() -> d.applyButton.doClick()));
        d.titleText.setText("cp");
        d.sourceDirText.setText(new File(src, "none").getPath());
        assertEquals(messages.getString("notValidSourceDir"), answer(() -> d.applyButton.doClick()));
        assertEquals(0, Globals.taskModel.getRowCount());
        assertTrue(d.isDisplayable());
        d.dispose();
    }

    @Test
    void printTaskRunInTheEngineLogsEachFileAndPrintsEachAlone() throws Exception {
        write(src, "a.txt", "first");
        write(src, "b.txt", "second");
        write(src, "c.log", "skipped");
        Print d = new Print(null, -1);
        d.titleText.setText("pr");
        d.dirText.setText(src.getPath());
        d.fileFilterText.setText("*.txt");
        d.applyButton.doClick();
        // The run still returns 0 although the printed count stays at 0.
        assertEquals(0, run("pr"));
        String log = new String(Files.readAllBytes(new File("TaskLogs/pr").toPath()));
        // no printer here: each matching file is tried and fails
        assertTrue(log.contains(messages.getString("print_Fail") + "a.txt"), log);
        assertTrue(log.contains(messages.getString("print_Fail") + "b.txt"), log);
        assertFalse(log.contains("c.log"), log);
        assertTrue(log.contains(messages.getString("files_Printed") + "0"), log);
        // the last page holds its own file only
        assertEquals(PrintTask.sourceFile.equals("a.txt") ? "first" : "second", PrintTask.textPane.getText().trim());
        for (Window w : Window.getWindows())
            assertFalse(w instanceof PrintTask && w.isDisplayable());
    }

    @Test
    void twoOpenPrintDialogsEachSaveTheirOwnTask() throws Exception {
        Print first = new Print(null, -1);
        Print second = new Print(null, -1);
        first.titleText.setText("pr1");
        first.dirText.setText(src.getPath());
        second.titleText.setText("pr2");
        second.dirText.setText(dst.getPath());
        // null means neither save showed a message; each dialog's title and directory land in its
        // own row, 0 then 1.
        assertNull(answer(() -> first.applyButton.doClick()));
        assertEquals("pr1", Globals.taskModel.getValueAt(0, 2));
        assertEquals(src.getPath(), Globals.taskModel.getValueAt(0, 3));
        assertNull(answer(() -> second.applyButton.doClick()));
        assertEquals("pr2", Globals.taskModel.getValueAt(1, 2));
        assertEquals(dst.getPath(), Globals.taskModel.getValueAt(1, 3));
    }
}
