/*
 * Builds a non-modal dialog that creates or edits a zip task row in Globals.taskModel: a title, a
 * source directory, a file filter, a target directory, the archive name with its naming scheme and
 * whether subdirectories are included. Copy lays out, loads, checks and saves the fields the two
 * types share; this class adds its own. dataRow is filled as ZipTask reads it (par1 source, par2
 * filter, par3 target directory, par4 archive name, par5 naming scheme, par6 literal
 * "true"/"false" for subdirectories) and passed to UtilityMethods.updateTaskTable.
 */
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Zip extends Copy
{
	// Set in createOwnFields, during Copy's constructor, so no initializers here.
	JLabel zipFileLabel;
	JCheckBox includeDirCheck;
	JTextField zipFileText;

	public Zip(Frame parent, int task)
	{
		super(parent, task, "zipTask");
	}

	JLabel createOwnFields()
	{
		zipFileLabel = new JLabel(messages.getString("zipFileLabel"), SwingConstants.RIGHT);
		// Left blank, ZipTask names the archive after the task title.
		zipFileText = new JTextField(15);
		zipFileText.addMouseListener(new CopyPasteDude(zipFileText));
		includeDirCheck = new JCheckBox(messages.getString("copyIncludeDirs"), false);
		return zipFileLabel;
	}

	void addOwnRows(JPanel bigMiddlePane, int spaceWidth, int maxWidth)
	{
		JPanel zipFilePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		zipFilePane.add(zipFileLabel);
		zipFilePane.add(Box.createHorizontalStrut(spaceWidth - zipFileLabel.getPreferredSize().width + maxWidth));
		zipFilePane.add(zipFileText);
		zipFilePane.add(UtilityMethods.getVariableLabel());
		zipFilePane.add(Box.createHorizontalStrut(spaceWidth));
		zipFilePane.add(appendLabel);
		zipFilePane.add(Box.createHorizontalStrut(spaceWidth));
		zipFilePane.add(appendBox);

		bigMiddlePane.add(includeDirCheck, 2);   // under the filter row
		bigMiddlePane.add(zipFilePane);
	}

	void parseOwnParms()
	{
		zipFileText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
		appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
		includeDirCheck.setSelected(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true"));
	}

	void saveOwnParms()
	{
		dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = zipFileText.getText();
		dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = appendBox.getSelectedItem().toString();
		dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = includeDirCheck.isSelected() ? "true" : "false";
	}
}
