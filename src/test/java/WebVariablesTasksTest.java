/*
 * Saves web-download, URL-monitor, wake-up, variables-output and variable-monitor tasks through
 * their dialogs into Globals.taskModel, then runs each by title through LaunchTask and checks its
 * exit code and what it wrote. Every test starts from an empty model and a fresh folder made by
 * load. The helpers find a row by its title, run it, and overwrite one of its parameter columns,
 * so a test can rerun the same saved task with changed settings. Network tasks are aimed at a
 * loopback HttpServer or DatagramSocket on a port the system picks, so their output can be
 * compared byte for byte.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

/**
 * The web download, wake-up, variables-output and variable-monitor tasks: each saved through its
 * dialog and run through LaunchTask, then the rules their runners rest on.
 */
class WebVariablesTasksTest {

    static ResourceBundle messages;
    File dir;

    @BeforeEach
    void load() throws Exception {
        // The saved task file is removed and the model cleared after startup data loads, so any
        // row found by title comes from the current test alone.
        new File("inputs/taskData.jsd").delete();
        Globals.loadStartupData("admin");
        messages = Globals.messages;
        Globals.taskModel.setRowCount(0);
        // The folder is made under the working directory; getCanonicalFile resolves the "." so
        // paths built from dir are absolute and match the ones the tasks write into lists and
        // logs.
        dir = Files.createTempDirectory(new File(".").toPath(), "out").toFile().getCanonicalFile();
    }

    /**
     * Linear scan of column 2, the title; the first match wins, and -1 for no match is passed on
     * unchecked by run and set.
     */
    static int row(String title) {
        for (int i = 0; i < Globals.taskModel.getRowCount(); i++)
            if (Globals.taskModel.getValueAt(i, 2).toString().equals(title)) return i;
        return -1;
    }

    static int run(String title) {
        int r = row(title);
        // The task type comes from column 1 of the same row; LaunchTask's return value is the exit
        // code the tests assert.
        return LaunchTask.LaunchTask(r, Globals.taskModel.getValueAt(r, 1).toString(), title);
    }

    static void set(String title, int par, String value) {
        // par counts from the title column, so par 1 is column 3 (the URL or variable) and par 6
        // is column 8.
        Globals.taskModel.setValueAt(value, row(title), 2 + par);
    }

    @Test
    void webTaskDownloadsThePageAndItsImagesWithTheTaskLogin() throws Exception {
        byte[] page = "<html><img src=\"img/pic.gif\"></html>".getBytes();
        byte[] pic = {71, 73, 70, 56, 57, 97};
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/site/", ex -> {
            // Any path under /site/ ending in .gif gets the image bytes and every other path gets
            // the page, so the relative src "img/pic.gif" resolves to /site/img/pic.gif and is
            // served.
            byte[] body = ex.getRequestURI().getPath().endsWith(".gif") ? pic : page;
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        }).setAuthenticator(new BasicAuthenticator("site") {
            public boolean checkCredentials(String u, String p) { return u.equals("u") && p.equals("pw"); }
        });
        server.start();
        try {
            Web d = new Web(null, -1);
            d.titleText.setText("web");
            d.UrlText.setText("http://127.0.0.1:" + server.getAddress().getPort() + "/site/page.htm");
            d.localDirText.setText(dir.getPath());
            d.proxyCheck.setSelected(false);
            d.imagesCheck.setSelected(true);
            d.userText.setText("u");
            d.passwordText.setText("pw");
            d.applyButton.doClick();
            // A save that passes the dialog's checks disposes it; a refused save would leave it
            // displayable.
            assertFalse(d.isDisplayable());
            assertEquals(0, run("web"));
            // The page is saved under the task title plus .htm, not under the remote name
            // page.htm.
            File saved = new File(dir, "web.htm");
            assertArrayEquals(page, Files.readAllBytes(saved.toPath()));
            // The image keeps its relative path below the target folder.
            assertArrayEquals(pic, Files.readAllBytes(new File(dir, "img/pic.gif").toPath()));
            // The download list records each saved page as title=path.
            assertTrue(Files.readAllLines(new File("inputs/webDownloadList.jsd").toPath()).contains("web=" + saved.getPath()));

            set("web", 1, "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.htm");
            // /missing.htm lies outside the /site/ context, so the server answers 404 and the task
            // gives exit code 1.
            assertEquals(1, run("web"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void urlMonitorTaskReopensAndResavesAPasswordWithAComma() {
        // Row index -1 opens the dialog for a new task; a row number, as further down, opens that
        // row for editing.
        UrlMonitor d = new UrlMonitor(null, -1);
        d.titleText.setText("monitor");
        d.UrlText.setText("http://127.0.0.1/");
        d.localDirText.setText(dir.getPath());
        d.proxyCheck.setSelected(false);
        d.userText.setText("u");
        d.passwordText.setText("p,w");
        d.applyButton.doClick();
        Object saved = Globals.taskModel.getValueAt(row("monitor"), 8);
        // Column 8 ends with the user and the password joined by commas, so "p,w" adds a comma of
        // its own.
        assertTrue(saved.toString().endsWith(",u,p,w"), saved.toString());
        new UrlMonitor(null, row("monitor")).applyButton.doClick();
        // Reopening the row and saving unchanged must give the identical value, which only holds
        // if the comma inside the password is read back as part of it.
        assertEquals(saved, Globals.taskModel.getValueAt(row("monitor"), 8));
    }

    @Test
    void imagesNamedFromTheHostRootAreFetchedFromTheHostRoot() throws Exception {
        // A src starting with "/" names a path from the host root: it must be fetched as
        // /img/pic.gif, not /site/img/pic.gif.
        byte[] page = "<html><img src=\"/img/pic.gif\"></html>".getBytes();
        byte[] pic = {71, 73, 70, 56, 57, 97};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String p = ex.getRequestURI().getPath();
            // Only these two paths are served; a wrongly resolved image path gets the 404 below
            // and the download fails.
            byte[] body = p.equals("/img/pic.gif") ? pic : p.equals("/site/page.htm") ? page : null;
            // Length -1 sends the status with no body, and close ends the exchange.
            if (body == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/site/page.htm";
            assertTrue(DownloadImages.downloadImages(url, dir.getPath()));
            assertArrayEquals(pic, Files.readAllBytes(new File(dir, "img/pic.gif").toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void wakeupSendsTheMagicPacket() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // A five-second timeout makes receive throw instead of waiting forever if no packet is
            // sent.
            socket.setSoTimeout(5000);
            Wakeup d = new Wakeup(null, -1);
            d.titleText.setText("wake");
            // Colons and mixed case in the MAC address must both be accepted.
            d.macText.setText("00:11:22:aa:BB:cc");
            d.hostText.setText("127.0.0.1");
            d.portText.setText(Integer.toString(socket.getLocalPort()));
            d.applyButton.doClick();
            assertFalse(d.isDisplayable());
            assertEquals(0, run("wake"));
            // The 200-byte buffer is larger than the expected packet, so any extra bytes would
            // show up in getLength.
            DatagramPacket p = new DatagramPacket(new byte[200], 200);
            socket.receive(p);
            byte[] mac = {0x00, 0x11, 0x22, (byte) 0xaa, (byte) 0xbb, (byte) 0xcc};
            byte[] expected = new byte[102];
            Arrays.fill(expected, 0, 6, (byte) 0xff);
            // Six 0xff bytes, then the six MAC bytes sixteen times: 6 + 16 × 6 = 102 bytes.
            for (int i = 0; i < 16; i++) System.arraycopy(mac, 0, expected, 6 + 6 * i, 6);
            assertArrayEquals(expected, Arrays.copyOf(p.getData(), p.getLength()));

            set("wake", 1, "00:11:22:aa:bb");
            // A MAC address of only five parts gives exit code 100.
            assertEquals(100, run("wake"));
        }
    }

    /** A variables-output task writing variable src::Value to out.txt, saved through its dialog. */
    File outputTask() {
        // A non-editable combo selects only items in its list, so the variable is defined before
        // the dialog that lists it is built.
        UtilityMethods.setDynamicVariable("src::Value", "hello");
        VariablesOutput d = new VariablesOutput(null, -1);
        d.titleText.setText("vo");
        d.variablesCombo.setSelectedItem("src::Value");
        d.filepathText.setText(new File(dir, "out.txt").getPath());
        d.filingOptionsBox.setSelectedItem(messages.getString("createNewFile"));
        // With this option set, a separator follows the value: the first run below writes "hello"
        // plus Globals.line.
        d.addSepAfter.setSelected(true);
        d.applyButton.doClick();
        assertFalse(d.isDisplayable());
        return new File(dir, "out.txt");
    }

    @Test
    void variablesOutputWritesTheValueWhereItsOptionSays() throws Exception {
        File out = outputTask();
        assertEquals(0, run("vo"));
        assertEquals("hello" + Globals.line, new String(Files.readAllBytes(out.toPath())));

        set("vo", 6, "false");
        String[][] cases = {
            // option, option value, exit code, resulting file with | for a line break
            {"insertStart", "", "0", "helloone|two|one|three|"},
            {"appendEnd", "", "0", "one|two|one|three|hello"},
            {"insertLineNum", "2", "0", "one|hello|two|one|three|"},
            {"insertLineNum", "5", "0", "one|two|one|three|hello|"},
            {"insertLineNum", "6", "2", "one|two|one|three|"},
            {"insertLineNum", "x", "100", "one|two|one|three|"},
            {"beforeFirstContain", "one", "0", "hello|one|two|one|three|"},
            {"afterFirstContain", "one", "0", "one|hello|two|one|three|"},
            {"beforeLastContain", "one", "0", "one|two|hello|one|three|"},
            {"afterLastContain", "one", "0", "one|two|one|hello|three|"},
            {"afterLastContain", "zzz", "2", "one|two|one|three|"},
        };
        for (String[] c : cases) {
            // The four-line file is rewritten before each case, so each expected result starts
            // from the same text.
            Files.write(out.toPath(), "one|two|one|three|".replace("|", Globals.line).getBytes());
            set("vo", 3, messages.getString(c[0]));
            set("vo", 4, c[1]);
            assertEquals(Integer.parseInt(c[2]), run("vo"), c[0] + " " + c[1]);
            assertEquals(c[3].replace("|", Globals.line), new String(Files.readAllBytes(out.toPath())), c[0] + " " + c[1]);
        }
        set("vo", 1, "no::Such");
        // An undefined variable gives exit code 2.
        assertEquals(2, run("vo"));
    }

    @Test
    void variableMonitorComparesAndStartsItsFollowOnTask() throws Exception {
        // outputTask only saves the follow-on task; out.txt does not exist until that task runs.
        File out = outputTask();
        Variables d = new Variables(null, -1);
        d.titleText.setText("mon");
        d.variablesCombo.setSelectedItem("src::Value");
        d.comparisonBox.setSelectedItem(messages.getString("variables_equals"));
        d.valueText.setText("hello");
        d.taskCombo.setSelectedItem("vo");
        d.applyButton.doClick();
        assertFalse(d.isDisplayable());
        // -100 is the code when the comparison holds.
        assertEquals(-100, run("mon"));
        // The file may appear after run returns, so it is polled up to 50 times, 100 ms apart,
        // about 5 seconds.
        for (int i = 0; i < 50 && !out.exists(); i++) Thread.sleep(100);
        assertTrue(out.exists(), "follow-on task ran");

        set("mon", 4, messages.getString("none"));
        // Each expected code: -100 when "hello" passes the test against the value, 0 when it
        // fails; equals "hell" fails.
        String[][] cases = {
            {"variables_equals", "hell", "0"},
            {"variables_contains", "ell", "-100"}, {"variables_contains", "xyz", "0"},
            {"variables_starts", "he", "-100"}, {"variables_starts", "lo", "0"},
            {"variables_ends", "lo", "-100"}, {"variables_ends", "he", "0"},
        };
        for (String[] c : cases) {
            set("mon", 2, messages.getString(c[0]));
            set("mon", 3, c[1]);
            assertEquals(Integer.parseInt(c[2]), run("mon"), c[0] + " " + c[1]);
        }
        set("mon", 1, "no::Such");
        // An undefined variable gives 0, the same as a comparison that fails.
        assertEquals(0, run("mon"));
    }

    @Test
    void unreadableRowsGive100() {
        for (String type : new String[] {"webTask", "wakeupTask", "variablesTask", "variablesOutputTask"}) {
            // Only the type and the title are filled; every other column stays null.
            Object[] row = new Object[Globals.taskColumnNames.length];
            row[1] = messages.getString(type);
            // The type key doubles as the title so that run can find the row; each row added
            // stays, but the titles differ.
            row[2] = type;
            Globals.taskModel.addRow(row);
            assertEquals(100, run(type), type);
        }
    }
}
