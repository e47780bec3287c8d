/*
 * Runs SSH2 work through reflection: task thread classes and dialog classes are named by string
 * and built through a matching public constructor. Task threads are then run to completion and
 * their exitCode is read back. Before a task starts, okToRun checks the registration key or the
 * stored expiry time, and correctJVM checks the Java version. If either check fails, a fixed code
 * is returned instead.
 */
import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.ResourceBundle;

public class SSH2Methods {

  static ResourceBundle messages = Globals.messages;

  static final String ssh2RegKey = "SSH2_REG_KEY_PLACEHOLDER";

  static String path_sep = System.getProperty("path.separator");

  static String file_sep = File.separator;

  static String java_exec_name = "java";

  /**
   * Declared before the fields that read it, because static initialisers run in textual order;
   * otherwise ssh2Properties would still be null below.
   */
  static Properties ssh2Properties = UtilityMethods.loadProperties("inputs/ssh2.properties");

  static String java4_home = ssh2Properties.getProperty("java4_home");

  static String sshtools_home = ssh2Properties.getProperty("sshtools_home");

  static String j2ssh_jar = ssh2Properties.getProperty("j2ssh_jar");

  static String log4j_jar = ssh2Properties.getProperty("log4j_jar");

  /**
   * StringBuffer.append writes "null" for a missing sshtools_home property, so the option would
   * then read -Dsshtools.home=null.
   */
  static String startup_options = new StringBuffer().append(" -Dsshtools.home=").append(sshtools_home).toString();

  /**
   * @param className String
   * @return Object
   */
  public static Object createObject(String className) {
    Object object = null;
    try {
      // Needs a public no-argument constructor; each failure is logged and null is returned.
      Class classDefinition = Class.forName(className);
      object = classDefinition.newInstance();
    } catch (InstantiationException e) {
      UtilityMethods.debugLog(e);
    } catch (IllegalAccessException e) {
      UtilityMethods.debugLog(e);
    } catch (ClassNotFoundException e) {
      UtilityMethods.debugLog(e);
    }
    return object;
  }

  /**
   * @param constructor Constructor
   * @param fieldwork Object[]
   * @return Object
   */
  public static Object createObject(Constructor constructor, Object[] fieldwork) {
    Object object = null;
    try {
      object = constructor.newInstance(fieldwork);
    } catch (InstantiationException e) {
      UtilityMethods.debugLog(e);
    } catch (IllegalAccessException e) {
      UtilityMethods.debugLog(e);
    } catch (IllegalArgumentException e) {
      UtilityMethods.debugLog(e);
    } catch (InvocationTargetException e) {
      UtilityMethods.debugLog(e);
    }
    return object;
  }

  /**
   * @param parent Frame
   * @param tablePos int
   * @param className String
   */
  public static void launchDialog(Frame parent, int tablePos, String className) {
    try {
      // The target class needs a public (Frame, int) constructor, as Restart has, and must display
      // itself, because the created object is not kept.
      Class types[] = new Class[] { Frame.class, int.class };
      Constructor constructor = Class.forName(className).getConstructor(types);
      Integer tablePosWrapper = new Integer(tablePos);
      createObject(constructor, new Object[] { parent, tablePosWrapper });
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
  }

  /**
   * @param num int
   * @param threadName String
   * @return int
   */
  public static int runSSH2Task(int num, String threadName) {
    try {
      // check expiration date
      if (!okToRun()) {
        // Fixed results tell callers why nothing ran: 1000 when the expiry check fails, 1001 when
        // Java is too old, and 100 for any exception. Otherwise the thread's own exit code is
        // returned.
        return 1000;
      }
      // check JVM level
      if (!correctJVM()) {
        return 1001;
      }
      Class types[] = new Class[] { int.class };
      Class thisClass = Class.forName(threadName);
      Constructor constructor = thisClass.getConstructor(types);
      Integer numWrapper = new Integer(num);
      Thread thread = (Thread) createObject(constructor, new Object[] { numWrapper });
      thread.setPriority(Thread.MAX_PRIORITY);
      thread.start();
      // join blocks the caller until the task finishes, so the exitCode read next holds its final
      // value.
      thread.join();
      Integer exitCode = (Integer) thisClass.getField("exitCode").get(thread);
      thread = null;
      return exitCode.intValue();
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
      return 100;
    }
  }

  /**
 * @return boolean
 */
public static boolean okToRun() {
    // check SSH2 expirations date
    final int SSH2_TRIAL_DAYS = 30;
    final int SSH2_EXTRA_DAYS = 10;
    try {
      if (Globals.ssh2RegKey.equals(ssh2RegKey)) {
        return true;
      }
      // An empty stored value starts the trial: an expiry 30 days from now, in epoch milliseconds,
      // is saved to user settings and this first run is allowed.
      if (Globals.ssh2PubKeyMsec.equals("")) {
        GregorianCalendar gdt = new GregorianCalendar();
        gdt.add(GregorianCalendar.DATE, SSH2_TRIAL_DAYS);
        Globals.ssh2PubKeyMsec = Long.toString(gdt.getTime().getTime());
        Globals.writeUserSettings();
        return true;
      }
      long msecs = Long.parseLong(Globals.ssh2PubKeyMsec);
      Date expDate = new Date();
      expDate.setTime(msecs);
      GregorianCalendar currentDate = new GregorianCalendar();
      Calendar expTime = new GregorianCalendar();
      expTime.setTime(expDate);
      if (currentDate.after(expTime)) {
        String logMessage = "SSH2 module trial period has expired";
        UtilityMethods.appendToLog(Globals.outputLogFile, logMessage);
        return false;
      }
      // Adding 10 days gives a warning window. With the expiry 4 days away, now is not after it
      // but now plus 10 days is, so the expiry date is logged while the run is still allowed.
      currentDate.add(GregorianCalendar.DATE, SSH2_EXTRA_DAYS);
      if (currentDate.after(expTime)) {
        DateFormat df = DateFormat.getDateTimeInstance();
        String expString = df.format(expDate);
        String logMessage = "SSH2 module trial period expires on :" + expString;
        UtilityMethods.appendToLog(Globals.outputLogFile, logMessage);

      }
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
    return true;
  }

  /**
   * @return boolean
   */
  public static boolean correctJVM() {
    // check SSH2 JVM level
    try {
      String ver = System.getProperty("java.version");
      // Only the first three characters are compared: "1.3.1" gives 1.3, which is below 1.39 and
      // fails, while "1.4.2" gives 1.4 and passes.
      float fVer = Float.parseFloat(ver.substring(0, 3));
      if (fVer < 1.39) {
        String logMessage = "ERROR: SSH2 module requires Java JRE 1.4 or later.  You are using Java version : " + ver;
        UtilityMethods.appendToLog(Globals.outputLogFile, logMessage);
        return false;
      }
    } catch (Exception e) {
      UtilityMethods.debugLog(e);
    }
    return true;
  }

}
