/*
 * Shows a small undecorated window with the scheduler's static or dynamic icon at one of five
 * screen positions, and closes it when the user clicks it. The constructor picks the icon from
 * Globals.icon, places the window through setIconLocation, shows it, then attaches the click
 * listener. The parent frame is kept in the static frame field.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class Iconify extends JFrame
{
  static ResourceBundle messages = Globals.messages;
  Toolkit  toolkit  = Toolkit.getDefaultToolkit();
  JWindow window    = new JWindow();
  public static JFrame frame;
  JLabel label;


  public Iconify(JFrame parent, String iconLocation)
  {
    // Icon Layout
    if (Globals.icon.equals(messages.getString("staticIcon")))
      label = new JLabel(Automize.staticIcon);
    else
      label = new JLabel(Automize.dynamicIcon);

    // An exception while placing or showing the window is passed to UtilityMethods.debugLog and
    // does not reach the caller, so the window may end up unshown.
    try
    {
      frame  = parent;
      window.getContentPane().add(label, BorderLayout.CENTER);
      // Set location of the icon on the screen
      setIconLocation(iconLocation);
      window.show();

      window.addMouseListener
      (
        new MouseAdapter()
        {
          public void mouseClicked(MouseEvent e)
          {
            // Clicking closes the icon window and shows the admin window again.
            window.dispose();
            frame.setVisible(true);
            frame.toFront();
          }
        }
      );
    }
    catch (Exception ex) {UtilityMethods.debugLog(ex);}
  } // End Scheduler Icon Layout

  /**
   * Set the icon location
   *
   */
  void setIconLocation(String location)
  {
    // 5 Possibile locations: center, topLeft, topRight, bottomLeft, bottomRight, default will be center
    if (location.equals("notSet"))
      location = messages.getString("center");

    // Get monitor screen dimensions
    Dimension dimScreen = toolkit.getScreenSize();
    // Each position is offset by half the window's size. For a 1000x800 screen and a 100x50
    // window, center gives (450, 375) and topLeft gives (100-50, 80-25) = (50, 55). The tests are
    // separate ifs, so a location matching none of the five keys sets no position.
    window.pack();
    Dimension dimWindow = window.getSize();

    int windowWidth     = dimWindow.width;
    int windowHeight    = dimWindow.height;

    if (location.equals(messages.getString("center")))
      window.setLocation(dimScreen.width/2-windowWidth/2, dimScreen.height/2-windowHeight/2);

    if (location.equals(messages.getString("topLeft")))
      window.setLocation(dimScreen.width/10-windowWidth/2, dimScreen.height/10-windowHeight/2);

    if (location.equals(messages.getString("topRight")))
      window.setLocation(dimScreen.width*9/10+windowWidth/2, dimScreen.height/10-windowHeight/2);

    if (location.equals(messages.getString("bottomLeft")))
      window.setLocation(dimScreen.width/10-windowWidth/2, dimScreen.height*9/10+windowHeight/2);

    if (location.equals(messages.getString("bottomRight")))
      window.setLocation(dimScreen.width*9/10+windowWidth/2, dimScreen.height*9/10+windowHeight/2);

    window.pack();
  }
}
