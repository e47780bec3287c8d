/*
 * Shows a modeless dialog for viewing and changing the shell command that launches the scheduler
 * engine on Unix, plus a checkbox that makes the stored command take precedence over the generated
 * one. The constructor builds the layout, fills the field through parseEditParms and shows the
 * dialog. Button and checkbox events reach actionPerformed, which tells them apart by their
 * localized labels. Save and the checkbox store the values in Globals and write user settings;
 * Launch also stops the running engine, waits for it and starts a new EngineLauncher.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UnixService extends JDialog implements ActionListener
{
	static ResourceBundle messages = Globals.messages;
	JButton saveButton,launchButton,helpButton;
	JLabel infoLabel1,infoLabel2,infoLabel3,unixServiceLabel;
	JTextField unixServiceText;
	JCheckBox overideLaunchCode;

	/************************************************************************
	// UnixService. Open the UnixService panel for user input.
	/************************************************************************/	
	public UnixService(Frame owner)
	{
		// The false argument makes the dialog non-modal, so the owner frame stays usable.
		super(owner,messages.getString("unixService"),false);
		// pack later resizes the dialog to its preferred size, and centerMe then sets its
		// position.
		setBounds(new Rectangle(0,0,350,250));
		getContentPane().setLayout(new BorderLayout(10,10));
		//Instantiate components	
		helpButton = new JButton(messages.getString("help"));
		saveButton = new JButton(messages.getString("save"));
		ImageIcon launchIcon = new ImageIcon("images"+File.separator+"run.gif");
		launchButton = new JButton(messages.getString("unixLaunch"),launchIcon);
		infoLabel1 = new JLabel(messages.getString("unixServiceInformation1"),JLabel.LEFT);
		infoLabel2 = new JLabel(messages.getString("unixServiceInformation2"),JLabel.LEFT);
		infoLabel3 = new JLabel(messages.getString("unixServiceInformation3"),JLabel.LEFT);
		unixServiceLabel = new JLabel(messages.getString("unixServiceLabel"),JLabel.RIGHT);
		unixServiceText = new JTextField(60);
		// A CopyPasteDude mouse listener is attached to the launch code field.
		unixServiceText.addMouseListener(new CopyPasteDude(unixServiceText));
		overideLaunchCode = new JCheckBox(messages.getString("overideLaunchCode"),false);
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER) );
		buttonPanel.add(saveButton);
		buttonPanel.add(helpButton);
				
		int gHeight = 5;
		// gHeight-2 gives 3 rows for the three info labels; the later gHeight-3 grids have 2 rows
		// for their two child panels.
		JPanel infoPanel = new JPanel(new GridLayout(gHeight-2,1,1,1));
		infoPanel.add(infoLabel1);
		infoPanel.add(infoLabel2);
		infoPanel.add(infoLabel3);	
		
		JPanel northPanel = new JPanel(new GridLayout(gHeight-3,1,10,10));
		northPanel.add(buttonPanel);
		northPanel.add(infoPanel);
		getContentPane().add(northPanel,BorderLayout.NORTH);

		JPanel jLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jLabelPanel.add(unixServiceLabel);
		JPanel unixServTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT) );
		unixServTextPanel.add(unixServiceText);
		JPanel centerPanel = new JPanel(new GridLayout(gHeight-3,1,0,0));
		centerPanel.add(jLabelPanel);
		centerPanel.add(unixServTextPanel);
		getContentPane().add(centerPanel,BorderLayout.CENTER);
		
		JPanel checkBoxPanel = new JPanel(new FlowLayout(FlowLayout.CENTER) );
		checkBoxPanel.add(overideLaunchCode);	
		
		JPanel launchPanel = new JPanel(new FlowLayout(FlowLayout.CENTER) );
		launchPanel.add(launchButton);
		
		JPanel southPanel = new JPanel(new GridLayout(gHeight-3,1,10,10));
		southPanel.add(checkBoxPanel);
		southPanel.add(launchPanel);
		getContentPane().add(southPanel,BorderLayout.SOUTH);
	
		//Add listeners
		helpButton.addActionListener(this);
		launchButton.addActionListener(this);
		saveButton.addActionListener(this);
		overideLaunchCode.addActionListener(this);
		// The field and checkbox are filled before pack and show, so the dialog opens with its
		// final values.
		parseEditParms();	
		pack();
		UtilityMethods.centerMe(this);
		show();
	}//***END CONSTRUCTOR******************************************************
	void parseEditParms()
	{
		// The stored code is shown only when it is non-empty and the override flag is set.
		// Otherwise the generated code appears with the box unchecked, even if a stored code
		// exists.
		if(Globals.launchCode != null && !Globals.launchCode.equals("") && Globals.overideLaunchCode)
		{	
			unixServiceText.setText(Globals.launchCode);//Set launch code to stored value
			overideLaunchCode.setSelected(Globals.overideLaunchCode);//Set override box to stored value
		}
		else
		{
			overideLaunchCode.setSelected(false);
			unixServiceText.setText(recommendedLaunchCode());//Set to default launch code
		}	
	}//********************************************************************************
	/************************************************************************
	// ActionEvent handler
	/************************************************************************/
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			String command = ae.getActionCommand();
			if(command.equals(messages.getString("save")) )
				selectedSave();	
				
			else if(command.equals(messages.getString("overideLaunchCode")))
			{
				// Toggling the checkbox saves both the text and the flag at once, without closing
				// the dialog.
				Globals.launchCode = unixServiceText.getText();
				Globals.overideLaunchCode = overideLaunchCode.isSelected();
				Globals.writeUserSettings();
			}
			else if(command.equals(messages.getString("unixLaunch")))
				// The wait for the engine to stop runs on its own thread, so the windows stay live.
				new Thread()
				{
					public void run()
					{
						selectedLaunch();
					}
				}.start();
				
			else if(command.equals(messages.getString("help")) )
				HelpFile.helpFile(messages.getString("unixService") );		
		}
		catch(Exception e)
		{
			// Exceptions are only logged, and the dialog stays open.
			UtilityMethods.debugLog(e);
		}	
	}//*****END ActionEvent Handler********************************************
	/*****************************************************************
	//selectedSave
	//User is updating launchCode.
	/*****************************************************************/
	void selectedSave()
	{
		Globals.launchCode = unixServiceText.getText();
		Globals.overideLaunchCode = overideLaunchCode.isSelected();
		Globals.writeUserSettings();
		dispose();
	}//************END SelectedSave *******************************************
	/*****************************************************************
	//selectedLaunch
	//Launch engine with updated launchCode.
	/*****************************************************************/
	void selectedLaunch()
	{
		try
		{
			//Check that User has entered a launch code
			if(unixServiceText.getText().equals("") )
			{
				// Only an exactly empty field is rejected; whitespace passes this check.
				JOptionPane.showMessageDialog(null,"Please enter launch code.  See help",messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The engine is shut down first, so it restarts under the new code.
			UtilityMethods.sendEngineServerMsg("ShutdownEngine");//Shutdown engine to reset launch code
			Automize.setStatusText("Please wait. Shutting down engine....");
			//Check that the engine is shut down
			int counter = 0;
			// The loop sleeps at most 16 times and breaks once counter reaches 16; the check below
			// decides whether shutdown succeeded.
			while(EngineLauncher.isEngineRunning() )//Check engine shutdown
			{
				Thread.sleep(1000);//1 second
				counter++;
				if(counter > 15) break;//15 seconds are up, continue
			}//**********END WHILE ENGINE RUNNING
			if(EngineLauncher.isEngineRunning() == false)
			{	
				Automize.setEngineButton("red");//Set engine button to display red station
				Automize.setStatusText("Scheduler engine stopped");
				//Update launch code and launch engine
				Globals.launchCode = unixServiceText.getText();
				Globals.overideLaunchCode = overideLaunchCode.isSelected();
				Globals.writeUserSettings();
				Automize.setStatusText("Please wait. Relaunching engine with new launch code...");
				new EngineLauncher().start();
				dispose();
			}
			else
			{
				// On timeout nothing is saved and the dialog stays open.
				JOptionPane.showMessageDialog(null,"Could not shut down engine in alloted time.  Please shut down the engine from the Scheduler menu",messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			 }//*****END IF ENGINE RUNNING CHECK
		 	
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
		}
	}//*******************END SelectedLaunch********************************
	/*****************************************************************
	// recommendedLaunchCode
	// Generate the recommended launch code
	/*****************************************************************/
	static String recommendedLaunchCode()
	{
		try
		{
			// The nohup prefix keeps the engine running after the launching terminal hangs up.
			String rlc = "nohup ";//Start of launch code
			rlc = rlc+UtilityMethods.getEngineCommandline();
			return rlc;//Return default launch code
		}
		catch(Exception e)
		{
			UtilityMethods.debugLog(e);
		}
		// On failure this message is what parseEditParms puts in the text field.
		return "Failed to generate recommended launch code. Please read the help section or contact Acme Corp";
	}//**********END recommendedLaunchCode

}//***END CLASS UnixService
