/*
 * Builds a non-modal dialog that creates or edits a copy task row in Globals.taskModel: a title, a
 * source directory, a file filter, a target directory and a naming scheme for the copies. The
 * constructor lays out the fields, then parseEditParms fills them from row taskNum. Every button
 * click reaches actionPerformed, which dispatches on the action command. selectedSave validates
 * the fields, fills dataRow as CopyTask reads it (par1 source, par2 filter, par3 target, par4
 * naming scheme) and passes it to UtilityMethods.updateTaskTable. Zip builds on it: it passes its
 * own type key and fills in the rows and parameters that the Own methods below stand for.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Copy extends JDialog implements ActionListener
{
	JButton cancelButton, applyButton, helpButton, sourceDirButton, targetDirButton;
	JLabel titleLabel, sourceDirLabel, fileFilterLabel, targetDirLabel, appendLabel;
	JComboBox appendBox;
	JTextField titleText, sourceDirText, fileFilterText, targetDirText;
	static ResourceBundle messages = Globals.messages;
	/**
	 * The selected (or typed) text is stored in par4 (par5 for Zip) and passed by CopyTask to
	 * AppendFilenameCode.
	 */
	Object[] appendItems = {messages.getString("appendNone"),
			messages.getString("appendDate"), messages.getString("appendDateTime")};
	/**
	 * Row index into Globals.taskModel; -1 makes parseEditParms skip loading.
	 */
	int taskNum;
	Object[] dataRow = new Object[Globals.taskColumnNames.length];
	/**
	 * Bundle key of the task type: the dialog's title, help topic, icon and row type.
	 */
	String typeKey;

	public Copy(Frame parent, int task)
	{
		this(parent, task, "copyTask");
	}

	Copy(Frame parent, int task, String typeKey)
	{
		super(parent, messages.getString(typeKey), false);  //not modal dialog
		this.typeKey = typeKey;
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		int windowWidth=screenSize.width*17/20;
		int windowHeight=screenSize.height*8/10;
		setBounds(new Rectangle(0,0,windowWidth,windowHeight));
		getContentPane().setLayout(new BorderLayout(10,5));

		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		sourceDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		sourceDirButton.setActionCommand("browse");
		sourceDirButton.setBorderPainted(false);
		sourceDirButton.setToolTipText(messages.getString("browseToolTip"));
		targetDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		targetDirButton.setActionCommand("targetBrowse");
		targetDirButton.setBorderPainted(false);
		targetDirButton.setToolTipText(messages.getString("browseToolTip"));
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		sourceDirLabel = new JLabel(messages.getString("sourceDirLabel"), SwingConstants.RIGHT);
		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
		targetDirLabel = new JLabel(messages.getString("targetArchiveDirLabel"), SwingConstants.RIGHT);
		appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		sourceDirText = new JTextField(25);
		sourceDirText.setToolTipText(messages.getString("dirPathToolTip"));
		sourceDirText.addMouseListener(new CopyPasteDude(sourceDirText));
		fileFilterText = new JTextField(15);
		fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
		targetDirText = new JTextField(25);
		targetDirText.setToolTipText(messages.getString("dirPathToolTip"));
		targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
		appendBox = new JComboBox(appendItems);
		// Editable, so a naming scheme other than the three listed items can be typed in.
		appendBox.setEditable(true);
		appendBox.setToolTipText(messages.getString("appendToolTip"));

		//here we setup the buttons
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		//here we do the text field/label layout
		int spaceWidth=5;
		int maxWidth = Math.max(Math.max(sourceDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),
							    fileFilterLabel.getPreferredSize().width);
		maxWidth = Math.max(maxWidth, targetDirLabel.getPreferredSize().width);
		maxWidth = Math.max(maxWidth, createOwnFields().getPreferredSize().width);
		//title pane
		JPanel rawTitlePane = new JPanel(new BorderLayout());
		JPanel smallTitlePane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		smallTitlePane.add(titleLabel);
		smallTitlePane.add(Box.createHorizontalStrut(spaceWidth - titleLabel.getPreferredSize().width + maxWidth));
		smallTitlePane.add(titleText);
		rawTitlePane.add(smallTitlePane, BorderLayout.WEST);   //to get rid of spacing

		JPanel supportPane = new JPanel(new GridLayout(2,1,5,0));
		supportPane.add(buttonPanel);
		supportPane.add(rawTitlePane);
		getContentPane().add(supportPane, BorderLayout.NORTH);

		JPanel sourcePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sourcePane.add(sourceDirLabel);
		sourcePane.add(Box.createHorizontalStrut(spaceWidth - sourceDirLabel.getPreferredSize().width + maxWidth));
		sourcePane.add(sourceDirText);
		sourcePane.add(sourceDirButton);

		JPanel filterPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPane.add(fileFilterLabel);
		filterPane.add(Box.createHorizontalStrut(spaceWidth - fileFilterLabel.getPreferredSize().width + maxWidth));
		filterPane.add(fileFilterText);
		filterPane.add(UtilityMethods.getVariableLabel());

		JPanel targetPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		targetPane.add(targetDirLabel);
		targetPane.add(Box.createHorizontalStrut(spaceWidth - targetDirLabel.getPreferredSize().width + maxWidth));
		targetPane.add(targetDirText);
		targetPane.add(targetDirButton);

		JPanel bigMiddlePane = new JPanel(new GridLayout(0,1,5,0));
		bigMiddlePane.add(sourcePane);
		bigMiddlePane.add(filterPane);
		bigMiddlePane.add(targetPane);
		addOwnRows(bigMiddlePane, spaceWidth, maxWidth);
		getContentPane().add(bigMiddlePane, BorderLayout.CENTER);

		//here we setup listeners
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		sourceDirButton.addActionListener(this);
		targetDirButton.addActionListener(this);

		// taskNum must be set before parseEditParms, which reads it to choose the row.
		taskNum = task;
		parseEditParms();
		pack();
		UtilityMethods.centerMe(this);
		show();
	}

	/**
	 * Creates the fields that only this type has and returns the label of its last row, which the
	 * label column must fit. Called during the constructor, before any subclass initializer runs.
	 */
	JLabel createOwnFields()
	{
		return appendLabel;
	}

	/**
	 * Adds this type's rows below the target directory row.
	 */
	void addOwnRows(JPanel bigMiddlePane, int spaceWidth, int maxWidth)
	{
		JPanel appendPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		appendPane.add(appendLabel);
		appendPane.add(Box.createHorizontalStrut(spaceWidth - appendLabel.getPreferredSize().width + maxWidth));
		appendPane.add(appendBox);
		bigMiddlePane.add(appendPane);
	}

	/**
	 * Fills this type's fields from row taskNum.
	 */
	void parseOwnParms()
	{
		appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
	}

	/**
	 * Puts this type's fields into dataRow.
	 */
	void saveOwnParms()
	{
		dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = appendBox.getSelectedItem().toString();
	}

	public void parseEditParms()
	{
		try
		{
			if (taskNum > -1)
			{
				titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
				sourceDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
				fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
				targetDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
				parseOwnParms();
			}
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			String actionInput = e.getActionCommand();
			if (actionInput.equals(messages.getString("cancel")))
			{
				selectedCancel();
			}
			else if (actionInput.equals(messages.getString("save")))
			{
				selectedSave();
			}
			else if (actionInput.equals(messages.getString("help")))
			{
				HelpFile.helpFile(messages.getString(typeKey));
			}
			else if (actionInput.equals("browse"))
			{
				selectedBrowse(sourceDirText);
			}
			else if (actionInput.equals("targetBrowse"))
			{
				selectedBrowse(targetDirText);
			}
		}
		catch (Exception ev)
		{
			UtilityMethods.debugLog(ev);
		}
	}

	public void selectedCancel()
	{
		dispose();
	}

	public void selectedBrowse(JTextField field)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
	  		field.setText(chooser.getSelectedFile().getPath());
	  	}
	}

	public void selectedSave()
	{
		try
		{
			for (int i = 0; i < dataRow.length; i++)
			{
				dataRow[i] = new String("");    //by default everything is blank
			}
			String title = titleText.getText();

			//checking for a valid title
			if (title.equals(""))
			{
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if (!UtilityMethods.checkValidTitle(title, taskNum))
			{
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			//make sure both directories exist
			if (!new File(sourceDirText.getText()).isDirectory())
			{
				JOptionPane.showMessageDialog(null, messages.getString("notValidSourceDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if (!new File(targetDirText.getText()).isDirectory())
			{
				JOptionPane.showMessageDialog(null, messages.getString("notValidTargetDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			//now set up the right data for the row
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString(typeKey));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString(typeKey);
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = sourceDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = fileFilterText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = targetDirText.getText();
			saveOwnParms();

			UtilityMethods.updateTaskTable(dataRow, taskNum);
			dispose();
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}
}
