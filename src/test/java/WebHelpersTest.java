/*
 * Tests build a single task row with task, run it through LaunchTask, and check the return codes,
 * the files written and the logs. Web pages come from com.sun.net.httpserver servers on loopback
 * ports. An Apache FtpServer with a replaced LIST command feeds a chosen listing to
 * FtpMethods.getRemoteDirList. The static fields listing and port are shared between the test and
 * the FTP server: dosServer sets port before the client connects, and listing must be set before
 * each listing call.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.Command;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.ftplet.DataConnectionFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

/**
 * The web and file helpers as the tasks join them: a URL spider task crawling a local site
 * (Spider, SpiderArgs), a directory monitor task noticing a changed file (FileWalker), and the
 * FTP auto-detect listing falling through to the DOS parser and then to the names-only one.
 */
class WebHelpersTest {

    /**
     * Task types and special parameter values are looked up by key, so rows use the same localized
     * strings LaunchTask compares against.
     */
    static ResourceBundle messages;

    @BeforeEach
    void load() {
        Globals.loadStartupData("engine");
        messages = Globals.messages;
    }

    /** One task row of the given type and title, then its parameters. */
    static void task(String typeKey, String title, String... pars) {
        // Filling the row with "" means unset parameters are empty strings, not null.
        Object[] row = new Object[Globals.taskColumnNames.length];
        java.util.Arrays.fill(row, "");
        // Columns 0 and 1 both hold the localized type, column 2 the title, and the parameters
        // follow from column 3. For example, task("dirMonitorTask", "Watch", dir, "*.txt", ...)
        // puts dir in column 3 and "*.txt" in column 4.
        row[0] = row[1] = messages.getString(typeKey);
        row[2] = title;
        System.arraycopy(pars, 0, row, 3, pars.length);
        // The whole model is replaced, so each call leaves exactly one row, at index 0.
        Globals.taskModel = new MyTableModel(new Object[][] {row}, Globals.taskColumnNames);
    }

    /** A started server on 127.0.0.1 that answers every path with the page. */
    static HttpServer servePage(String html) throws Exception {
        // Port 0 picks a free port, and a backlog of 0 asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        });
        server.start();
        return server;
    }

    @Test
    void urlSpiderTaskDownloadsLinkedPagesToItsDepthOnTheStartHostOnly() throws Exception {
        // Maps request paths to page bodies; any other path gets a 404 with the body "missing".
        Map<String, String> pages = new HashMap<>();
        pages.put("/site/index.htm", "<html><a href=\"a.htm#top\">A</a> <A HREF='sub/b.htm'>B</A>"
            + " <a href=\"mailto:me@localhost\">m</a> <a href=\"javascript:go()\">j</a>"
            + " <a href=\"http://localhost:PORT/site/other.htm\">elsewhere</a> <a href=\"docs/\">D</a> <a href=\"docs/d.htm\">d</a></html>");
        pages.put("/site/docs/", "<html>folder</html>");
        pages.put("/site/docs/d.htm", "<html>in the folder</html>");
        pages.put("/site/a.htm", "<frame src=\"c.htm\"><a href=\"index.htm\">home</a>");
        pages.put("/site/sub/b.htm", "<area href=\"../a.htm\">");
        pages.put("/site/c.htm", "<a href=\"e.htm\">too deep</a>");
        AtomicInteger offHost = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The port is read before the server starts so the handler can write it into the pages.
        int port = server.getAddress().getPort();
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // Counts requests for the off-host page, which should never be fetched.
            if (path.contains("other")) offHost.incrementAndGet();
            String body = pages.get(path);
            byte[] bytes = (body == null ? "missing" : body.replace("PORT", "" + port)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
        });
        server.start();
        try {
            File root = new File("spider").getAbsoluteFile();
            root.mkdirs();
            // The parameters give the start URL, a depth of 2, the download root, no subdirectory,
            // "false" and an empty comma list.
            task("urlSpiderTask", "Crawl", "http://127.0.0.1:" + port + "/site/index.htm", "2",
                root.getPath(), messages.getString("noSubdirectory"), "false", ",,,");

            int code = LaunchTask.LaunchTask(0, messages.getString("urlSpiderTask"), "Crawl");

            assertEquals(0, code);
            // depth 2: the start page, its links (depth 1) and their links (depth 2), no further
            for (String page : new String[] {"index.htm", "a.htm", "sub/b.htm", "c.htm", "docs/rootURL.htm", "docs/d.htm"})
                assertTrue(new File(root, "site/" + page).isFile(), page);
            // e.htm is linked only from c.htm, which is reached at depth 2, so fetching it would
            // need depth 3.
            assertFalse(new File(root, "site/e.htm").exists());
            assertEquals(0, offHost.get(), "a link to another host is not followed");
        } finally {
            server.stop(0);
        }
    }

    @Test
    void urlSpiderTaskGivesItsLoginOnlyToTheStartHost() throws Exception {
        AtomicInteger offHost = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int port = server.getAddress().getPort();
        server.createContext("/site/", ex -> {
            // moved.htm answers with a 302 to /other/ on localhost; every other path gets a page
            // that links to moved.htm.
            boolean moved = ex.getRequestURI().getPath().equals("/site/moved.htm");
            byte[] bytes = "<html><a href=\"moved.htm\">moved</a></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set(moved ? "Location" : "Content-Type", moved ? "http://localhost:" + port + "/other/" : "text/html");
            // Length -1 sends no body, which suits the redirect.
            ex.sendResponseHeaders(moved ? 302 : 200, moved ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) { if (!moved) out.write(bytes); }
        }).setAuthenticator(new BasicAuthenticator("site") {
            public boolean checkCredentials(String u, String p) { return u.equals("u") && p.equals("pw"); }
        });
        server.createContext("/other/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); })
            .setAuthenticator(new BasicAuthenticator("other") {
                // This check accepts any credentials and counts each check, so a count of 0 means
                // no credentials ever reached /other/.
                public boolean checkCredentials(String u, String p) { return offHost.incrementAndGet() > 0; }
            });
        server.start();
        try {
            File root = new File("spiderLogin").getAbsoluteFile();
            root.mkdirs();
            // The comma list now carries u and pw, and depth 1 covers index.htm and the
            // redirecting link.
            task("urlSpiderTask", "Login", "http://127.0.0.1:" + port + "/site/index.htm", "1",
                root.getPath(), messages.getString("noSubdirectory"), "false", ",,u,pw");
            LaunchTask.LaunchTask(0, messages.getString("urlSpiderTask"), "Login");
            assertTrue(new File(root, "site/index.htm").isFile());
            assertEquals(0, offHost.get(), "the host a redirect leads to gets no login");
        } finally {
            server.stop(0);
        }
    }

    @Test
    void urlSpiderTaskSavesAHostRootStartPageAndFailsOnAMalformedUrl() throws Exception {
        HttpServer server = servePage("<html>home</html>");
        try {
            File root = new File("spiderRoot").getAbsoluteFile();
            root.mkdirs();
            // Deleting the file first means isFile proves this run wrote it.
            new File(root, "rootURL.htm").delete();
            String type = messages.getString("urlSpiderTask");
            // A start URL that is just the host root is saved as rootURL.htm directly in the root,
            // not in a site folder.
            task("urlSpiderTask", "Home", "http://127.0.0.1:" + server.getAddress().getPort() + "/", "1",
                root.getPath(), messages.getString("noSubdirectory"), "false", ",,,");
            assertEquals(0, LaunchTask.LaunchTask(0, type, "Home"));
            assertTrue(new File(root, "rootURL.htm").isFile());

            // The text cannot be parsed as a URL, and the task is expected to end with 1.
            task("urlSpiderTask", "Bad", "no such url", "1",
                root.getPath(), messages.getString("noSubdirectory"), "false", ",,,");
            assertEquals(1, LaunchTask.LaunchTask(0, type, "Bad"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void urlMonitorTaskSavesALinkedFolderPage() throws Exception {
        // servePage answers every path with this page, so docs/ and docs/d.htm get it too.
        HttpServer server = servePage("<html><a href=\"docs/\">docs</a> <a href=\"docs/d.htm\">d</a></html>");
        try {
            File root = new File("monitor").getAbsoluteFile();
            root.mkdirs();
            task("urlMonitorTask", "Site", "http://127.0.0.1:" + server.getAddress().getPort() + "/site/", "1",
                root.getPath(), messages.getString("noSubdirectory"), "false", ",,,");
            LaunchTask.LaunchTask(0, messages.getString("urlMonitorTask"), "Site");
            // A link ending in "/" is saved as rootURL.htm inside a folder of that name.
            assertTrue(new File(root, "site/docs/rootURL.htm").isFile());
            assertTrue(new File(root, "site/docs/d.htm").isFile());
        } finally {
            server.stop(0);
        }
    }

    @Test
    void directoryMonitorTaskReportsOnlyTheChangedFileOnTheNextRun() throws Exception {
        // The path is relative to the working directory; c.log sits beside the matches so the
        // filter can be checked.
        File dir = new File("watched");
        new File(dir, "sub").mkdirs();
        File a = new File(dir, "a.txt");
        File b = new File(dir, "sub/b.txt");
        Files.writeString(a.toPath(), "a");
        Files.writeString(b.toPath(), "b");
        Files.writeString(new File(dir, "c.log").toPath(), "c");
        task("dirMonitorTask", "Watch", dir.getPath(), "*.txt", "true", messages.getString("none"));
        String type = messages.getString("dirMonitorTask");

        // -100 marks a run that found new or changed files and 0 a run that found none; the first
        // scan reports every match.
        assertEquals(-100, LaunchTask.LaunchTask(0, type, "Watch"), "first scan: every match is new");
        assertEquals(0, LaunchTask.LaunchTask(0, type, "Watch"), "nothing changed");
        // Moving the modification time 5 seconds forward makes the file count as modified without
        // changing its content.
        b.setLastModified(b.lastModified() + 5000);
        assertEquals(-100, LaunchTask.LaunchTask(0, type, "Watch"));

        // Filenames lists each changed file's name after a #, here only b.txt.
        assertEquals("#b.txt", GetVariables.parseVariables("$Watch::Filenames$"));
        java.util.List<String> log = Files.readAllLines(new File("TaskLogs/Watch").toPath());
        assertTrue(log.contains("Modified = " + b.getPath()), log.toString());
        // c.log does not match *.txt, so it never appears in the log.
        assertFalse(log.toString().contains("c.log"), "the filter applies");
    }

    /** The listing the FTP server's LIST answers with; NLST still lists the real folder. */
    static volatile String listing;

    @Test
    void autoDetectListingFallsThroughToDosParserThenToNamesOnly() throws Exception {
        // NLST lists this real folder, so one.txt is what the names-only fallback should return.
        File home = new File("ftphome").getAbsoluteFile();
        home.mkdirs();
        Files.writeString(new File(home, "one.txt").toPath(), "1");
        FtpServer server = dosServer(home);
        server.start();
        FTPClient client = new FTPClient();
        try {
            client.connect("127.0.0.1", port);
            assertTrue(client.login("user", "pw"));
            String auto = messages.getString("autoDetect");

            // The volume line is not a DOS entry, and only three of the four entry lines come
            // back. "5,000" reads as 5000, "00" becomes 2000, "69" becomes 2069, and the
            // four-digit year 1999 is kept.
            listing = "Volume in drive C has no label\r\n"
                + "07-18-00  10:16AM                 5,000 read me.txt\r\n"
                + "12-01-1999  12:05AM       <DIR>          old stuff\r\n"
                + "01-02-69  12:30PM                    7 x.dat\r\n"
                + "01-02-03  23:59                      0 ..\r\n";
            FTPFile[] files = FtpMethods.getRemoteDirList(client, "/", auto);
            assertEquals(3, files.length);
            assertEquals("read me.txt", files[0].getName());
            assertTrue(files[0].isFile());
            assertEquals(5000, files[0].getSize());
            assertEquals(time(2000, 7, 18, 10, 16), files[0].getTimestamp().getTimeInMillis());
            assertEquals("old stuff", files[1].getName());
            assertTrue(files[1].isDirectory());
            assertEquals(time(1999, 12, 1, 0, 5), files[1].getTimestamp().getTimeInMillis());
            assertEquals(time(2069, 1, 2, 12, 30), files[2].getTimestamp().getTimeInMillis());

            // nothing the DOS parser can read: the names-only listing, with a timestamp
            listing = "garbage line\r\n";
            // When no line parses, the names-only listing is used.
            files = FtpMethods.getRemoteDirList(client, "/", auto);
            assertEquals(1, files.length);
            assertEquals("one.txt", files[0].getName());
            assertTrue(files[0].isFile());
            assertNotNull(files[0].getTimestamp());
        } finally {
            client.disconnect();
            server.stop();
        }
    }

    /**
     * Clearing the Calendar zeroes the seconds and milliseconds; the month is given 1-based and
     * converted to Calendar's 0-based month, in the default time zone.
     */
    static long time(int y, int mo, int d, int h, int mi) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, mo - 1, d, h, mi, 0);
        return c.getTimeInMillis();
    }

    /**
     * Set by dosServer and read by the test's connect call.
     */
    static int port;

    /** Apache FtpServer on a free port whose LIST sends {@link #listing} instead of a Unix listing. */
    static FtpServer dosServer(File home) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        // Opening and closing a ServerSocket on port 0 finds a free port number for the listener.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { port = s.getLocalPort(); }
        listener.setPort(port);
        listener.setServerAddress("127.0.0.1");
        factory.addListener("default", listener.createListener());
        // The only login is user/pw, with the home folder as root.
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pw");
        user.setHomeDirectory(home.getPath());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        CommandFactoryFactory commands = new CommandFactoryFactory();
        // The replacement LIST resets the session state, sends 150, writes listing over the data
        // connection, then sends 226, or 425 if the transfer fails, and always closes the data
        // connection.
        Command list = (session, context, request) -> {
            session.resetState();
            DataConnectionFactory data = session.getDataConnection();
            session.write(new DefaultFtpReply(150, "Here comes the listing"));
            try {
                data.openConnection().transferToClient(session.getFtpletSession(), listing);
                session.write(new DefaultFtpReply(226, "Done"));
            } catch (Exception e) {
                session.write(new DefaultFtpReply(425, "No data connection"));
            } finally {
                data.closeDataConnection();
            }
        };
        // Only LIST is replaced; NLST keeps the server's own handler, which lists the real home
        // folder.
        commands.addCommand("LIST", list);
        factory.setCommandFactory(commands.createCommandFactory());
        return factory.createServer();
    }
}
