/*
 * Shows a non-modal dialog that edits three scheduler values held as static fields on Globals: the
 * engine port, the maximum launch wait time and the scheduler sleep time. The constructor builds
 * the layout, copies the current values into integer-only text fields through parseEditParms, then
 * packs, centers and shows itself. Button clicks come back through actionPerformed, which matches
 * the action command against the localized button labels. Saving stops a running engine, checks
 * the port, writes all three values back to Globals, persists them and exits the application so
 * the new values apply on the next start.
 */
import java.awt.BorderLayout;
import java.awt.Container;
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

/** <B>SchedulerSettings</B> adjusts the parameters which control the operation of the engine.<BR>
 */

public class SchedulerSettings extends JDialog implements ActionListener{

  /**
   * Taken from Globals, so the button labels built here and the strings compared in
   * actionPerformed come from the same bundle.
   */
  static ResourceBundle messages = Globals.messages;
  
  JButton cancelButton;
  JButton applyButton;
  JButton helpButton;  
  JLabel  enginePortLabel;
  JLabel  maxWaitLabel;
  JLabel  sleepLabel;
  JTextField enginePortText;
  JTextField maxWaitText;
  JTextField sleepText;
  
  public SchedulerSettings(Frame frame) {
    super(frame,messages.getString("schedulerSettings"),false);
    this.setBounds(new Rectangle(0, 0, 350, 250));
    this.getContentPane().setLayout(new BorderLayout(10, 10));
    cancelButton  = new JButton(messages.getString("cancel"));
    applyButton   = new JButton(messages.getString("save"));     
    helpButton    = new JButton(messages.getString("help"));
    enginePortLabel    = new JLabel(messages.getString("enginePort"),SwingConstants.RIGHT);
    enginePortText     = new JTextField(4);
    // Each field gets an IntegerDocument as its document; selectedSave still parses the text with
    // Integer.parseInt, so an empty field throws there.
    enginePortText.setDocument(new IntegerDocument());    
    maxWaitLabel       = new JLabel(messages.getString("maxLaunchWaitTime"),SwingConstants.RIGHT);
    maxWaitText        = new JTextField(4);    
    maxWaitText.setDocument(new IntegerDocument());
    sleepLabel         = new JLabel(messages.getString("schedulerSleepTime"),SwingConstants.RIGHT);
    sleepText          = new JTextField(4);    
    sleepText.setDocument(new IntegerDocument());

    Container buttonPanel      = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);
    getContentPane().add(buttonPanel, BorderLayout.NORTH);

    int filler  = 5;
    // Widest of the three label widths. Each row adds a strut of filler minus its own label width
    // plus this value, so all text fields start at the same x position. Example: labels 80, 120
    // and 100 wide give labelWidth 120, so the rows get struts of 45, 5 and 25.
    int labelWidth   = Math.max(Math.max(enginePortLabel.getPreferredSize().width,
                                                     maxWaitLabel.getPreferredSize().width),
                                                     sleepLabel.getPreferredSize().width);
    
    Container enginePortPanel   = new JPanel(new FlowLayout(FlowLayout.LEFT));
    enginePortPanel.add(enginePortLabel);
    enginePortPanel.add(Box.createHorizontalStrut(filler-enginePortLabel.getPreferredSize().width+labelWidth));
    enginePortPanel.add(enginePortText);   

    Container maxWaitPanel   = new JPanel(new FlowLayout(FlowLayout.LEFT));    
    maxWaitPanel.add(maxWaitLabel);
    maxWaitPanel.add(Box.createHorizontalStrut(filler-maxWaitLabel.getPreferredSize().width+labelWidth));    
    maxWaitPanel.add(maxWaitText);    

    Container sleepPanel   = new JPanel(new FlowLayout(FlowLayout.LEFT));    
    sleepPanel.add(sleepLabel);
    sleepPanel.add(Box.createHorizontalStrut(filler-sleepLabel.getPreferredSize().width+labelWidth));    
    sleepPanel.add(sleepText);    

    Container fieldsPanel = new JPanel(new GridLayout(3, 1, 5, 5));

    fieldsPanel.add(enginePortPanel);
    fieldsPanel.add(maxWaitPanel);
    fieldsPanel.add(sleepPanel);

    getContentPane().add(fieldsPanel, BorderLayout.CENTER);

    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);  
    helpButton.addActionListener(this);

    // Runs after the text fields exist and before pack, loading the current Globals values as the
    // starting text.
    parseEditParms(); 
    pack();
    UtilityMethods.centerMe(this);
    // The dialog is non-modal, so show returns at once and the constructor finishes while the
    // dialog stays open.
    show();

  }

  void parseEditParms() {
    enginePortText.setText(Integer.toString(Globals.enginePort));
    maxWaitText.setText(Integer.toString(Globals.maxLaunchWaitTime));
    sleepText.setText(Integer.toString(Globals.schedulerSleepTime));
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    // Dispatch goes by label text: a button is recognised only while its text equals the same
    // bundle string, so a label and its comparison must change together.
    if (command.equals(messages.getString("cancel"))) { 
      selectedCancel();
    }
    else if (command.equals(messages.getString("save"))) {
      selectedSave();
    }
    else if (command.equals(messages.getString("help"))) {
      HelpFile.helpFile(messages.getString("schedulerSettings"));
    }

  }

  void selectedCancel() {
    this.dispose();
  }

  void selectedSave() {
  
    try {
    
      int ePort = Integer.parseInt(enginePortText.getText());
      // Math.abs stores a negative entry such as -30 as 30.
      int maxWait = Math.abs(Integer.parseInt(maxWaitText.getText()));
      int sleep = Math.abs(Integer.parseInt(sleepText.getText()));
      // Accepts 1100 through 3000 inclusive; 1099 or 3001 shows the message and returns with
      // nothing saved and the dialog still open.
      if (ePort > 3000 || ePort < 1100) {
      JOptionPane.showMessageDialog(null,"enter port value between 1100 and 3000",messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // Sends a running engine the shutdown message before any of its settings change.
      if (EngineLauncher.isEngineRunning())
        UtilityMethods.sendEngineServerMsg("ShutdownEngine");

      Globals.enginePort = ePort;
      Globals.maxLaunchWaitTime = maxWait;
      Globals.schedulerSleepTime = sleep;
      // Globals must hold the new values before writeUserSettings persists them, and the
      // application exits right after, so the values are only used after a restart. The engine is
      // already stopped, so it exits also when the file could not be written.
      if (Globals.writeUserSettings())
        JOptionPane.showMessageDialog(null,"Automize will now shut down.  New settings will be activated on restart",messages.getString("information"),JOptionPane.INFORMATION_MESSAGE); 
      else
        JOptionPane.showMessageDialog(null,"Settings were not saved.  Automize will now shut down",messages.getString("error"),JOptionPane.ERROR_MESSAGE);
      Automize.selectedExit();
    }
    catch (Exception exc) {
     // Any parse failure, such as parseInt on an empty field, is logged and reported, and the
     // dialog stays open.
     UtilityMethods.debugLog(exc);
     JOptionPane.showMessageDialog(null,"Settings were not saved: " + exc,messages.getString("error"),JOptionPane.ERROR_MESSAGE);
    }

  }

}
