/*
 * Non-modal dialog that lets the user save a copy of a log file or delete a task log. Its list
 * holds three fixed localized entries for the debug, activity and output logs, followed by
 * whatever file names the TaskLogs folder held when the dialog opened. Each button press is routed
 * by its label text to the save, delete or close handler, and results are reported in the status
 * label at the bottom.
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

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Used for copying and deleting log files.
 *
 */
public class LogManager extends JDialog implements ActionListener{

   static ResourceBundle messages = Globals.messages;
   JButton cancelButton;
   JButton applyButton;
   JButton deleteButton;
   JList fileList;
   JLabel statusLabel;

   DefaultListModel fileModel;
   JScrollPane filePane;

   /**
    * Builds, lays out, centers and shows the dialog; the list is filled only once, so files added
    * to TaskLogs later do not appear until the dialog is reopened.
    */
   public LogManager(Frame f){
      super(f, messages.getString("logManagerDialog"), false); // non-modal dialog
      setBounds(new Rectangle(0, 0, 350, 250));
      getContentPane().setLayout(new BorderLayout(10, 10));

      // create buttons
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton = new JButton(messages.getString("save"));
      deleteButton = new JButton(messages.getString("delete"));
      statusLabel = new JLabel("         "); // used for report status messages

      // create the listbox
      fileModel = new DefaultListModel();
      // These three display names are matched again in selectedSave to map each entry to its
      // Globals log file.
      fileModel.addElement(messages.getString("logDebug"));
      fileModel.addElement(messages.getString("logActivity"));
      fileModel.addElement(messages.getString("logOutput"));

      // list the files in the TaskLogs folder
      String files[] = (new File("TaskLogs")).list();

      // File.list returns null when TaskLogs is missing or unreadable; then only the three fixed
      // entries are listed.
      if(files != null){
        for(int loop = 0; loop < files.length; loop++){
            fileModel.addElement(files[loop]);
        }
      }

      fileList = new JList(fileModel);
      fileList.setVisibleRowCount(7);
      filePane = new JScrollPane(fileList);

      // organize layout
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(applyButton);
      buttonPanel.add(deleteButton);
      buttonPanel.add(cancelButton);

      getContentPane().add(buttonPanel, BorderLayout.NORTH);

      JPanel fieldPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      fieldPanel.add(filePane);

      getContentPane().add(fieldPanel, BorderLayout.CENTER);

      JPanel statusPanel = new JPanel(new GridLayout(1, 1, 10, 10));
      statusPanel.add(statusLabel);
      getContentPane().add(statusPanel, BorderLayout.SOUTH);

      // add event listeners
      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      deleteButton.addActionListener(this);

      // show the window
      pack();
      UtilityMethods.centerMe(this);
      show();
   }

   // user has pressed a button on the window
  public void actionPerformed(ActionEvent event){
  String s = event.getActionCommand();

  // A JButton's action command defaults to its label, so the same localized strings used for the
  // labels identify the buttons.
  if(s.equals(messages.getString("cancel"))){
    selectedCancel();
  }
  else if(s.equals(messages.getString("save"))){
    selectedSave();
  }
  else if(s.equals(messages.getString("delete"))){
    selectedDelete();
  }
  }


  void selectedCancel(){
     dispose(); // close the window
  }

   void selectedSave(){
      JFileChooser fc = new JFileChooser();

      // ask for the destination file
     int returnVal = fc.showSaveDialog(this);

     // Cancelling or closing the chooser leaves the status label unchanged.
     if(returnVal != JFileChooser.APPROVE_OPTION){
        return ;
     }

     String selFile = fc.getSelectedFile().getPath();
     String selObj = (String)fileList.getSelectedValue();
     if(selObj == null){
        statusLabel.setText("failed to save: " + selFile);
        return ;
     }
     String sep = File.separator;
     String src;

     // The fixed entries map to their Globals file paths; any other entry is treated as a file
     // name inside TaskLogs.
     if(selObj.equals(messages.getString("logActivity"))){
        src = Globals.activityLogFile.getPath();
     }
     else if(selObj.equals(messages.getString("logOutput"))){
        src = Globals.outputLogFile.getPath();
     }
     else if(selObj.equals(messages.getString("logDebug"))){
        src = Globals.debugLogFile.getPath();
     }
     else{
       src = "TaskLogs" + sep + selObj;
     }

     // try to copy the file
     if(CopyFile.copyFile(src, selFile)){
        statusLabel.setText("saved: " + selFile);
     }
     else{
        statusLabel.setText("failed to save: " + selFile);
     }
   }

   void selectedDelete(){
     String selObj = (String)fileList.getSelectedValue();
     String sep = File.separator;


     // The path is always built under TaskLogs, so the three fixed entries never reach their real
     // log files; their delete fails and the failure message below explains that.
     String src = "TaskLogs" + sep + selObj;

     File f = new File(src);

     // delete the file
     if(f.delete()){
        statusLabel.setText("deleted: " + src);
        // The entry is removed from the list only after the file is deleted, keeping the list in
        // step with the folder.
        fileModel.removeElement(fileList.getSelectedValue());
     }
     else{
        statusLabel.setText("Activity, output, error logs cannot be deleted.  failed to delete: " + src);
     }
   }

}
