/*
 * Builds a non-modal dialog that creates or edits a URL-monitor task. It lays out fields for the
 * title, URL, depth, local directory, subdirectory and HTTP proxy. It fills them first from the
 * global proxy settings and then, when editing, from the chosen row of Globals.taskModel. Every
 * click goes to actionPerformed, which dispatches on the action command. On Save the dialog checks
 * the title and directory, fills the shared static dataRow by task column and passes it with
 * taskNum to UtilityMethods.updateTaskTable. It then stores the proxy settings in Globals,
 * persists them and asks the engine server to reload them.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The dialog is its own listener for all five buttons and the proxy check box, so every command
 * reaching actionPerformed comes from one of those components.
 */
public class UrlMonitor extends JDialog implements ActionListener {
	/**
	 * All labels come from this bundle, and actionPerformed matches commands against the same
	 * strings, so a button's label and its command always agree.
	 */
	static ResourceBundle messages = Globals.messages;

	JButton cancelButton;

	JButton applyButton;

	JButton helpButton;

	JButton dirButton;

	JLabel titleLabel;

	JLabel UrlMonitorLabel;

	JLabel monitorDepthLabel;

	JLabel localDirLabel;

	JLabel subdirectoryLabel;

	JLabel serverLabel;

	JLabel portLabel;

	JLabel authenticateLabel;

	JLabel userLabel;

	JLabel passwordLabel;

	JTextField titleText;

	JTextField UrlText;

	JTextField localDirText;

	JTextField serverText;

	JTextField portText;

	JTextField userText;

	JPasswordField passwordText;

	JComboBox subdirectoryBox;

	JComboBox spiderBox;

	JCheckBox proxyCheck;

	/**
	 * Each dialog keeps its own; a value above -1 selects an existing row to edit, and the same
	 * value is passed to checkValidTitle and updateTaskTable.
	 */
	public int taskNum;

	/**
	 * One slot per task column, shared by all instances and reset to empty strings at the start of
	 * every save.
	 */
	public static Object dataRow[] = new Object[Globals.taskColumnNames.length];

	/**
	 * The selected item's text is saved as par4 and restored with setSelectedItem, which only
	 * matches an item with equal text, so a stored value from another locale leaves the box at its
	 * default.
	 */
	public static Object[] subdirectoryItems = {
			messages.getString("noSubdirectory"),
			messages.getString("appendDate"),
			messages.getString("appendDateTime") };

	/**
	 * Depth choices are strings; the chosen one is saved as par2 and restored by matching text.
	 */
	public static Object[] spiderItems = { "1", "2", "3", "4", "5" };

	public UrlMonitor(Frame parent, int editTaskNum) {
		// The false argument makes the dialog non-modal, so the constructor returns after show()
		// while the dialog stays open.
		super(parent, messages.getString("urlMonitorTask"), false);

		// Initial size only; pack() below replaces it with the preferred size and centerMe
		// positions the dialog.
		setBounds(new Rectangle(0, 0, 350, 250));

		getContentPane().setLayout(new BorderLayout(10, 5));

		helpButton = new JButton(messages.getString("help"));

		cancelButton = new JButton(messages.getString("cancel"));

		applyButton = new JButton(messages.getString("save"));

		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);

		UrlMonitorLabel = new JLabel(messages.getString("urlMonitorLabel"),
		      SwingConstants.RIGHT);

		monitorDepthLabel = new JLabel(messages.getString("monitorDepthLabel"), SwingConstants.RIGHT);

		spiderBox = new JComboBox(spiderItems);

		localDirLabel = new JLabel(messages.getString("urlMonitorDirLabel"),
		      SwingConstants.RIGHT);

		// The icon is loaded from a path relative to the working directory.
		dirButton = new JButton(new ImageIcon("images" + File.separator
		      + "folder.gif"));

		// The button shows only an icon, so it gets an explicit command that actionPerformed can
		// test; the other buttons are matched by their label text.
		dirButton.setActionCommand("browse");

		dirButton.setBorderPainted(false);

		subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"),
		      SwingConstants.RIGHT);

		serverLabel = new JLabel(messages.getString("proxyServerLabel"),
		      SwingConstants.RIGHT);

		portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);

		userLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);

		passwordLabel = new JLabel(messages.getString("passwordLabel"),
		      SwingConstants.RIGHT);

		authenticateLabel = new JLabel(messages.getString("authenticateLabel"),
		      SwingConstants.LEFT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		UrlText = new JTextField(30);
		// Only the URL, directory, server and user fields get a CopyPasteDude listener; the port
		// and password fields do not.
		UrlText.addMouseListener(new CopyPasteDude(UrlText));

		localDirText = new JTextField(30);
		localDirText.addMouseListener(new CopyPasteDude(localDirText));

		subdirectoryBox = new JComboBox(subdirectoryItems);
		subdirectoryBox.setToolTipText(messages
		      .getString("subdirectoryToolTip"));

		proxyCheck = new JCheckBox(messages.getString("useProxy"));

		serverText = new JTextField(25);
		serverText.addMouseListener(new CopyPasteDude(serverText));

		portText = new JTextField(5);

		userText = new JTextField(15);
		userText.addMouseListener(new CopyPasteDude(userText));

		passwordText = new JPasswordField(15);

		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		topPanel.add(applyButton);

		topPanel.add(cancelButton);

		topPanel.add(helpButton);

		int spacer = 5;

		// left is the widest of the five labels whose rows get a strut. Each such row adds a strut
		// of spacer - ownWidth + left so the text fields line up. For example, with left 120 and a
		// 60-wide label the strut is 65, so label plus strut is 125 on every row. The depth and
		// subdirectory rows have no strut.
		int left = Math.max(Math.max(
		      Math.max(Math.max(localDirLabel.getPreferredSize().width,
		            titleLabel.getPreferredSize().width),
		            UrlMonitorLabel.getPreferredSize().width),
		      serverLabel.getPreferredSize().width), userLabel.getPreferredSize().width);

		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(titleLabel);
		titlePanel.add(Box.createHorizontalStrut(spacer
		      - titleLabel.getPreferredSize().width + left));
		titlePanel.add(titleText);

		// Two rows: the Save/Cancel/Help buttons, then the title field.
		JPanel northPanel = new JPanel(new GridLayout(2, 1, 10, 5));
		northPanel.add(topPanel);
		northPanel.add(titlePanel);

		getContentPane().add(northPanel, BorderLayout.NORTH);

		JPanel UrlMonitorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		UrlMonitorPanel.add(UrlMonitorLabel);
		UrlMonitorPanel.add(Box.createHorizontalStrut(spacer
		      - UrlMonitorLabel.getPreferredSize().width + left));
		UrlMonitorPanel.add(UrlText);
		UrlMonitorPanel.add(UtilityMethods.getVariableLabel());

		JPanel monitorDepthPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		monitorDepthPanel.add(monitorDepthLabel);
		monitorDepthPanel.add(spiderBox);

		JPanel localDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		localDirPanel.add(localDirLabel);

		localDirPanel.add(Box.createHorizontalStrut(spacer
		      - localDirLabel.getPreferredSize().width + left));
		localDirPanel.add(localDirText);
		localDirPanel.add(dirButton);

		JPanel subdirectoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		subdirectoryPanel.add(subdirectoryLabel);
		subdirectoryPanel.add(subdirectoryBox);

		// Four rows in order: URL, depth, local directory, subdirectory.
		JPanel centerPanel = new JPanel(new GridLayout(4, 1, 10, 5));

		centerPanel.add(UrlMonitorPanel);
		centerPanel.add(monitorDepthPanel);
		centerPanel.add(localDirPanel);
		centerPanel.add(subdirectoryPanel);

		getContentPane().add(centerPanel, BorderLayout.CENTER);

		JPanel proxyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		proxyPanel.add(serverLabel);
		proxyPanel.add(Box.createHorizontalStrut(spacer
		      - serverLabel.getPreferredSize().width + left));
		proxyPanel.add(serverText);
		proxyPanel.add(Box.createHorizontalStrut(5));
		proxyPanel.add(portLabel);
		proxyPanel.add(Box.createHorizontalStrut(5));
		proxyPanel.add(portText);

		userPanel.add(userLabel);
		userPanel.add(Box.createHorizontalStrut(spacer
		      - userLabel.getPreferredSize().width + left));
		userPanel.add(userText);
		userPanel.add(Box.createHorizontalStrut(5));
		userPanel.add(passwordLabel);
		userPanel.add(Box.createHorizontalStrut(5));
		userPanel.add(passwordText);

		// Four rows: proxy check box, server and port, authentication caption, user and password,
		// all inside an etched border.
		JPanel httpProxyPanel = new JPanel(new GridLayout(4, 1, 5, 5));

		httpProxyPanel.add(proxyCheck);
		httpProxyPanel.add(proxyPanel);
		httpProxyPanel.add(authenticateLabel);
		httpProxyPanel.add(userPanel);
		httpProxyPanel.setBorder(BorderFactory.createEtchedBorder());

		getContentPane().add(httpProxyPanel, BorderLayout.SOUTH);

		helpButton.addActionListener(this);

		applyButton.addActionListener(this);

		cancelButton.addActionListener(this);

		proxyCheck.addActionListener(this);

		dirButton.addActionListener(this);

		// Must be set before parseEditParms, which reads it to decide whether to load a row.
		taskNum = editTaskNum;

		// Order matters. The global proxy values are loaded first, and parseEditParms then
		// overwrites them with the task's own values when editing. selectedProxy runs last,
		// because setting the check box in code fires no action event, so the field states must be
		// synced by hand.
		loadProxySettings();

		parseEditParms();

		selectedProxy();

		pack();

		UtilityMethods.centerMe(this);

		show();

	} /*
			 * end UrlMonitor constructor *
			 */

	public void parseEditParms() {
		// Each column is found by its localized header through getTaskColumn. Any exception, such
		// as par6 holding fewer than four tokens, is logged, and the fields set before it keep
		// their values.
		try {
			if (taskNum > -1) {
				titleText.setText(Globals.taskModel.getValueAt(taskNum,
				      UtilityMethods.getTaskColumn(messages
				            .getString("taskTitle"))).toString());
				UrlText.setText(Globals.taskModel.getValueAt(taskNum,
				      UtilityMethods.getTaskColumn(messages.getString("par1")))
				      .toString());
				spiderBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
				      UtilityMethods.getTaskColumn(messages.getString("par2"))));
				localDirText.setText(Globals.taskModel.getValueAt(taskNum,
				      UtilityMethods.getTaskColumn(messages.getString("par3")))
				      .toString());
				subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt(
				      taskNum,
				      UtilityMethods.getTaskColumn(messages.getString("par4"))));

				// The box follows the task's stored flag, replacing whatever state
				// loadProxySettings chose.
				proxyCheck.setSelected(Globals.taskModel
				      .getValueAt(taskNum,
				            UtilityMethods.getTaskColumn(messages
				                  .getString("par5"))).toString().equals(
				            messages.getString("true")));

				// par6 has the form server,port,user,password as built by selectedSave, for
				// example "host,8080,u,p", and is read back by position; the password is the rest
				// after the third comma. It goes into the field exactly as stored, encrypted or not.
				ArrayList localArrayList = UtilityMethods.getTokens(Globals.taskModel
				      .getValueAt(taskNum,
				            UtilityMethods.getTaskColumn(messages
				                  .getString("par6"))).toString(), ",");

				serverText.setText(localArrayList.get(0).toString());
				portText.setText(localArrayList.get(1).toString());
				userText.setText(localArrayList.get(2).toString());
				passwordText.setText(UtilityMethods.getProxyPassword(localArrayList));
			}
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	} /* end parseEditParms method */

	public void finalize() throws Throwable {

		this.dispose();
	} /* end finalize method */

	public void actionPerformed(ActionEvent event) {
		try {
			String eventName = event.getActionCommand();

			// Buttons and the check box report their text as the command, so commands are compared
			// with the same localized strings used for the labels; an unmatched command is
			// ignored.
			if (eventName.equals(messages.getString("cancel")))
				selectedCancel();
			else if (eventName.equals(messages.getString("save")))
				selectedSave();
			else if (eventName.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("urlMonitorTask"));
			else if (eventName.equals(messages.getString("useProxy")))
				selectedProxy();
			else if (eventName.equals("browse"))
				selectedBrowse();
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}

	} /* end actionPerformed method */

	/**
	 * Only the server and port fields follow the check box; the user and password fields stay
	 * editable either way.
	 */
	public void selectedProxy() {
		if (proxyCheck.isSelected() == true) {
			serverText.setEnabled(true);
			serverText.setOpaque(true);
			portText.setEnabled(true);
			portText.setOpaque(true);
		} else {
			serverText.setEnabled(false);
			serverText.setOpaque(false);
			portText.setEnabled(false);
			portText.setOpaque(false);
		}
	} /* end selectedProxy method */

	/**
	 * If the chooser is cancelled, the directory text is left unchanged.
	 */
	public void selectedBrowse() {
		JFileChooser chooser = new JFileChooser();

		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int retval = chooser.showOpenDialog(this);

		if (retval == JFileChooser.APPROVE_OPTION) {
			String filename = chooser.getSelectedFile().getPath();
			localDirText.setText(filename);
		}
	} /* end selectedBrowse method */

	public void loadProxySettings() {
		try {
			// The global flag is compared with the literal "true", while the task's par5 uses the
			// localized true string.
			if (Globals.httpProxyEnable.equals("true") == true) {
				proxyCheck.setSelected(true);
			} else {
				proxyCheck.setSelected(false);
			}
			serverText.setText(Globals.httpProxyServer);
			portText.setText(Globals.httpProxyPort);
			userText.setText(Globals.httpProxyUsername);
			passwordText.setText(Globals.httpProxyPassword);
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	} /* end loadProxySettings method */

	/**
	 * Closes without touching the task table or Globals.
	 */
	public void selectedCancel() {

		this.dispose();
	} /* end selectedCancel method */

	public void selectedSave() {
		try {
			// The array is static and reused, so clearing it keeps values from an earlier save out
			// of columns this task does not set.
			for (int i = 0; i < dataRow.length; i++)
				dataRow[i] = new String("");

			String taskTitle = titleText.getText();

			// Only an empty title is rejected here; a title of spaces passes.
			if (taskTitle.equals("")) {
				JOptionPane.showMessageDialog(null, messages
				      .getString("pleaseEnterTitle"), messages.getString("error"),
				      JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Whether the title is unique is decided by checkValidTitle, which is given taskNum.
			if (UtilityMethods.checkValidTitle(taskTitle, taskNum) == false) {
				JOptionPane.showMessageDialog(null, messages
				      .getString("selectUniqueTitle"), messages.getString("error"),
				      JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;

			// The path must name an existing directory on this machine at save time, or the save
			// stops before anything is submitted.
			File f = new File(localDirText.getText());

			if (f.isDirectory() == false) {
				JOptionPane.showMessageDialog(null, messages
				      .getString("notValidLocalDir"),
				      messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// The task column holds an icon, and taskType holds the localized task name.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods
			      .getImageIcon(messages.getString("urlMonitorTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(
			      messages.getString("urlMonitorTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(
			      UrlText.getText());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(
			      spiderBox.getSelectedItem().toString());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new String(
			      localDirText.getText());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = new String(
			      subdirectoryBox.getSelectedItem().toString());

			// Stored as the localized true or false text, which parseEditParms compares against
			// the localized true.
			if (proxyCheck.isSelected() == true)
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = messages
				      .getString("true");
			else
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = messages
				      .getString("false");

			String delim = new String(",");
			String passwd = new String(passwordText.getPassword());

			// Encryption applies only when the setting is exactly "yes"; the same value goes to
			// both the task row and Globals.
			if (Globals.encryptPasswords.equals("yes"))
				passwd = UtilityMethods.encryptPassword(passwd);

			// Fields are joined by commas with no escaping. The password is last and read back
			// whole, but a comma inside the server, port or user name shifts the positions
			// parseEditParms reads back.
			String authString = serverText.getText() + delim + portText.getText()
			      + delim + userText.getText() + delim + passwd;

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = authString;

			UtilityMethods.updateTaskTable(dataRow, taskNum);

			// When the box is unchecked, only the enable flag changes; the stored server, port,
			// user and password globals keep their previous values.
			if (proxyCheck.isSelected() == true) {
				Globals.httpProxyEnable = "true";
				Globals.httpProxyServer = serverText.getText();
				Globals.httpProxyPort = portText.getText();
				Globals.httpProxyUsername = userText.getText();
				Globals.httpProxyPassword = passwd;
			} else {
				Globals.httpProxyEnable = "false";
			}

			// Settings are written before the engine is told to reload them. The dialog closes
			// only if every step succeeds; an exception is logged and leaves it open.
			Globals.writeUserSettings();

			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");

			this.dispose();

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	} /* end selectedSave method */

} /* end UrlMonitor class */
