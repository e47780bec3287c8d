/*
 * Window for turning optional add-ons on or off, with checkboxes for the macro and SSH2 add-ons
 * and info buttons that open help topics for macro, HTTPS and SSH2. The constructor builds the
 * layout, and parseEditParms ticks the boxes from Globals.winMacro and Globals.ssh2. Save writes
 * both values back as "yes" or "no", persists the user settings, tells the engine server to reload
 * them and closes the window.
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
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class OptionalAddons extends JFrame implements ActionListener {

  // Create references
  static ResourceBundle messages = Globals.messages;

  /**
   * The three info buttons share one label, so each carries its own action command to tell them
   * apart in actionPerformed.
   */
  JButton cancelButton, saveButton, httpsInfoButton, macroInfoButton, ssh2InfoButton;
  JCheckBox macroCheck, ssh2Check;
  JLabel httpsInfoLabel;

  public OptionalAddons(Frame f) {

    setBounds(new Rectangle(0,0,450,350));
    this.getContentPane().setLayout(new BorderLayout(10, 10));

    // Buttons
    cancelButton = new JButton(messages.getString("cancel"));
    saveButton = new JButton(messages.getString("save"));
    macroCheck = new JCheckBox(messages.getString("useMacroCheck"));
    macroInfoButton = new JButton(messages.getString("info"));
    macroInfoButton.setActionCommand("macroInfoButton");
    httpsInfoButton = new JButton(messages.getString("info"));
    httpsInfoButton.setActionCommand("httpsInfoButton");
    httpsInfoLabel = new JLabel(messages.getString("httpsInfoLabel"),SwingConstants.LEFT);
    ssh2InfoButton = new JButton(messages.getString("info"));
    ssh2InfoButton.setActionCommand("ssh2InfoButton");
    ssh2Check = new JCheckBox("Enable SSH2 menus (restart required)");

    // place in gui, organized together
    JPanel bottomPanel = new JPanel(new FlowLayout());
    bottomPanel.add(saveButton);
    bottomPanel.add(cancelButton);
    getContentPane().add(bottomPanel, BorderLayout.NORTH);

    int horizontalSpace = 5;
    // The widest of the macro checkbox, the HTTPS label and the SSH2 checkbox sets where the info
    // buttons start in each row.
    int largestLabelWidth = Math.max(Math.max(macroCheck.getPreferredSize().width,
                                     httpsInfoLabel.getPreferredSize().width),
                                     ssh2Check.getPreferredSize().width);

    // Macro panel
    JPanel macroPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    macroPanel.add(macroCheck);
    // The strut is the gap plus how much narrower this component is than the widest one: widths
    // 120 and 150 give 5 - 120 + 150 = 35, so the button starts at 155.
    macroPanel.add(Box.createHorizontalStrut(horizontalSpace - macroCheck.getPreferredSize().width + largestLabelWidth));
    macroPanel.add(macroInfoButton);

    // HTTPS panel
    JPanel httpsPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    httpsPanel.add(httpsInfoLabel);
    httpsPanel.add(Box.createHorizontalStrut(horizontalSpace - httpsInfoLabel.getPreferredSize().width + largestLabelWidth));
    httpsPanel.add(httpsInfoButton);

    // SSH2 panel
    JPanel ssh2Panel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
    ssh2Panel.add(ssh2Check);
    ssh2Panel.add(Box.createHorizontalStrut(horizontalSpace - ssh2Check.getPreferredSize().width + largestLabelWidth));
    ssh2Panel.add(ssh2InfoButton);

    JPanel centerPanel = new JPanel(new GridLayout(3,1,5,5));
    centerPanel.add(macroPanel);
    centerPanel.add(httpsPanel);
    centerPanel.add(ssh2Panel);
    getContentPane().add(centerPanel, BorderLayout.CENTER);

    saveButton.addActionListener(this);
    cancelButton.addActionListener(this);
    httpsInfoButton.addActionListener(this);
    macroInfoButton.addActionListener(this);
    ssh2InfoButton.addActionListener(this);

    // Must come after the checkboxes are created, because it sets their selection.
    parseEditParms();

    // pack() resizes the frame to its preferred size before it is centered.
    this.pack();
    UtilityMethods.centerMe(this);
    this.setTitle(messages.getString("optionalAddons"));
    this.setIconImage(Automize.staticIcon.getImage());
    this.show();
  }

  /**
  * Check which addons are to be enabled.
  */
  void parseEditParms() {
    // Only the exact string "yes" ticks a box; any other stored value leaves it clear.
    if (Globals.winMacro.equals("yes")) {
      macroCheck.setSelected(true);
    }
    if (Globals.ssh2.equals("yes")) {
      ssh2Check.setSelected(true);
    }
  }

  public void actionPerformed(ActionEvent event) {
    String command = event.getActionCommand();

    // Save and Cancel keep their labels as action commands, so they are matched against the same
    // localized strings used to build them.
    if (command.equals(messages.getString("cancel"))) {
      selectedCancel();
    }
    else if (command.equals(messages.getString("save"))) {
      saveData();
    }
    else if (command.equals("macroInfoButton")) {
      HelpFile.helpFile("macroAddonInfo");
    }
    else if (command.equals("httpsInfoButton")) {
      HelpFile.helpFile("httpsAddonInfo");
    }
    else if (command.equals("ssh2InfoButton")) {
      HelpFile.helpFile("ssh2AddonInfo");
    }
  }

  /**
  * Clean up and exit
  */
  void selectedCancel() {
    this.dispose();
  }

  /**
  * Save the addon settings
  */
  void saveData() {
    try {
      if (macroCheck.isSelected()) {
        Globals.winMacro = "yes";
      }
      else {
        Globals.winMacro = "no";
      }
  
      if (ssh2Check.isSelected()) {
        Globals.ssh2 = "yes";
      }
      else {
        Globals.ssh2 = "no";
      }
  
      // All OK now, do it
      Globals.writeUserSettings();
      UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
      this.dispose();
    }
    catch(Exception e) {
      // Any exception is logged and the window stays open.
      UtilityMethods.debugLog(e);
    }
  }

}
