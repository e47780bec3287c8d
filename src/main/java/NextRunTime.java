/*
 * The scheduler's trial and registration. The static side holds the state and is used by the
 * engine (runPermit before each run, expireWarning after it), by CLM (registerSched) and by the
 * admin at startup (isRegistered); it uses no Swing. The state is five objects serialized in a
 * fixed order to inputs/regSettings.jsd: the registered marker, the code, and the install, expiry
 * and warning dates. When the file cannot be read, an unregistered 30-day trial starting now is
 * written, with its warning 20 days in. No registration code is valid: isValidCode accepts none.
 * An instance is the registration window, shown non-modal so that the admin's startup goes on.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NextRunTime extends JFrame implements ActionListener
{
  static ResourceBundle messages = Globals.messages;

  /**
   * Marker stored in registered once the scheduler is unlocked; any other value is a trial.
   */
  static final String registeredMarker = "yessireebob";
  public static final String settingsFile = "inputs" + File.separator + "regSettings.jsd";

  public static String registered;
  public static String code;
  public static Date installDate;
  public static Date expireDate;
  public static Date warningDate;
  public static int trialPeriod = 30; // days
  public static int warningPeriod = 20; // days
  public static int trialFreq = Calendar.DATE; // Unit of measure for the above periods

  public static String congratMsg = "Congratulations!!  " +
    "The scheduler is registered. " +
    "Registration File is:" +
    Globals.line +
    System.getProperty("user.dir") +
    File.separator + settingsFile +
    Globals.line +
    "Please do not delete, or attempt to open this file";

  JTextField codeField;
  JButton registerButton;
  JButton cancelButton;

  /**
   * Builds and shows the registration window. It is not modal, so the caller goes on at once.
   */
  public NextRunTime()
  {
    super(messages.getString("helpRegister"));

    String status;
    if (isRegistered())
      status = congratMsg;
    else if (runPermit())
      status = messages.getString("trialWarning") + DateFormat.getDateTimeInstance().format(expireDate);
    else
      status = messages.getString("trialExpired");

    JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    statusPanel.add(new JLabel(status));

    codeField = new JTextField(25);
    JPanel codePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    codePanel.add(codeField);

    registerButton = new JButton(messages.getString("helpRegister"));
    registerButton.addActionListener(this);
    cancelButton = new JButton(messages.getString("cancel"));
    cancelButton.addActionListener(this);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(registerButton);
    buttonPanel.add(cancelButton);

    JPanel panel = new JPanel(new GridLayout(2, 1));
    panel.add(statusPanel);
    panel.add(codePanel);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(panel, BorderLayout.CENTER);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    UtilityMethods.centerMe(this);
    show();
  }

  public void actionPerformed(ActionEvent e)
  {
    String action = e.getActionCommand();

    if (action.equals(messages.getString("helpRegister")))
      selectedRegister();
    else if (action.equals(messages.getString("cancel")))
      dispose();
  }

  /**
   * Same steps as CLM's registerSched: on a valid code the marker and the code are saved and a
   * running engine is told to reload them and its schedule; otherwise an error is shown.
   */
  void selectedRegister()
  {
    try
    {
      String inCode = codeField.getText().trim();

      if (isValidCode(inCode))
      {
        registered = registeredMarker;
        code = inCode;
        Globals.softwareType = "registeredVersion-5";
        Globals.writeUserSettings();
        writeSettings();
        UtilityMethods.sendEngineServerMsg("ReloadRegSettings");
        UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
        JOptionPane.showMessageDialog(this, congratMsg);
        dispose();
      }
      else
        JOptionPane.showMessageDialog(this, "invalid code", messages.getString("error"),
          JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception x)
    {
      UtilityMethods.debugLog(x);
    }
  }

  /**
   * The project holds no registration key and no rule for one, so no code is valid.
   */
  public static boolean isValidCode(String inCode)
  {
    return false;
  }

  public static boolean isRegistered()
  {
    return registeredMarker.equals(registered);
  }

  /**
   * Rereads the settings, so a change made by another program (CLM, the admin) counts at once. A
   * trial passes until its expiry time; any error refuses the run.
   */
  public static boolean runPermit()
  {
    try
    {
      readSettings();

      if (isRegistered())
        return true;

      Calendar today = new GregorianCalendar();
      Calendar expDate = new GregorianCalendar();
      expDate.setTime(expireDate);

      return !today.after(expDate);
    }
    catch (Exception x)
    {
      UtilityMethods.debugLog(x);
      return false;
    }
  }

  /**
   * True for a trial past its warning date; the engine then logs the expiry date after each run.
   */
  public static boolean expireWarning()
  {
    try
    {
      if (isRegistered())
        return false;

      return new Date().after(warningDate) && expireDate != null;
    }
    catch (Exception x)
    {
      UtilityMethods.debugLog(x);
      return false;
    }
  }

  /**
   * Serializes five objects in a fixed order: registered, code, installDate, expireDate,
   * warningDate. readSettings reads them back in the same order.
   */
  public static synchronized void writeSettings()
  {
    try
    {
      File f = new File(settingsFile);
      f.createNewFile();

      ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(settingsFile));

      out.writeObject(registered);
      out.writeObject(code);
      out.writeObject(installDate);
      out.writeObject(expireDate);
      out.writeObject(warningDate);

      out.close();
    }
    catch (Exception x)
    {
      UtilityMethods.debugLog(x);
    }
  }

  /**
   * Loads the five objects. Any failure (a new, empty or unreadable file) starts an unregistered
   * trial from now and writes it.
   */
  public static synchronized void readSettings()
  {
    try
    {
      File f = new File(settingsFile);
      // A missing file is created empty; reading an empty file throws, so a first run always
      // goes through the catch branch below.
      f.createNewFile();

      FileInputStream inFile = new FileInputStream(f);
      try
      {
        ObjectInputStream in = new ObjectInputStream(inFile);
        registered = (String) in.readObject();
        code = (String) in.readObject();
        installDate = (Date) in.readObject();
        expireDate = (Date) in.readObject();
        warningDate = (Date) in.readObject();
      }
      finally
      {
        inFile.close();
      }
    }
    catch (Exception x)
    {
      registered = "no";
      code = "";

      installDate = new Date();
      GregorianCalendar expDate = new GregorianCalendar();
      GregorianCalendar warnDate = new GregorianCalendar();
      expDate.add(trialFreq, trialPeriod);
      expireDate = expDate.getTime();
      warnDate.add(trialFreq, warningPeriod);
      warningDate = warnDate.getTime();
      writeSettings();
    }
  }
}
