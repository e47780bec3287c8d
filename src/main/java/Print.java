/*
 * Dialog for creating or editing a print task, which names a directory whose matching files are
 * printed. The constructor builds labelled rows for the title, directory, file filter and window
 * size percentage. It fills them from an existing row through parseEditParms and shows the dialog
 * without blocking its owner. Button clicks are routed by actionPerformed. selectedSave checks the
 * title and directory, then writes a full row into the shared task table, with the directory in
 * par1, the filter in par2 and the size in par3.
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

public class Print extends JDialog implements ActionListener
{
	static ResourceBundle messages		= Globals.messages;

	JButton cancelButton, applyButton, helpButton, directoryButton;
	JLabel titleLabel, dirLabel, fileFilterLabel, screenLabel;
	JComboBox screenBox;
	public JTextField titleText, dirText, fileFilterText;

	public int taskNum;
	/**
	 * Row buffer sized to the number of task table columns; it is static, so every dialog reuses
	 * the same array, and selectedSave clears it before each save.
	 */
	public static Object dataRow[] = new Object[Globals.taskColumnNames.length];

	/**
	 * Percentages of the screen size that the print window will take when the task runs.
	 */
	public static Object[] screenItems = {"100","90","80","70","60","50","40","30"};

	public Print(Frame parent, int taskNumber)
	{
		super(parent, messages.getString("printTask"), false);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Starts at 85 percent of the screen width and 80 percent of the screen height, for
		// example 1632 by 864 on a 1920 by 1080 screen.
		int width = (screenSize.width * 17)/20;
		int height = (screenSize.height * 8)/10;
		setBounds(new Rectangle(0, 0, width, height));

		getContentPane().setLayout(new BorderLayout(10,5));
		
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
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
		
		fileFilterText	= new JTextField(15);
		screenBox		= new JComboBox(screenItems);

		JPanel buttonPanel 				= new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		int strutSize = 5;
		// Width of the widest label, used to line up the text fields of all rows.
		int labelSize = Math.max(Math.max(Math.max(dirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),fileFilterLabel.getPreferredSize().width), screenLabel.getPreferredSize().width);
		JPanel titlePanelWest 			= new JPanel(new BorderLayout());
		JPanel titlePanel 				= new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel.add(titleLabel);
		// The strut is 5 plus the gap between this label and the widest one, so each field starts
		// at the same place; for example, with a widest label of 120 and this label at 60, the
		// strut is 65 and the field starts at 125.
		titlePanel.add(Box.createHorizontalStrut(strutSize-titleLabel.getPreferredSize().width+labelSize));
		titlePanel.add(titleText);
		titlePanelWest.add(titlePanel, BorderLayout.WEST);

		JPanel northPanel 				= new JPanel(new GridLayout(2,1,5,0));
		northPanel.add(buttonPanel);
		northPanel.add(titlePanelWest);

		getContentPane().add(northPanel, BorderLayout.NORTH);

		JPanel dirPanel 				= new JPanel(new FlowLayout(FlowLayout.LEFT));
		dirPanel.add(dirLabel);
		dirPanel.add(Box.createHorizontalStrut(strutSize-dirLabel.getPreferredSize().width+labelSize));
		dirPanel.add(dirText);
		dirPanel.add(directoryButton);

		JPanel filePanel 				= new JPanel(new FlowLayout(FlowLayout.LEFT));
		filePanel.add(fileFilterLabel);
		filePanel.add(Box.createHorizontalStrut(strutSize-fileFilterLabel.getPreferredSize().width+labelSize));
		filePanel.add(fileFilterText);
		filePanel.add(UtilityMethods.getVariableLabel());
		
		JPanel screenPanel 				= new JPanel(new FlowLayout(FlowLayout.LEFT));
		screenPanel.add(screenLabel);
		screenPanel.add(Box.createHorizontalStrut(strutSize-screenLabel.getPreferredSize().width+labelSize));
		screenPanel.add(screenBox);

		JPanel centerPanel 				= new JPanel(new GridLayout(3,1,5,0));
		centerPanel.add(dirPanel);
		centerPanel.add(filePanel);
		centerPanel.add(screenPanel);

    	getContentPane().add(centerPanel, BorderLayout.CENTER);

		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		directoryButton.addActionListener(this);

		taskNum = taskNumber;
		
		// Default size for a new task; parseEditParms overrides it when editing an existing row.
		screenBox.setSelectedItem("80");
		
		parseEditParms();

		pack();
		UtilityMethods.centerMe(this);	
		show();

		// Closing the window frees the dialog just as Cancel does.
		addWindowListener(
		  new WindowAdapter()
		  {
			 public void windowClosing(WindowEvent e)
			 {
				dispose();
			 }
		  }
		);
	}
	
	public void parseEditParms()
	{
		// A task number of -1 means a new task, so the fields keep their defaults.
		if (taskNum > -1)
		{
			titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			dirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
			fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

			// par3 holds one of the screenItems strings, so setting it as the selected item picks
			// the matching entry.
			screenBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))));
		}
	}

	public void actionPerformed(ActionEvent event)
	{
		try
		{
			String arg = event.getActionCommand();
			// A JButton's action command defaults to its text, so the localized labels identify
			// which button fired; the folder button has no text and gets "browse" instead.
			if (arg.equals(messages.getString("cancel")))selectedCancel();
			else if (arg.equals(messages.getString("save"))) selectedSave();
			else if (arg.equals(messages.getString("help"))) HelpFile.helpFile(messages.getString("printTask"));
			else if (arg.equals("browse")) selectedBrowse();
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}

	public void selectedCancel()
	{
		dispose();
	}
	
	public void selectedBrowse()
	{
		JFileChooser dirChooser = new JFileChooser();
		dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		
		int returnVal = dirChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) 
		{
    		String temp = dirChooser.getSelectedFile().getPath();
    		dirText.setText(temp);
        }
	}

	public void selectedSave()
	{
		try
		{
			// Every column starts as an empty string, so columns this dialog does not set are
			// never left over from an earlier save.
			for(int i = 0; i < dataRow.length; i++) dataRow[i] = new String("");

			String title = titleText.getText();
			if (title.equals(""))
			{
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else if (UtilityMethods.checkValidTitle(title, taskNum))
			{
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			}
			else
			{
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// The directory must already exist when the task is saved.
			File outDir = new File(dirText.getText());
			if (!outDir.isDirectory()) 
			{
				JOptionPane.showMessageDialog(null, messages.getString("notValidLocalDir"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Fixed columns that mark this row as a print task.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] 	= UtilityMethods.getImageIcon(messages.getString("printTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("printTask");
			
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] 	= dirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] 	= fileFilterText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] 	= screenBox.getSelectedItem();
			
			// Writes the row at taskNum, or as a new row when taskNum is -1, and only then closes
			// the dialog, so a rejected save keeps the user's input.
			UtilityMethods.updateTaskTable(dataRow, taskNum);
			dispose();
		}
		catch (Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}
}
