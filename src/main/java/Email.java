/*
 * A non-modal dialog for creating or editing one email task. It also edits the global SMTP
 * settings and an address book that every instance shares through static fields. The constructor
 * first loads the address book from inputs/EmailBook.jsd into addressData and builds the layout.
 * It then fills the fields from the Globals SMTP values, and for an existing task it overwrites
 * them with that task's row. Every button goes through actionPerformed by its action command. Save
 * checks the input, packs the fields into the static dataRow as comma-joined par1..par8 strings,
 * and hands dataRow to UtilityMethods.updateTaskTable. selectedExit then rewrites the address book
 * file and the global settings.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/*-------------------------------------------------------------------
Class: Email

Description: Provides a configuration GUI for Email Tasks allowing
the user configure servers, usernames, passwords and maintain a list
of recipients.  An addressbook is maintained and shared by all 
Email Tasks.
-------------------------------------------------------------------*/
public class Email extends JDialog implements ActionListener {
	/**
	 * Every label and tooltip comes from this bundle. The Save, Cancel and Help buttons get no
	 * explicit action command, so actionPerformed compares their commands against these same
	 * localized strings.
	 */
	static ResourceBundle messages = Globals.messages;

	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	JButton addAttachButton;
	JButton createAddressButton;
	JButton deleteAddressButton;
	JButton addToListButton;
	JButton addRecipientButton;
	JButton deleteRecipientButton;

	JLabel titleLabel;
	JLabel recipientsLabel;
	JLabel subjectLabel;
	JLabel serverLabel;
	JLabel portLabel;
	JLabel senderLabel;
	JLabel senderEmailLabel;
	JLabel attachLabel;
	JLabel appendLabel;
	JLabel usernameLabel;
	JLabel passwordLabel;
	JLabel authenticateLabel;
	JLabel popLabel;

	JTextField titleText;
	JTextField subjectText;
	JTextField attachText;
	JTextField serverText;
	JTextField portText;
	JTextField senderText;
	JTextField senderEmailText;
	JTextField usernameText;
	JTextField popText;
	JPasswordField passwordText;

	JComboBox recipientTypeBox;
	JComboBox recipientBox;
	JComboBox appendBox;
	JComboBox authenticateBox;

	/**
	 * Captured from recipientBox in the constructor; addRecipient reads the text the user typed
	 * into the editable box through this editor.
	 */
	private ComboBoxEditor editor;
	private ComboBoxModel model;

	JTextArea messageArea;

	JScrollPane messagePane;
	JScrollPane addressPane;

	JTable addressTable;

	/**
	 * Only one column. readEmailBook reads addressBookColumns.length lines per address, so each
	 * address is one line in the book file.
	 */
	static Object[] addressBookColumns = { messages.getString("emailAddress") };

	/**
	 * The number of lines found in the book file. Zero means addressData holds only the single
	 * placeholder row from seedEmailBook, which the constructor then removes from the table.
	 */
	static int totalAddresses;

	/**
	 * Static and reassigned by every constructor call, so the static writeEmailBook always saves
	 * the table of the most recently built dialog.
	 */
	static DefaultTableModel addressModel;

	/**
	 * The row index in Globals.taskModel being edited. parseEditParms loads values only when it is
	 * greater than -1. It is also passed to checkValidTitle and updateTaskTable.
	 */
	int taskNum;
	/**
	 * One cell per task column, reused by every save; selectedSave resets all cells to empty
	 * strings before filling the email columns.
	 */
	static Object[] dataRow = new Object[Globals.taskColumnNames.length];
	/**
	 * The selected label is prepended directly to each recipient address before it goes into
	 * recipientBox, and so into par1.
	 */
	static Object[] recipientTypeList = { messages.getString("toLabel"), messages.getString("ccLabel"),
			messages.getString("bccLabel"), messages.getString("replyToLabel") };

	/**
	 * Filled only by readEmailBook or seedEmailBook, and used only to build addressModel in the
	 * constructor.
	 */
	static Object[][] addressData;

	/**
	 * appendBox is editable, so par8 may hold typed text as well as one of these items.
	 */
	Object[] appendItems = { messages.getString("appendNone"), messages.getString("appendDate"),
			messages.getString("appendDateTime") };

	/**
	 * The selected item's text is saved as the first token of par6 and copied into
	 * Globals.smtpAuthenticate.
	 */
	Object[] authenticateItems = { messages.getString("authenticateNone"), messages.getString("authenticateSmtp"),
			messages.getString("authenticateJava"), messages.getString("authenticatePop") };

	// constructor
	public Email(Frame f, int selectedRow) {
		// The false argument makes the dialog non-modal, so the owner frame stays usable while the
		// dialog is open.
		super(f, messages.getString("emailTask"), false);

		// Must run before the table is built, because addressModel is constructed from
		// addressData. Seeding an empty book guarantees there is one row for the later
		// removeRow(0).
		readEmailBook();

		if (totalAddresses == 0)
			seedEmailBook();

		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		// 17/20 of the screen, for example 1920x1080 gives 1632x918. pack() later resizes the
		// dialog to its preferred size, so these bounds only apply until then.
		int width = size.width * 17 / 20;
		int height = size.height * 17 / 20;

		this.setBounds(new Rectangle(0, 0, width, height));
		this.getContentPane().setLayout(new BorderLayout(10, 5));

		// set up button panel
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));

		// Icon paths are relative to the working directory. These icon-only buttons get plain
		// ASCII action commands that actionPerformed matches literally.
		addAttachButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		addAttachButton.setActionCommand("addAttach");
		addAttachButton.setBorderPainted(false);

		createAddressButton = new JButton(new ImageIcon("images" + File.separator + "new.gif"));
		createAddressButton.setToolTipText(messages.getString("createAddressTooltip"));
		createAddressButton.setActionCommand("createAddress");

		deleteAddressButton = new JButton(new ImageIcon("images" + File.separator + "cut.gif"));
		deleteAddressButton.setToolTipText(messages.getString("deleteAddressTooltip"));
		deleteAddressButton.setActionCommand("deleteAddress");

		addToListButton = new JButton(new ImageIcon("images" + File.separator + "paste.gif"));
		addToListButton.setActionCommand("addToList");
		addToListButton.setToolTipText(messages.getString("addToListTooltip"));

		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);

		addRecipientButton = new JButton(new ImageIcon("images" + File.separator + "new.gif"));
		addRecipientButton.setToolTipText(messages.getString("addRecipientTooltip"));
		// "+" and "-" are the commands actionPerformed maps to addRecipient and deleteRecipient.
		addRecipientButton.setActionCommand("+");
		addRecipientButton.setBorderPainted(false);

		deleteRecipientButton = new JButton(new ImageIcon("images" + File.separator + "cut.gif"));
		deleteRecipientButton.setToolTipText(messages.getString("deleteRecipientTooltip"));
		deleteRecipientButton.setActionCommand("-");
		deleteRecipientButton.setBorderPainted(false);

		recipientsLabel = new JLabel("Recipients", SwingConstants.RIGHT);
		subjectLabel = new JLabel(messages.getString("subjectLabel"), SwingConstants.RIGHT);
		serverLabel = new JLabel(messages.getString("emailServerLabel"), SwingConstants.RIGHT);
		portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
		senderLabel = new JLabel(messages.getString("senderLabel"), SwingConstants.RIGHT);
		senderEmailLabel = new JLabel(messages.getString("senderEmailLabel"), SwingConstants.RIGHT);
		appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
		attachLabel = new JLabel(messages.getString("attachLabel"), SwingConstants.RIGHT);
		authenticateLabel = new JLabel(messages.getString("authenticateLabelEmail"), SwingConstants.LEFT);
		popLabel = new JLabel(messages.getString("popLabel"), SwingConstants.LEFT);

		usernameLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
		passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		serverText = new JTextField(20);
		serverText.addMouseListener(new CopyPasteDude(serverText));
		subjectText = new JTextField(25);
		subjectText.addMouseListener(new CopyPasteDude(subjectText));

		attachText = new JTextField(20);
		portText = new JTextField(15);
		senderText = new JTextField(15);
		senderText.addMouseListener(new CopyPasteDude(senderText));
		senderEmailText = new JTextField(20);
		senderEmailText.addMouseListener(new CopyPasteDude(senderEmailText));
		usernameText = new JTextField(20);
		usernameText.addMouseListener(new CopyPasteDude(usernameText));
		popText = new JTextField(15);
		popText.addMouseListener(new CopyPasteDude(popText));
		passwordText = new JPasswordField(15);

		recipientBox = new JComboBox();
		editor = recipientBox.getEditor();
		model = recipientBox.getModel();
		// Editable so the user can type a new address; addRecipient reads that typed text through
		// the editor.
		recipientBox.setEditable(true);

		recipientTypeBox = new JComboBox(recipientTypeList);
		authenticateBox = new JComboBox(authenticateItems);

		appendBox = new JComboBox(appendItems);
		// Editable so the user can type a custom append value, which selectedSave stores unchanged
		// in par8.
		appendBox.setEditable(true);
		appendBox.setToolTipText(messages.getString("appendToolTip"));

		messageArea = new JTextArea(4, 22);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);

		messagePane = new JScrollPane(messageArea);
		messagePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		messagePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// put the components in each panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		// Pixel gap between a label and its field. Each strut is space - labelWidth + maxWidth, so
		// every label plus strut spans maxWidth + space and the fields line up. For example, with
		// maxWidth1 = 80 and a 50-pixel subject label, the strut is 35 and the total is 85.
		int space = 5;
		// find max length
		int maxWidth1 = Math.max(Math.max(Math.max(Math.max(subjectLabel.getPreferredSize().width,
				titleLabel.getPreferredSize().width), attachLabel.getPreferredSize().width),
				addRecipientButton.getPreferredSize().width), appendLabel.getPreferredSize().width);

		// Holds the title field on the left and the address-book toolbar on the right. It is
		// stacked under the button row in the NORTH region.
		JPanel headerPanel = new JPanel(new BorderLayout());

		JPanel jPanel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		jPanel1.add(titleLabel);
		jPanel1.add(Box.createHorizontalStrut(space));
		jPanel1.add(titleText);

		JToolBar addressBookToolBar = new JToolBar();
		addressBookToolBar.setFloatable(false);
		addressBookToolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		addressBookToolBar.add(new JLabel(messages.getString("addressBook")));
		addressBookToolBar.add(createAddressButton);
		addressBookToolBar.add(deleteAddressButton);
		addressBookToolBar.add(addToListButton);

		headerPanel.add(jPanel1, BorderLayout.WEST);
		headerPanel.add(addressBookToolBar, BorderLayout.EAST);

		// scrollPaneBox is reassigned twice more. Each panel is added to the content pane before
		// the variable is reused, so reassigning it does not remove anything already shown.
		JPanel scrollPaneBox = new JPanel(new GridLayout(2, 1, 0, 0));
		scrollPaneBox.add(buttonPanel);
		scrollPaneBox.add(headerPanel);

		this.getContentPane().add(scrollPaneBox, BorderLayout.NORTH);

		JToolBar recipientToolBar = new JToolBar();
		recipientToolBar.setFloatable(false);
		recipientToolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		recipientToolBar.add(recipientsLabel);
		recipientToolBar.add(deleteRecipientButton);
		recipientToolBar.add(addRecipientButton);

		JPanel recipientPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		recipientPanel1.add(recipientToolBar);
		recipientPanel1.add(recipientTypeBox);

		// The grid has two rows but only recipientBox is added, so the box fills the top cell.
		JPanel recipientPanel = new JPanel(new GridLayout(2, 1, 10, 10));
		recipientPanel.add(recipientBox);

		JPanel header1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		header1Panel.add(subjectLabel);
		header1Panel.add(Box.createHorizontalStrut(space - subjectLabel.getPreferredSize().width + maxWidth1));
		header1Panel.add(subjectText);
		header1Panel.add(UtilityMethods.getVariableLabel());

		JPanel attachPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		attachPanel.add(attachLabel);
		attachPanel.add(Box.createHorizontalStrut(space - attachLabel.getPreferredSize().width + maxWidth1));
		attachPanel.add(attachText);
		attachPanel.add(UtilityMethods.getVariableLabel());
		attachPanel.add(addAttachButton);

		JPanel appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		appendPanel.add(appendLabel);
		appendPanel.add(Box.createHorizontalStrut(space - appendLabel.getPreferredSize().width + maxWidth1));
		appendPanel.add(appendBox);

		// Recipient type and list on top, then subject, attachment and append rows, all in the
		// CENTER region.
		scrollPaneBox = new JPanel(new GridLayout(2, 1, 0, 0));
		scrollPaneBox.add(recipientPanel1);
		scrollPaneBox.add(recipientPanel);

		JPanel headerPanelOne = new JPanel(new GridLayout(3, 1, 0, 0));
		headerPanelOne.add(header1Panel);
		headerPanelOne.add(attachPanel);
		headerPanelOne.add(appendPanel);

		JPanel messageHeaderPanel = new JPanel(new GridLayout(2, 1, 0, 0));
		messageHeaderPanel.add(scrollPaneBox);
		messageHeaderPanel.add(headerPanelOne);

		this.getContentPane().add(messageHeaderPanel, BorderLayout.CENTER);

		// find max length
		int maxWidth3 = Math.max(Math.max(Math.max(senderEmailLabel.getPreferredSize().width,
				serverLabel.getPreferredSize().width), authenticateLabel.getPreferredSize().width),
				usernameLabel.getPreferredSize().width);

		// find max length
		int maxWidth4 = Math.max(Math.max(Math.max(portLabel.getPreferredSize().width,
				senderLabel.getPreferredSize().width), popLabel.getPreferredSize().width),
				passwordLabel.getPreferredSize().width);

		// server panel
		JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The four settings rows use two columns. Left-column labels align to maxWidth3 and
		// right-column labels (port, sender, POP, password) align to maxWidth4.
		JPanel senderEmailPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel authenticationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel usernamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		serverPanel.add(serverLabel);
		serverPanel.add(Box.createHorizontalStrut(space - serverLabel.getPreferredSize().width + maxWidth3));
		serverPanel.add(serverText);
		serverPanel.add(Box.createHorizontalStrut(5));
		serverPanel.add(portLabel);
		serverPanel.add(Box.createHorizontalStrut(space - portLabel.getPreferredSize().width + maxWidth4));
		serverPanel.add(portText);

		senderEmailPanel.add(senderEmailLabel);
		senderEmailPanel.add(Box.createHorizontalStrut(space - senderEmailLabel.getPreferredSize().width + maxWidth3));
		senderEmailPanel.add(senderEmailText);
		senderEmailPanel.add(Box.createHorizontalStrut(5));
		senderEmailPanel.add(senderLabel);
		senderEmailPanel.add(Box.createHorizontalStrut(space - senderLabel.getPreferredSize().width + maxWidth4));
		senderEmailPanel.add(senderText);

		authenticationPanel.add(authenticateLabel);
		authenticationPanel.add(Box.createHorizontalStrut(space - authenticateLabel.getPreferredSize().width + maxWidth3));
		authenticationPanel.add(authenticateBox);
		authenticationPanel.add(Box.createHorizontalStrut(5));
		// Pads the authentication combo box out to the username field's preferred width, so
		// popLabel starts in the same column as passwordLabel below it.
		authenticationPanel.add(Box.createHorizontalStrut(usernameText.getPreferredSize().width
				- authenticateBox.getPreferredSize().width));
		authenticationPanel.add(popLabel);
		authenticationPanel.add(Box.createHorizontalStrut(space - popLabel.getPreferredSize().width + maxWidth4));
		authenticationPanel.add(popText);

		usernamePanel.add(usernameLabel);
		usernamePanel.add(Box.createHorizontalStrut(space - usernameLabel.getPreferredSize().width + maxWidth3));
		usernamePanel.add(usernameText);
		usernamePanel.add(Box.createHorizontalStrut(5));
		usernamePanel.add(passwordLabel);
		usernamePanel.add(Box.createHorizontalStrut(space - passwordLabel.getPreferredSize().width + maxWidth4));
		usernamePanel.add(passwordText);

		JPanel botPanel = new JPanel(new GridLayout(4, 1, 0, 0));
		botPanel.add(serverPanel);
		botPanel.add(senderEmailPanel);
		botPanel.add(authenticationPanel);
		botPanel.add(usernamePanel);
		botPanel.setBorder(BorderFactory.createEtchedBorder());

		this.getContentPane().add(botPanel, BorderLayout.SOUTH);

		// Built from addressData each time a dialog opens, so it shows the file contents as read
		// by readEmailBook.
		addressModel = new DefaultTableModel(addressData, addressBookColumns);

		addressTable = new JTable(addressModel);
		addressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		addressTable.getTableHeader().setReorderingAllowed(false);

		if (totalAddresses == 0) {
			// Drops the empty placeholder row that seedEmailBook put in, so an empty book shows an
			// empty table.
			addressModel.removeRow(0);
		}

		UtilityMethods.setColumnWidths(addressTable, addressBookColumns);
		// Preferred viewport of 200x100 pixels for the address table, placed above the message
		// pane in the EAST region.
		addressTable.setPreferredScrollableViewportSize(new Dimension(200, 100));

		addressPane = new JScrollPane(addressTable);

		scrollPaneBox = new JPanel(new GridLayout(2, 1, 0, 0));
		scrollPaneBox.add(addressPane);
		scrollPaneBox.add(messagePane);

		this.getContentPane().add(scrollPaneBox, BorderLayout.EAST);

		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		addAttachButton.addActionListener(this);
		createAddressButton.addActionListener(this);
		deleteAddressButton.addActionListener(this);
		addToListButton.addActionListener(this);
		addRecipientButton.addActionListener(this);
		deleteRecipientButton.addActionListener(this);

		// Each dialog keeps its own row, so dialogs open at the same time each save their own task.
		this.taskNum = selectedRow;

		// Defaults are set first. readEmailSettings then overwrites the port and the server fields
		// with the global values, and parseEditParms overwrites them again with the task's own
		// values, so task values win over global ones.
		messageArea.setText("Enter message here.  This field also supports dynamic variables $");
		portText.setText("25");

		readEmailSettings();

		parseEditParms();

		this.pack();

		UtilityMethods.centerMe(this);
		this.show();

		// Closing the window goes through selectedCancel, so it discards edits the same way the
		// Cancel button does.
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				selectedCancel();
			}
		});
	}

	/**
	 * Reverses the encoding done by selectedSave. Each parameter is read from Globals.taskModel at
	 * taskNum, in the column whose localized name matches par1..par8. Nothing happens for a new
	 * task, where taskNum is -1.
	 */
	public void parseEditParms() {
		String temp;
		String param1;
		String param4;
		String param5;
		String param6;
		String param7;

		if (taskNum > -1) {
			titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages
					.getString("taskTitle"))).toString());
			temp = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2")))
					.toString();
			subjectText.setText(temp);
			temp = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3")))
					.toString();
			attachText.setText(temp);
			param4 = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4")))
					.toString();
			// Restores the newlines that selectedSave replaced with the *EOL* marker.
			temp = UtilityMethods.replaceString(param4, "*EOL*", "\n");
			messageArea.setText(temp);

			param1 = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1")))
					.toString();
			// par1 is comma-terminated, such as "A,B,". StringTokenizer skips empty tokens, so the
			// trailing comma adds no empty item.
			StringTokenizer st1 = new StringTokenizer(param1, ",");
			while (st1.hasMoreTokens())
				recipientBox.addItem(st1.nextToken());

			param5 = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5")))
					.toString();

			// par5 has the form server,port,sender,senderEmail. The first two tokens are read
			// without a size check; the sender name and sender email are read only when present.
			ArrayList a = UtilityMethods.getTokens(param5, ",");
			serverText.setText(a.get(0).toString());
			portText.setText(a.get(1).toString());
			if (a.size() > 2)
				senderText.setText(UtilityMethods.getSenderName(a));
			if (a.size() > 3)
				senderEmailText.setText(a.get(a.size() - 1).toString());

			param6 = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6")))
					.toString();

			// par6 has the form authentication,popHost. setSelectedItem on this non-editable box
			// leaves the selection unchanged if the stored text is not one of the items.
			StringTokenizer st = new StringTokenizer(param6, ",");
			if (st.hasMoreTokens()) {
				authenticateBox.setSelectedItem(st.nextToken());
			}
			if (st.hasMoreTokens()) {
				popText.setText(st.nextToken());
			}

			param7 = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7")))
					.toString();

			// par7 has the form username,password. The password token is put into the field
			// exactly as stored.
			StringTokenizer st2 = new StringTokenizer(param7, ",");
			if (param7.startsWith(",")) {
				usernameText.setText("");
			} else if (st2.hasMoreTokens()) {
				usernameText.setText(st2.nextToken());
			}
			if (st2.hasMoreTokens()) {
				passwordText.setText(param7.substring(param7.indexOf(',') + 1));
			}

			// appendBox is editable, so a stored custom value is shown even if it matches none of
			// the items.
			appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages
					.getString("par8"))));
		}
	}

	// action listener method
	public void actionPerformed(ActionEvent e) {
		// Any exception from a handler is passed to UtilityMethods.debugLog instead of propagating
		// to the event thread.
		try {
			String name = e.getActionCommand();
			// Text buttons report their label as the action command, so these branches compare
			// against the same bundle strings used to create the buttons.
			if (name.equals(messages.getString("cancel")))
				selectedCancel();
			else if (name.equals(messages.getString("save")))
				selectedSave();
			else if (name.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("emailTask"));
			else if (name.equals("addAttach"))
				addAttach();
			else if (name.equals("createAddress"))
				createAddress();
			else if (name.equals("deleteAddress"))
				deleteAddress();
			else if (name.equals("addToList"))
				addToList();
			else if (name.equals("+"))
				addRecipient();
			else if (name.equals("-"))
				deleteRecipient();
		} catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}
	}

	// cancel selected
	public void selectedCancel() {
		// Disposes without calling writeEmailBook, so address-book edits made in this session are
		// not written to the file.
		this.dispose();
	}

	// exit this panel
	public void selectedExit() {
		// Called only after a successful save. It writes the address book file first, then the
		// global SMTP settings.
		writeEmailBook();
		writeEmailSettings();
		this.dispose();
	}

	// selected apply button
	public void selectedSave() {
		try {
			String temp;
			String param1;
			String param4;
			String param5;
			String param6;
			String param7;

			// Server and port are checked before dataRow is reset, so an early return here leaves
			// dataRow's previous contents untouched.
			if (serverText.getText().trim().equals("") || portText.getText().trim().equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseFillAllWindows"), messages.getString("error"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Every cell is cleared so that task columns the email task does not use are saved as
			// empty strings.
			for (int i = 0; i < dataRow.length; i++)
				dataRow[i] = new String("");

			String title = titleText.getText();

			if (title.equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			} else if (!UtilityMethods.checkValidTitle(title, taskNum)) {
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			} else
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

			// At least one recipient is required; the type labels are already part of each item.
			if (recipientBox.getItemCount() == 0) {
				JOptionPane.showMessageDialog(null, "Please add a recipient to the recipient list", messages.getString("error"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods
					.getImageIcon(messages.getString("emailTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages
					.getString("emailTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();

			param1 = new String("");
			// Every item is followed by a comma. For example, items A and B give "A,B,", which
			// parseEditParms splits back into the same two items.
			for (int i = 0; i < recipientBox.getItemCount(); i++) {
				param1 += recipientBox.getItemAt(i) + ",";
			}

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = param1;
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = subjectText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = attachText.getText();

			param4 = messageArea.getText();
			// Replaces newlines with *EOL* so the message fits in one single-line string value;
			// parseEditParms turns the marker back into newlines.
			param4 = UtilityMethods.replaceString(param4, "\n", "*EOL*");
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = param4;

			temp = new String(",");
			// For example, host "mail", port "25" and two empty sender fields give "mail,25,,".
			param5 = serverText.getText() + temp + portText.getText() + temp + senderText.getText() + temp
					+ senderEmailText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = param5;

			param6 = authenticateBox.getSelectedItem().toString() + "," + popText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = param6;

			// getPassword returns a char array, which is turned into a String. It is encrypted
			// only when Globals.encryptPasswords is exactly "yes".
			String password = new String(passwordText.getPassword());
			if (Globals.encryptPasswords.equals("yes"))
				password = UtilityMethods.encryptPassword(password);
			param7 = usernameText.getText() + temp + password;
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = param7;

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = appendBox.getSelectedItem().toString();

			// Hands the filled row and taskNum to UtilityMethods.updateTaskTable; selectedExit
			// runs only if no exception was thrown before it.
			UtilityMethods.updateTaskTable(dataRow, taskNum);

			selectedExit();
		} catch (Exception ex) {
			UtilityMethods.debugLog(ex);
		}
	}

	// attach file button
	public void addAttach() {
		// Appends the chosen path plus a comma to the existing text, so several attachments build
		// up as "a.txt,b.txt,". Cancelling the chooser leaves the field unchanged.
		String s2 = attachText.getText();
		JFileChooser jfc = new JFileChooser();
		int choice = jfc.showDialog(this, "Attach");
		if (choice == JFileChooser.APPROVE_OPTION) {
			String s1 = jfc.getSelectedFile().getPath();
			s2 += s1 + ",";
			attachText.setText(s2);
		}
	}

	// add recipient button
	public void addRecipient() {
		// Keeps only the text after the last colon. For example, "Cc:x@y" gives "x@y", and text
		// without a colon is used as is. Empty text has no tokens, so the result stays empty and
		// the warning is shown.
		String s = (String) editor.getItem();
		String emailAddress = s;

		StringTokenizer st1 = new StringTokenizer(s, ":");
		while (st1.hasMoreTokens())
			emailAddress = st1.nextToken();

		if (emailAddress.equals("")) {
			JOptionPane.showMessageDialog(null, "Please enter email address to add", messages.getString("warning"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The type label is prepended to the stripped address, so the list item carries the type
		// and the address-book entry does not.
		String selected = recipientTypeBox.getSelectedItem().toString();
		String recipient = selected + emailAddress;

		recipientBox.addItem(recipient);
		recipientBox.setPopupVisible(true);

		boolean isFound = true;

		// add the bare address to the address book unless it is already there
		for (int i = 0; i < addressModel.getRowCount(); i++) {
			// The match is an exact, case-sensitive string comparison against column 0 of every
			// table row.
			if (emailAddress.equals(addressModel.getValueAt(i, 0).toString())) {
				isFound = false;
				break;
			}
		}

		if (isFound == true) {
			Object[] rowData = new Object[1];
			rowData[0] = emailAddress;
			addressModel.addRow(rowData);
		}
	}

	// delete recipient button
	public void deleteRecipient() {
		// Removes the item currently shown as selected in the editable box.
		Object selectedObject = recipientBox.getSelectedItem();
		recipientBox.removeItem(selectedObject);
		recipientBox.setPopupVisible(true);
	}

	// create address button
	public void createAddress() {
		Object[] rowData = new Object[1];
		// The first row added to an empty table gets the text "email"; later rows start blank and
		// are filled in by editing the cell.
		if (addressModel.getRowCount() == 0){
			rowData[0] = new String ("email"); 
		}else{
			rowData[0] = new String(""); 
		}
		addressModel.addRow(rowData);
	}

	// delete address button
	public void deleteAddress() {
		int rownum = addressTable.getSelectedRow();

		// The Delete and Add-to-list buttons both require a selected table row and otherwise show
		// a warning.
		if (rownum == -1) {
			JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectAddressDel"), messages.getString("warning"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		} else
			addressModel.removeRow(rownum);
	}

	// add to list button
	public void addToList() {
		int rownum = addressTable.getSelectedRow();

		if (rownum == -1) {
			JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectAddressAdd"), messages.getString("warning"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// A blank value, such as a row created by createAddress whose cell edit has not yet been
		// committed to the model, gives an information message instead of an empty recipient.
		String emailAddress = addressModel.getValueAt(addressTable.getSelectedRow(), 0).toString();
		if (emailAddress.equals("")) {
			JOptionPane.showMessageDialog(null, messages.getString("pleaseHitEnter"), messages.getString("information"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		String selected = recipientTypeBox.getSelectedItem().toString();
		// Prepends the selected recipient type label, just as addRecipient does.
		emailAddress = selected + emailAddress;

		recipientBox.addItem(emailAddress);
		recipientBox.setPopupVisible(true);
	}

	public void writeEmailSettings() {

		try {
			// Copies the dialog's values into the Globals fields, saves them with
			// Globals.writeUserSettings, then sends "ReloadUserSettings" through
			// UtilityMethods.sendEngineServerMsg.
			Globals.smtpServer = serverText.getText();
			Globals.smtpPort = portText.getText();
			Globals.emailAddress = senderEmailText.getText();
			Globals.smtpSenderName = senderText.getText();
			Globals.smtpAuthenticate = authenticateBox.getSelectedItem().toString();
			Globals.smtpPopHost = popText.getText();
			Globals.smtpUsername = usernameText.getText();
			Globals.smtpPassword = new String(passwordText.getPassword());

			// The same encryption rule as selectedSave: only when encryptPasswords equals "yes".
			if (Globals.encryptPasswords.equals("yes"))
				Globals.smtpPassword = UtilityMethods.encryptPassword(Globals.smtpPassword);

			Globals.writeUserSettings();

			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	public void readEmailSettings() {
		try {
			// Fills the settings fields from the Globals values. Any exception is logged and
			// leaves the remaining fields unset.
			serverText.setText(Globals.smtpServer);
			portText.setText(Globals.smtpPort);
			senderEmailText.setText(Globals.emailAddress);
			senderText.setText(Globals.smtpSenderName);
			authenticateBox.setSelectedItem(Globals.smtpAuthenticate);
			popText.setText(Globals.smtpPopHost);
			usernameText.setText(Globals.smtpUsername);
			passwordText.setText(Globals.smtpPassword);
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	public static void readEmailBook() {
		BufferedReader br = null;
		try {
			// The path is relative to the working directory, and the file is shared by every email
			// dialog.
			String bookname = new String("inputs" + File.separator + "EmailBook.jsd");

			File f = new File(bookname);
			// createNewFile returns true only when the file did not exist and has just been
			// created empty; the book is then seeded and reading stops. A missing inputs directory
			// throws, and the catch block seeds instead.
			if (f.createNewFile() == true) {
				seedEmailBook();
				return;
			}

			br = new BufferedReader(new FileReader(bookname));
			// The first pass only counts lines, so that addressData can be sized exactly before
			// the second pass reads the values.
			totalAddresses = 0;
			while (br.readLine() != null)
				totalAddresses++;
			br.close();

			br = new BufferedReader(new FileReader(bookname));
			addressData = new Object[totalAddresses][addressBookColumns.length];

			for (int i = 0; i < totalAddresses; i++)
				for (int j = 0; j < addressBookColumns.length; j++) {
					// A null read, for example from a file that got shorter between the two
					// passes, is stored as an empty string.
					if ((addressData[i][j] = br.readLine()) == null) {
						addressData[i][j] = new String("");
					}
				}

			br.close();
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			UtilityMethods.closeQuietly(br);
			// On any read failure, the book falls back to the one-row placeholder.
			seedEmailBook();
		}
	}

	public static void seedEmailBook() {
		// Sets totalAddresses to zero and puts in one empty row, which the constructor then
		// removes from the table.
		totalAddresses = 0;
		addressData = new Object[1][1];
		addressData[0][0] = new String("");
	}

	public static void writeEmailBook() {
		BufferedWriter bw = null;
		try {
			String bookname = new String("inputs" + File.separator + "EmailBook.jsd");

			File f = new File(bookname);
			// FileWriter truncates the file, so the whole book is rewritten from addressModel on
			// every save.
			f.createNewFile();
			bw = new BufferedWriter(new FileWriter(bookname));

			int rowNum = addressModel.getRowCount();

			// Each table row is written as one line. A blank row becomes a blank line, which
			// readEmailBook loads back as an empty address.
			for (int i = 0; i < rowNum; i++) {
				for (int j = 0; j < addressBookColumns.length; j++) {
					String temp = addressModel.getValueAt(i, 0).toString();
					bw.write(temp, 0, temp.length());
					bw.newLine();
				}
			}
			bw.close();
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
			UtilityMethods.closeQuietly(bw);
		}
	}
}
