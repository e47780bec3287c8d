/*
 * Shows a non-modal dialog for creating or editing a task that logs off, reboots, shuts down or
 * powers off the machine. The constructor sizes the dialog from the screen, builds a title field
 * and two combo boxes, and calls parseEditParms, which fills them from an existing row of the task
 * model when taskNum is zero or more. Save builds a full row array, requires a non-empty title
 * that checkValidTitle accepts, fills the icon, type, title and the two selections into their
 * named columns, and passes the row with the same taskNum to UtilityMethods.updateTaskTable.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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

/** <B>Shutdown</B> gets data from the screen input.<BR>
*/

public class Shutdown extends JDialog implements ActionListener {
  
  static ResourceBundle messages = Globals.messages;
  
  JButton cancelButton;
  JButton applyButton;
  JButton helpButton;  
  JLabel  titleLabel;
  JLabel  optionLabel;
  JLabel  systemLabel;
  JTextField titleText;
  JComboBox systemBox;
  JComboBox optionBox;
  int taskNum;
  /**
   * One entry per task column; selectedSave blanks every entry before filling the columns this
   * task type uses.
   */
  Object[] dataRow = new Object[Globals.taskColumnNames.length];
  /**
   * The displayed texts are what par1 and par2 store, and ShutdownTask maps these same texts back
   * to digits, so their wording must stay in step with it.
   */
  Object[] optionItems = {messages.getString("logoff"),messages.getString("reboot"),messages.getString("shutdown"),messages.getString("poweroff")};
  Object[] systemItems = {messages.getString("win95fam"),messages.getString("winntfam")};
    
  public Shutdown(Frame frame, int taskNum) {
    super(frame,messages.getString("shutdownTask"),false);
    
    Dimension scrnDim = Toolkit.getDefaultToolkit().getScreenSize();
    // Starting size is 85% of the screen width and 80% of its height, so a 1280 by 768 screen
    // gives 1088 by 614; pack later replaces this size.
    int displayWidth  = scrnDim.width * 17 / 20;
    int displayHeight = scrnDim.height * 8 / 10;  
    this.setBounds(new Rectangle(0, 0, displayWidth, displayHeight));
    this.getContentPane().setLayout(new BorderLayout(10, 5));
    
    helpButton   = new JButton(messages.getString("help"));
    cancelButton  = new JButton(messages.getString("cancel"));
    applyButton   = new JButton(messages.getString("save"));  
    titleLabel           = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
    systemLabel          = new JLabel(messages.getString("system"),SwingConstants.RIGHT);  
    optionLabel          = new JLabel(messages.getString("shutdownOption"),SwingConstants.RIGHT);    
    titleText            = new JTextField(10);
    titleText.setToolTipText(messages.getString("taskTitleToolTip"));
    optionBox            = new JComboBox(optionItems);
    systemBox            = new JComboBox(systemItems);
   
    Container buttonPanel      = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    
    // Widest label width; each row's strut is buffer minus its own label width plus this value, so
    // the title field and both combo boxes line up.
    int maxWidth = Math.max(Math.max(systemLabel.getPreferredSize().width,titleLabel.getPreferredSize().width),optionLabel.getPreferredSize().width);
    int buffer = 5;
   
    Container titleRowPanel     = new JPanel(new BorderLayout());  
    Container titleFieldsPanel  = new JPanel(new FlowLayout(FlowLayout.CENTER));      
    titleFieldsPanel.add(titleLabel);
    titleFieldsPanel.add(Box.createHorizontalStrut(buffer-titleLabel.getPreferredSize().width+maxWidth));
    titleFieldsPanel.add(titleText);
    titleRowPanel.add(titleFieldsPanel,BorderLayout.WEST);

    Container titlePanel     = new JPanel(new GridLayout(2,1,5,0));
    titlePanel.add(buttonPanel);
    titlePanel.add(titleRowPanel);
    
    getContentPane().add(titlePanel,BorderLayout.NORTH);  
    
    Container systemPanel      = new JPanel(new FlowLayout(FlowLayout.LEFT));
    systemPanel.add(systemLabel);
    systemPanel.add(Box.createHorizontalStrut(buffer-systemLabel.getPreferredSize().width+maxWidth));
    systemPanel.add(systemBox);
    
    Container optionPanel      = new JPanel(new FlowLayout(FlowLayout.LEFT));
    optionPanel.add(optionLabel);
    optionPanel.add(Box.createHorizontalStrut(buffer-optionLabel.getPreferredSize().width+maxWidth));
    optionPanel.add(optionBox);
    
    Container centerPanel = new JPanel(new GridLayout(2,1,5,0));
    centerPanel.add(optionPanel);
    centerPanel.add(systemPanel);
    
    getContentPane().add(centerPanel,BorderLayout.CENTER);   
    
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    
    this.taskNum = taskNum;

    parseEditParms();
 
    pack();
    UtilityMethods.centerMe(this);
    show(); 
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });  
   }  

  public void parseEditParms() {
  
    // A negative taskNum leaves the defaults: an empty title and the first item in each box.
    if (taskNum > -1) {      
    
      titleText.setText(Globals.taskModel.getValueAt(taskNum,(UtilityMethods.getTaskColumn(messages.getString("taskTitle")))).toString()); 
 
      String parm = Globals.taskModel.getValueAt(taskNum,(UtilityMethods.getTaskColumn(messages.getString("par1")))).toString();
      // On a non-editable JComboBox, text not in its list leaves the current selection unchanged.
      optionBox.setSelectedItem(parm);  
      
      parm = Globals.taskModel.getValueAt(taskNum,(UtilityMethods.getTaskColumn(messages.getString("par2")))).toString();
      systemBox.setSelectedItem(parm);  
    }
}
    
  public void actionPerformed(ActionEvent e) {
   
    // Failures in the save and help paths are caught here and only logged, so the dialog stays
    // open.
    try {
      String command  = e.getActionCommand();
      if (command.equals(messages.getString("cancel"))) { 
        selectedCancel();
      }
      else if (command.equals(messages.getString("save"))) {
        selectedSave();
      }
      else if (command.equals(messages.getString("help"))) {
        HelpFile.helpFile(messages.getString("shutdownTask"));
      }
    }
    catch (Exception exc) {
      UtilityMethods.debugLog(exc);
    }
  }

  public void selectedCancel() {
    this.dispose();
  }
  
  public void selectedSave() { 

    try {
      // Each save starts from empty strings, so columns this task type does not use hold "" rather
      // than values from an earlier save.
      for (int i=0; i < dataRow.length; i++)
        dataRow[i] = new String("");

      String uniqueTitle = titleText.getText();  // get title text
      if (uniqueTitle.equals("")) {
        JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      // The current taskNum goes to checkValidTitle with the title; a false result shows the
      // message and returns without saving.
      if (UtilityMethods.checkValidTitle(uniqueTitle,taskNum)) {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = uniqueTitle;
      }
      else {
        JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("shutdownTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("shutdownTask"));
      dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();

      // Both boxes start with their first item selected, so there is always an item to read here.
      String selection = optionBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = selection;
      
      selection = systemBox.getSelectedItem().toString();
      dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = selection;

      // Receives the same taskNum that parseEditParms read from; the dialog closes only if this
      // call returns without throwing.
      UtilityMethods.updateTaskTable(dataRow,taskNum); 

      this.dispose();
    }
    catch (Exception exc) {
     UtilityMethods.debugLog(exc);
    }
  }

}
