/*
 * Shows the entries of a zip archive in a Swing window: the user picks an archive with the browse
 * button, its entries are loaded sorted by name, and a selected entry can be opened as text in a
 * TextViewer. Removing an entry drops it from the list only. Saving writes the listed entries into
 * a new archive, which then replaces the chosen file. zipElements and listModel are filled and
 * trimmed together, so an index selected in the JList picks the same ZipEntry in zipElements.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ZipViewer extends JFrame implements ActionListener {

    /**
     * Opened by loadNewArchive and read by the View action; it stays null until an archive has
     * been loaded.
     */
    ZipFile zipfile;
    /**
     * Holds ZipEntry objects in the same order as the names in listModel; both must change
     * together or View will open the wrong entry.
     */
    Vector  zipElements = new Vector ();
    JTextField zipPath = new JTextField(20);
    /**
     * The icon is loaded from a path relative to the working directory.
     */
    JButton browseBtn = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));

    DefaultListModel listModel = new DefaultListModel();
    JList entryList = new JList(listModel);
    JScrollPane listPane = new JScrollPane(entryList);

    JButton removeBtn = new JButton("Remove");
    JButton saveBtn = new JButton("Save and Exit");
    JButton openBtn = new JButton("View");

    // Main constructor
    ZipViewer() {
      setTitle("Zip Archive Viewer");
      browseBtn.setBorderPainted(false);

      entryList.setFont(new Font("Monospaced", Font.PLAIN, 12));
      getContentPane().add(listPane, BorderLayout.CENTER);

      Container pathPanel = new JPanel(new FlowLayout());
      pathPanel.add(zipPath);
      pathPanel.add(browseBtn);
      zipPath.addMouseListener(new CopyPasteDude(zipPath));
      getContentPane().add(pathPanel,BorderLayout.NORTH);

      Container buttonPanel = new JPanel(new FlowLayout());
      buttonPanel.add(openBtn);
      buttonPanel.add(removeBtn);
      buttonPanel.add(saveBtn);
      getContentPane().add(buttonPanel, BorderLayout.SOUTH);

      // One listener serves all four buttons; actionPerformed tells them apart by the event
      // source.
      openBtn.addActionListener(this);
      removeBtn.addActionListener(this);
      saveBtn.addActionListener(this);
      browseBtn.addActionListener(this);
      addWindowListener(new WindowEventHandler(this));

      setSize(350,450);
      UtilityMethods.centerMe(this);
      setIconImage(Automize.staticIcon.getImage());
      // The window becomes visible inside the constructor, so creating a ZipViewer is all a caller
      // needs to do to open it.
      show();
    }

  /**
   * Orders entries by String.compareTo on their names, which compares UTF-16 code units, so upper
   * case sorts first: "Z.txt" comes before "a.txt".
   */
  class SorterCompare implements Comparator
  {
      // Entry name ascending
      public int compare(Object obj1, Object obj2)
      {
          String name1 = ((ZipEntry)obj1).getName();
          String name2 = ((ZipEntry)obj2).getName();
          return name1.compareTo(name2);
      }
  }

  static class WindowEventHandler extends WindowAdapter {
      private final ZipViewer owner;

      WindowEventHandler(ZipViewer owner) {
	        this.owner = owner;
	    }

      /**
       * Closing the window only disposes this frame, so a removal that was never saved is dropped.
       */
      public void windowClosing(WindowEvent evtEvent) {
          owner.dispose();
      }
  }

    public void loadNewArchive()
    {
      try {
        // Both lists are cleared before the archive is opened, so a bad path leaves an empty list
        // rather than stale entries; the failure is only logged.
        listModel.clear();
        zipElements.clear();
        if (zipfile != null)
          zipfile.close();
        zipfile = new ZipFile(zipPath.getText());
        for (Enumeration entries = zipfile.entries(); entries.hasMoreElements();)
          zipElements.addElement((ZipEntry)entries.nextElement());
        // Sorting happens before listModel is filled, so the two lists share one order.
        Sorter.sort(zipElements,new SorterCompare());

        for (int i=0;i<zipElements.size();++i)
        {
          ZipEntry ze = (ZipEntry) zipElements.elementAt(i);
          listModel.addElement(ze.getName());
        }

      }
      catch (Exception e) {
          UtilityMethods.debugLog(e);
      }
    }

    public void actionPerformed(ActionEvent evt) {
      if (evt.getSource() == removeBtn) {
        int idx = entryList.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, which makes Remove and View do
        // nothing.
        if (idx >= 0) {
          listModel.remove(idx);
          // Removing from both lists at the same index keeps them aligned; the archive file itself
          // is unchanged until Save.
          zipElements.removeElementAt(idx);
        }
      }
      else if (evt.getSource() == browseBtn)
      {
        JFileChooser fb = new JFileChooser();
        int ret = fb.showOpenDialog(this);

        if(ret == JFileChooser.APPROVE_OPTION)
        {
          String path = fb.getSelectedFile().getPath();
          zipPath.setText(path);
          loadNewArchive();
        }
      }
      else if (evt.getSource() == saveBtn) {
          ZipOutputStream output = null;
          InputStream input = null;
          try {
              // The new archive is built in a file named temp in the working directory and only
              // then copied over the original path.
              File tempFile = new File("temp");
              output = new ZipOutputStream(new FileOutputStream(tempFile));
              // The archive is reopened so entry data is read from the file on disk; each entry is
              // looked up by the name still shown in the list.
              if (zipfile != null)
                zipfile.close();
              zipfile = new ZipFile(zipPath.getText());
              ZipEntry entry;

              // Add files
              for (int i = 0; i < listModel.size(); ++i)
              {
                entry = new ZipEntry(listModel.elementAt(i).toString());
                input = zipfile.getInputStream(entry);
                // The output entry carries only the name, so ZipOutputStream fills in its own
                // method, sizes and times.
                output.putNextEntry(new ZipEntry(entry.getName()));
                copy(input, output);
                input.close();
              }
              // Both archives are closed before copying, since closing the ZipOutputStream is what
              // writes the archive's central directory.
              output.close();
              zipfile.close();
              // temp is deleted only when CopyFile.copyFile reports success; the window closes
              // either way unless an exception jumped to the catch.
              if (CopyFile.copyFile("temp",zipPath.getText()))
                tempFile.delete();
              dispose();
          }
          catch (Exception e) {
              UtilityMethods.debugLog(e);
              UtilityMethods.closeQuietly(input);
              UtilityMethods.closeQuietly(output);
          }

      }
      else if (evt.getSource() == openBtn) {
        int idx = entryList.getSelectedIndex();
        if (idx >= 0) {
          try {
              ZipEntry entry = (ZipEntry) zipElements.elementAt(idx);
              // The buffer is sized from the entry's recorded uncompressed size.
              byte[] buffer = new byte[(int)entry.getSize()];

              int offset = 0;
              int numRead = 0;
              // If no archive has been loaded, zipfile is null and this throws; the catch below
              // logs it.
              InputStream input = zipfile.getInputStream(entry);
              // read may return fewer bytes than asked for, so the loop advances offset until the
              // buffer is full or read returns -1 at end of stream.
              while (offset < buffer.length && ((numRead = input.read(buffer, offset, buffer.length-offset)) >= 0))
                  offset += numRead;
              input.close();
              // The bytes become a String in the platform default charset.
              new TextViewer(new String(buffer),entry.getName());
          }
          catch (Exception ex) {
              UtilityMethods.debugLog(ex);
          }
        }
      }
    }

    // Utility method which copies a stream, logging errors
    void copy(InputStream input, OutputStream output) {
      try {
        byte[] buf = new byte[1024];
        int len;
        // read returns -1 at end of stream; errors are logged and rethrown, so the save stops
        // before the original file is replaced.
        while ((len = input.read(buf)) >= 0)
          output.write(buf,0,len);
      }
      catch (Exception e) {
        UtilityMethods.debugLog(e);
        throw new RuntimeException(e);
      }
    }

}
