/*
 * Modal editor for an alarm task row holding a title, a sound choice, and a duration with a minute
 * or second unit. For an existing row (taskNum > -1) the fields are loaded from Globals.taskModel.
 * Saving fills a fresh row array with empty strings, writes the chosen values into columns looked
 * up by localized column name, and passes the row and taskNum to UtilityMethods.updateTaskTable. A
 * title must be non-empty and pass checkValidTitle before anything is stored, and the dialog
 * closes only after a successful update.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Alarm extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	JButton cancelButton, applyButton; JLabel titleLabel; JTextField titleText;
	/**
	 * taskNum is the table row being edited. parseEditParms treats -1 or lower as a new task with
	 * nothing to load.
	 */
	JTextField durationText; JComboBox  alarms, period; int taskNum;

	/**
	 * dataRow has one slot per task column and is reused across save attempts, so selectedSave
	 * clears it first each time.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];
	/**
	 * The selected entry is stored in par1, and AlarmTask uses it as the base name of the .wav
	 * file it plays.
	 */
	Object[] alarmChoices      = { messages.getString("beep"),
	                               messages.getString("gong"),
	                               messages.getString("rooster"),
	                               messages.getString("laser")};
	/**
	 * The selected entry is stored in par3. AlarmTask treats the localized minute as minutes and
	 * any other value as seconds.
	 */
	Object[] periodChoices     = { messages.getString("minute"), 
	                               messages.getString("second")};
	
	public Alarm(Frame parentFrame,int no){

		super(parentFrame, messages.getString("alarmTask"), true);	
		setBounds(new Rectangle(0,0,350,250));
		getContentPane().setLayout(new BorderLayout(10, 10));
		
		cancelButton  = new JButton(messages.getString("cancel"));
		applyButton   = new JButton(messages.getString("save"));
		titleLabel    = new JLabel(messages.getString("taskTitle"), 
										SwingConstants.RIGHT);
		titleText     = new JTextField(10); 
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		JLabel durationLabel  = new JLabel(messages.getString("duration")); 
		JLabel soundLabel     = new JLabel(messages.getString("sound")); 

		// Create edit fields
		durationText  = new JTextField(3);
		// Set document to only allow Integer values
		durationText.setDocument(new IntegerDocument());
		// The duration starts at 1 for new tasks. parseEditParms overwrites it for existing rows.
		durationText.setText("1");

		alarms        = new JComboBox(alarmChoices);
		period        = new JComboBox(periodChoices);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);

		int INSET = 5;
		// maxLabelWidth is the widest of the three labels, and the struts below pad each label to
		// maxLabelWidth plus INSET so the title, duration and sound controls line up.
		int maxLabelWidth = Math.max(Math.max(durationLabel.getPreferredSize().width, titleLabel.getPreferredSize().width), soundLabel.getPreferredSize().width);

		JPanel title = new JPanel(new FlowLayout(FlowLayout.LEFT));
		title.add(titleLabel);
		title.add(Box.createHorizontalStrut(INSET-titleLabel.getPreferredSize().width+maxLabelWidth));
		title.add(titleText);

		// The grid gives the button row and the title row equal heights.
		JPanel north = new JPanel(new GridLayout(2,1, 10, 10));
		north.add(buttonPanel);
		north.add(title);
		getContentPane().add(north, BorderLayout.NORTH);

		JPanel center = new JPanel(new FlowLayout(FlowLayout.LEFT));
		center.add(durationLabel);
		center.add(Box.createHorizontalStrut(INSET-durationLabel.getPreferredSize().width+maxLabelWidth));
		center.add(durationText);
		center.add(period);
		getContentPane().add(center, BorderLayout.CENTER);

		JPanel south = new JPanel(new FlowLayout(FlowLayout.LEFT));		
		south.add(soundLabel);
		south.add(Box.createHorizontalStrut(INSET-soundLabel.getPreferredSize().width+maxLabelWidth));
		south.add(alarms);
		getContentPane().add(south, BorderLayout.SOUTH);

		applyButton.addActionListener (this);
		cancelButton.addActionListener(this);

		taskNum = no;
		parseEditParms();
		pack();
		UtilityMethods.centerMe(this);
		show();
	}
	
	public void parseEditParms(){
		
		if(taskNum > -1){
						
			titleText.setText((Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString());
			// On a non-editable JComboBox, a stored value that is not among the choices leaves the
			// current selection unchanged.
			alarms.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))));
			durationText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());			
			period.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))));
		}	
	
	}
		
	public void finalize() throws Throwable{
		this.dispose();
	}
	
	public void actionPerformed(ActionEvent e) {

		String arg = e.getActionCommand();
		if (arg.equals(messages.getString("cancel"))) {
			selectedCancel();
		}else if (arg.equals(messages.getString("save"))) {
			selectedSave();
		}
	}

	public void selectedCancel(){
		this.dispose();
	}

	public void selectedSave(){

		try{

			// Every column starts as an empty string, so columns the alarm does not use never
			// carry values from an earlier attempt.
			for(int i=0;i<dataRow.length;i++)
				dataRow[i] = new String("");

			String t = titleText.getText();
			// Only an exactly empty title is refused here. Unlike the password dialog, no trimming
			// is done.
			if(t.equals("")){
				JOptionPane.showMessageDialog(null, 
												messages.getString("pleaseEnterTitle"), 
												messages.getString("error"),
												JOptionPane.INFORMATION_MESSAGE);
				return;
			}else if(UtilityMethods.checkValidTitle(t, taskNum)){

				if(durationText.getText().equals("")){
					JOptionPane.showMessageDialog(null, 
													messages.getString("duration"), 
													messages.getString("error"),
													JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))]           = t;
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]            = new String(messages.getString("alarmTask"));
				// The task column holds an icon object rather than text.
				dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]                = UtilityMethods.getImageIcon(messages.getString("alarmTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))]				 = alarms.getSelectedItem();
				// The duration is stored as text, and AlarmTask later reads it with
				// Long.parseLong.
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))]				 = new String(durationText.getText());
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))]			     = period.getSelectedItem();

				// dispose() runs only after the table update returns. Any exception skips it, is
				// logged below, and keeps the dialog open.
				UtilityMethods.updateTaskTable(dataRow, taskNum);
				dispose();

			}else{
				JOptionPane.showMessageDialog(null, 
												messages.getString("selectUniqueTitle"), 
												messages.getString("error"),
												JOptionPane.INFORMATION_MESSAGE);
				return;
			}

		}catch(Exception e){
			UtilityMethods.debugLog(e);
		}	
		
	}
}
