/*
 * Shows a non-modal settings dialog for look and feel, icon style, language, startup window state,
 * password encryption and debug e-mail, preloaded from Globals. The constructor builds the rows,
 * selects the current values and shows the dialog. Save copies the choices back into Globals,
 * writes them to disk, asks the engine server to reload and closes the dialog, while Help opens
 * the help page keyed by the dialog title.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfigureDialog extends JDialog implements ActionListener
{
	static ResourceBundle messages = Globals.messages;
	JButton applyButton;
	JButton helpButton;
	JComboBox<Object> lookFeelBox;
	JComboBox<Object> iconBox;
	JComboBox<Object> languageBox;
	JComboBox<Object> startupBox;
	JComboBox<Object> encryptPasswords;
	JCheckBox emailDebugCheck;
	JLabel lookFeelLabel;
	JLabel iconLabel;
	JLabel languageLabel;
	JLabel startupLabel;
	JLabel infoLabel;
	JLabel encryptLabel;
	/**
	 * Entries are localized strings, and those same strings are what gets stored in Globals, so
	 * saved values depend on the active resource bundle.
	 */
	Object languageItems[] =
	{
		messages.getString("english")
	};
	Object iconItems[] =
	{
		messages.getString("dynamicIcon"),
		messages.getString("staticIcon")
	};
	Object lookFeelItems[] =
	{
		messages.getString("defaultLook"),
		messages.getString("metalLook"),
		messages.getString("windowsLook"),
		messages.getString("motifLook")
	};
	Object startupItems[] =
	{
		messages.getString("normalWindow"),
		messages.getString("minimizedWindow"),
		messages.getString("iconWindow")
	};
	Object encryptOptions[] =
	{
		messages.getString("no"),
		messages.getString("yes")
	};

	public ConfigureDialog (JFrame parent) 
	{
		super(parent, messages.getString("configureDialogTitle"), false);
		setBounds(new Rectangle(0, 0, 500, 500));
		// Eight rows of one column, filled top to bottom by the adds below: buttons, five labelled
		// combo rows, the debug checkbox, then the info label.
		getContentPane().setLayout(new GridLayout(8, 1, 1, 1));
		applyButton = new JButton(messages.getString("save"));
		helpButton = new JButton(messages.getString("help"));
		lookFeelBox = new JComboBox<Object>(lookFeelItems);
		iconBox = new JComboBox<Object>(iconItems);
		languageBox = new JComboBox<Object>(languageItems);
		startupBox = new JComboBox<Object>(startupItems);
		lookFeelLabel = new JLabel(messages.getString("lookFeelLabel"));
		iconLabel = new JLabel(messages.getString("selectIconLabel"));
		languageLabel = new JLabel(messages.getString("languageLabel"));
		infoLabel = new JLabel(messages.getString("configInfoLabel"));
		startupLabel = new JLabel(messages.getString("startupWindow"));
		encryptLabel = new JLabel(messages.getString("encryptPasswords"));
		encryptPasswords = new JComboBox<Object>(encryptOptions);
		emailDebugCheck = new JCheckBox(messages.getString("emailDebug"));
		int buffer = 5;
		// Width of the widest label, used to line every combo box up in one column.
		int spacing = Math.max(Math.max(Math.max(Math.max(languageLabel.getPreferredSize().width,
			lookFeelLabel.getPreferredSize().width), iconLabel.getPreferredSize().width), startupLabel.getPreferredSize().width),
			encryptLabel.getPreferredSize().width);
		Container pan1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pan1.add(lookFeelLabel);
		// The strut makes label plus gap equal spacing plus buffer on every row; if the widest
		// label is 120 px and this one 80 px, the strut is 45 px and the box starts 125 px in.
		pan1.add(Box.createHorizontalStrut(buffer - lookFeelLabel.getPreferredSize().width + spacing));
		pan1.add(lookFeelBox);
		Container pan2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pan2.add(iconLabel);
		pan2.add(Box.createHorizontalStrut(buffer - iconLabel.getPreferredSize().width + spacing));
		pan2.add(iconBox);
		Container pan3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pan3.add(languageLabel);
		pan3.add(Box.createHorizontalStrut(buffer - languageLabel.getPreferredSize().width + spacing));
		pan3.add(languageBox);
		Container pan4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pan4.add(startupLabel);
		pan4.add(Box.createHorizontalStrut(buffer - startupLabel.getPreferredSize().width + spacing));
		pan4.add(startupBox);
		Container pan8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pan8.add(encryptLabel);
		pan8.add(Box.createHorizontalStrut(buffer - encryptLabel.getPreferredSize().width + spacing));
		pan8.add(encryptPasswords);
		Container pan7 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pan7.add(applyButton);
		pan7.add(helpButton);
		getContentPane().add(pan7);
		getContentPane().add(pan1);
		getContentPane().add(pan2);
		getContentPane().add(pan3);
		getContentPane().add(pan4);
		getContentPane().add(pan8);
		getContentPane().add(emailDebugCheck);
		getContentPane().add(infoLabel);
		applyButton.addActionListener(this);
		helpButton.addActionListener(this);
		// pack resizes the dialog to its rows' preferred sizes, overriding the 500 by 500 bounds
		// set above.
		pack();
		UtilityMethods.centerMe(this);
		setSelected();
		show();
	}

	/**
	 * Routes on the action command, which for these buttons defaults to their label text, so it is
	 * compared with the same localized strings used to create them; changing a button label
	 * without this comparison breaks the routing.
	 */
	public void actionPerformed(ActionEvent actionEvent) 
	{
		String arg = actionEvent.getActionCommand();
		if (arg.equals(messages.getString("save")))
			selectedSave();
		else if (arg.equals(messages.getString("help")))
			HelpFile.helpFile(messages.getString("configureDialogTitle"));
	}

	/**
	 * setSelectedItem with a value not in a non-editable box's list leaves the selection
	 * unchanged, so an unrecognised saved setting shows the box's first entry.
	 */
	private void setSelected() 
	{
		lookFeelBox.setSelectedItem(Globals.lookFeel);
		iconBox.setSelectedItem(Globals.icon);
		startupBox.setSelectedItem(Globals.startupWindow);
		encryptPasswords.setSelectedItem(Globals.encryptPasswords);
		emailDebugCheck.setSelected(Globals.emailDebug);
	}

	/**
	 * Each box was built from a non-empty array and starts with its first item selected, so
	 * getSelectedItem here is never null.
	 */
	private void selectedSave()
	{
		Globals.lookFeel = lookFeelBox.getSelectedItem().toString();
		Globals.icon = iconBox.getSelectedItem().toString();
		Globals.startupWindow = startupBox.getSelectedItem().toString();
		Globals.encryptPasswords = encryptPasswords.getSelectedItem().toString();
		Globals.emailDebug = emailDebugCheck.isSelected();
		// Settings are written before the reload message is sent, so they are already on disk when
		// the engine is asked to reload.
		Globals.writeUserSettings();
		UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
		this.dispose();
	}
}
