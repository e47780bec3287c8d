/*
 * Editor for a wake-up (Wake-on-LAN) task row holding a title, the MAC address of the machine to
 * wake, the broadcast address the magic packet is sent to and the UDP port. For an existing row
 * (taskNum > -1) the fields are loaded from Globals.taskModel. Saving fills a fresh row array with
 * empty strings, writes the values into the columns WakeupTask reads (par1 MAC address, par2
 * broadcast address, par3 port) and passes the row and taskNum to UtilityMethods.updateTaskTable.
 * The title must be non-empty and pass checkValidTitle, and the MAC address must be readable by
 * WakeupTask, before anything is stored; the dialog closes only after a successful update.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Wakeup extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	JButton cancelButton, applyButton; JLabel titleLabel, macLabel, hostLabel, portLabel;
	JTextField titleText, macText, hostText, portText;
	/**
	 * taskNum is the table row being edited. parseEditParms treats -1 or lower as a new task with
	 * nothing to load.
	 */
	int taskNum;

	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	public Wakeup(Frame parentFrame,int no){

		super(parentFrame, messages.getString("wakeupTask"), false);
		setBounds(new Rectangle(0,0,350,250));
		getContentPane().setLayout(new BorderLayout(10, 10));

		cancelButton  = new JButton(messages.getString("cancel"));
		applyButton   = new JButton(messages.getString("save"));
		titleLabel    = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		macLabel      = new JLabel(messages.getString("macAddressLabel"), SwingConstants.RIGHT);
		hostLabel     = new JLabel(messages.getString("hostLabel"), SwingConstants.RIGHT);
		portLabel     = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
		titleText     = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		macText       = new JTextField(17);
		macText.addMouseListener(new CopyPasteDude(macText));
		hostText      = new JTextField(15);
		hostText.addMouseListener(new CopyPasteDude(hostText));
		// New tasks broadcast on the local network to the usual Wake-on-LAN port.
		hostText.setText(WakeupTask.DEFAULT_BROADCAST);
		portText      = new JTextField(5);
		portText.setDocument(new IntegerDocument());
		portText.setText(Integer.toString(WakeupTask.DEFAULT_PORT));

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);

		int INSET = 5;
		int maxLabelWidth = Math.max(Math.max(macLabel.getPreferredSize().width, titleLabel.getPreferredSize().width), hostLabel.getPreferredSize().width);
		maxLabelWidth = Math.max(maxLabelWidth, portLabel.getPreferredSize().width);

		JPanel title = new JPanel(new FlowLayout(FlowLayout.LEFT));
		title.add(titleLabel);
		title.add(Box.createHorizontalStrut(INSET-titleLabel.getPreferredSize().width+maxLabelWidth));
		title.add(titleText);

		JPanel north = new JPanel(new GridLayout(2,1, 10, 10));
		north.add(buttonPanel);
		north.add(title);
		getContentPane().add(north, BorderLayout.NORTH);

		JPanel mac = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mac.add(macLabel);
		mac.add(Box.createHorizontalStrut(INSET-macLabel.getPreferredSize().width+maxLabelWidth));
		mac.add(macText);

		JPanel host = new JPanel(new FlowLayout(FlowLayout.LEFT));
		host.add(hostLabel);
		host.add(Box.createHorizontalStrut(INSET-hostLabel.getPreferredSize().width+maxLabelWidth));
		host.add(hostText);

		JPanel port = new JPanel(new FlowLayout(FlowLayout.LEFT));
		port.add(portLabel);
		port.add(Box.createHorizontalStrut(INSET-portLabel.getPreferredSize().width+maxLabelWidth));
		port.add(portText);

		JPanel center = new JPanel(new GridLayout(3,1, 10, 10));
		center.add(mac);
		center.add(host);
		center.add(port);
		getContentPane().add(center, BorderLayout.CENTER);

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
			macText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
			hostText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
			portText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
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

			for(int i=0;i<dataRow.length;i++)
				dataRow[i] = new String("");

			String t = titleText.getText();
			if(t.equals("")){
				JOptionPane.showMessageDialog(null,
												messages.getString("pleaseEnterTitle"),
												messages.getString("error"),
												JOptionPane.INFORMATION_MESSAGE);
				return;
			}else if(UtilityMethods.checkValidTitle(t, taskNum)){

				String mac = macText.getText().trim();
				if(mac.equals("")){
					JOptionPane.showMessageDialog(null,
													messages.getString("requiredFields"),
													messages.getString("error"),
													JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// The same parser WakeupTask uses, so a saved address can always be sent to.
				try{
					WakeupTask.parseMacAddress(mac);
				}catch(IllegalArgumentException x){
					JOptionPane.showMessageDialog(null,
													x.getLocalizedMessage(),
													messages.getString("error"),
													JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				// An empty port is stored as the default, so the row always holds a number.
				if(portText.getText().equals(""))
					portText.setText(Integer.toString(WakeupTask.DEFAULT_PORT));

				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = t;
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]  = new String(messages.getString("wakeupTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]      = UtilityMethods.getImageIcon(messages.getString("wakeupTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))]      = mac;
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))]      = hostText.getText().trim();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))]      = portText.getText();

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
