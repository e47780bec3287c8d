/*
 * Shows a table of task titles paired with the latest downloaded file, read from
 * inputs/webDownloadList.jsd where each line is "title=path". Construction loads the list into
 * static FileData. An empty or unreadable list becomes one blank placeholder row, which is removed
 * from the model once the table exists. View runs the external command from
 * UtilityMethods.getDefaultCommandline on a quoted file: reference. Delete removes the file from
 * disk, its table row, and every matching line in the list file. The table, model and data are
 * static, so opening a second window replaces the first window's references.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class WebDownloadView extends JFrame implements ActionListener
{
  static ResourceBundle messages = Globals.messages;

  JButton deleteButton;
  JButton viewButton;
  JScrollPane FilePane;

  public static JTable FileTable;
  /**
   * Its length sets how many '='-separated tokens are read from each list line.
   */
  public static Object []TableColumns = {"TaskTitle", "Latest Web Download File"};
  public static int totalFiles = 0;
  public static DefaultTableModel FileModel;
  public static Object[] dataRow = new Object[TableColumns.length];
  public static Object[][] FileData;

  /**
   * readDownloadList seeds a missing or broken file itself, but an existing empty file leaves a
   * zero-row array, so totalFiles is checked again here.
   */
  public WebDownloadView(Frame frame)
  {
    super ("View Web Downloads");
    readDownloadList();
    if (totalFiles == 0)
    {
      seedDownloadList();
    }
    Dimension currentSize = Toolkit.getDefaultToolkit().getScreenSize();
    // 12/20 of the screen in each direction, e.g. 1152x648 on a 1920x1080 screen.
    int WidthV = (currentSize.width)*12/20;
    int HeightV = currentSize.height*12/20;

    setBounds(new Rectangle(0, 0, WidthV, HeightV));
    getContentPane().setLayout(new BorderLayout(10, 5));
    deleteButton = new JButton("Delete");
    viewButton = new JButton("View");

    Container northPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    northPanel.add(deleteButton);
    northPanel.add(viewButton);
    getContentPane().add(northPanel, BorderLayout.NORTH);

    FileModel = new MyTableModel(FileData, TableColumns);
    FileTable = new JTable(FileModel);
    FileTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    FileTable.getTableHeader().setReorderingAllowed(false);
    UtilityMethods.setColumnWidths(FileTable,TableColumns);
    FileTable.setPreferredScrollableViewportSize(new Dimension(WidthV, HeightV));
    FilePane = new JScrollPane(FileTable);
    // Drops the blank seed row so an empty list shows an empty table.
    if (totalFiles == 0)
    {
      FileModel.removeRow(0);
    }
    getContentPane().add(FilePane, BorderLayout.CENTER);

    deleteButton.addActionListener(this);
    viewButton.addActionListener(this);
    this.pack();
    UtilityMethods.centerMe(this);
    this.setIconImage(Automize.staticIcon.getImage());
    this.show();

    this.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        selectedExit();
      }
    });
  }

  public void finalize() throws Throwable
  {
    dispose();
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      String s = e.getActionCommand();
      if (s.equals("Delete"))
      {
        deleteFile();
      }
      if (s.equals("View"))
      {
        selView();
      }
    }
    catch (Exception ex)
    {
      UtilityMethods.debugLog(ex);
    }
  }

  public void selectedExit()
  {
    dispose();
  }

  /**
   * Column 1 holds the path, which is wrapped as "file:" plus the path inside double quotes. The
   * command runs with user.dir as its working directory, and failures are only logged.
   */
  public void selView()
  {
    try
    {
      int row;
      if ((row = FileTable.getSelectedRow()) == -1)
      {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      int selectedRow = FileTable.getSelectedRow();
      String file = FileTable.getValueAt(selectedRow,1).toString();

      String fileName = "\"file:"+file+"\"";
      String userdir = System.getProperty("user.dir");

      String comm = UtilityMethods.getDefaultCommandline("Online", fileName);
      File DirectoryToExecute = new File(userdir);

      Runtime.getRuntime().exec(comm,null,DirectoryToExecute);
    }
    catch (Exception e)
    {
      UtilityMethods.debugLog(e);
    }
  }

  /**
   * The result of File.delete is not checked, so the row and list entry are removed even if the
   * file remains on disk.
   */
  public void deleteFile()
  {
    try
    {
      if ((FileTable.getSelectedRow()) == -1)
      {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"), messages.getString("warning"),JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      int selectedRow = FileTable.getSelectedRow();
      String file = FileTable.getValueAt(selectedRow,1).toString();

      File fileCheck = new File(file);
      fileCheck.delete();
      FileModel.removeRow(selectedRow);
      deleteRowFromFile(file);
    }
    catch (Exception e)
    {
      UtilityMethods.debugLog(e);
    }
  }

  /**
   * Keeps every line whose second '='-token differs from file, so duplicate entries for the same
   * path all go. A line without '=' throws before the writer opens, leaving the list file
   * untouched.
   */
  public void deleteRowFromFile(String file)
  {
    try
    {
        String filepath = "inputs"+File.separator+"webDownloadList.jsd";
        BufferedReader in = new BufferedReader(new FileReader(filepath));
        String st;
        ArrayList fileData = new ArrayList();
        String str;
        while((st = in.readLine()) != null)
        {
          StringTokenizer tokens = new StringTokenizer(st,"=");
          tokens.nextToken();
          str = tokens.nextToken();
          if (!str.equals(file))
          {
            fileData.add(st);
          }
        }
        in.close();
        // FileWriter truncates the list, which is why it is opened only after the whole file has
        // been read into fileData.
        BufferedWriter out = new BufferedWriter(new FileWriter(filepath));
        for (int k = 0;k<fileData.size();k++)
        {
          String tmp = fileData.get(k).toString();
          out.write(tmp, 0, tmp.length());
          out.newLine();
        }
        out.close();
    }
    catch (Exception e)
    {
      UtilityMethods.debugLog(e);
    }
  }

  /**
   * createNewFile returns true only when the list did not exist and was just created, which leads
   * to seeding. Otherwise there are two passes: one counts lines to size FileData, one fills it.
   * Tokens past the second are ignored, so "a=b=c" gives title a and path b. A line with fewer
   * than two tokens throws, and the catch replaces everything with the seed.
   */
  public static void readDownloadList()
  {
    try
    {
        String filepath = "inputs"+File.separator+"webDownloadList.jsd";
        File downloadFile = new File(filepath);
        boolean fileCreated = downloadFile.createNewFile();
        if (!fileCreated)
        {
          BufferedReader in = new BufferedReader(new FileReader(filepath));
          String str;
          totalFiles = 0;
          while((str = in.readLine()) != null)
          {
              totalFiles++;
          }
          FileData = new Object[totalFiles][TableColumns.length];
          in.close();
          in = new BufferedReader(new FileReader(filepath));
          try
          {
            String st;
            int i = 0;
            while((st = in.readLine()) != null)
            {
              StringTokenizer tokens = new StringTokenizer(st,"=");
              for (int y=0;y<TableColumns.length;y++)
              {
                FileData[i][y] = tokens.nextToken();
              }
              i++;
            }
          }
          finally
          {
            in.close();
          }
        }
        else
        {
          seedDownloadList();
        }
    }
    catch (Exception e)
    {
      seedDownloadList();
      UtilityMethods.debugLog(e);
    }
  }

  /**
   * totalFiles stays 0 here, so the constructor knows to remove this blank row after building the
   * model.
   */
  public static void seedDownloadList()
  {
    totalFiles = 0;
    FileData = new Object[1][TableColumns.length];
    FileData[0][0] = new String("");
    FileData[0][1] = new String("");
  }
}
