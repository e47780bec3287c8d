/*
 * Non-modal dialog that sets or clears the administrator password kept in Globals.adminPassword.
 * Both password fields are prefilled from the stored value. Setting requires a trimmed entry that
 * is non-empty and matches the confirmation, then stores the encrypted form, writes the user
 * settings and sends the engine server a reload message. Clearing follows the same store, write,
 * notify order with an empty value. Clicks are routed by comparing the action command with the
 * localized button labels.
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
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
 * The dialog is its own listener for all four buttons, so every button label needs a matching
 * branch in actionPerformed.
 */
public class AdminPassword extends JDialog implements ActionListener{

	static ResourceBundle messages
							= Globals.messages;	
	
	JButton  setPwdButton, clearPwdButton, cancelButton, helpButton;
	JLabel   enterLabel, confirmLabel, warnLabel;
	JPasswordField   enterText, confirmText;

	public AdminPassword(Frame parentFrame){
		
		// The last argument false makes the dialog non-modal, so the constructor returns right
		// after show().
		super(parentFrame, messages.getString("adminPassword"),false);	
		
		setBounds(new Rectangle(0,0,450,350));
		getContentPane().setLayout(new BorderLayout(10,10));
		
		// Create buttons, labels and password fields
		cancelButton    = new JButton(messages.getString("cancel"));
		helpButton      = new JButton(messages.getString("help"));
		setPwdButton    = new JButton(messages.getString("setPwd"));
		clearPwdButton  = new JButton(messages.getString("clearPwd"));
		enterLabel      = new JLabel(messages.getString("enterPwdLabel"), 
										SwingConstants.LEFT);
		enterText       = new JPasswordField(10);
		confirmLabel    = new JLabel(messages.getString("confirmPwdLabel"), 
										SwingConstants.LEFT);
		confirmText     = new JPasswordField(10);
		warnLabel       = new JLabel(messages.getString("adminWarnLabel"), 
										SwingConstants.LEFT);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(setPwdButton);
		buttonPanel.add(clearPwdButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		
		getContentPane().add(buttonPanel, BorderLayout.NORTH);	
		
		int INSET = 5;
		// maxLabelWidth is the wider of the two labels. Each strut is INSET minus its own label width
		// plus maxLabelWidth, so both fields start at the same x. With labels of 80 and 100 pixels the
		// struts are 25 and 5, and both fields begin 105 pixels after the label start.
		int maxLabelWidth = Math.max(enterLabel.getPreferredSize().width, confirmLabel.getPreferredSize().width);
		JPanel enter = new JPanel(new FlowLayout(FlowLayout.LEFT));
		enter.add(enterLabel);
		enter.add(Box.createHorizontalStrut(INSET-enterLabel.getPreferredSize().width+maxLabelWidth));
		enter.add(enterText);
		
		JPanel confirm = new JPanel(new FlowLayout(FlowLayout.LEFT));
		confirm.add(confirmLabel);
		confirm.add(Box.createHorizontalStrut(INSET-confirmLabel.getPreferredSize().width+maxLabelWidth));
		confirm.add(confirmText);
		
		JPanel panel = new JPanel(new GridLayout(2,1, 5, 5));
		panel.add(enter);
		panel.add(confirm);
		getContentPane().add(panel, BorderLayout.CENTER);
		
		getContentPane().add(warnLabel, BorderLayout.SOUTH);
		
		setPwdButton.addActionListener  (this);
		clearPwdButton.addActionListener(this);
		cancelButton.addActionListener  (this);
		helpButton.addActionListener	(this);
		
		parseEditParms();
		// pack() replaces the 450 by 350 size from setBounds with the preferred layout size, and
		// centerMe runs after it so it works with the packed size.
		pack();
		UtilityMethods.centerMe(this);
		show();
	}
	
	private void parseEditParms(){
		
		enterText.setText(Globals.adminPassword);
		confirmText.setText(Globals.adminPassword);

	}

	public void actionPerformed(ActionEvent e){

		String arg = e.getActionCommand();

		// A JButton's action command defaults to its text, so these checks only match while the
		// same bundle keys label the buttons.
		if (arg.equals(messages.getString("cancel"))) {
			selectedCancel();
		} else if (arg.equals(messages.getString("setPwd"))) {
			setPwd();
		} else if (arg.equals(messages.getString("clearPwd"))) {
			clearPwd();
		} else if (arg.equals(messages.getString("help"))) {
			HelpFile.helpFile(messages.getString("adminPassword"));
		}
	}
	
	private void selectedCancel(){
		dispose();
	}
	
	private void setPwd(){
		
		try{
			// The char arrays from getPassword are trimmed, so leading and trailing spaces are
			// dropped and an entry of only spaces counts as empty.
			String enter   = new String(enterText.getPassword()).trim();
			String confirm = new String(confirmText.getPassword()).trim();

			if(enter.equals("")){
				JOptionPane.showMessageDialog(null,
				     "Passwords should be atleast 1 character long. Try again", messages.getString("error"),
				     javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			if(!(enter.equals(confirm))){
				JOptionPane.showMessageDialog(null,
				     "Passwords do not match. Try again", messages.getString("error"),
				     javax.swing.JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The encrypted value replaces the global first, so settings are written before the
			// reload message is sent. If writing or messaging throws, the global keeps the new
			// value, and the catch below only logs it.
			Globals.adminPassword = UtilityMethods.encryptPassword(enter);
			Globals.writeUserSettings();
			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
			
			JOptionPane.showMessageDialog(null, 
										  "Password has been set.  Access to Automize will require a password", 
						                  "Password set", 
						                  JOptionPane.INFORMATION_MESSAGE);
			
		}catch(Exception e){
			UtilityMethods.debugLog(e);
		}
	}
	
	private void clearPwd(){
		
		try{
			enterText.setText("");
			confirmText.setText("");
			// The stored password becomes the empty string, the same value setPwd refuses as
			// input. The settings are then persisted and reloaded in the same order as in setPwd.
			Globals.adminPassword = "";
			Globals.writeUserSettings();
			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
			
			JOptionPane.showMessageDialog(null, 
										  "Password has been cleared.  Access to Automize will no longer require a password", 
						                  "Password cleared", 
						                  JOptionPane.INFORMATION_MESSAGE);
			
		}catch(Exception e){
			UtilityMethods.debugLog(e);
		}
	}
	
}
