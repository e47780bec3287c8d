/*
 * The scheduler engine through the program's own paths: JSEngine loading the data files, arming a
 * timer per schedule row and serving its port; a command task run on request over that port; a CLM
 * command editing the task file and running the task on the engine; the trial and registration;
 * then the rules those jobs rest on (next run per period, the stop-run flag, reloads, the e-mail
 * notification).
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimerTask;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Tests share static state (Globals' models, SchedulerEngine.timer and EngineServer.server), so
 * stopEngine runs after each one; settings stay in memory until load writes them.
 */
public class EngineTest {
  static ResourceBundle messages = Globals.messages;
  /**
   * Seven weekday names, then the numbers 0 to 23, each ending in a comma; it fills the days field
   * of each schedule row built here and of the setNextRun calls that allow any day.
   */
  static final String ALL_DAYS = "MONDAY,TUESDAY,WEDNESDAY,THURSDAY,FRIDAY,SATURDAY,SUNDAY,"
      + "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,";

  Properties settings;

  @BeforeEach
  void setUp() throws Exception {
    new File("inputs/regSettings.jsd").delete();   // a fresh trial
    // The output log is removed so waitFor on it sees only this test's messages.
    new File("inputs/outputLog.jsd").delete();
    settings = new Properties();
    settings.put("enginePort", Integer.toString(freePort()));
    // Kept in memory until load writes the file, so a test can add keys first, as the notification
    // test does.
    settings.put("schedulerSleepTime", "100");
  }

  @AfterEach
  void stopEngine() throws Exception {
    // stop every row first, so a run in flight that re-arms its row cancels itself
    if (Globals.scheduleModel != null)
      for (int i = 0; i < Globals.scheduleModel.getRowCount(); i++)
        Globals.scheduleModel.setValueAt(Boolean.FALSE, i, 0);
    // cancel() is called twice on each entry, 400 ms apart, which also covers entries replaced
    // during the first wait; a repeated cancel() on a java.util.Timer does nothing.
    for (int pass = 0; pass < 2; pass++) {
      for (int i = 0; i < SchedulerEngine.timer.length; i++)
        SchedulerEngine.timer[i].cancel();
      Thread.sleep(400);
    }
    if (EngineServer.server != null)
      EngineServer.server.close();
    new File("inputs/regSettings.jsd").delete();   // the trial as the next test class finds it
  }

  /**
   * Same probe as AdminWindowTest.freePort: a random start from 1100 to 2899, moving up while a
   * bind on localhost fails.
   */
  static int freePort() {
    for (int p = 1100 + (int) (Math.random() * 1800); ; p++) {
      try (ServerSocket s = new ServerSocket(p, 50, InetAddress.getByName("localhost"))) {
        return p;
      } catch (Exception e) {
        // taken; try the next
      }
    }
  }

  /**
   * Twelve "|*|"-separated fields; commandTask("Tick", "echo tick") gives "<command task
   * label>|*|Tick|*|echo tick|*|.|*|0|*|1" followed by six empty fields.
   */
  static String commandTask(String title, String command) {
    return messages.getString("commandTask") + "|*|" + title + "|*|" + command + "|*|.|*|0|*|1|*||*||*||*||*||*|";
  }

  /**
   * Nine "|*|"-separated fields: type label, title, "x", frequency, localized period name, 6, 45,
   * ALL_DAYS and the active flag; false makes a stopped row.
   */
  static String schedule(String title, String freq, String periodKey, boolean active) {
    return messages.getString("commandTask") + "|*|" + title + "|*|x|*|" + freq + "|*|"
        + messages.getString(periodKey) + "|*|6|*|45|*|" + ALL_DAYS + "|*|" + active;
  }

  /**
   * The first line is the count, so writeLines(p, "a", "b") writes "2\na\nb\n" and no lines writes
   * "0\n".
   */
  static void writeLines(String path, String... lines) throws Exception {
    StringBuilder b = new StringBuilder(lines.length + "\n");
    for (String l : lines)
      b.append(l).append("\n");
    Files.writeString(new File(path).toPath(), b.toString());
  }

  /** Writes the settings and data files as the program keeps them, then loads them as the engine. */
  void load(String[] tasks, String[] schedules) throws Exception {
    // Settings first, then both data files, so loadStartupData in engine mode finds all three as
    // written.
    try (FileOutputStream out = new FileOutputStream(Globals.settingsFilePath)) {
      settings.store(out, null);
    }
    writeLines(Globals.taskDataFilePath, tasks);
    writeLines(Globals.scheduleDataFilePath, schedules);
    Globals.loadStartupData("engine");
  }

  void startEngine(String[] tasks, String[] schedules) throws Exception {
    load(tasks, schedules);
    JSEngine.main(new String[0]);
  }

  /**
   * Re-reads the whole file every 100 ms for seconds × 10 tries, treating a missing file as empty,
   * and returns the content once it holds text; on time-out the last content goes into the failure
   * message.
   */
  static String waitFor(String path, String text, int seconds) throws Exception {
    File f = new File(path);
    String content = "";
    for (int i = 0; i < seconds * 10; i++) {
      content = f.exists() ? Files.readString(f.toPath()) : "";
      if (content.contains(text))
        return content;
      Thread.sleep(100);
    }
    throw new AssertionError("no '" + text + "' in " + path + ": " + content);
  }

  /**
   * exitLine("Tick", 0) gives "<command task label> - Tick - <exit code label> = 0".
   */
  static String exitLine(String title, int code) {
    return messages.getString("commandTask") + " - " + title + " - " + messages.getString("exitCode") + " = " + code;
  }

  @Test
  void scheduledRowIsArmedAndFiresItsTask() throws Exception {
    startEngine(new String[] {commandTask("Tick", "echo tick")},
        new String[] {schedule("Tick", "1", "second", true)});

    String nextRun = Globals.scheduleModel.getValueAt(0, 4).toString();
    assertNotNull(DateFormat.getDateTimeInstance().parse(nextRun));
    String log = waitFor("TaskLogs/Tick", exitLine("Tick", 0), 10);
    assertTrue(log.contains("Scheduled execution time"));
    assertTrue(log.contains("tick"));
  }

  @Test
  void runTaskOverTheEnginePortRunsACommandTask() throws Exception {
    startEngine(new String[] {commandTask("Manual", "echo manual")}, new String[0]);

    assertTrue(EngineLauncher.isEngineRunning());
    assertTrue(UtilityMethods.sendEngineServerMsg("RunTask^Manual"));
    String log = waitFor("TaskLogs/Manual", exitLine("Manual", 0), 10);
    assertTrue(log.contains("manual"));
  }

  @Test
  void clmAddsATaskThatTheRunningEngineThenRuns() throws Exception {
    startEngine(new String[0], new String[0]);

    // The add command rewrites the task file, which then holds a count of 1 and exactly the new
    // row.
    CLM.parseCommand(" add::" + commandTask("Added", "echo added"));
    List<String> lines = Files.readAllLines(new File(Globals.taskDataFilePath).toPath());
    assertEquals(List.of("1", commandTask("Added", "echo added")), lines);
    // the engine reloads its tasks on CLM's ReloadTaskData
    for (int i = 0; i < 50 && Globals.taskModel.getRowCount() == 0; i++)
      Thread.sleep(100);
    // run::0 names a row index, so the loop above waits until the reloaded model has that row.
    CLM.parseCommand(" run::0");
    waitFor("TaskLogs/Added", exitLine("Added", 0), 10);
  }

  @Test
  void expiredTrialRefusesToRunATask() throws Exception {
    load(new String[] {commandTask("Refused", "echo refused")}, new String[0]);
    // past is one day (86,400,000 ms) before now; the third object is 30 days before that, 31 days
    // ago, and the last two are both past.
    Date past = new Date(System.currentTimeMillis() - 86400000L);
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("inputs/regSettings.jsd"))) {
      out.writeObject("no");
      out.writeObject("");
      out.writeObject(new Date(past.getTime() - 30 * 86400000L));
      out.writeObject(past);
      out.writeObject(past);
    }

    RunTask.runTask("Refused");
    waitFor("inputs/outputLog.jsd", messages.getString("trialExpired"), 2);
    // The extra 1.5 seconds give a run that wrongly started time to create its log before its
    // absence is checked.
    Thread.sleep(1500);
    assertFalse(new File("TaskLogs/Refused").exists());
    assertEquals(past, NextRunTime.expireDate);   // the past date is kept, not renewed
  }

  @Test
  void registrationCodeIsRefused() throws Exception {
    load(new String[0], new String[0]);
    // System.out is swapped to capture what parseCommand prints, and restored in finally even if
    // it throws.
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try {
      CLM.parseCommand(" registerSched::ANY-CODE-123");
    } finally {
      System.setOut(console);
    }
    assertTrue(printed.toString().contains("invalid code"));
    NextRunTime.readSettings();
    assertFalse(NextRunTime.isRegistered());
    assertTrue(NextRunTime.runPermit());   // the fresh trial still runs
  }

  @Test
  void nextRunForEachPeriod() throws Exception {
    Globals.loadStartupData("engine");
    long now = System.currentTimeMillis();

    // A 10-second period must land after now and within 11 seconds, one second of slack over the
    // period.
    Date d = SetNextRun.setNextRun("10", messages.getString("second"), 6, 45, ALL_DAYS);
    assertTrue(d.getTime() > now && d.getTime() <= now + 11000, d.toString());

    // With minute 5 and a 15-minute period the result lands on second 0 of minute 5, 20, 35 or 50,
    // within the next 15 minutes.
    Calendar c = cal(SetNextRun.setNextRun("15", messages.getString("minute"), 6, 5, ALL_DAYS));
    assertEquals(0, c.get(Calendar.SECOND));
    assertEquals(5, c.get(Calendar.MINUTE) % 15);
    assertTrue(c.getTimeInMillis() > now && c.getTimeInMillis() <= now + 15 * 60000L);

    c = cal(SetNextRun.setNextRun("1", messages.getString("hour"), 6, 30, ALL_DAYS));
    assertEquals(30, c.get(Calendar.MINUTE));
    assertTrue(c.getTimeInMillis() > now && c.getTimeInMillis() <= now + 3600000L);

    // Today at 6:45, or the same time tomorrow once that has passed.
    Calendar today = new GregorianCalendar();
    Calendar expected = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
        today.get(Calendar.DAY_OF_MONTH), 6, 45);
    if (expected.getTimeInMillis() < now)
      expected.add(Calendar.DATE, 1);
    assertEquals(expected.getTime(), SetNextRun.setNextRun("1", messages.getString("day"), 6, 45, ALL_DAYS));

    // a weekly task on the weekday three days ahead
    expected = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
        today.get(Calendar.DAY_OF_MONTH) + 3, 6, 45);
    // The weekday three days ahead, in English capitals such as "FRIDAY"; GregorianCalendar rolls
    // a day past the month's end into the next month, so the case holds at month end.
    String dayName = new java.text.SimpleDateFormat("EEEE", java.util.Locale.ENGLISH)
        .format(expected.getTime()).toUpperCase();
    assertEquals(expected.getTime(), SetNextRun.setNextRun("1", messages.getString("week"), 6, 45, dayName + ","));

    // a monthly task on the 15th of every month
    expected = new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH), 15, 6, 45);
    if (expected.getTimeInMillis() <= now)
      expected.add(Calendar.MONTH, 1);
    assertEquals(expected.getTime(), SetNextRun.setNextRun("1", messages.getString("month"), 6, 45,
        "JANUARY,FEBRUARY,MARCH,APRIL,MAY,JUNE,JULY,AUGUST,SEPTEMBER,OCTOBER,NOVEMBER,DECEMBER,15,"));
  }

  @Test
  void monthlyDay31SkipsShorterMonths() throws Exception {
    Globals.loadStartupData("engine");
    long now = System.currentTimeMillis();
    Calendar today = new GregorianCalendar();
    // April and June have 30 days, so with day 31 each pair leaves only May 31 or July 31, moved
    // to next year if already past.
    int[] months = {Calendar.MAY, Calendar.JULY};
    String[] details = {"APRIL,MAY,31,", "JUNE,JULY,31,"};
    for (int k = 0; k < 2; k++) {
      Calendar expected = new GregorianCalendar(today.get(Calendar.YEAR), months[k], 31, 6, 45);
      if (expected.getTimeInMillis() <= now)
        expected.add(Calendar.YEAR, 1);
      assertEquals(expected.getTime(), SetNextRun.setNextRun("1", messages.getString("month"), 6, 45, details[k]));
    }
  }

  @Test
  void chainStepAfterASuccessfulRerunGetsItsOwnReruns() throws Exception {
    // The script fails and leaves a flag on its first run, then exits 0 while the flag exists, so
    // step 1 succeeds on its rerun.
    Files.writeString(new File("flaky.sh").toPath(), "test -f flaky.flag && exit 0\ntouch flaky.flag\nexit 1\n");
    new File("flaky.flag").delete();
    new File("TaskLogs/Chain").delete();
    String rerunOnce = "#1#false,=,0,100#true,!=,0,1,0,false@";   // rerun once on != 0, no delay
    String cmd = messages.getString("commandTask");
    // The chain sits at row 2 after the two command tasks and names both as steps by type label
    // and title, each with the rerun rule.
    load(new String[] {commandTask("Flaky", "sh flaky.sh"), commandTask("Fails", "false"),
        messages.getString("chainTask") + "|*|Chain|*|2|*|#" + cmd + "#Flaky" + rerunOnce + "#" + cmd + "#Fails"
            + rerunOnce + "|*||*||*||*||*||*||*||*|"}, new String[0]);
    // 2 is the chain's row index; the log is read right after, so the call returns only once the
    // chain is done.
    ChainTask.ChainTask(2);
    String log = Files.readString(new File("TaskLogs/Chain").toPath());
    assertTrue(log.contains("Step = 1 : Run = 2"), log);
    assertTrue(log.contains("Step = 2 : Run = 1"), log);   // step 2 starts afresh
    assertTrue(log.contains("Step = 2 : Run = 2"), log);   // and gets its own rerun
  }

  @Test
  void commandThatWritesEarlyThenFillsItsErrorPipeStillEnds() throws Exception {
    // more error output than a pipe holds, written while the first output line waits unread
    Files.writeString(new File("chatty.sh").toPath(), "echo start\nsleep 2\nhead -c 200000 /dev/zero | tr '\\0' e >&2\n");
    // The script prints a line, sleeps 2 seconds, then writes 200,000 "e" bytes to standard error.
    load(new String[] {commandTask("Chatty", "sh chatty.sh")}, new String[0]);
    // Runs row 0 on this call; the preemptive time-out fails the test after 30 seconds instead of
    // letting a blocked pipe hang it.
    int code = assertTimeoutPreemptively(Duration.ofSeconds(30),
        () -> LaunchTask.LaunchTask(0, messages.getString("commandTask"), "Chatty"));
    assertEquals(0, code);
  }

  static Calendar cal(Date d) {
    Calendar c = new GregorianCalendar();
    c.setTime(d);
    return c;
  }

  @Test
  void stopRunFalseCancelsTheRowWithoutRunningIt() throws Exception {
    load(new String[] {commandTask("Stopped", "echo stopped")},
        new String[] {schedule("Stopped", "1", "second", false)});

    SchedulerEngine.schedulerEngine(0);
    Thread.sleep(2500);
    assertFalse(new File("TaskLogs/Stopped").exists());
    // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so this
    // proves row 0's timer was cancelled.
    assertThrows(IllegalStateException.class, () -> SchedulerEngine.timer[0].schedule(new TimerTask() {
      public void run() { }
    }, 1000));
  }

  @Test
  void reloadGrowsTheTimerArrayAndNeverShrinksIt() throws Exception {
    startEngine(new String[] {commandTask("A", "echo a")},
        new String[] {schedule("A", "1", "day", false)});

    writeLines(Globals.scheduleDataFilePath, schedule("A", "1", "day", false),
        schedule("B", "1", "week", false), schedule("C", "1", "month", false));
    UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
    // Polls for about 5 seconds until the reload has grown the array to at least 3.
    for (int i = 0; i < 50 && SchedulerEngine.timer.length < 3; i++)
      Thread.sleep(100);
    int grown = SchedulerEngine.timer.length;
    assertTrue(grown >= 3);
    for (int i = 0; i < grown; i++)
      assertNotNull(SchedulerEngine.timer[i]);

    writeLines(Globals.scheduleDataFilePath, schedule("A", "1", "day", false));
    UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
    // The reload is awaited through the model's row count, because the array length alone does not
    // change.
    for (int i = 0; i < 50 && Globals.scheduleModel.getRowCount() != 1; i++)
      Thread.sleep(100);
    assertEquals(grown, SchedulerEngine.timer.length);

    // the admin's next-run refresh reads what the engine computed
    UtilityMethods.sendEngineServerMsg("WriteNextRunData");
    List<String> runtimes = List.of();
    for (int i = 0; i < 50 && runtimes.isEmpty(); i++) {
      Thread.sleep(100);
      File f = new File("inputs/runtimes");
      if (f.exists())
        runtimes = Files.readAllLines(f.toPath());
    }
    // With one row left, the file holds exactly one line, the text in the model's column 4.
    assertEquals(List.of(Globals.scheduleModel.getValueAt(0, 4).toString()), runtimes);
  }

  @Test
  void notificationIsSentForAMatchingExitCodeOnly() throws Exception {
    int smtpPort = freePort();
    GreenMail greenMail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", "smtp"));
    greenMail.start();
    try {
      settings.put("emailNotify", "true");
      // Notify when the exit code equals 1; "false" exits 1 and "true" exits 0, so only Fail
      // matches.
      settings.put("emailNotifyCriteria", "=");
      settings.put("emailNotifyExitCode", "1");
      settings.put("emailNotifyAddress", "admin@localhost");
      settings.put("emailNotifySubject", "Task alert");
      settings.put("smtpServer", "127.0.0.1");
      settings.put("smtpPort", Integer.toString(smtpPort));
      settings.put("emailAddress", "scheduler@localhost");
      // Both rows are active, every 2 seconds, and both timers are started directly below without
      // JSEngine.main.
      load(new String[] {commandTask("Fail", "false"), commandTask("Pass", "true")},
          new String[] {schedule("Fail", "2", "second", true), schedule("Pass", "2", "second", true)});

      SchedulerEngine.schedulerEngine(0);
      SchedulerEngine.schedulerEngine(1);
      waitFor("TaskLogs/Fail", exitLine("Fail", 1), 10);
      waitFor("TaskLogs/Pass", exitLine("Pass", 0), 10);
      // Stopping first keeps further runs from sending mail while the messages are checked; the
      // after-each call then repeats cancels that do nothing the second time.
      stopEngine();
      assertTrue(greenMail.waitForIncomingEmail(5000, 1));

      // Every received message, however many Fail runs sent, must carry the Fail exit line and
      // never mention Pass.
      for (MimeMessage m : greenMail.getReceivedMessages()) {
        assertEquals("Task alert", m.getSubject());
        assertEquals("admin@localhost", m.getAllRecipients()[0].toString());
        String body = GreenMailUtil.getBody(m);
        assertTrue(body.contains(exitLine("Fail", 1)), body);
        assertFalse(body.contains("Pass"), body);
      }
    } finally {
      greenMail.stop();
    }
  }
}
