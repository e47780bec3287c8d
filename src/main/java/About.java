/*
 * Builds and shows a modal About dialog with fixed 350 by 300 bounds. An icon button and four
 * localized text rows each sit centred in their own FlowLayout panel, stacked in a one-column grid
 * at the top of the content pane.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class About extends JDialog{

	static ResourceBundle messages
							= Globals.messages;	

	JButton iconButton;
	JLabel  versionLabel;
	JLabel  copyrigthLabel;
	JLabel  companyLabel;
	JLabel  websiteLabel;
	
	public About(Frame parentFrame, int option){
		
		super(parentFrame, messages.getString("aboutDialog"), true);	
				
		setBounds(new Rectangle(0,0,350,300));
		getContentPane().setLayout(new BorderLayout(10, 0));
		
		versionLabel	= new JLabel(messages.getString("versionLabel"), 
										SwingConstants.RIGHT);
		copyrigthLabel	= new JLabel(messages.getString("copyrigthLabel"), 
										SwingConstants.RIGHT);
		companyLabel	= new JLabel(messages.getString("companyLabel"), 
										SwingConstants.RIGHT);
		websiteLabel	= new JLabel(messages.getString("websiteLabel"), 
										SwingConstants.RIGHT);
		
		// The button has no painted border, so the shared icon shows as a plain image.
		iconButton		= new JButton(Automize.dynamicIcon);
		iconButton.setBorderPainted(false);
		
		JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		iconPanel.add(iconButton);
		
		JPanel versionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		versionPanel.add(versionLabel);

		JPanel copyrightPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		copyrightPanel.add(copyrigthLabel);
		
		JPanel companyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		companyPanel.add(companyLabel);

		JPanel websitePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		websitePanel.add(websiteLabel);

		// With one column, the GridLayout gives all five rows the same height, and its horizontal
		// gap of 10 has no effect.
		JPanel panel = new JPanel(new GridLayout(5,1,10,0));
		panel.add(iconPanel);
		panel.add(versionPanel);
		panel.add(copyrightPanel);
		panel.add(companyPanel);
		panel.add(websitePanel);

		// In NORTH the grid keeps its preferred height instead of stretching to fill the 300 pixel
		// height.
		getContentPane().add(panel, BorderLayout.NORTH);
		
		// The dialog is centred before show(), because show() on a modal dialog does not return
		// until the dialog is closed.
		UtilityMethods.centerMe(this);
		show();
	}
}
