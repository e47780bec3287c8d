/*
 * Plays a looping alarm sound in a small window with a stop button, then stops the sound and
 * closes the window after the configured duration. It can start from a task table row inside the
 * running program, or as a separate process through main with sound, duration and unit as
 * arguments, in which case every path ends with System.exit(0). The sound file is the sound name
 * plus .wav, in the images folder of the working directory.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

class AlarmTask extends JFrame implements ActionListener {

	static ResourceBundle messages = Globals.messages;
	
	AudioClip audioClip;
	JButton stopButton;

	public AlarmTask(int rowNumber){
		
		long taskDelayInmilliSec = 0;
		long taskDelay           = 0;

		String musicType = (Globals.taskModel.getValueAt(rowNumber,UtilityMethods.getTaskColumn(Automize.messages.getString("par1"))).toString());
		taskDelay = Long.parseLong((Globals.taskModel.getValueAt(rowNumber,UtilityMethods.getTaskColumn(Automize.messages.getString("par2"))).toString()));
		// Any unit other than the localized minute counts as seconds. For example, par2 "2" with
		// minute gives 120000 ms, and par2 "30" with second gives 30000 ms.
		if(((Globals.taskModel.getValueAt(rowNumber,UtilityMethods.getTaskColumn(Automize.messages.getString("par3"))).toString()).equals(Automize.messages.getString("minute")))){
			taskDelayInmilliSec = taskDelay*60000;
		}else{
			taskDelayInmilliSec = taskDelay*1000; 
		}

		setTitle(Automize.messages.getString("alarmTask"));
		setBounds(new Rectangle(0,0,250,200));
		getContentPane().setLayout(new BorderLayout(10, 10));

		JPanel buttonPanel = new JPanel(new GridLayout(1, 1, 10, 20));

		stopButton = new JButton(Automize.messages.getString("stop"));
		buttonPanel.add(stopButton);		
		stopButton.addActionListener(this);

		getContentPane().add(buttonPanel, BorderLayout.CENTER);

		setIconImage(Automize.staticIcon.getImage());
		UtilityMethods.centerMe(this);

		// The window is shown before the sleep below. The sleep runs on the calling thread, so
		// this constructor does not return until the duration has passed.
		show();

		String musicFile = "file:" + System.getProperty("user.dir") + File.separator + "images" + File.separator + musicType + ".wav";

		try{
			audioClip = Applet.newAudioClip(new URL(musicFile));
			audioClip.loop();

			// Closing the window stops the sound, but the sleep continues until the full duration
			// before dispose() runs.
			this.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent w){
					audioClip.stop();
				}
			});

			// Play the alarm for the configured duration
			Thread.sleep(taskDelayInmilliSec);
			audioClip.stop();

		}catch(MalformedURLException e){
			UtilityMethods.debugLog(e);
		}catch(InterruptedException ie){
			UtilityMethods.debugLog(ie);
		}
		
		// Reached after the full sleep, or after a malformed URL or an interrupt has been logged.
		dispose();
		
	}

	/**
	 * Expects the sound name, duration and unit in that order, which is the order
	 * AlarmTaskLauncher appends them.
	 */
	public static void main(String args [] ){

		try{
			new AlarmTask(args [0], args [1], args [2]);
		}catch(Exception e){
			UtilityMethods.debugLog(e);
			System.exit(0);
		}

	}

	/**
	 * Standalone form used in its own JVM. The window-closing handler, both catch blocks and the
	 * normal end all call System.exit(0).
	 */
	public AlarmTask(String musicType, String timeDelay, String timeUnit){

		long taskDelayInmilliSec = 0;
		long taskDelay           = 0;
		
		taskDelay = Long.parseLong(timeDelay);
		if(timeUnit.equals(messages.getString("minute")))
			taskDelayInmilliSec = taskDelay*60000;	
		else
			taskDelayInmilliSec = taskDelay*1000;

		setTitle(Automize.messages.getString("alarmTask"));
		setBounds(new Rectangle(0,0,250,200));
		getContentPane().setLayout(new BorderLayout(10, 10));

		JPanel buttonPanel = new JPanel(new GridLayout(1, 1, 10, 20));

		stopButton = new JButton(Automize.messages.getString("stop"));
		buttonPanel.add(stopButton);		
		stopButton.addActionListener(this);

		getContentPane().add(buttonPanel, BorderLayout.CENTER);

		UtilityMethods.centerMe(this);
		setIconImage(Automize.staticIcon.getImage());

		show();

		String musicFile = "file:" + System.getProperty("user.dir") + File.separator + "images" + File.separator + musicType + ".wav";		

		try{
			audioClip = Applet.newAudioClip(new URL(musicFile));
			audioClip.loop();

			this.addWindowListener(new WindowAdapter(){
				public void windowClosing(WindowEvent w){
					audioClip.stop();
					System.exit(0);
				}
			});

			Thread.sleep(taskDelayInmilliSec);
			audioClip.stop();

		}catch(MalformedURLException e){
			System.exit(0);
		}catch(InterruptedException ie){
			System.exit(0);
		}

		dispose();
		System.exit(0);

	}

	/**
	 * Shared by both constructors. The click stops the sound and disposes the window, while the
	 * constructor's sleep keeps running.
	 */
	public void actionPerformed(ActionEvent e){
		audioClip.stop();
		dispose();
	}

}
