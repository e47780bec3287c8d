/*
 * Builds and runs the administration window for a task scheduler: a frame with a localized menu
 * bar, two toolbars, a tabbed pair of tables over the shared task and schedule models, and a
 * status line. Startup in main loads settings, checks the admin password, builds the frame, may
 * show registration, and launches the engine. Every menu item and toolbar button reports to the
 * single actionPerformed. It matches the action command against localized bundle strings and then
 * opens an editor dialog or calls a helper method. Edits to either table are saved with WriteData
 * and then announced to the engine with a reload message, always in that order. The selected tab
 * index (0 tasks, 1 schedules) decides which table the shared buttons act on.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

//################## CLASS Automize - THE ADMIN USER INTERFACE MAINFRAME

//################### CLASS FIELDS ABOVE THE CONSTRUCTOR

public class Automize extends JFrame implements ActionListener
{
	  // used for localization

	public static Locale userLocale;
	/**
	 * Resolved once during class initialization from the base name "messages"; if no bundle is
	 * found, getBundle throws and the class cannot load. Its strings are used as menu labels, as
	 * action commands and as the values compared in actionPerformed and selectedEditTask. A label
	 * and the command it dispatches on are therefore always the same text.
	 */
	public static ResourceBundle messages = ResourceBundle.getBundle(
		"messages");

	/**
	 * Set by main to the single frame it creates; public and static so the window can be reached
	 * without passing a reference around.
	 */
	public static JFrame mainframe;

	// objects used in Automize class

	private JMenuBar theMenu;
	/**
	 * Top-level menus and submenus. Several submenus share a bundle key with an item inside them:
	 * menuFtp and ftpTask both use "ftpTask", so they show the same text. Only the items get
	 * listeners, so only an item click reaches actionPerformed.
	 */
	private JMenu menuFile;
	private JMenu menuScheduler;
	private JMenu menuHelp;
	private JMenu menuOptions;
	private JMenu menuCreate;
	private JMenu menuLogs;
	private JMenu menuUtil;
	private JMenu menuWindows;
	private JMenu menuOffice;
	private JMenu menuMisc;
	private JMenu menuArch;
	private JMenu menuFtp;
	private JMenu menuEmail;
	private JMenu menuTelnet;
	private JMenu menuWeb;
	private JMenu menuMonitors;
	private JMenu menuVariables;
	private JMenu adminMenu;
	private JMenu menuSSH2;

	/**
	 * All menu items are created in constructMenu and all are registered in constructListeners.
	 * Whether each one is placed in a menu depends on the operating system and on the winMacro and
	 * ssh2 settings read there.
	 */
	private JMenuItem fileTaskRunners;
	private JMenuItem fileBackup;
	private JMenuItem fileRestore;
	private JMenuItem fileExit;

	private JMenuItem schedulerStart;
	private JMenuItem schedulerStop;
	private JMenuItem schedulerSettings;
	private JMenuItem schedulerUnixService;

	private JMenuItem optionsConfigure;
	private JMenuItem optionsIconify;
	private JMenuItem optionsBrowser;
	private JMenuItem optionsEmailNotify;
	private JMenuItem optionsAppendFilename;
	private JMenuItem optionsAdminPassword;
	private JMenuItem optionsAddons;

	private JMenuItem logsLogfile;
	private JMenuItem logsFtpLog;
	private JMenuItem logsManager;
	private JMenuItem logsDebug;
	private JMenuItem logsActivity;
	private JMenuItem logsOutput;
	private JMenuItem logsTasks;

	private JMenuItem helpWebsite;
	private JMenuItem helpEmail;
	private JMenuItem helpNews;
	private JMenuItem helpSupport;
	private JMenuItem helpLocal;
	private JMenuItem helpTips;
	private JMenuItem helpPurchase;
	private JMenuItem helpRegister;
	private JMenuItem helpAbout;

	private JMenuItem winCommandTask;
	private JMenuItem openDocTask;
	private JMenuItem macroTask;
	private JMenuItem shutdownTask;
	private JMenuItem excelTask;
	private JMenuItem accessTask;
	private JMenuItem pptTask;
	private JMenuItem wordTask;
	private JMenuItem copyTask;
	private JMenuItem textSearchTask;
	private JMenuItem printTask;
	private JMenuItem deleteTask;
	private JMenuItem zipTask;
	private JMenuItem commandTask;
	private JMenuItem macLaunchTask;
	private JMenuItem ftpTask;
	private JMenuItem emailTask;
	private JMenuItem emailBulkTask;
	private JMenuItem emailCheckTask;
	private JMenuItem webTask;
	private JMenuItem ftpCommandTask;
	private JMenuItem urlSpiderTask;
	private JMenuItem urlMonitorTask;
	private JMenuItem urlCgiTask;
	private JMenuItem messageTask;
	private JMenuItem alarmTask;
	private JMenuItem wakeupTask;
	private JMenuItem dirChangeTask;
	private JMenuItem dirMonitorTask;
	private JMenuItem fileMonitorTask;
	private JMenuItem ftpMonitorTask;
	private JMenuItem javaClassTask;
	private JMenuItem restartTask;
	private JMenuItem dbSelectTask;
	private JMenuItem pingTask;
	private JMenuItem telnetTask;
	private JMenuItem telnetAdvTask;
	private JMenuItem archiveLogsTask;
	private JMenuItem autoBackupTask;
	private JMenuItem emailLogsTask;

	private JMenuItem utilZip;
	private JMenuItem utilDBMetaData;
	private JMenuItem utilFtpBrowser;
	private JMenuItem utilWebViewer;
	private JMenuItem utilMacro;

	private JMenuItem variablesTask;
	private JMenuItem variablesOutputTask;
	private JMenuItem variablesSyntax;
	private JMenuItem variablesInfo;
	private JMenuItem variablesSystem;
	private JMenuItem variablesAutomizeTasks;
	private JMenuItem variablesJava;
	private JMenuItem utilVariables;

	private JMenuItem ssh2Keygen;
	private JMenuItem ssh2Reg;
	private JMenuItem ssh2Task;
	private JMenuItem sftpTask;
	private JMenuItem sftpMonitorTask;

	/**
	 * Tab 0 holds the task table and tab 1 the schedule table, in the order constructCenter adds
	 * them. The switch statements in the delete and move methods and the toolbar change listener
	 * depend on that order.
	 */
	private JTabbedPane tableTabbedPane;
	private JScrollPane taskScrollPane;
	private JScrollPane scheduleScrollPane;

	private JToolBar toolBar;
	private JToolBar displayBar;

	private JButton scheduleButton;
	private JButton editTaskButton;
	private JButton deleteTaskButton;
	private JButton runTaskButton;
	private JButton runScheduleTaskButton;
	private JButton moveUpButton;
	private JButton moveDownButton;
	private JButton chainTaskButton;
	private JButton copyTaskButton;
	private JButton copyScheduleButton;
	private JButton editScheduleButton;
	private JButton resetScheduleButton;
	private JButton updateScheduleButton;
	private JButton iconifyButton;
	/**
	 * Views over Globals.taskModel and Globals.scheduleModel with no sorter and with column
	 * reordering disabled. A selected view row or column index can therefore be used directly as
	 * the model index, as the edit, delete, move and duplicate methods do.
	 */
	public static JTable taskTable;
	public static JTable scheduleTable;

	/**
	 * Its current icon is the only record here of whether the engine is running. engineStatus
	 * compares getIcon() by reference with runningIcon and stoppedIcon, so the icon must always be
	 * set to one of those two shared instances.
	 */
	private static JButton engineStatusButton;

	/**
	 * Loaded from an images folder relative to the working directory. A missing file gives an icon
	 * with no image rather than an exception, and the reference comparisons in engineStatus still
	 * work because they compare objects, not pixels.
	 */
	private static ImageIcon runningIcon = new ImageIcon("images" + File.
		separator + "running.gif");

	private static ImageIcon stoppedIcon = new ImageIcon("images" + File.
		separator + "stopped.gif");

	/**
	 * Shared public icons. staticIcon is also the frame's own icon, and the iconify button gets
	 * either staticIcon or dynamicIcon depending on the Globals.icon setting.
	 */
	public static final ImageIcon staticIcon = new ImageIcon("images" + File.
		separator + "static.gif");

	public static final ImageIcon dynamicIcon = new ImageIcon("images" +
		File.separator +
		"dynamic.gif");

	public static final ImageIcon dollarIcon = new ImageIcon("images" + File.
		separator + "dollar.gif");

	/**
	 * Static so setStatusText can be called from other classes. It is null until
	 * constructMainframe runs, and stays null in the engine, where setStatusText sets nothing.
	 */
	private static JLabel statusBar;
	private NextRunTime regScreen;

	//######################## MAIN() METHOD ########################################

	public static void main(String[] args)
	{

		// Order matters here. Startup data must be loaded before checkAdminPassword reads
		// Globals.adminPassword, and the password check comes before the frame is built, so no
		// window opens until it passes. Any exception from these steps is shown in an error dialog
		// and written to the debug log, and main then returns.
		try
		{
			
			//start by loading the startup data
			
			Globals.loadStartupData("admin");

			// Returns only when the entry matches or no password is set; after three wrong entries
			// it ends the process with System.exit.
			checkAdminPassword(); // prompts for admin password

			//mainframe object instantiates all GUI objects

			mainframe = new Automize();

			//write admin start to activity log

			UtilityMethods.appendToLog(Globals.activityLogFile,
				messages.getString(
				"adminStarted"));

			//show registration screen if not registered

			if (!NextRunTime.isRegistered())
			{
				// The registration screen is built only when isRegistered reports false; startup
				// goes on either way.
				new NextRunTime();
			}

			// Started as its own thread only after the frame exists, so the static status bar and
			// engine button are already built when engine launching begins.
			new EngineLauncher().start();

		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, e.toString(),
				messages.
										  getString("error"),
										  JOptionPane.ERROR_MESSAGE);
			UtilityMethods.debugLog(e);
		}
	}

	//############ END OF MAIN() #####################

	// constructor creates JFrame objects

	public Automize()
	{

		// set default language

		Locale.setDefault(new Locale(messages.getString("locale"), ""));

		// set proper JLookFeel and UI interface

		setLookAndFeel();

		// configure all the automize mainframe components

		constructMainframe(); // status bar, toolbar buttons etc.
		// The construct steps run in a fixed order. constructMainframe creates the status bar,
		// buttons and both toolbars, and constructCenter creates the tabbed pane.
		// desktopConfiguration then places those into the content pane. constructListeners must
		// come last because it registers on every button and menu item and would throw on any that
		// is still null. setLookAndFeel runs before all of them, so components are created under
		// the chosen look.
		constructMenu(); // allows menu to function
		constructCenter(); // the tabbed pane and all tables
		desktopConfiguration(); // add toolbar and table to desktop
		constructListeners(); // add action listeners for all menu choices

		// add window listener to handle mainframe window closings

		addWindowListener(new WindowAdapter()
		{
			// Closing the window goes through the same backup prompt, shutdown log entry and
			// System.exit as the File menu's exit item.
			public void windowClosing(WindowEvent e)
			{
				selectedExit(); // backup option also here
			}
		}); //inner class anonymous closing event

		// set status bar message

		statusBar.setText(messages.getString("adminStarted"));

		// used for remembering last startup window view -normal, minimized or icon

		if (Globals.startupWindow.equals(messages.getString("iconWindow")))
		{
			// Globals.startupWindow is compared with bundle text, so it must hold the exact string
			// of the current bundle to match. For the icon view the frame is hidden and the
			// floating Iconify window is shown instead.
			selectedIconify(); // start to icon
		}

		if (Globals.startupWindow.equals(messages.getString("minimizedWindow")))
		{
			// A minimized start only iconifies the frame, unlike the icon view, which hides it.
			setState(Frame.ICONIFIED); // start minimized
		}

		// update the next run date/time

		new updateNextRun().start();
	}

	// ###################  MAINFRAME, menu and CENTER SETUP METHODS  ###############################

	// method to configure the mainframe

	public void constructMainframe()
	{

		// create, add bottom panel for status bar

		statusBar = new JLabel(messages.getString("pleaseWait"));

		// Bottom panel for the status bar; desktopConfiguration later fills NORTH and CENTER of
		// the same content pane.
		JPanel panel = new JPanel(new BorderLayout(0, 0));

		panel.add(statusBar, BorderLayout.WEST);

		//bounds the interface within the user's screen size

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The window is 17/20 of the screen width and 15/20 of its height. Integer arithmetic
		// multiplies before dividing, so a 1920 by 1080 screen gives 1632 by 810.
		int width = dim.width * 17 / 20;
		int height = dim.height * 15 / 20;
		setBounds(new Rectangle(0, 0, width, height));

		//add in the panels

		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(panel, BorderLayout.SOUTH);

		// set mainframe icon

		setIconImage(staticIcon.getImage());
		UtilityMethods.centerMe(this);
		this.setTitle("Automize");
		// The frame becomes visible here, before the menu, toolbars and tables are added by the
		// later construct steps, so they appear in a window that is already showing. The Splash
		// that follows opens over it.
		this.show();

		//show tips Splash if enabled

		if (Globals.startupTips)
		{ // option to disable Splash
			new Splash();
		}

		// create toolbar at upper left

		scheduleButton = new JButton(new ImageIcon("images" + File.separator +
			"schedule.gif"));
		// Each button's action command is a localized bundle string that actionPerformed compares
		// against. Changing the key here without changing the matching branch there leaves the
		// button with the unknown-command message.
		scheduleButton.setActionCommand(messages.getString("newSchedule"));
		scheduleButton.setToolTipText(messages.getString("newScheduleTooltip"));
		scheduleButton.setBorderPainted(false);

		editScheduleButton = new JButton(new ImageIcon("images" + File.separator +
			"edit.gif"));
		editScheduleButton.setActionCommand(messages.getString("editSchedule"));
		editScheduleButton.setToolTipText(messages.getString(
			"editScheduleTooltip"));
		editScheduleButton.setBorderPainted(false);

		editTaskButton = new JButton(new ImageIcon("images" + File.separator +
			"edit.gif"));
		editTaskButton.setActionCommand(messages.getString("editTask"));
		editTaskButton.setToolTipText(messages.getString("editTaskTooltip"));
		editTaskButton.setBorderPainted(false);

		deleteTaskButton = new JButton(new ImageIcon("images" + File.separator +
			"cut.gif"));
		deleteTaskButton.setActionCommand(messages.getString("deleteTask"));
		deleteTaskButton.setToolTipText(messages.getString("deleteTaskTooltip"));
		deleteTaskButton.setBorderPainted(false);

		copyTaskButton = new JButton(new ImageIcon("images" + File.separator +
			"copy.gif"));
		copyTaskButton.setActionCommand(messages.getString("duplicateTask"));
		copyTaskButton.setToolTipText(messages.getString(
			"duplicateTaskTooltip"));
		copyTaskButton.setBorderPainted(false);

		copyScheduleButton = new JButton(new ImageIcon("images" + File.separator +
			"copy.gif"));
		copyScheduleButton.setActionCommand(messages.getString(
			"duplicateSchedule"));
		copyScheduleButton.setToolTipText(messages.getString(
			"duplicateScheduleTooltip"));
		copyScheduleButton.setBorderPainted(false);

		resetScheduleButton = new JButton(new ImageIcon("images" + File.separator +
			"calc.gif"));
		resetScheduleButton.setActionCommand(messages.getString("resetSchedule"));
		resetScheduleButton.setToolTipText(messages.getString(
			"resetScheduleTooltip"));
		resetScheduleButton.setBorderPainted(false);

		updateScheduleButton = new JButton(new ImageIcon("images" + File.separator +
			"refresh.gif"));
		updateScheduleButton.setActionCommand(messages.getString(
			"updateSchedule"));
		updateScheduleButton.setToolTipText(messages.getString(
			"updateScheduleTooltip"));
		updateScheduleButton.setBorderPainted(false);

		runTaskButton = new JButton(new ImageIcon("images" + File.separator +
			"run.gif"));
		runTaskButton.setActionCommand(messages.getString("runTask"));
		runTaskButton.setToolTipText(messages.getString("runTaskTooltip"));
		runTaskButton.setBorderPainted(false);

		// Shares the run icon and tooltip with runTaskButton but has its own command. The schedule
		// tab's run therefore goes through selectedRunScheduleTableTask, which first maps the
		// schedule row to its task.
		runScheduleTaskButton = new JButton(new ImageIcon("images" + File.separator +
			"run.gif"));
		runScheduleTaskButton.setActionCommand(messages.getString(
			"runScheduleTableTask"));
		runScheduleTaskButton.setToolTipText(messages.getString("runTaskTooltip"));
		runScheduleTaskButton.setBorderPainted(false);

		moveUpButton = new JButton(new ImageIcon("images" + File.separator +
			"moveup.gif"));
		// The move buttons use fixed, untranslated commands that actionPerformed matches
		// literally; only their tooltips are localized.
		moveUpButton.setActionCommand("moveTaskUp");
		moveUpButton.setToolTipText(messages.getString("moveTaskUp"));
		moveUpButton.setBorderPainted(false);

		moveDownButton = new JButton(new ImageIcon("images" + File.separator +
			"movedown.gif"));
		moveDownButton.setActionCommand("moveTaskDown");
		moveDownButton.setToolTipText(messages.getString("moveTaskDown"));
		moveDownButton.setBorderPainted(false);

		chainTaskButton = new JButton(new ImageIcon("images" + File.separator +
			"chain.gif"));
		// The chain button's command is the chainTask bundle text. That is the same text
		// selectedEditTask compares task types with when it opens Chain for an existing chain
		// task.
		chainTaskButton.setActionCommand(messages.getString("chainTask"));
		chainTaskButton.setToolTipText(messages.getString("chainTaskTooltip"));
		chainTaskButton.setBorderPainted(false);

		// Starts with the stopped icon; setEngineButton, stopScheduler and engineStatus switch it
		// between the two shared icon instances.
		engineStatusButton = new JButton(stoppedIcon); // stopped until the engine reports running
		engineStatusButton.setActionCommand("engineStatusButton");
		engineStatusButton.setToolTipText(messages.getString(
			"engineStatusTooltip"));
		engineStatusButton.setBorderPainted(false);

		// Globals.icon must equal the bundle's staticIcon text to get the static image; any other
		// value, including an empty string, selects the dynamic one.
		if (Globals.icon.equals(messages.getString("staticIcon")))
		{
			iconifyButton = new JButton(staticIcon);
		}
		else
		{
			iconifyButton = new JButton(dynamicIcon);
		}
		iconifyButton.setActionCommand(messages.getString("iconify"));
		iconifyButton.setToolTipText(messages.getString("iconifyTooltip"));
		iconifyButton.setBorderPainted(false);

		// declare the toolbar

		toolBar = new JToolBar();
		// These seven buttons are the task-tab set. The tab change listener rebuilds exactly this
		// list when tab 0 is selected again, so the two lists must be kept identical.
		toolBar.setFloatable(false); // prevent toolbar from docking around window

		// add in toolbar options

		toolBar.add(scheduleButton);
		toolBar.add(editTaskButton);
		toolBar.add(deleteTaskButton);
		toolBar.add(copyTaskButton);
		toolBar.add(runTaskButton);
		toolBar.add(moveUpButton);
		toolBar.add(moveDownButton);

		// toolbar at upper right, always shown

		displayBar = new JToolBar();
		// The right-hand bar holds the chain, iconify and engine status buttons for both tabs; the
		// tab change listener never touches it.
		displayBar.setFloatable(false); // prevent toolbar from docking around window

		// add in toolbar options

		displayBar.add(chainTaskButton);
		displayBar.addSeparator();
		displayBar.add(iconifyButton);
		displayBar.addSeparator();
		displayBar.add(engineStatusButton);
		displayBar.addSeparator();

		toolBar.setBorderPainted(false);
		displayBar.setBorderPainted(false);

	}

	/**
	 * Every menu and item takes its mnemonic from the first character of its localized label, so
	 * each label in the bundle must be non-empty. An empty one throws from charAt(0), and the
	 * exception propagates out of the constructor to main's error dialog.
	 */
	public void constructMenu()
	{

		theMenu = new JMenuBar(); // allows menu to function

		menuFile = new JMenu(messages.getString("file"));
		menuFile.setMnemonic(messages.getString("file").charAt(0));

		menuScheduler = new JMenu(messages.getString("scheduler"));
		menuScheduler.setMnemonic(messages.getString("scheduler").charAt(0));

		menuHelp = new JMenu(messages.getString("help"));
		menuHelp.setMnemonic(messages.getString("help").charAt(0));

		menuOptions = new JMenu(messages.getString("options"));
		menuOptions.setMnemonic(messages.getString("options").charAt(0));

		menuCreate = new JMenu(messages.getString("createTask"));
		menuCreate.setMnemonic(messages.getString("createTask").charAt(0));

		menuLogs = new JMenu(messages.getString("logs"));
		menuLogs.setMnemonic(messages.getString("logs").charAt(0));

		menuUtil = new JMenu(messages.getString("utilities"));
		menuUtil.setMnemonic(messages.getString("utilities").charAt(0));

		menuWindows = new JMenu(messages.getString("windowsSubmenu"));
		menuWindows.setMnemonic(messages.getString("windowsSubmenu").charAt(0));

		menuOffice = new JMenu(messages.getString("officeSubmenu"));
		menuOffice.setMnemonic(messages.getString("officeSubmenu").charAt(0));

		menuArch = new JMenu(messages.getString("archSubmenu"));
		menuArch.setMnemonic(messages.getString("archSubmenu").charAt(0));

		menuMisc = new JMenu(messages.getString("miscSubmenu"));
		menuMisc.setMnemonic(messages.getString("miscSubmenu").charAt(0));

		// menuFtp and menuTelnet reuse the ftpTask and telnetTask labels of items they contain, so
		// submenu and item show the same text and the same mnemonic letter.
		menuFtp = new JMenu(messages.getString("ftpTask"));
		menuFtp.setMnemonic(messages.getString("ftpTask").charAt(0));
		menuTelnet = new JMenu(messages.getString("telnetTask"));
		menuTelnet.setMnemonic(messages.getString("telnetTask").charAt(0));

		menuEmail = new JMenu(messages.getString("emailSubmenu"));
		menuEmail.setMnemonic(messages.getString("emailSubmenu").charAt(0));

		menuWeb = new JMenu(messages.getString("webSubmenu"));
		menuWeb.setMnemonic(messages.getString("webSubmenu").charAt(0));

		menuMonitors = new JMenu(messages.getString("monitorsSubmenu"));
		menuMonitors.setMnemonic(messages.getString("monitorsSubmenu").charAt(0));

		menuVariables = new JMenu(messages.getString("variables"));
		menuVariables.setMnemonic(messages.getString("variables").charAt(0));
		menuSSH2 = new JMenu(messages.getString("ssh2Task"));
		menuSSH2.setMnemonic(messages.getString("ssh2Task").charAt(0));

		adminMenu = new JMenu(messages.getString("adminMenu"));
		adminMenu.setMnemonic(messages.getString("adminMenu").charAt(0));

		fileTaskRunners = new JMenuItem(messages.getString("taskRunners"));
		fileTaskRunners.setMnemonic(messages.getString("taskRunners").charAt(0));

		fileBackup = new JMenuItem(messages.getString("backup"));
		fileBackup.setMnemonic(messages.getString("backup").charAt(0));

		fileRestore = new JMenuItem(messages.getString("restore"));
		fileRestore.setMnemonic(messages.getString("restore").charAt(0));

		fileExit = new JMenuItem(messages.getString("exit"));
		fileExit.setMnemonic(messages.getString("exit").charAt(0));

		schedulerStart = new JMenuItem(messages.getString("schedulerStart"));
		schedulerStart.setMnemonic(messages.getString("schedulerStart").charAt(0));

		schedulerStop = new JMenuItem(messages.getString("schedulerStop"));
		schedulerStop.setMnemonic(messages.getString("schedulerStop").charAt(0));

		schedulerSettings = new JMenuItem(messages.getString("schedulerSettings"));
		schedulerSettings.setMnemonic(messages.getString("schedulerSettings").
									  charAt(0));

		schedulerUnixService = new JMenuItem(messages.getString("unixService"));
		schedulerUnixService.setMnemonic(messages.getString("unixService").
										 charAt(0));

		optionsConfigure = new JMenuItem(messages.getString("configure"));
		optionsConfigure.setMnemonic(messages.getString("configure").charAt(0));

		optionsIconify = new JMenuItem(messages.getString("iconLocDialog"));
		optionsIconify.setMnemonic(messages.getString("iconLocDialog").charAt(0));

		optionsBrowser = new JMenuItem(messages.getString("browser"));
		optionsBrowser.setMnemonic(messages.getString("browser").charAt(0));

		optionsEmailNotify = new JMenuItem(messages.getString("emailNotify"));
		optionsEmailNotify.setMnemonic(messages.getString("emailNotify").charAt(0));

		optionsAppendFilename = new JMenuItem(messages.getString(
			"appendFilenameDialog"));
		optionsAppendFilename.setMnemonic(messages.getString(
			"appendFilenameDialog").charAt(0));

		optionsAdminPassword = new JMenuItem(messages.getString("adminPassword"));
		optionsAdminPassword.setMnemonic(messages.getString("adminPassword").
										 charAt(0));

		optionsAddons = new JMenuItem(messages.getString("optionalAddons"));
		optionsAddons.setMnemonic(messages.getString("optionalAddons").charAt(0));

		logsLogfile = new JMenuItem(messages.getString("logfileDialog"));
		logsLogfile.setMnemonic(messages.getString("logfileDialog").charAt(0));

		logsFtpLog = new JMenuItem(messages.getString("ftpLogDialog"));
		logsFtpLog.setMnemonic(messages.getString("ftpLogDialog").charAt(0));

		logsManager = new JMenuItem(messages.getString("logManagerDialog"));
		logsManager.setMnemonic(messages.getString("logManagerDialog").charAt(0));

		logsDebug = new JMenuItem(messages.getString("logDebug"));
		logsDebug.setMnemonic(messages.getString("logDebug").charAt(0));

		logsActivity = new JMenuItem(messages.getString("logActivity"));
		logsActivity.setMnemonic(messages.getString("logActivity").charAt(0));

		logsOutput = new JMenuItem(messages.getString("logOutput"));
		logsOutput.setMnemonic(messages.getString("logOutput").charAt(0));

		logsTasks = new JMenuItem(messages.getString("logTasks"));
		logsTasks.setMnemonic(messages.getString("logTasks").charAt(0));

		helpSupport = new JMenuItem(messages.getString("helpSupport"));
		helpSupport.setMnemonic(messages.getString("helpSupport").charAt(0));

		helpWebsite = new JMenuItem(messages.getString("helpWebsite"));
		helpWebsite.setMnemonic(messages.getString("helpWebsite").charAt(0));

		helpEmail = new JMenuItem(messages.getString("helpEmail"));
		helpEmail.setMnemonic(messages.getString("helpEmail").charAt(0));

		helpNews = new JMenuItem(messages.getString("helpNews"));
		helpNews.setMnemonic(messages.getString("helpNews").charAt(0));

		helpLocal = new JMenuItem(messages.getString("helpLocal"));
		helpLocal.setMnemonic(messages.getString("helpLocal").charAt(0));

		helpTips = new JMenuItem(messages.getString("helpTips"));
		helpTips.setMnemonic(messages.getString("helpTips").charAt(0));

		helpPurchase = new JMenuItem(messages.getString("helpPurchase"));
		helpPurchase.setMnemonic(messages.getString("helpPurchase").charAt(0));

		helpRegister = new JMenuItem(messages.getString("helpRegister"));
		helpRegister.setMnemonic(messages.getString("helpRegister").charAt(0));

		helpAbout = new JMenuItem(messages.getString("helpAbout"));
		helpAbout.setMnemonic(messages.getString("helpAbout").charAt(0));

		restartTask = new JMenuItem(messages.getString("restartTask"));
		restartTask.setMnemonic(messages.getString("restartTask").charAt(0));

		copyTask = new JMenuItem(messages.getString("copyTask"));
		copyTask.setMnemonic(messages.getString("copyTask").charAt(0));

		zipTask = new JMenuItem(messages.getString("zipTask"));
		zipTask.setMnemonic(messages.getString("zipTask").charAt(0));

		printTask = new JMenuItem(messages.getString("printTask"));
		printTask.setMnemonic(messages.getString("printTask").charAt(0));

		deleteTask = new JMenuItem(messages.getString("deleteFileTask"));
		deleteTask.setMnemonic(messages.getString("deleteFileTask").charAt(0));

		commandTask = new JMenuItem(messages.getString("commandTask"));
		commandTask.setMnemonic(messages.getString("commandTask").charAt(0));

		winCommandTask = new JMenuItem(messages.getString("winCommandTask"));
		winCommandTask.setMnemonic(messages.getString("winCommandTask").charAt(0));

		openDocTask = new JMenuItem(messages.getString("openDocTask"));
		openDocTask.setMnemonic(messages.getString("openDocTask").charAt(0));

		macroTask = new JMenuItem(messages.getString("macroTask"));
		macroTask.setMnemonic(messages.getString("macroTask").charAt(0));

		shutdownTask = new JMenuItem(messages.getString("shutdownTask"));
		shutdownTask.setMnemonic(messages.getString("shutdownTask").charAt(0));

		accessTask = new JMenuItem(messages.getString("accessTask"));
		accessTask.setMnemonic(messages.getString("accessTask").charAt(0));

		excelTask = new JMenuItem(messages.getString("excelTask"));
		excelTask.setMnemonic(messages.getString("excelTask").charAt(0));

		pptTask = new JMenuItem(messages.getString("pptTask"));
		pptTask.setMnemonic(messages.getString("pptTask").charAt(0));

		wordTask = new JMenuItem(messages.getString("wordTask"));
		wordTask.setMnemonic(messages.getString("wordTask").charAt(0));

		macLaunchTask = new JMenuItem(messages.getString("macLaunchTask"));
		macLaunchTask.setMnemonic(messages.getString("macLaunchTask").charAt(0));

		ftpTask = new JMenuItem(messages.getString("ftpTask"));
		ftpTask.setMnemonic(messages.getString("ftpTask").charAt(0));

		ftpCommandTask = new JMenuItem(messages.getString("ftpCommandTask"));
		ftpCommandTask.setMnemonic(messages.getString("ftpCommandTask").charAt(0));

		emailTask = new JMenuItem(messages.getString("emailTask"));
		emailTask.setMnemonic(messages.getString("emailTask").charAt(0));

		emailBulkTask = new JMenuItem(messages.getString("emailBulkTask"));
		emailBulkTask.setMnemonic(messages.getString("emailBulkTask").charAt(0));

		emailCheckTask = new JMenuItem(messages.getString("emailCheckTask"));
		emailCheckTask.setMnemonic(messages.getString("emailCheckTask").charAt(0));

		webTask = new JMenuItem(messages.getString("webTask"));
		webTask.setMnemonic(messages.getString("webTask").charAt(0));

		pingTask = new JMenuItem(messages.getString("pingTask"));
		pingTask.setMnemonic(messages.getString("pingTask").charAt(0));

		telnetTask = new JMenuItem(messages.getString("telnetTask"));
		telnetTask.setMnemonic(messages.getString("telnetTask").charAt(0));

		telnetAdvTask = new JMenuItem(messages.getString("telnetAdvTask"));
		telnetAdvTask.setMnemonic(messages.getString("telnetAdvTask").charAt(0));

		urlSpiderTask = new JMenuItem(messages.getString("urlSpiderTask"));
		urlSpiderTask.setMnemonic(messages.getString("urlSpiderTask").charAt(0));

		urlMonitorTask = new JMenuItem(messages.getString("urlMonitorTask"));
		urlMonitorTask.setMnemonic(messages.getString("urlMonitorTask").charAt(0));

		urlCgiTask = new JMenuItem(messages.getString("urlCgiTask"));
		urlCgiTask.setMnemonic(messages.getString("urlCgiTask").charAt(0));

		dirChangeTask = new JMenuItem(messages.getString("dirChangeTask"));
		dirChangeTask.setMnemonic(messages.getString("dirChangeTask").charAt(0));

		dirMonitorTask = new JMenuItem(messages.getString("dirMonitorTask"));
		dirMonitorTask.setMnemonic(messages.getString("dirMonitorTask").charAt(0));

		fileMonitorTask = new JMenuItem(messages.getString("fileMonitorTask"));
		fileMonitorTask.setMnemonic(messages.getString("fileMonitorTask").charAt(0));

		ftpMonitorTask = new JMenuItem(messages.getString("ftpMonitorTask"));
		ftpMonitorTask.setMnemonic(messages.getString("ftpMonitorTask").charAt(0));

		alarmTask = new JMenuItem(messages.getString("alarmTask"));
		alarmTask.setMnemonic(messages.getString("alarmTask").charAt(0));

		messageTask = new JMenuItem(messages.getString("messageTask"));
		messageTask.setMnemonic(messages.getString("messageTask").charAt(0));

		wakeupTask = new JMenuItem(messages.getString("wakeupTask"));
		wakeupTask.setMnemonic(messages.getString("wakeupTask").charAt(0));

		textSearchTask = new JMenuItem(messages.getString("textSearchTask"));
		textSearchTask.setMnemonic(messages.getString("textSearchTask").charAt(0));

		dbSelectTask = new JMenuItem(messages.getString("dbSelectTask"));
		dbSelectTask.setMnemonic(messages.getString("dbSelectTask").charAt(0));

		javaClassTask = new JMenuItem(messages.getString("javaClassTask"));
		javaClassTask.setMnemonic(messages.getString("javaClassTask").charAt(0));

		archiveLogsTask = new JMenuItem(messages.getString("archiveLogsTask"));
		archiveLogsTask.setMnemonic(messages.getString("archiveLogsTask").charAt(0));

		autoBackupTask = new JMenuItem(messages.getString("autoBackupTask"));
		autoBackupTask.setMnemonic(messages.getString("autoBackupTask").charAt(0));

		emailLogsTask = new JMenuItem(messages.getString("emailLogsTask"));
		emailLogsTask.setMnemonic(messages.getString("emailLogsTask").charAt(0));

		variablesTask = new JMenuItem(messages.getString("variablesTask"));
		variablesTask.setMnemonic(messages.getString("variablesTask").charAt(0));

		variablesOutputTask = new JMenuItem(messages.getString(
			"variablesOutputTask"));
		variablesOutputTask.setMnemonic(messages.getString("variablesOutputTask").
										charAt(0));

		variablesSyntax = new JMenuItem(messages.getString("variablesSyntax"));
		variablesSyntax.setMnemonic(messages.getString("variablesSyntax").
									charAt(0));

		variablesInfo = new JMenuItem(messages.getString("variablesInfo"));
		variablesInfo.setMnemonic(messages.getString("variablesInfo").charAt(0));

		variablesSystem = new JMenuItem(messages.getString("variablesSystem"));
		variablesSystem.setMnemonic(messages.getString("variablesSystem").
									charAt(0));

		variablesJava = new JMenuItem(messages.getString("variablesJava"));
		variablesJava.setMnemonic(messages.getString("variablesJava").charAt(0));

		variablesAutomizeTasks = new JMenuItem(messages.getString(
			"variablesAutomizeTasks"));
		variablesAutomizeTasks.setMnemonic(messages.getString(
			"variablesAutomizeTasks").charAt(0));

		ssh2Keygen = new JMenuItem(messages.getString("ssh2Keygen"));
		ssh2Keygen.setMnemonic(messages.getString("ssh2Keygen").charAt(0));

		ssh2Reg = new JMenuItem(messages.getString("ssh2Reg"));
		ssh2Reg.setMnemonic(messages.getString("ssh2Reg").charAt(0));

		ssh2Task = new JMenuItem(messages.getString("ssh2Task"));
		ssh2Task.setMnemonic(messages.getString("ssh2Task").charAt(0));

		sftpTask = new JMenuItem(messages.getString("sftpTask"));
		sftpTask.setMnemonic(messages.getString("sftpTask").charAt(0));

		sftpMonitorTask = new JMenuItem(messages.getString("sftpMonitorTask"));
		sftpMonitorTask.setMnemonic(messages.getString("sftpMonitorTask").
									charAt(0));

		utilZip = new JMenuItem(messages.getString("utilZip"));
		utilZip.setMnemonic(messages.getString("utilZip").charAt(0));

		utilDBMetaData = new JMenuItem(messages.getString("utilDBMetadata"));
		utilDBMetaData.setMnemonic(messages.getString("utilDBMetadata").charAt(0));

		utilFtpBrowser = new JMenuItem(messages.getString("utilFtpBrowser"));
		utilFtpBrowser.setMnemonic(messages.getString("utilFtpBrowser").charAt(0));

		utilWebViewer = new JMenuItem(messages.getString("utilWebViewer"));
		utilWebViewer.setMnemonic(messages.getString("utilWebViewer").charAt(0));

		utilMacro = new JMenuItem(messages.getString("utilityMacro"));
		utilMacro.setMnemonic(messages.getString("utilityMacro").charAt(0));

		//add menu items to top level menus, menus to menubar

		//check OS for platform specific menu items

		String osName = System.getProperty("os.name").toLowerCase();

		// add menuItems to menu

		menuFile.add(fileTaskRunners);
		menuFile.addSeparator();
		menuFile.add(fileBackup);
		menuFile.add(fileRestore);
		menuFile.addSeparator();
		menuFile.add(fileExit);

		menuScheduler.add(schedulerSettings);
		menuScheduler.addSeparator();
		menuScheduler.add(schedulerStart);
		menuScheduler.add(schedulerStop);
		// The Unix service item is added only when os.name does not start with "windows". The
		// Windows submenu below uses a looser test: any os.name that contains "win".
		if (!osName.startsWith("windows"))
		{
			menuScheduler.addSeparator();
			menuScheduler.add(schedulerUnixService);
		}

		menuOptions.add(optionsIconify);
		menuOptions.add(optionsConfigure);
		menuOptions.add(optionsAppendFilename);
		menuOptions.addSeparator();
		menuOptions.add(optionsBrowser);
		menuOptions.add(optionsEmailNotify);
		menuOptions.add(optionsAdminPassword);
		menuOptions.addSeparator();
		menuOptions.add(optionsAddons);

		menuLogs.add(logsLogfile);
		menuLogs.add(logsManager);
		menuLogs.addSeparator();
		menuLogs.add(logsFtpLog);
		menuLogs.addSeparator();
		menuLogs.add(logsActivity);
		menuLogs.add(logsOutput);
		menuLogs.add(logsTasks);
		menuLogs.addSeparator();
		menuLogs.add(logsDebug);

		menuHelp.add(helpLocal);
		menuHelp.add(helpTips);
		menuHelp.addSeparator();
		menuHelp.add(helpWebsite);
		menuHelp.add(helpEmail);
		menuHelp.add(helpSupport);
		menuHelp.addSeparator();
		menuHelp.add(helpPurchase);
		menuHelp.add(helpRegister);
		menuHelp.addSeparator();
		menuHelp.add(helpAbout);

		// CREATE TASK SUBMENUS

		if (osName.indexOf("win") > -1)
		{
			// Windows-only task types, including the document-opening and shutdown tasks and the
			// office-document submenu, are offered only when the lowercased os.name contains
			// "win".
			menuCreate.add(menuWindows);

			menuWindows.add(winCommandTask);
			menuWindows.add(openDocTask);
			// Both macro entries, here and under Utilities, need winMacro to be exactly "yes"; any
			// other value, including "Yes", hides them.
			if (Globals.winMacro.equals("yes"))
			{
				menuWindows.add(macroTask);
			}
			menuWindows.add(shutdownTask);
			menuWindows.add(menuOffice);

			menuOffice.add(accessTask);
			menuOffice.add(excelTask);
			menuOffice.add(pptTask);
			menuOffice.add(wordTask);
		}

		// This test is independent of the Windows test, so a name containing both "win" and "mac"
		// would get both sets of entries.
		if (osName.indexOf("mac") > -1)
		{

			menuCreate.add(macLaunchTask);

		}
		// The generic command task and everything added after it are offered on every platform.
		menuCreate.add(commandTask);

		menuCreate.addSeparator();
		menuCreate.add(menuMisc);
		menuMisc.add(alarmTask);
		menuMisc.add(messageTask);
		menuMisc.add(wakeupTask);

		menuCreate.addSeparator();
		menuCreate.add(menuArch);
		menuArch.add(copyTask);
		menuArch.add(zipTask);
		menuArch.add(deleteTask);
		menuArch.add(printTask);

		menuCreate.add(textSearchTask);

		menuCreate.addSeparator();
		menuCreate.add(pingTask);
		menuCreate.add(menuTelnet);
		menuTelnet.add(telnetTask);
		menuTelnet.add(telnetAdvTask);
		menuCreate.add(menuFtp);
		menuFtp.add(ftpTask);
		menuFtp.add(ftpMonitorTask);
		menuFtp.add(ftpCommandTask);
		menuCreate.add(menuEmail);
		menuEmail.add(emailTask);
		menuEmail.add(emailBulkTask);
		menuEmail.add(emailCheckTask);
		menuCreate.add(menuWeb);
		menuWeb.add(webTask);
		menuWeb.add(urlSpiderTask);
		menuWeb.add(urlMonitorTask);
		menuWeb.add(urlCgiTask);

		menuCreate.addSeparator();
		menuCreate.add(menuMonitors);
		menuMonitors.add(fileMonitorTask);
		menuMonitors.add(dirMonitorTask);
		menuMonitors.add(dirChangeTask);

		menuCreate.addSeparator();
		menuCreate.add(menuVariables);
		menuVariables.add(variablesTask);
		menuVariables.add(variablesOutputTask);
		menuVariables.addSeparator();
		menuVariables.add(variablesSyntax);
		menuVariables.addSeparator();
		menuVariables.add(variablesInfo);

		menuVariables.add(variablesAutomizeTasks);
		menuVariables.add(variablesSystem);
		menuVariables.add(variablesJava);

		menuCreate.addSeparator();
		menuCreate.add(dbSelectTask);
		menuCreate.add(javaClassTask);

		menuCreate.addSeparator();
		menuCreate.add(adminMenu);
		adminMenu.add(restartTask);
		adminMenu.add(archiveLogsTask);
		adminMenu.add(autoBackupTask);
		adminMenu.add(emailLogsTask);

		// ssh2 submenu only when ssh2 is configured
		if (Globals.ssh2.equals("yes"))
		{

			// The SSH2 submenu is added only when Globals.ssh2 equals "yes"; its items still
			// receive listeners in constructListeners either way.
			menuCreate.add(menuSSH2);
			menuSSH2.add(ssh2Reg);
			menuSSH2.add(ssh2Keygen);
			menuSSH2.addSeparator();
			menuSSH2.add(ssh2Task);
			menuSSH2.add(sftpTask);
			menuSSH2.add(sftpMonitorTask);

		}

		// UTILITIES SUBMENU

		menuUtil.add(utilFtpBrowser);
		menuUtil.add(utilZip);
		menuUtil.add(utilDBMetaData);
		menuUtil.add(utilWebViewer);

		if (Globals.winMacro.equals("yes"))
		{
			menuUtil.add(utilMacro);
		}

		// add menus to menubar

		theMenu.add(menuFile);
		theMenu.add(menuScheduler);
		theMenu.add(menuOptions);
		theMenu.add(menuCreate);
		theMenu.add(menuUtil);
		theMenu.add(menuLogs);
		theMenu.add(menuHelp);

		// add menubar to mainframe

		setJMenuBar(theMenu);
	}

	/**
	 * Builds both tables over the shared models, wraps each in a scroll pane, puts them on the two
	 * tabs and installs the tab and schedule-model listeners. It must run before
	 * desktopConfiguration, which places tableTabbedPane.
	 */
	public void constructCenter()
	{

		//create tasktable and column heading

		taskTable = new JTable(Globals.taskModel);
		// With auto-resize off, columns keep the widths setColumnWidths assigns, and the always-on
		// horizontal scroll bar covers any overflow. Single selection and a fixed column order let
		// the rest of the class treat getSelectedRow and column indexes as model positions.
		taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		taskTable.getTableHeader().setReorderingAllowed(false);
		UtilityMethods.setColumnWidths(taskTable, Globals.taskColumnNames);

		// kill dummy row if no real tasks in task table

		if ((Globals.totalTasks == 0) && (Globals.taskModel.getRowCount() == 1))
		{
			// The model holds one placeholder row when no tasks exist. When totalTasks is 0 and
			// the model has exactly one row, that row is dropped so the table shows empty. With
			// totalTasks 0 but two rows, nothing is removed.
			Globals.taskModel.removeRow(0);
		}

		//create scheduleTable and column heading

		scheduleTable = new JTable(Globals.scheduleModel);
		scheduleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scheduleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scheduleTable.getTableHeader().setReorderingAllowed(false);
		UtilityMethods.setColumnWidths(scheduleTable, Globals.scheduleColumnNames);

		// kill dummy row if no real schedules in schedule table

		if ((Globals.scheduledTasks == 0) &&
			(Globals.scheduleModel.getRowCount() == 1))
		{
			// Same placeholder removal for schedules, keyed on Globals.scheduledTasks instead of
			// totalTasks.
			Globals.scheduleModel.removeRow(0);
		}

		taskScrollPane = new JScrollPane(taskTable);
		taskScrollPane.setHorizontalScrollBarPolicy(
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		taskScrollPane.setVerticalScrollBarPolicy(
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		scheduleScrollPane = new JScrollPane(scheduleTable);
		scheduleScrollPane.setHorizontalScrollBarPolicy(
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scheduleScrollPane.setVerticalScrollBarPolicy(
			ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// add tabled data

		tableTabbedPane = new JTabbedPane();
		// Adding the tabs in this order fixes index 0 as the task table and index 1 as the
		// schedule table for every getSelectedIndex check in this class.
		tableTabbedPane.add(taskScrollPane,
							messages.getString("allTasksTabTitle"));
		tableTabbedPane.add(scheduleScrollPane,
							messages.getString("scheduleTasksTabTitle"));

		//listen for tab changes to show relevant toolbar icons

		TableTabbedPaneChangeListener();

		//rewrite schedule data and notify the engine when the first column changes

		Globals.scheduleModel.addTableModelListener(new TableModelListener()
		{
			// Only events that report column 0 trigger a save and reload. Row insert, delete and
			// update events fired through the standard AbstractTableModel helpers report
			// TableModelEvent.ALL_COLUMNS rather than 0. The delete and move methods therefore
			// save the schedule data and notify the engine themselves.
			public void tableChanged(TableModelEvent evt)
			{
				try
				{

					if (evt.getColumn() == 0)
					{

						// The data is saved before the reload message is sent, the same order
						// every edit path in this class keeps.
						WriteData.writeScheduleData();
						UtilityMethods.sendEngineServerMsg("ReloadScheduleData");

					}
				}
				catch (Exception e)
				{
					// A failure in the save or the message is only written to the debug log; the
					// table keeps the edited value.
					UtilityMethods.debugLog(e);
				}
			}
		});

	}

	// method to add listeners for all the menu items

	public void constructListeners()
	{

		// Every listener is this frame, so all clicks go to actionPerformed. Registration is
		// unconditional and covers items that constructMenu left out on this platform or
		// configuration. Every field must therefore be non-null when this runs.
		fileTaskRunners.addActionListener(this);
		fileBackup.addActionListener(this);
		fileRestore.addActionListener(this);
		fileExit.addActionListener(this);

		schedulerStart.addActionListener(this);
		schedulerStop.addActionListener(this);
		schedulerSettings.addActionListener(this);
		schedulerUnixService.addActionListener(this);

		optionsConfigure.addActionListener(this);
		optionsIconify.addActionListener(this);
		optionsBrowser.addActionListener(this);
		optionsEmailNotify.addActionListener(this);
		optionsAppendFilename.addActionListener(this);
		optionsAdminPassword.addActionListener(this);
		optionsAddons.addActionListener(this);

		logsLogfile.addActionListener(this);
		logsFtpLog.addActionListener(this);
		logsManager.addActionListener(this);
		logsDebug.addActionListener(this);
		logsActivity.addActionListener(this);
		logsOutput.addActionListener(this);
		logsTasks.addActionListener(this);

		helpWebsite.addActionListener(this);
		helpTips.addActionListener(this);
		helpPurchase.addActionListener(this);
		helpRegister.addActionListener(this);
		helpEmail.addActionListener(this);
		helpNews.addActionListener(this);
		helpLocal.addActionListener(this);
		helpSupport.addActionListener(this);
		helpAbout.addActionListener(this);

		scheduleButton.addActionListener(this);
		editScheduleButton.addActionListener(this);
		editTaskButton.addActionListener(this);
		deleteTaskButton.addActionListener(this);
		copyTaskButton.addActionListener(this);
		copyScheduleButton.addActionListener(this);
		resetScheduleButton.addActionListener(this);
		updateScheduleButton.addActionListener(this);
		runTaskButton.addActionListener(this);
		runScheduleTaskButton.addActionListener(this);
		moveUpButton.addActionListener(this);
		moveDownButton.addActionListener(this);
		chainTaskButton.addActionListener(this);
		engineStatusButton.addActionListener(this);

		copyTask.addActionListener(this);
		zipTask.addActionListener(this);
		deleteTask.addActionListener(this);
		printTask.addActionListener(this);
		textSearchTask.addActionListener(this);
		dirChangeTask.addActionListener(this);
		fileMonitorTask.addActionListener(this);
		dirMonitorTask.addActionListener(this);

		commandTask.addActionListener(this);
		winCommandTask.addActionListener(this);
		openDocTask.addActionListener(this);
		shutdownTask.addActionListener(this);
		macroTask.addActionListener(this);
		accessTask.addActionListener(this);
		excelTask.addActionListener(this);
		pptTask.addActionListener(this);
		wordTask.addActionListener(this);

		macLaunchTask.addActionListener(this);

		emailTask.addActionListener(this);
		emailBulkTask.addActionListener(this);
		emailCheckTask.addActionListener(this);
		webTask.addActionListener(this);
		pingTask.addActionListener(this);

		urlSpiderTask.addActionListener(this);
		urlMonitorTask.addActionListener(this);
		urlCgiTask.addActionListener(this);

		ftpTask.addActionListener(this);
		ftpCommandTask.addActionListener(this);
		ftpMonitorTask.addActionListener(this);

		telnetTask.addActionListener(this);
		telnetAdvTask.addActionListener(this);

		alarmTask.addActionListener(this);
		messageTask.addActionListener(this);
		wakeupTask.addActionListener(this);

		dbSelectTask.addActionListener(this);
		javaClassTask.addActionListener(this);

		restartTask.addActionListener(this);

		archiveLogsTask.addActionListener(this);
		autoBackupTask.addActionListener(this);
		emailLogsTask.addActionListener(this);

		utilZip.addActionListener(this);

		variablesTask.addActionListener(this);
		variablesOutputTask.addActionListener(this);

		variablesSyntax.addActionListener(this);
		variablesInfo.addActionListener(this);

		variablesAutomizeTasks.addActionListener(this);
		variablesSystem.addActionListener(this);
		variablesJava.addActionListener(this);

		ssh2Keygen.addActionListener(this);
		ssh2Reg.addActionListener(this);
		ssh2Task.addActionListener(this);
		sftpTask.addActionListener(this);
		sftpMonitorTask.addActionListener(this);

		utilDBMetaData.addActionListener(this);
		utilFtpBrowser.addActionListener(this);
		utilWebViewer.addActionListener(this);
		utilMacro.addActionListener(this);
		iconifyButton.addActionListener(this);

	}

	//this puts the Automize application toolbars and the tabbed
	// tables in the proper window positions

	public void desktopConfiguration()
	{

		// Both toolbars go in one NORTH panel, the task toolbar on the left and the display
		// toolbar on the right. The tabbed tables fill CENTER, and the status panel added in
		// constructMainframe stays in SOUTH.
		JPanel topPanel = new JPanel(new BorderLayout(10, 10));
		topPanel.add(toolBar, BorderLayout.WEST);
		topPanel.add(displayBar, BorderLayout.EAST);

		// add toolbars panel and tabbed pane to mainframe

		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(tableTabbedPane, BorderLayout.CENTER);

	}

	// ##########################################################################

	// ######## GLOBAL METHODS FOR EDIT/DELETE TASK, CREATE TASK ETC.

	public void setLookAndFeel()
	{

		// Metal is the starting value, so a lookFeel setting that matches none of the bundle names
		// below also ends up as Metal. Only the bundle's defaultLook text leaves the current look
		// untouched, by returning early.
		String lookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";

		if (Globals.lookFeel.equals(messages.getString("windowsLook")))
		{

			lookAndFeel = "com.sun.java.swing.plaf.windows." +
				"WindowsLookAndFeel";

		}
		else if (Globals.lookFeel.equals(messages.getString("motifLook")))
		{
			lookAndFeel = "com.sun.java.swing.plaf.motif." + "MotifLookAndFeel";
		}
		else if (Globals.lookFeel.equals(messages.getString("metalLook")))
		{
			lookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";
		}
		else if (Globals.lookFeel.equals(messages.getString("defaultLook")))
		{
			return;
		}

		try
		{
			//gets appropriate look and feel accordingly
			UIManager.setLookAndFeel(lookAndFeel);
			// Applies the new look to the frame's existing component tree. If the look class
			// cannot be loaded on this platform, the exception is logged and the previous look
			// stays.
			SwingUtilities.updateComponentTreeUI(this);
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * Opens SchedulerBox for the task selected on the task tab, passing its type and title, read
	 * by column name, and "No" as the last argument; editScheduleDialog passes "yes" for an
	 * existing schedule. With no selection it shows a hint and opens nothing.
	 */
	public void scheduleDialog()
	{
		try
		{
			int iSelectedRow = taskTable.getSelectedRow();
			if (iSelectedRow == -1)
			{
				JOptionPane.showMessageDialog(null,
											  messages.getString("pleaseSelectTask"),
											  messages.getString("warning"),
											  JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			String taskType = Globals.taskModel.getValueAt(iSelectedRow,
				UtilityMethods.getTaskColumn(messages.getString("taskType"))).
				toString();
			String taskTitle = Globals.taskModel.getValueAt(iSelectedRow,
				UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).
				toString();

			new SchedulerBox(this, taskType, taskTitle, "No"); // new schedule

		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * Like scheduleDialog, but reads type and title from the schedule table's selected row, with
	 * columns looked up through getScheduleColumn instead of getTaskColumn, and passes "yes".
	 */
	public void editScheduleDialog()
	{
		try
		{
			int iSelectedRow = scheduleTable.getSelectedRow();
			if (iSelectedRow == -1)
			{
				JOptionPane.showMessageDialog(null,
											  messages.getString(
					"pleaseSelectSchedule"),
											  messages.getString("warning"),
											  JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			String taskType = Globals.scheduleModel.getValueAt(iSelectedRow,
				UtilityMethods.getScheduleColumn(messages.getString("taskType"))).
				toString();
			String taskTitle = Globals.scheduleModel.getValueAt(iSelectedRow,
				UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))).
				toString();

			new SchedulerBox(this, taskType, taskTitle, "yes"); // edit existing schedule

		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * Opens the editor for the selected task by matching its stored type string against bundle
	 * texts. Each editor receives the row index, where the create branches in actionPerformed pass
	 * -1. A type that matches no branch opens nothing and shows nothing. Failures while building
	 * an editor are shown in an error dialog as well as logged.
	 */
	public void selectedEditTask()
	{
		try
		{
			int iSelectedRow = taskTable.getSelectedRow();

			if (iSelectedRow == -1)
			{
				JOptionPane.showMessageDialog(null,
											  messages.getString("pleaseSelectTask"),
											  messages.getString("warning"),
											  JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// The type text stored in the model must equal the current bundle wording, for example
			// the messageTask text, for any branch below to match.
			String taskType = Globals.taskModel.getValueAt(iSelectedRow,
				UtilityMethods.getTaskColumn(messages.getString("taskType"))).
				toString();

			if (taskType.equals(messages.getString("messageTask")))
			{
				new Message(this, iSelectedRow); //with edit row number
			}
			else if (taskType.equals(messages.getString("alarmTask")))
			{
				new Alarm(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("wakeupTask")))
			{
				new Wakeup(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("commandTask"))) //command
			{
				new Command(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("winCommandTask")))
			{
				new WinCommand(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("openDocTask")))
			{
				new OpenDocument(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("shutdownTask")))
			{
				new Shutdown(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("macroTask")))
			{
				new Macro(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("accessTask")))
			{
				new MSAccess(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("excelTask")))
			{
				new MSExcel(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("wordTask")))
			{
				new MSWord(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("pptTask")))
			{
				new MSPowerpoint(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("macLaunchTask")))
			{
				new MacLaunch(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("webTask")))
			{
				new Web(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("pingTask")))
			{
				new Ping(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("telnetTask")))
			{
				new Telnet(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("telnetAdvTask")))
			{
				new TelnetAdv(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("urlSpiderTask")))
			{
				new UrlSpider(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("urlMonitorTask"))) // monitor
			{
				new UrlMonitor(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("urlCgiTask")))
			{
				new UrlCgi(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("emailTask")))
			{
				new Email(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("emailBulkTask")))
			{
				new EmailBulk(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("emailCheckTask")))
			{
				new EmailCheck(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("ftpTask")))
			{
				new Ftp(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("ftpCommandTask")))
			{
				new FtpCommand(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("ftpMonitorTask")))
			{
				new FtpMonitor(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("chainTask")))
			{
				new Chain(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("copyTask")))
			{
				new Copy(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("textSearchTask")))
			{
				new TextSearch(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("zipTask")))
			{
				new Zip(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("deleteFileTask")))
			{
				new Delete(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("printTask")))
			{
				new Print(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("dirChangeTask")))
			{
				new DirChange(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("fileMonitorTask")))
			{
				new FileMonitor(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("dirMonitorTask")))
			{
				new DirMonitor(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("variablesTask")))
			{
				new Variables(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("variablesOutputTask")))
			{
				new VariablesOutput(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("dbSelectTask")))
			{
				new DBSelect(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("javaClassTask")))
			{
				new JavaClass(this, iSelectedRow);

			}
			else if (taskType.equals(messages.getString("ssh2Task")))
			{
				// The three SSH2 kinds go through SSH2Methods.launchDialog with a fixed name
				// string instead of a direct constructor call, the same as the create path in
				// actionPerformed.
				SSH2Methods.launchDialog(this, iSelectedRow, "SSH2");

			}
			else if (taskType.equals(messages.getString("sftpTask")))
			{
				SSH2Methods.launchDialog(this, iSelectedRow, "SFtp");

			}
			else if (taskType.equals(messages.getString("sftpMonitorTask")))
			{
				SSH2Methods.launchDialog(this, iSelectedRow, "SFtpMonitor");

			}
			else if (taskType.equals(messages.getString("restartTask")))
			{
				new Restart(this, iSelectedRow);

			}

			else if (taskType.equals(messages.getString("archiveLogsTask")))
			{
				new ArchiveLogs(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("autoBackupTask")))
			{
				new AutoBackup(this, iSelectedRow);
			}
			else if (taskType.equals(messages.getString("emailLogsTask")))
			{
				new EmailLogs(this, iSelectedRow);
			}
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, e.toString(),
				messages.
										  getString("error"),
										  JOptionPane.ERROR_MESSAGE);
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * Deletes the selected row of whichever table is on the active tab, after a Yes/No
	 * confirmation. Task rows are saved with writeTaskData and announced with ReloadTaskData;
	 * schedule rows use writeScheduleData and ReloadScheduleData. A tab index other than 0 or 1
	 * does nothing.
	 */
	public void selectedDeleteTask()
	{
		try
		{
			//deletes the selected row from the table of the active tab,
			//writes the data and tells the engine to reload it

			switch (tableTabbedPane.getSelectedIndex ())
			{
				case 0: // delete All Tasks Table item and reload

					if (taskTable.getSelectedRow() > -1)
					{

						int iResponse = JOptionPane.showConfirmDialog(null,
							messages.getString("confirmDelete"),
							messages.getString("confirmDelete"),
							JOptionPane.
							YES_NO_OPTION);

						// Any answer but Yes returns early; after Yes the row is
						// removed before saving, so the save writes the model without it.
						if (iResponse != JOptionPane.YES_OPTION)
						{
							return;
						}
						Globals.taskModel.removeRow(taskTable.getSelectedRow());
						// The save comes before the reload message, so the engine is told only
						// after the change has been written.
						WriteData.writeTaskData();
						UtilityMethods.sendEngineServerMsg("ReloadTaskData");
					}
					else
					{
						JOptionPane.showMessageDialog(null,
							messages.getString("pleaseSelectTask"),
							messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
					}

					break;

				case 1: // schedule table-just remove and reschedule

					if (scheduleTable.getSelectedRow() > -1)
					{
						int iResponse = JOptionPane.showConfirmDialog(null,
							messages.getString("confirmDelete"),
							messages.getString("confirmDelete"),
							JOptionPane.
							YES_NO_OPTION);

						if (iResponse != JOptionPane.YES_OPTION)
						{
							return;
						}
						// The index is read again after the modal confirmation and kept in a
						// local, so the same value is used for the removal.
						int deleteSchedRow = scheduleTable.getSelectedRow();
						Globals.scheduleModel.removeRow(deleteSchedRow);
						WriteData.writeScheduleData();
						UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
					}
					else
					{
						JOptionPane.showMessageDialog(null,
							messages.getString("pleaseSelectSchedule"),
							messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
					}
					break;

			}
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	// move selected task up

	public void moveTaskUp()
	{
		// Moves the selected row one place up in whichever table is on the active tab, saves that
		// model and sends the matching reload message. The top row cannot move: the status bar
		// says so and nothing is saved.
		try
		{

			int selectedRow;

			switch (tableTabbedPane.getSelectedIndex ())
			{
				case 0: // all Tasks table

					if ((selectedRow = taskTable.getSelectedRow()) > -1)
					{

						if (selectedRow == 0) // can't move up - already at top
						{
							statusBar.setText(messages.getString(
								"cannotMoveUp"));
							return;

						}
						else
						{

							// moveRow(start, end, to) moves the one-row block [selectedRow,
							// selectedRow] so that it starts at selectedRow - 1. For row 3, the
							// row lands at 2 and the former row 2 moves to 3.
							Globals.taskModel.moveRow(selectedRow,
								selectedRow, selectedRow - 1);
							WriteData.writeTaskData();
							UtilityMethods.sendEngineServerMsg("ReloadTaskData");
							// The selection is set explicitly to the new index so the highlight
							// follows the moved row, and repeated clicks keep moving the same
							// task.
							taskTable.setRowSelectionInterval(selectedRow -
								1, selectedRow - 1); // highlight task on new selected row
						}

					}
					else
					{
						JOptionPane.showMessageDialog(null,
							messages.getString("pleaseSelectTask"),
							messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
					}
					break;

				case 1: // scheduled table

					if ((selectedRow = scheduleTable.getSelectedRow()) > -1)
					{

						if (selectedRow == 0) // can't move up - already at top
						{
							statusBar.setText(messages.getString(
								"cannotMoveUp"));
							return;

						}
						else
						{

							Globals.scheduleModel.moveRow(selectedRow,
								selectedRow, selectedRow - 1);
							WriteData.writeScheduleData();
							UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
							scheduleTable.setRowSelectionInterval(selectedRow -
								1, selectedRow - 1); // highlight task on new selected row
						}

					}
					else
					{
						JOptionPane.showMessageDialog(null,
							messages.getString("pleaseSelectSchedule"),
							messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
					}
					break;

			}

		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	// move selected task down

	public void moveTaskDown()
	{
		// Mirror of moveTaskUp. With five rows the last index is 4, so a selection at 4 only gets
		// the cannotMoveDown status text. A selection at 2 moves to 3 and stays selected there.
		try
		{
			int selectedRow;

			switch (tableTabbedPane.getSelectedIndex ())
			{
				case 0:

					if ((selectedRow = taskTable.getSelectedRow()) > -1)
					{

						if (selectedRow == taskTable.getRowCount() - 1)
						{
							statusBar.setText(messages.getString("cannotMoveDown")); // already at bottom
							return;
						}
						else
						{
							// Moving a one-row block to selectedRow + 1 swaps the row with the one
							// below it.
							Globals.taskModel.moveRow(selectedRow, selectedRow,
								selectedRow + 1);
							WriteData.writeTaskData();

							UtilityMethods.sendEngineServerMsg("ReloadTaskData");
							taskTable.setRowSelectionInterval(selectedRow +
								1, selectedRow + 1); // highlight task on new selected row
						}

					}
					else
					{
						JOptionPane.showMessageDialog(null,
							messages.getString(
							"pleaseSelectTask"),
							messages.getString(
							"warning"),
							JOptionPane.INFORMATION_MESSAGE);
					}
					break;

				case 1:

					if ((selectedRow = scheduleTable.getSelectedRow()) > -1)
					{

						if (selectedRow == scheduleTable.getRowCount() - 1)
						{
							statusBar.setText(messages.getString("cannotMoveDown")); // already at bottom
							return;
						}
						else
						{
							Globals.scheduleModel.moveRow(selectedRow, selectedRow,
								selectedRow + 1);
							WriteData.writeScheduleData();
							UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
							scheduleTable.setRowSelectionInterval(selectedRow +
								1, selectedRow + 1); // highlight task on new selected row
						}

					}
					else
					{
						JOptionPane.showMessageDialog(null,
							messages.getString(
							"pleaseSelectSchedule"),
							messages.getString(
							"warning"),
							JOptionPane.INFORMATION_MESSAGE);
					}
					break;

			}

		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	public void resetAllSchedules()
	{

		try
		{

		    // Nothing in the local tables changes on reset; after Yes the only action is the
		    // reload message.
		    if (JOptionPane.showConfirmDialog(null, messages.getString("confirmReset"),
		    	messages.getString("warning"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
		       return;
		    }

			// the engine reloads the schedule data and recalculates its times
			UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}

	}

	/**
	 * Asks the engine to run the task selected on the task tab right away. It names the task by
	 * its title, not its row.
	 */
	public void selectedRunTask()
	{
		try
		{

			// The engine check comes first, so with the engine down the selection is not examined
			// and no message is sent.
			if (!EngineLauncher.isEngineRunning())
			{
				statusBar.setText("Engine is shutdown or is not responding");
				return;
			}

			int selectedRow;

			if ((selectedRow = taskTable.getSelectedRow()) == -1)
			{
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"),
											  messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			int selectedTaskRow = taskTable.getSelectedRow();

			String taskTitle = (Globals.taskModel.getValueAt(selectedTaskRow,
				UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString();

			// The message is "RunTask^" followed by the title, so a task titled Backup is sent as
			// "RunTask^Backup".
			UtilityMethods.sendEngineServerMsg("RunTask^" + taskTitle);

			statusBar.setText(messages.getString("taskRunning"));

		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * Runs the task behind the selected schedule row. The title is read from the task model, not
	 * the schedule table, so the request sent is the same one selectedRunTask sends for that task.
	 */
	public void selectedRunScheduleTableTask()
	{

		try
		{

			if (!EngineLauncher.isEngineRunning())
			{
				statusBar.setText("Engine is shutdown or is not responding");
				return;
			}

			int selectedRow;

			if ((selectedRow = scheduleTable.getSelectedRow()) == -1)
			{
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			//Get the task-number (row number) from the schedule table.
			int taskModelTaskNumber = UtilityMethods.getTaskModelTaskNumber(scheduleTable.getSelectedRow());
			// getTaskModelTaskNumber translates the schedule row into a task-model row and returns
			// -1 when no task matches; that case stops here with an error dialog.
			if (taskModelTaskNumber == -1)
			{
				JOptionPane.showMessageDialog(null, "Task not found in Task Table", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			String taskTitle = (Globals.taskModel.getValueAt(taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString();
			UtilityMethods.sendEngineServerMsg("RunTask^" + taskTitle);

			statusBar.setText(messages.getString("taskRunning"));

		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * Inserts a copy of the selected task directly below it, saves the task data and asks the
	 * engine to reload. Every column is copied from the view row, and the title column gets "1"
	 * appended. Duplicating "Backup" gives "Backup1", and duplicating that copy gives "Backup11".
	 */
	public void selectedDuplicateTask()
	{
		try
		{

			//insert a copy of the selected row after it, with "1" appended to the title

			int selectedRow;

			if ((selectedRow = taskTable.getSelectedRow()) == -1)
			{
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else
			{

				Vector taskRow = new Vector(); // init the vector to dup
				int appendCol = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));

				// The loop runs over taskColumnNames.length, which must match the table's column
				// count. getValueAt uses view columns, which equal model columns because column
				// reordering is disabled.
				for (int i = 0; i < Globals.taskColumnNames.length; i++)
				{
					if (i == appendCol)
					{
						// String concatenation turns a null title into "null1".
						taskRow.add((taskTable.getValueAt(selectedRow, i)) + "1");

					}
					else
					{
						taskRow.add((taskTable.getValueAt(selectedRow, i)));
					}
				} // end for loop

				// Inserted at selectedRow + 1, so with row 2 selected the copy becomes row 3 and
				// later rows shift down by one. The selection does not move to the copy.
				Globals.taskModel.insertRow(selectedRow + 1, taskRow);

				WriteData.writeTaskData();

				UtilityMethods.sendEngineServerMsg("ReloadTaskData");
			}

		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	// prompts for the user interface password - exit program after 3 failed tries
	public static void checkAdminPassword()
	{
		try
		{

			// An empty stored password skips the prompt entirely.
			if (!Globals.adminPassword.equals(""))
			{

				// begin password prompt dialog, setting up local vars
				int counter = 0;
				String input;
				String pass = Globals.adminPassword;

				// decode password if stored encoded
				if (pass.startsWith("***"))
				{
					// A stored value starting with "***" goes through decodePassword before
					// comparing; any other value is compared as stored.
					pass = UtilityMethods.decodePassword(pass);
				}

				String passMessage = "AUTOMIZE:: Please enter the user interface password";
				JOptionPane j = new JOptionPane();
				input = j.showInputDialog(passMessage);
				// A cancelled dialog returns null, which is turned into an empty entry and so
				// counts as a failed attempt.
				if (input == null)
				{
					input = "";
				}
				// The comparison ignores case. The first wrong entry makes counter 1 and prompts
				// again, and the second makes it 2 and prompts again. The third makes it 3, which
				// exceeds 2 and ends the process, so there are three entries in all.
				while (!input.equalsIgnoreCase(pass))
				{
					counter++; //increments counter
					if (counter > 2)
					{
						JOptionPane.showMessageDialog(null,
							"Invalid password. Automize is shutting down.  You can Start Automize and try again" +
							Globals.line +
							"You can contact Example Corp for password reset information.  Your License information is required",
							messages.getString("error"),
							JOptionPane.ERROR_MESSAGE);
						// This runs before the frame exists, and main never regains control on
						// this path.
						System.exit(0); // program quits
					}

					JOptionPane.showMessageDialog(null,
												  "Invalid password.  Please try again.  Maximum 3 attempts allowed",
												  messages.getString("error"),
												  JOptionPane.ERROR_MESSAGE);
					input = j.showInputDialog(passMessage);
					if (input == null)
					{
						input = "";
					}
				}
			}

		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	// method to prompt for backup at exit
	public static void selectedExit()
	{
		// Offers a backup to Globals.backupDir, logs the shutdown to the activity log and ends the
		// process. Any answer other than Yes skips only the backup.
		try
		{
			//user prompted first to backup jsd data

			int iResponse = JOptionPane.showConfirmDialog(null,
				"Backup Automize data?  Current backup will be overwritten." +
				Globals.line +
				"We also recommend using an AutoBackup task monthly, and archive backup by date",
				"Backup Automize data?", JOptionPane.YES_NO_OPTION);

			if (iResponse == JOptionPane.YES_OPTION)
			{
				// backupData may replace the directory with a default and save that in the user
				// settings, so Globals.backupDir can change as a side effect of exiting.
				backupData(Globals.backupDir); //pass directory string to write data
			}

			String adminShutdown = messages.getString("adminShutdown");
			UtilityMethods.appendToLog(Globals.activityLogFile, adminShutdown);

			// The process ends whether or not the backup was taken.
			System.exit(0); //quit program by request

		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * Copies every file in the working directory's inputs folder whose name ends in .jsd into
	 * backupDir under the same name. Only top-level names are looked at. Failures go to the debug
	 * log and are never passed to the caller.
	 */
	public static void backupData(String backupDir)
	{
		try
		{ // simply looks for current *.jsd files in inputs dir and copies to another

			File currentDir = new File("inputs"); // source folder

			File backup = new File(backupDir); // target folder
			// The target is created first, so a missing directory whose parent exists becomes
			// valid. The check below falls back only when the path is empty or is still not a
			// directory, for example when its parent is missing, since mkdir creates a single
			// level.
			backup.mkdir();

			// check for a valid or non-existent backup directory passed into method

			if (backupDir.equals("") || !backup.isDirectory())
			{
				// The fallback is AutomizeBackup under user.home. It is saved through
				// writeUserSettings, so later backups use it.
				backupDir = System.getProperty("user.home") + File.separator +
					"AutomizeBackup";
				Globals.backupDir = backupDir;
				Globals.writeUserSettings(); // writes new default backup directory to user settings
			}

			if (!currentDir.isDirectory())
			{
				JOptionPane.showMessageDialog(null, messages.getString(
					"illegalCurrentDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE); // illegal current directory
				return;
			}
			else
			{ // source folder valid

				// list() returns bare names, so each copy rebuilds the source path under inputs
				// and the target path under backupDir.
				String[] xmlFiles = currentDir.list();

				for (int i = 0; i < xmlFiles.length; i++)
				{ // loop to get file

					// The test runs on the lowercased name, so "tasks.JSD" matches as well as
					// "tasks.jsd", and the copy keeps the original spelling.
					if (xmlFiles[i].toLowerCase().endsWith(".jsd"))
					{
						CopyFile.copyFile("inputs" + File.separator + xmlFiles[i],
							backupDir + File.separator + xmlFiles[i]);
					}

				}
			}
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	/**
	 * Shows the floating Iconify window at Globals.iconLocation and then hides the frame. The
	 * frame is hidden, not disposed, so it keeps its state.
	 */
	public void selectedIconify()
	{
	   try {
	       new Iconify(this, Globals.iconLocation);
	       // show the floating icon at the configured location and hide the mainframe
	       this.setVisible(false);
	    }
	   catch(Exception e) {UtilityMethods.debugLog(e);}
	}

	// for scheduler stop menu item
	public void stopScheduler() {

	    // After confirmation it sends ShutdownEngine and sets the stopped icon and status text at
	    // once, without waiting for any reply from the engine.
	    try {

	        // Shut down scheduler?
	       if (JOptionPane.showConfirmDialog(null, "This will stop all scheduled tasks. Continue?",
	    	"Shut down scheduler?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
	       return;   }

	       UtilityMethods.sendEngineServerMsg( "ShutdownEngine" );

	       engineStatusButton.setIcon(stoppedIcon);
	       statusBar.setText("Scheduler engine stopped");
	    }
	    catch (Exception e)  {
	        UtilityMethods.debugLog(e);
	    }
	}

	// for scheduler start menu item
	public void startScheduler() {

	    // Only posts a wait message and starts a new EngineLauncher thread; the engine button is
	    // not changed here.
	    try {
	       statusBar.setText("Please wait. Launching engine....");
	       new EngineLauncher().start();
	       Thread t = null;

	   }
	   catch (Exception e)  {
	       UtilityMethods.debugLog(e);
	   }
	}

	// for the status button
	public void engineStatus() {

	    // The button acts as a toggle whose state is its icon. With the running icon it offers to
	    // shut the engine down; with the stopped icon it offers to launch it. The reference
	    // comparisons work only because every path assigns the shared runningIcon and stoppedIcon
	    // objects.
	    try {

	       if (engineStatusButton.getIcon()==runningIcon) {

	            // Shut down scheduler?
	           if (JOptionPane.showConfirmDialog(null, "Scheduler engine is running. Do you want to shut it down?",
	       	"Shut down scheduler?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
	           return;   }

	          // Like stopScheduler, the icon and status change as soon as the message is sent.
	          UtilityMethods.sendEngineServerMsg( "shutDownEngine" );

	          engineStatusButton.setIcon(stoppedIcon);
	          statusBar.setText("Scheduler engine stopped");

	       }

	       else if (engineStatusButton.getIcon()==stoppedIcon) {

	            // Start scheduler?
	           if (JOptionPane.showConfirmDialog(null, "Scheduler engine is stopped. Do you want to start it?",
	        	"Start up scheduler?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
	           return;   }

	           statusBar.setText("Please wait. Launching engine....");
	           // The launch runs on its own thread; the icon stays on stopped here and the status
	           // line shows only the wait message.
	           new EngineLauncher().start();
	       }
	    }
	    catch (Exception e)  {
	        UtilityMethods.debugLog(e);
	   }
	}

	// ###################### THE SOLE ACTION LISTENER FOR ALL MENU CHOICES AND BUTTONS ######################
	public void actionPerformed(ActionEvent evt)
	{
		// Every menu item and button lands here and is routed by its action command, tested branch
		// by branch, so the first equal string wins. Two bundle keys with identical texts would
		// both reach the earlier branch. Exceptions from any handler, such as a failed exec, are
		// shown in an error dialog and written to the debug log.
		try
		{ // catches and handles error messages internally
			// For menu items the action command defaults to the item's text, which is its
			// localized label; the buttons set theirs explicitly in constructMainframe.
			String menuItem = evt.getActionCommand();

			// choose the appropriate menu actions and call the menu methods
			// start with ToolBar choices

			if (menuItem.equals(messages.getString("newSchedule")) )
			{
				scheduleDialog();
			}
			else if (menuItem.equals(messages.getString("helpWebsite")) )
			{
				// Online help URLs come from the bundle. getDefaultCommandline turns the URL into
				// a command line, and exec runs it with the working directory as its current
				// directory.
				String url = messages.getString("helpWebsiteUrl");
				String workingDir = System.getProperty("user.dir");
				String cmd = UtilityMethods.getDefaultCommandline("Online", url);
				File currentDir = new File(workingDir);
				java.lang.Runtime.getRuntime().exec(cmd, null, currentDir);
			}
			else if (menuItem.equals(messages.getString("helpSupport")) )
			{
				String url = messages.getString("helpSupportUrl");
				String workingDir = System.getProperty("user.dir");
				String cmd = UtilityMethods.getDefaultCommandline("Online", url);
				File currentDir = new File(workingDir);
				java.lang.Runtime.getRuntime().exec(cmd, null, currentDir);
			}
			else if (menuItem.equals(messages.getString("helpEmail")) )
			{
				new EmailSupport();
			}
			else if (menuItem.equals(messages.getString("helpLocal")) )
			{
				// Local help is a file: URL under Help in the working directory, opened by an
				// Online runnable on its own thread so the event thread is not held.
				String index = "file:" + System.getProperty("user.dir") +
							   File.separator + "Help" + File.separator + "Index.htm";
				new Thread (new Online(index)).start();

			}
			else if (menuItem.equals(messages.getString("helpPurchase")) )
			{
				// local purchase page in the Help folder
				String purchase = "file:" + System.getProperty("user.dir") +
								  File.separator + "Help" + File.separator + "English" + File.separator + "Purchase.htm";
				 new Thread(new Online(purchase)).start();

			}
			else if (menuItem.equals(messages.getString("helpRegister")) )
			{
				// The registration screen opened from Help is the same NextRunTime that main shows
				// to unregistered users.
				new NextRunTime();

			}
			else if (menuItem.equals(messages.getString("helpTips")) )
			{
				new Splash();
			}
			else if (menuItem.equals(messages.getString("helpAbout")) )
			{
				new About(this, (-1));
			}
			else if (menuItem.equals(messages.getString("taskRunners")) )
			{
				new TaskRunner(this);
			}
			else if (menuItem.equals(messages.getString("backup")) )
			{
				String back = messages.getString("backup");
				// Backup and restore share one Backup dialog class; the localized label passed in
				// is the only difference between the two calls.
				new Backup(this, back);
			}
			else if (menuItem.equals(messages.getString("restore")) )
			{
				String res = messages.getString("restore");
				new Backup(this, res);
			}
			else if (menuItem.equals(messages.getString("editSchedule")) )
			{

				editScheduleDialog();
			}
			else if (menuItem.equals(messages.getString("resetSchedule")) )
			{
			    resetAllSchedules();
			}
			else if (menuItem.equals(messages.getString("updateSchedule")) )
			{
			    // Starts another updateNextRun thread, the same work the constructor starts at
			    // launch.
			    new updateNextRun().start();
			}
			else if (menuItem.equals(messages.getString("editTask")) )
			{
				selectedEditTask();
			}
			else if (menuItem.equals(messages.getString("deleteTask")) )
			{
				selectedDeleteTask();
			}
			else if (menuItem.equals("moveTaskUp") )
			{
				moveTaskUp();
			}
			else if (menuItem.equals("moveTaskDown") )
			{
				moveTaskDown();
			}
			else if (menuItem.equals(messages.getString("duplicateTask")) )
			{
				selectedDuplicateTask();
			}
			else if (menuItem.equals(messages.getString("runTask")) )
			{
				selectedRunTask();
			}

			else if (menuItem.equals(messages.getString("runScheduleTableTask")) )
			{
				selectedRunScheduleTableTask();
			}

			else if (menuItem.equals(messages.getString("iconify")) )
			{
				selectedIconify();
			}

			else if (menuItem.equals(messages.getString("configure")) )
			{
				new ConfigureDialog(this);
			}
			else if (menuItem.equals(messages.getString("browser")) )
			{
				new BrowserDialog(this);
			}
			else if (menuItem.equals(messages.getString("emailNotify")) )
			{
				new EmailNotify(this);
			}
			else if (menuItem.equals(messages.getString("adminPassword")) )
			{
				new AdminPassword(this);
			}

			else if (menuItem.equals(messages.getString("optionalAddons")) )
			{
				new OptionalAddons(this);
			}
			else if (menuItem.equals(messages.getString(
				"appendFilenameDialog")) )
			{
				new AppendFilenameDialog(this);
			}
			else if (menuItem.equals(messages.getString("iconLocDialog")) )
			{
				new IconifyDialog(this);
			}
			else if (menuItem.equals(messages.getString("logfileDialog")) )
			{
				new LogfileDialog(this);
			}
			else if (menuItem.equals(messages.getString("logManagerDialog")) )
			{
				new LogManager(this);
			}
			else if (menuItem.equals(messages.getString("ftpLogDialog")) )
			{
				new FtpLog(this);
			}
			else if (menuItem.equals(messages.getString("logDebug")) )
			{
				new LogViewer(Globals.debugLogFile,
							  Globals.debugLogFile.getAbsolutePath());
			}
			else if (menuItem.equals(messages.getString("logActivity")) )
			{
				new LogViewer(Globals.activityLogFile,
							  Globals.activityLogFile.getAbsolutePath());
			}
			else if (menuItem.equals(messages.getString("logOutput")) )
			{
				new LogViewer(Globals.outputLogFile,
							  Globals.outputLogFile.getAbsolutePath());
			}
			else if (menuItem.equals(messages.getString("logTasks")) )
			{
				new Tasklog(this);
			}
			else if (menuItem.equals(messages.getString("exit")) )
			{
				selectedExit();
			}

			// CREATE TASK MENU CHOICES

			else if (menuItem.equals(messages.getString("messageTask")) )
			{
				// The create branches open each editor with -1 as the row, where selectedEditTask
				// passes the selected row for editing an existing task.
				new Message(this, -1);
			}
			else if (menuItem.equals(messages.getString("alarmTask")) )
			{
				new Alarm(this, -1);
			}
			else if (menuItem.equals(messages.getString("wakeupTask")) )
			{
				new Wakeup(this, -1);
			}
			else if (menuItem.equals(messages.getString("commandTask")) )
			{
				new Command(this, -1);
			}
			else if (menuItem.equals(messages.getString("winCommandTask")) )
			{
				new WinCommand(this, -1);
			}
			else if (menuItem.equals(messages.getString("openDocTask")) )
			{
				new OpenDocument(this, -1);
			}
			else if (menuItem.equals(messages.getString("shutdownTask")) )
			{
				new Shutdown(this, -1);
			}
			else if (menuItem.equals(messages.getString("macroTask")) )
			{
				new Macro(this, -1);
			}
			else if (menuItem.equals(messages.getString("accessTask")) )
			{
				new MSAccess(this, -1);
			}
			else if (menuItem.equals(messages.getString("excelTask")) )
			{
				new MSExcel(this, -1);
			}
			else if (menuItem.equals(messages.getString("wordTask")) )
			{
				new MSWord(this, -1);
			}
			else if (menuItem.equals(messages.getString("pptTask")) )
			{
				new MSPowerpoint(this, -1);
			}
			else if (menuItem.equals(messages.getString("macLaunchTask")) )
			{
				new MacLaunch(this, -1);
			}
			else if (menuItem.equals(messages.getString("webTask")) )
			{
				new Web(this, -1);
			}
			else if (menuItem.equals(messages.getString("pingTask")) )
			{
				new Ping(this, -1);
			}
			else if (menuItem.equals(messages.getString("telnetTask")) )
			{
				new Telnet(this, -1);
			}
			else if (menuItem.equals(messages.getString("telnetAdvTask")) )
			{
				new TelnetAdv(this, -1);
			}
			else if (menuItem.equals(messages.getString("urlSpiderTask")) )
			{
				new UrlSpider(this, -1);
			}
			else if (menuItem.equals(messages.getString("urlMonitorTask")) )
			{
				new UrlMonitor(this, -1);
			}
			else if (menuItem.equals(messages.getString("urlCgiTask")) )
			{
				new UrlCgi(this, -1);
			}
			else if (menuItem.equals(messages.getString("emailTask")) )
			{
				new Email(this, -1);
			}
			else if (menuItem.equals(messages.getString("emailBulkTask")) )
			{
				new EmailBulk(this, -1);
			}
			else if (menuItem.equals(messages.getString("emailCheckTask")) )

			{
				new EmailCheck(this, -1);
			}
			else if (menuItem.equals(messages.getString("ftpTask")) )
			{
				new Ftp(this, -1);
			}
			else if (menuItem.equals(messages.getString("ftpCommandTask")) )
			{
				new FtpCommand(this, -1);
			}
			else if (menuItem.equals(messages.getString("ftpMonitorTask")) )
			{
				new FtpMonitor(this, -1);
			}
			else if (menuItem.equals(messages.getString("chainTask")) )
			{
				new Chain(this, -1);
			}
			else if (menuItem.equals(messages.getString("copyTask")) )
			{
				new Copy(this, -1);
			}
			else if (menuItem.equals(messages.getString("textSearchTask")) )
			{
				new TextSearch(this, -1);
			}
			else if (menuItem.equals(messages.getString("zipTask")) )
			{
				new Zip(this, -1);
			}
			else if (menuItem.equals(messages.getString("deleteFileTask")) )
			{
				new Delete(this, -1);
			}
			else if (menuItem.equals(messages.getString("printTask")) )
			{
				new Print(this, -1);
			}
			else if (menuItem.equals(messages.getString("dirChangeTask")) )
			{
				new DirChange(this, -1);
			}
			else if (menuItem.equals(messages.getString("fileMonitorTask")) )
			{
				new FileMonitor(this, -1);
			}
			else if (menuItem.equals(messages.getString("dirMonitorTask")) )
			{
				new DirMonitor(this, -1);
			}
			else if (menuItem.equals(messages.getString("dbSelectTask")) )
			{
				new DBSelect(this, -1);
			}
			else if (menuItem.equals(messages.getString("javaClassTask")) )
			{
				new JavaClass(this, -1);
			}
			else if (menuItem.equals(messages.getString("restartTask")) )
			{
				new Restart(this, -1);
			}

			else if (menuItem.equals(messages.getString("archiveLogsTask")) )
			{
				new ArchiveLogs(this, -1);
			}
			else if (menuItem.equals(messages.getString("autoBackupTask")) )
			{
				new AutoBackup(this, -1);
			}
			else if (menuItem.equals(messages.getString("emailLogsTask")) )
			{
				new EmailLogs(this, -1);
			}
			else if (menuItem.equals(messages.getString("variablesTask")) )
			{
				new Variables(this, -1);
			}
			else if (menuItem.equals(messages.getString("variablesOutputTask")) )
			{
				new VariablesOutput(this, -1);
			}
			else if (menuItem.equals(messages.getString("variablesSyntax")) )
			{
				new VariablesSyntax(this);
			}

			// help files for user variables

			else if (menuItem.equals(messages.getString("variablesInfo")) )
			{
				// The help topic is named by the bundle's variables text, not by the variablesInfo
				// label that triggered it.
				HelpFile.helpFile(messages.getString("variables"));
			}
			else if (menuItem.equals(messages.getString("variablesSystem")) )
			{
				HelpFile.helpFile(messages.getString("variablesSystem"));
			}

			else if (menuItem.equals(messages.getString("variablesAutomizeTasks")) )
			{
				new AutomizeVariables(this);
			}

			// show java system properties - overwrites previous version if reselected
			else if (menuItem.equals(messages.getString("variablesJava")) )
			{

				// The Java system properties are written to systemProps.jsd under inputs and then
				// shown in a LogViewer. Because the name ends in .jsd, backupData copies this file
				// along with the task data.
				String systemPropsLoc = System.getProperty("user.dir") +
										File.separator +
										"inputs" + File.separator +
										"systemProps.jsd";

				File systemPropsData = new File(systemPropsLoc);
				UtilityMethods.utilSysProperties(systemPropsData);

				LogViewer is = new LogViewer(systemPropsData,
					systemPropsData.getAbsolutePath());
			}

			else if (menuItem.equals(messages.getString("utilDBMetadata")) )
			{
				new DBMetadata(this);
			}

			else if (menuItem.equals(messages.getString("utilFtpBrowser")) )
			{
				new FtpBrowser(this);
			}

			else if (menuItem.equals(messages.getString("utilWebViewer")) )
			{
				new WebDownloadView(this);
			}

			else if (menuItem.equals(messages.getString("utilityMacro")) )
			{
				// launch Macro.exe from the working directory
				File currentDir = new File(System.getProperty("user.dir"));
				// Macro.exe is started by bare name with the working directory as its current
				// directory; an exec failure reaches the catch below as an error dialog.
				java.lang.Runtime.getRuntime().exec("Macro.exe", null, currentDir);

			}
			else if (menuItem.equals(messages.getString("utilZip")) )
			{
				new ZipViewer();
			}

			else if (menuItem.equals(messages.getString("schedulerStop")) )
			{
			    stopScheduler();
			}

			else if (menuItem.equals(messages.getString("schedulerStart")) )
			{
			    startScheduler();
			}
			else if (menuItem.equals(messages.getString("unixService")) )
			{
			    new UnixService( this );
			}

			else if (menuItem.equals(messages.getString("schedulerSettings")) )
			{
			    new SchedulerSettings( this );
			}


			else if (menuItem.equals("engineStatusButton") )
			{
			    // The status button's command is a fixed literal, not a bundle string, so it
			    // matches in any language.
			    engineStatus();
			}

			else if (menuItem.equals(messages.getString("ssh2Keygen")) )
			{
				// KeyGen and SSH2Reg are created through SSH2Methods by name rather than by direct
				// constructors, like the SSH2 task dialogs below.
				SSH2Methods.createObject("KeyGen");
			}
			else if (menuItem.equals(messages.getString("ssh2Reg")) )
			{
				SSH2Methods.createObject("SSH2Reg");
			}
			else if (menuItem.equals(messages.getString("ssh2Task")) )
			{
				SSH2Methods.launchDialog(this, -1, "SSH2");
			}
			else if (menuItem.equals(messages.getString("sftpTask")) )
			{
				SSH2Methods.launchDialog(this, -1, "SFtp");
			}
			else if (menuItem.equals(messages.getString("sftpMonitorTask")) )
			{
				SSH2Methods.launchDialog(this, -1, "SFtpMonitor");
			}

			else
			{
				// Reached by any command with no branch, for example when a menu label in the
				// bundle changes without the matching comparison here.
				JOptionPane.showMessageDialog(null, "Unknown command or menu action",
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			}

		}

		catch (Exception e)
		{
			JOptionPane.showMessageDialog(null, e.toString(),
				messages.
										  getString("error"),
										  JOptionPane.ERROR_MESSAGE);
			UtilityMethods.debugLog(e);
		}

	} //******** end of actionPerformed listener

	// ############################## SOME LAST METHODS APART FROM LISTENER

	// allows operations in other classes to modify the StatusBar

	public static void setStatusText(String text)
	{
	    if (statusBar != null) statusBar.setText(text);
	}

	// for updating the engine status button from other classes
	public static void setEngineButton(String color) {

	    // Only the exact, case-sensitive string "green" selects the running icon; "red" and every
	    // other value select stopped. A null argument throws.
	    if (color.equals("green"))
	               engineStatusButton.setIcon(runningIcon);
	    else      // red
	         engineStatusButton.setIcon(stoppedIcon);
	}

	   // listen for tab changes to show relevant toolbar icons

	   public void TableTabbedPaneChangeListener() {

	    // Rebuilds the left toolbar whenever the tab changes: tab 0 gets the task set, tab 1 the
	    // schedule set. deleteTaskButton and the move buttons appear in both. Their handlers pick
	    // the table from the selected tab at click time.
	    tableTabbedPane.addChangeListener(new ChangeListener()        {
	    public void stateChanged(ChangeEvent e)
	              {
	       // This list must stay the same as the initial toolbar built in constructMainframe, or
	       // the task tab would look different after switching away and back.
	       if (tableTabbedPane.getSelectedIndex() == 0) {
	           toolBar.removeAll();
	           toolBar.add(scheduleButton);
	           toolBar.add(editTaskButton);
	           toolBar.add(deleteTaskButton);
	           toolBar.add(copyTaskButton);
	           toolBar.add(runTaskButton);
	           toolBar.add(moveUpButton);
	           toolBar.add(moveDownButton);
	           toolBar.revalidate(); //this essentially repaints
	       }

	       if (tableTabbedPane.getSelectedIndex() == 1) {
	           toolBar.removeAll();
	           // Schedule tab: edit, run, reset and update are schedule-specific buttons. The
	           // new-schedule, edit-task and duplicate-task buttons are left out.
	           toolBar.add(editScheduleButton);
	           toolBar.add(deleteTaskButton);
	           toolBar.add(runScheduleTaskButton);
	           toolBar.add(resetScheduleButton);
	           toolBar.add(updateScheduleButton);
	           toolBar.add(moveUpButton);
	           toolBar.add(moveDownButton);
	           toolBar.revalidate(); //this essentially repaints
	       }

	      }});
	   }

	// end of Automize.class
}
