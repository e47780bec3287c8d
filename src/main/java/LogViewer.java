/*
 * Window that shows the text of a log file and re-reads it on a Swing timer whose interval, in
 * seconds, is chosen from a combo box and saved to the user settings. Toolbar buttons switch the
 * shown file among the activity, output and debug logs or a chosen task log, re-read it on demand,
 * save a copy elsewhere, or copy the selected text to the clipboard. Every switch sets the
 * filepath field and then calls doRefresh, which replaces the whole text area with the file's
 * current contents. Closing the window stops the timer and reports the closed state through
 * UtilityMethods.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.Timer;

/**
 * Used to display log files in a window and selectively 
 * auto refresh the window at specified intervals.  There
 * are buttons available for saving the log to any other user
 * specified file name or copying selected text in the window
 * to the clipboard.
 *
 */
public class LogViewer extends JFrame implements ActionListener, ClipboardOwner, ItemListener{
  JTextArea ta;
  /**
   * The file shown now; doRefresh and Save both use it, and the button handlers reassign it.
   */
  File filepath;
  JComboBox timerBox;
  /**
   * Created only after the first refresh at the end of the constructor, and stopped when the
   * window closes.
   */
  Timer timer;

  LogViewer(File fname, String title){
    super(title);

    filepath = fname;

    // create buttons
    JButton refreshButton = new JButton(new ImageIcon("images" + File.separator
       + "refresh.gif"));
    // Action commands are set explicitly because these buttons have icons rather than text labels
    // to dispatch on.
    refreshButton.setActionCommand("Refresh");
    refreshButton.setToolTipText("Refresh Log");
    refreshButton.setBorderPainted(false);

    JButton saveButton = new JButton(new ImageIcon("images" + File.separator
       + "save.gif"));
    saveButton.setActionCommand("Save");
    saveButton.setToolTipText("Save to File");
    saveButton.setBorderPainted(false);

    JButton copyButton = new JButton(new ImageIcon("images" + File.separator
       + "copy.gif"));
    copyButton.setActionCommand("Copy");
    copyButton.setToolTipText("Copy to Clipboard");
    copyButton.setBorderPainted(false);


    // create common log file buttons
    JButton activityButton = new JButton(new ImageIcon("images" + File.separator
       + "activity.gif"));
    activityButton.setActionCommand("Activity");
    activityButton.setToolTipText("Activity Log");
    activityButton.setBorderPainted(false);

    JButton outputButton = new JButton(new ImageIcon("images" + File.separator
       + "output.gif"));
    outputButton.setActionCommand("Output");
    outputButton.setToolTipText("Output Log");
    outputButton.setBorderPainted(false);

    JButton tasksButton = new JButton(new ImageIcon("images" + File.separator
       + "tasks.gif"));
    tasksButton.setActionCommand("Tasks");
    tasksButton.setToolTipText("Task Logs");
    tasksButton.setBorderPainted(false);
    
    JButton debugButton = new JButton(new ImageIcon("images" + File.separator
       + "debug.gif"));
    debugButton.setActionCommand("Debug");
    debugButton.setToolTipText("Debug Log");
    debugButton.setBorderPainted(false);


    timerBox = new JComboBox();
    timerBox.addItem("15");
    timerBox.addItem("30");
    timerBox.addItem("60");
    timerBox.addItem("120");
    timerBox.addItem("300");
    timerBox.addItem("3600");
    // Preselects the saved interval; the item listener is added later, so this does not trigger a
    // restart or a settings write.
    timerBox.setSelectedItem(Integer.toString(Globals.refreshLogTime));
    timerBox.setToolTipText("Automatically refreshes the log.  Time changes take effect after 1 cycle");
    
    JLabel timerLabel = new JLabel(" Auto Refresh (s)");

    JToolBar tb = new JToolBar();
    tb.setFloatable(false);
    tb.add(copyButton);
    tb.add(saveButton);
    tb.add(refreshButton);
    tb.add(activityButton);
    tb.add(outputButton);
    tb.add(tasksButton);
    tb.add(debugButton);
    
    JPanel timerPanel = new JPanel();
    
    timerPanel.add(timerLabel);
    timerPanel.add(timerBox);
    
    // layout controls
    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add(tb, BorderLayout.WEST);
    buttonPanel.add(timerPanel, BorderLayout.EAST);
    
    // create an empty place to add the text
    ta = new JTextArea();
    ta.setFont(new Font(Globals.fontType, Font.PLAIN, Globals.fontSize));
    JScrollPane scroller = new JScrollPane(ta);

    getContentPane().add(buttonPanel, BorderLayout.NORTH);
    getContentPane().add(scroller, BorderLayout.CENTER);

    // add event listeners to buttons
    refreshButton.addActionListener(this);
    saveButton.addActionListener(this);
    copyButton.addActionListener(this);
    activityButton.addActionListener(this);
    outputButton.addActionListener(this);
    debugButton.addActionListener(this);
    tasksButton.addActionListener(this);
    
    // so the refresh timer is updated when the interval changes
    timerBox.addItemListener(this);
    
    addWindowListener(new WindowAdapter(){
	 public void windowClosing(WindowEvent e){
	    // Stopping the timer keeps it from reading the file again after the window is gone.
	    timer.stop();
		UtilityMethods.updateLogViewer(false);
	 }
     });

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Window takes 17/20 of each screen dimension; on a 1920x1080 screen that is 1632x918.
    setSize((d.width * 17) /20, (d.height * 17) /20);
    setIconImage(Automize.staticIcon.getImage());
    UtilityMethods.centerMe(this);
    show();
    
    doRefresh(); // initially do a refresh, then start the timer
    // Swing timer callbacks run on the event dispatch thread, so doRefresh may update the text
    // area directly; seconds are turned into milliseconds, e.g. 30 gives 30000.
    timer = new Timer(Globals.refreshLogTime * 1000, new ActionListener(){
          public void actionPerformed(ActionEvent e){
           doRefresh();
          }
      }); 
      
   timer.start();
  }

   /**
    * Required by ClipboardOwner; losing the clipboard needs no action here.
    */
   public void	lostOwnership(Clipboard clipboard, Transferable contents){
   }


   // user changed the timer
   public void itemStateChanged(ItemEvent e){
      try{
         // A combo selection change fires for both the deselected and the selected item; both read
         // the current selection, so they set the same value.
         Globals.refreshLogTime = Integer.parseInt(timerBox.getSelectedItem().toString());
         // A restarted timer waits its initial delay, which setDelay does not change, so the new
         // interval applies from the following firing, as the tooltip says.
         timer.stop();
         timer.start();
         timer.setDelay(Globals.refreshLogTime * 1000);
         Globals.writeUserSettings();
      }
      catch(Exception ex){
         UtilityMethods.debugLog(ex);
      }
   }
  
  // user has pressed a button on the window
  public void actionPerformed(ActionEvent event){

  try{
  // Any exception from a handler is caught here and written to the debug log.
  String s = event.getActionCommand();

  if(s.equals("Refresh")){
    doRefresh();
  }
  else if(s.equals("Save")){
    selectedSave(filepath);
  }
  else if(s.equals("Copy")){
    selectedCopy();
  }
  else if(s.equals("Activity")){
    // The title shows the path of the file now being viewed.
    filepath = Globals.activityLogFile;
    doRefresh();
    setTitle(filepath.getPath());
  }
  else if(s.equals("Output")){
    filepath = Globals.outputLogFile;
    doRefresh();
    setTitle(filepath.getPath());
  }
  else if(s.equals("Debug")){
    filepath = Globals.debugLogFile;
    doRefresh();
    setTitle(filepath.getPath());
  }
  else if(s.equals("Tasks")){
    showTaskLog();
  }

  }
  catch(Exception x){
  UtilityMethods.debugLog(x);
  }
  }

  void doRefresh(){
        String line = "";
    // Each line read is rejoined with the shared line separator, because readLine strips the
    // original line endings.
    String carRet = Globals.line;


      StringBuffer sb = new StringBuffer("");

      try{
         BufferedReader ins = new BufferedReader(new FileReader(filepath));

         while ((line = ins.readLine()) != null){
            sb = sb.append(line + carRet);
         }

         ins.close();
         line = sb.toString();

         // replace the existing text with the file data
         ta.setText(line);
         line = null;
         sb = null;
         carRet = null;

      }
      catch(Exception x){
         // On a read failure the text area keeps its previous contents.
         UtilityMethods.debugLog(x);
      }
  }

  void selectedSave(File srcFile){
     JFileChooser fc = new JFileChooser();

     int returnVal = fc.showSaveDialog(this);
     if(returnVal != JFileChooser.APPROVE_OPTION){
        return ;
     }

     // The file currently viewed is copied, not the text area, so edits made in the window are not
     // saved.
     String selFile = fc.getSelectedFile().getPath();

     // copy the file
     if(CopyFile.copyFile(srcFile.getPath(), selFile)){
        JOptionPane.showMessageDialog(null, "File Saved", "Saved", JOptionPane.INFORMATION_MESSAGE);
     }
     else{
        JOptionPane.showMessageDialog(null, "Failed to save file", "Error", JOptionPane.ERROR_MESSAGE);
     }

  }

  void showTaskLog(){
     try{
       
      String files[] = (new File("TaskLogs")).list();

      // With no task logs the user is told so and the current file stays shown.
      if(files == null || files.length == 0){
        JOptionPane.showMessageDialog(null, "No task log files exist", "No logfiles", JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // The choice dialog lists the file names, with the first preselected, and returns null on
      // cancel.
      Object val = JOptionPane.showInputDialog(null, 
         "Select Log", "Select Log", JOptionPane.PLAIN_MESSAGE,
         null, files, files[0]);

      if(val == null){
        return;
      }

      filepath = new File("TaskLogs" + File.separator + val.toString());
      doRefresh();
      setTitle(filepath.getPath());
     }
     catch(Exception x){
        UtilityMethods.debugLog(x);
     }
  }

  void selectedCopy(){
     String selectedText = ta.getSelectedText();

     // getSelectedText returns null when nothing is highlighted, so that case gets an error
     // message instead of an empty copy.
     if(selectedText == null){
        JOptionPane.showMessageDialog(null, "Nothing selected", "Error", JOptionPane.ERROR_MESSAGE);
        return;
     }

     StringSelection ss = new StringSelection(selectedText);
     Clipboard cb = getToolkit().getSystemClipboard();

     // Passing this as owner means lostOwnership is called when another program replaces the
     // clipboard contents.
     cb.setContents(ss, this);
  }
}
