/*
 * Builds a non-modal dialog that creates or edits a delete-file task row in Globals.taskModel: a
 * title, a directory, a file filter and an optional age condition. The constructor lays out the
 * fields, then parseEditParms fills them from row taskNum. Every button click reaches
 * actionPerformed, which dispatches on the action command. selectedSave validates the fields,
 * fills the shared dataRow array and passes it to UtilityMethods.updateTaskTable, then
 * selectedExit writes the task data and tells the engine server to reload. The age condition is
 * stored in the par3 column as one comma-joined string, which parseEditParms splits apart again.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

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
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Delete extends JDialog implements ActionListener
{
	JButton cancelButton, applyButton, helpButton, directoryButton;
	JLabel titleLabel, dirLabel, fileFilterLabel, screenLabel;
	JComboBox comparisonBox, periodTypeBox;
	JCheckBox dateCheck;
	JTextField titleText, dirText , fileFilterText, timeValueText;
	static ResourceBundle messages = Globals.messages;
	/**
	 * The selected display string itself is what selectedSave stores in par3 and what
	 * parseEditParms selects again, so stored text must match these items exactly.
	 */
	Object [] comparisonItems = { messages.getString("olderThan"),
								  messages.getString("newerThan") };
	Object [] periodTypeItems =	{ messages.getString("minute"),
								  messages.getString("hour"),
								  messages.getString("day") };
	/**
	 * Row index into Globals.taskModel; a value of -1 or below makes parseEditParms skip loading,
	 * so the dialog starts with its defaults.
	 */
	int taskNum;
	/**
	 * One slot per task column, reused by every save; selectedSave blanks it first so no value
	 * from an earlier save survives.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	public Delete(Frame parent, int task)
	{
		super(parent, messages.getString("deleteFileTask"), false);  //not modal dialog
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
		// Starting size is 17/20 of the screen width and 8/10 of its height, e.g. 1632 by 864 on a
		// 1920 by 1080 screen; pack() further down then sizes the dialog from its components.
		int windowWidth=screenSize.width*17/20;
		int windowHeight=screenSize.height*8/10;
		setBounds(new Rectangle(0,0,windowWidth,windowHeight));
		getContentPane().setLayout(new BorderLayout(10,5));

		//more initialization
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		// An icon-only button has no text to act as its action command, so "browse" is set here
		// for actionPerformed to match; the text buttons are matched by their label strings.
		directoryButton.setActionCommand("browse");
		directoryButton.setBorderPainted(false);
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		dirLabel = new JLabel(messages.getString("printDirLabel"), SwingConstants.RIGHT);
		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
		screenLabel = new JLabel(messages.getString("screenLabel"), SwingConstants.RIGHT);
	    titleText = new JTextField(10);
	    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
	    dirText = new JTextField(25);
	    dirText.addMouseListener(new CopyPasteDude(dirText));
	    fileFilterText = new JTextField(15);
	    timeValueText = new JTextField(5);
	    timeValueText.setDocument(new IntegerDocument());
	    // One period is also the value selectedSave falls back to when this field is left empty.
	    timeValueText.setText("1");
	    comparisonBox = new JComboBox(comparisonItems);
	    periodTypeBox = new JComboBox(periodTypeItems);
	    dateCheck = new JCheckBox(messages.getString("deleteDateCheck"), false);

		//here we setup the buttons
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		//here we do the text field/label layout
		int spaceWidth=5;
		// Each row's strut below is spaceWidth minus its own label width plus this maximum, so
		// every label plus strut spans maxWidth + 5 and the text fields line up; labels 60 and 90
		// pixels wide get struts of 35 and 5.
		int maxWidth = Math.max(Math.max(dirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),
							    fileFilterLabel.getPreferredSize().width);
		//title pane
		JPanel rawTitlePane = new JPanel(new BorderLayout());
		JPanel smallTitlePane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		smallTitlePane.add(titleLabel);
		smallTitlePane.add(Box.createHorizontalStrut(spaceWidth - titleLabel.getPreferredSize().width + maxWidth));
		smallTitlePane.add(titleText);
		// Placing the row at WEST keeps it at its preferred width instead of stretching it across
		// the grid cell.
		rawTitlePane.add(smallTitlePane, BorderLayout.WEST);   //to get rid of spacing
		//end of title pane

		JPanel supportPane = new JPanel(new GridLayout(2,1,5,0));
		supportPane.add(buttonPanel);
		supportPane.add(rawTitlePane);
		getContentPane().add(supportPane, BorderLayout.NORTH);

		JPanel topPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		topPane.add(dirLabel);
		topPane.add(Box.createHorizontalStrut(spaceWidth - dirLabel.getPreferredSize().width + maxWidth));
		topPane.add(dirText);
		topPane.add(directoryButton);

		JPanel middlePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		middlePane.add(fileFilterLabel);
		middlePane.add(Box.createHorizontalStrut(spaceWidth - fileFilterLabel.getPreferredSize().width + maxWidth));
		middlePane.add(fileFilterText);
		middlePane.add(UtilityMethods.getVariableLabel());

		JPanel rowFour = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rowFour.add(dateCheck);
		rowFour.add(comparisonBox);
		rowFour.add(timeValueText);
		rowFour.add(periodTypeBox);

		// Three equal-height rows: directory with browse button, filter with the variable label,
		// then the age condition.
		JPanel bigMiddlePane = new JPanel(new GridLayout(3,1,5,0));
		bigMiddlePane.add(topPane);
		bigMiddlePane.add(middlePane);
		bigMiddlePane.add(rowFour);
		getContentPane().add(bigMiddlePane, BorderLayout.CENTER);

		//here we setup listeners
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		directoryButton.addActionListener(this);

		// taskNum must be set before parseEditParms, which reads it to choose the row.
		taskNum = task;
		parseEditParms();
		pack();
		UtilityMethods.centerMe(this);
		show();
		// Only a close through the window frame saves the dialog properties; the Cancel and Save
		// paths call dispose, which does not fire windowClosing.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				//save window properties to config file
				UtilityMethods.saveDialogProperties(Delete.this);
			}
		});
	}

	public void parseEditParms()
	{
		try
		{
			if (taskNum > -1)
			{
				// Each field is copied from the column found by its header name, using toString()
				// on whatever object the model holds.
				titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
				dirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
				fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
				String tempPar3 = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();

				//remember "dateCheck":String,"comparisonBox":String,
				//		   "timeValueText":int,"periodTypeBox":String
				StringTokenizer st = new StringTokenizer(tempPar3, ",");
				if (st.hasMoreTokens())
				{
					String tempValue = st.nextToken();
					// Any first token other than "true" leaves the checkbox unchecked, as it was
					// created.
					if (tempValue.equals("true"))
					{
						dateCheck.setSelected(true);
					}
					// A non-editable combo box keeps its current selection when the stored text
					// matches none of its items.
					comparisonBox.setSelectedItem(st.nextToken());
					timeValueText.setText(st.nextToken());
					periodTypeBox.setSelectedItem(st.nextToken());
				}
			}
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	public void finalize() throws Throwable
	{
		dispose();
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// Button commands are their label texts, so each button's text and its comparison here
			// come from the same bundle key.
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
				HelpFile.helpFile(messages.getString("deleteFileTask"));
			}
			else if (actionInput.equals("browse"))
			{
				selectedBrowse();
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

	/**
	 * Runs only after updateTaskTable has put the row in the model, so writeTaskData includes it,
	 * and the reload message is sent only after the write returns.
	 */
	public void selectedExit()
	{
		WriteData.writeTaskData();
		UtilityMethods.sendEngineServerMsg("ReloadTaskData");
		dispose();
	}

	public void selectedBrowse()
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
	  		String filePath = chooser.getSelectedFile().getPath();
	  		dirText.setText(filePath);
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
			// checkValidTitle also receives taskNum; a false result stops the save with the
			// unique-title message.
			if (!UtilityMethods.checkValidTitle(title, taskNum))
			{
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

			//make sure directory exists
			File fileChecker = new File(dirText.getText());
			// A blank or nonexistent path, or the path of a plain file, fails here and nothing is
			// stored.
			if (!fileChecker.isDirectory())
			{
				JOptionPane.showMessageDialog(null, messages.getString("notValidLocalDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			//now set up the right data for the row
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("deleteFileTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("deleteFileTask");
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = dirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = fileFilterText.getText();

			//finally, add date checkbox
			String deleteDateValue = "false";
			if (dateCheck.isSelected())
			{
				deleteDateValue = "true";
			}
			// The empty value is written back into the field as "1", so the stored string always
			// has a count in its third slot.
			if (timeValueText.getText().equals(""))    //make sure there's a time value
			{
				timeValueText.setText("1");
			}
			// Stored in the order dateFlag,comparison,count,period, e.g. "false," + the olderThan
			// text + ",1," + the day text; parseEditParms reads them back in the same order.
			String tempPar3 = deleteDateValue + "," + comparisonBox.getSelectedItem().toString() + "," +
							  timeValueText.getText() + "," + periodTypeBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = tempPar3;

			//now, we add the row to the table
			UtilityMethods.updateTaskTable(dataRow, taskNum);
			selectedExit();
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}
}
