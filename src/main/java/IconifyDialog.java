/*
 * Modal dialog that lets the user pick where the scheduler icon appears, save that choice and tell
 * the engine to reload. The constructor lays out five radio buttons in rows that mirror their
 * screen positions, preselects the stored Globals.iconLocation through setSelected, and then shows
 * itself. Save writes the chosen localized key back to Globals.iconLocation, persists the user
 * settings, sends ReloadUserSettings to the engine server and closes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class IconifyDialog extends JDialog implements ActionListener
{
  static ResourceBundle messages  = Globals.messages;
  JButton applyButton;
  JRadioButton center;
  JRadioButton topLeft;
  JRadioButton topRight;
  JRadioButton bottomLeft;
  JRadioButton bottomRight;

  // IconifyDialog Constructor
  public IconifyDialog(JFrame parent)
  {
    // Set Dialog Title and Modal Flag
    super(parent, messages.getString("iconifyDialogTitle"), true);

    setBounds(new Rectangle(0,0,500,500));
    // Four rows: the top corners, the center, the bottom corners, and then the save button.
    getContentPane().setLayout(new GridLayout(4, 1, 10, 20));

    // Create RadioButtons
    ButtonGroup group = new ButtonGroup();
    center          = new JRadioButton(messages.getString("center"));
    topLeft         = new JRadioButton(messages.getString("topLeft"));
    topRight        = new JRadioButton(messages.getString("topRight"));
    bottomLeft      = new JRadioButton(messages.getString("bottomLeft"));
    bottomRight     = new JRadioButton(messages.getString("bottomRight"));

    // The group allows at most one of the five buttons to be selected, so selectedSave assigns a
    // single location.
    group.add(center);
    group.add(topLeft);
    group.add(topRight);
    group.add(bottomLeft);
    group.add(bottomRight);
    // Create Buttons
    applyButton = new JButton(messages.getString("save"));

    Container c1 = new JPanel(new BorderLayout());
    c1.add(topLeft, "West");
    c1.add(topRight, "East");

    Container c2 = new JPanel(new FlowLayout());
    c2.add(center);

    Container c3 = new JPanel(new BorderLayout());
    c3.add(bottomLeft, "West");
    c3.add(bottomRight, "East");

    Container c4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    c4.add(applyButton);

    getContentPane().add(c1);
    getContentPane().add(c2);
    getContentPane().add(c3);
    getContentPane().add(c4);

    applyButton.addActionListener(this);
    pack();

    // Center The Dialog
    UtilityMethods.centerMe(this);
    // setSelected must run before show, because show on a modal dialog blocks until the dialog is
    // disposed.
    setSelected();
    show();
  }

  /**
  * Action Listener for the IconifyDialog
  *
  */
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      String strArg = e.getActionCommand();

      // The save button has no explicit action command, so its command is its label, the localized
      // save string compared here.
      if      (strArg.equals(messages.getString("save")))                         selectedSave();
    }
    catch (Exception ex) {UtilityMethods.debugLog(ex);}
  } // End actionPerformed method

  void setSelected()
  {
    // Center is selected first as the fallback. Selecting a matching corner afterwards deselects
    // it through the group, so an unknown stored value shows center.
    center.setSelected(true);

    if (Globals.iconLocation.equals(messages.getString("topLeft")))
      topLeft.setSelected(true);
    else if (Globals.iconLocation.equals(messages.getString("topRight")))
      topRight.setSelected(true);
    else if (Globals.iconLocation.equals(messages.getString("bottomLeft")))
      bottomLeft.setSelected(true);
    else if (Globals.iconLocation.equals(messages.getString("bottomRight")))
      bottomRight.setSelected(true);
  }

  /**
  * SAVE Button Selected
  *
  */
  void selectedSave()
  {
    if (center.isSelected())
      Globals.iconLocation = messages.getString("center");

    if (topLeft.isSelected())
      Globals.iconLocation = messages.getString("topLeft");

    if (topRight.isSelected())
      Globals.iconLocation = messages.getString("topRight");

    if (bottomLeft.isSelected())
      Globals.iconLocation = messages.getString("bottomLeft");

    if (bottomRight.isSelected())
      Globals.iconLocation = messages.getString("bottomRight");

    // Settings are written before the reload message is sent, so a reload reads the newly saved
    // location.
    Globals.writeUserSettings();
    // Send to engine to reload with new settings
    UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
    // Close this dialog
    dispose();
  } // End Save
}
