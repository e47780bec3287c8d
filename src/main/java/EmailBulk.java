/*
 * A dialog for creating or editing a bulk-email task, laid out as a title row, a message area and
 * a block of SMTP server settings. The constructor builds the form and fills it in layers:
 * hard-coded defaults first, then the global SMTP settings from readEmailSettings, then the stored
 * task row from parseEditParms when a row is being edited. Save validates the form and packs every
 * field into the shared static dataRow, at columns found by their header names, then passes it to
 * UtilityMethods.updateTaskTable. Only after a successful save are the SMTP fields written back to
 * Globals and persisted, and the engine server told to reload them.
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
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

//------------------------------------------------------------
// Task:        This class handles bulk emails.
//------------------------------------------------------------
//------------------------------------------------------------
public class EmailBulk extends JDialog implements ActionListener
{
   /**
    * The same bundle supplies the button captions and the strings actionPerformed compares
    * against, so a caption and its matching command always agree.
    */
   static ResourceBundle messages = Globals.messages;
   //Create the components.

   JButton cancelButton;
   JButton applyButton;
   JButton helpButton;
   JButton addAttachButton;
   JButton recipientFileButton;
   JLabel titleLabel;
   JLabel subjectLabel;
   JLabel recipientLabel;
   JLabel serverLabel;
   JLabel portLabel;
   JLabel senderLabel;
   JLabel appendLabel;
   JLabel senderEmailLabel;
   JLabel attachLabel;
   JLabel usernameLabel;
   JLabel passwordLabel;
   JLabel authenticateLabel;
   JLabel popLabel;
   JLabel delayLabel;
   JTextField titleText;
   JTextField subjectText;
   JTextField recipientText;
   JTextField attachText;
   JTextField serverText;
   JTextField portText;
   JTextField senderText;
   JTextField senderEmailText;
   JTextField usernameText;
   JTextField popText;
   JTextField delayText;
   JPasswordField passwordText;
   JTextArea messageArea;
   JComboBox appendBox;
   JComboBox authenticateBox;
   JScrollPane messagePane;
   JScrollPane addressPane;
   static int totalAddresses;
   /**
    * Each instance keeps its own. A negative value means a new task; zero or more is the
    * task-table row being edited, and parseEditParms loads only in that case.
    */
   int taskNum;
   /**
    * One slot per task-table column. selectedSave resets every slot to an empty string, then fills
    * in only the columns this task type uses.
    */
   static Object[] dataRow = new Object[Globals.taskColumnNames.length];
   /**
    * Preset choices for the append field. The box is made editable below, so a typed value is also
    * accepted, and the text is stored as-is in the par8 column.
    */
   Object[] appendItems =
   {
      messages.getString("appendNone"),
      messages.getString("appendDate"),
      messages.getString("appendDateTime")
   };
   /**
    * The chosen text is saved into par6 and into Globals.smtpAuthenticate. When read back it is
    * matched by setSelectedItem, so a stored value only selects an entry if it equals one of these
    * strings exactly.
    */
   Object[] authenticateItems =
   {
      messages.getString("authenticateNone"),
      messages.getString("authenticateSmtp"),
      messages.getString("authenticateJava"),
      messages.getString("authenticatePop")
   }; 


   //-----------------------------------------------------
   // EmailBulk Constructor
   //-----------------------------------------------------

   public EmailBulk (Frame parentFrame, int editingRow)
   {
      // The last argument makes the dialog non-modal, so show() returns at once and the
      // constructor does not wait for the user.
      super(parentFrame, messages.getString("emailBulkTask"), false);
      Dimension desktopSize = Toolkit.getDefaultToolkit().getScreenSize();
      // Integer math multiplies before dividing, giving 85% of the screen; 1920x1080 becomes
      // 1632x918. pack() near the end of the constructor resizes the dialog to its preferred size,
      // so these bounds hold only until then.
      int width = desktopSize.width*17/20;
      int height = desktopSize.height*17/20;
      Rectangle bounds = new Rectangle(0, 0, width, height);
      setBounds(bounds);
      getContentPane().setLayout(new BorderLayout(10, 5));
      helpButton = new JButton(messages.getString("help"));
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton = new JButton(messages.getString("save"));
      // Icon-only buttons have no caption to use as an action command, so each gets an explicit
      // command for actionPerformed to dispatch on. The icon is loaded by a path relative to the
      // working directory.
      addAttachButton = new JButton(new ImageIcon("images" + File.separator +
                                    "folder.gif"));
      addAttachButton.setActionCommand("addAttach");
      addAttachButton.setBorderPainted(false);
      recipientFileButton = new JButton(new ImageIcon("images" + File.separator +
                                        "folder.gif"));
      recipientFileButton.setActionCommand("recipientFile");
      recipientFileButton.setBorderPainted(false);

      titleLabel = new JLabel(messages.getString("taskTitle"),
                              JLabel.RIGHT);
      subjectLabel = new JLabel(messages.getString("subjectLabel"),
                              JLabel.RIGHT);
      recipientLabel = new JLabel(messages.getString("emailBulkRecipLabel"),
                              JLabel.RIGHT);
      serverLabel = new JLabel(messages.getString("emailServerLabel"),
                               JLabel.RIGHT);
      portLabel = new JLabel(messages.getString("portLabel"),
                             JLabel.RIGHT);
      senderLabel = new JLabel(messages.getString("senderLabel"),
                             JLabel.RIGHT);
      senderEmailLabel = new JLabel(messages.getString("senderEmailLabel"),
                             JLabel.RIGHT);
      attachLabel = new JLabel(messages.getString("attachLabel"),
                               JLabel.RIGHT);
      appendLabel = new JLabel(messages.getString("appendLabel"),
                               JLabel.RIGHT);
      usernameLabel = new JLabel(messages.getString("userLabel"),
                             JLabel.RIGHT);
      passwordLabel = new JLabel(messages.getString("passwordLabel"),
                             JLabel.RIGHT);
      authenticateLabel = new JLabel(messages.getString("authenticateLabelEmail"),
                             JLabel.LEFT);
      popLabel = new JLabel(messages.getString("popLabel"),
                            JLabel.LEFT);
      delayLabel = new JLabel(messages.getString("delayLabel"),
                              JLabel.LEFT);
      titleText = new JTextField(10);
      titleText.setToolTipText(messages.getString("taskTitleToolTip"));
      serverText = new JTextField(20);
      serverText.addMouseListener(new CopyPasteDude(serverText));
      subjectText = new JTextField(35);
      subjectText.addMouseListener(new CopyPasteDude(subjectText));
      recipientText = new JTextField(30);
      attachText = new JTextField(30);
      portText = new JTextField(15);
      popText = new JTextField(15);
      popText.addMouseListener(new CopyPasteDude(popText));
      senderText = new JTextField(15);
      senderText.addMouseListener(new CopyPasteDude(senderText));
      senderEmailText = new JTextField(20);
      senderEmailText.addMouseListener(new CopyPasteDude(senderEmailText));
      usernameText = new JTextField(20);
      usernameText.addMouseListener(new CopyPasteDude(usernameText));
      passwordText = new JPasswordField(15);
      passwordText.addMouseListener(new CopyPasteDude(passwordText));
      delayText = new JTextField(3);
      // The delay field gets an IntegerDocument as its text model in place of the default
      // document.
      delayText.setDocument(new IntegerDocument());
      authenticateBox = new JComboBox(authenticateItems);
      appendBox = new JComboBox(appendItems);
      // Editable, so a custom append value can be typed as well as one of the three presets
      // chosen.
      appendBox.setEditable(true);
      appendBox.setToolTipText(messages.getString("appendToolTip"));
      messageArea = new JTextArea(4,22);
      messageArea.setLineWrap(true);
      messageArea.setWrapStyleWord(true);
      messagePane = new JScrollPane(messageArea);
      messagePane.setHorizontalScrollBarPolicy(
                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
      messagePane.setVerticalScrollBarPolicy(
                  ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

      //------------
      // Add components
      //------------

      buttonPanel.add(applyButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(helpButton);

      // Have all of the labels the same width

      int horizontalGap = 5;
      int titleLabelWidth = titleLabel.getPreferredSize().width;
      int subjectLabelWidth = subjectLabel.getPreferredSize().width;
      int attachLabelWidth = attachLabel.getPreferredSize().width;
      int recipLabelWidth = recipientLabel.getPreferredSize().width;
      int appendLabelWidth = appendLabel.getPreferredSize().width;
      int maxWidth1 = Math.max(titleLabelWidth, subjectLabelWidth);
      int maxWidth2 = Math.max(maxWidth1, attachLabelWidth);
      int maxWidth3 = Math.max(maxWidth2, recipLabelWidth);
      int maxWidth = Math.max(maxWidth3, appendLabelWidth);

      JPanel topPanel = new JPanel(new BorderLayout());
      JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      titlePanel.add(titleLabel);
      titlePanel.add(Box.createHorizontalStrut(horizontalGap -
                                titleLabel.getPreferredSize().width + maxWidth));
      titlePanel.add(titleText);
      topPanel.add(titlePanel, BorderLayout.WEST);

      // Two equal rows stack the Save/Cancel/Help buttons above the title row at the top of the
      // dialog.
      JPanel topPanel2 = new JPanel(new GridLayout(2,1,0,0));
      topPanel2.add(buttonPanel);
      topPanel2.add(topPanel);
      getContentPane().add(topPanel2, BorderLayout.NORTH);

      JPanel panel8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel8.add(recipientLabel);
      panel8.add(Box.createHorizontalStrut(horizontalGap -
                                        recipLabelWidth + maxWidth));
      panel8.add(recipientText);
      panel8.add(recipientFileButton);
      JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel2.add(subjectLabel);
      panel2.add(Box.createHorizontalStrut(horizontalGap -
                                        subjectLabelWidth + maxWidth));
      panel2.add(subjectText);
      panel2.add(UtilityMethods.getVariableLabel());
      JPanel attachPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      attachPanel.add(attachLabel);
      attachPanel.add(Box.createHorizontalStrut(horizontalGap -
                                        attachLabelWidth + maxWidth));
      attachPanel.add(attachText);
      attachPanel.add(UtilityMethods.getVariableLabel());
      attachPanel.add(addAttachButton);

      JPanel appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      appendPanel.add(appendLabel);
      appendPanel.add(Box.createHorizontalStrut(horizontalGap -
                                          appendLabelWidth + maxWidth));
      appendPanel.add(appendBox);
      appendPanel.add(Box.createHorizontalStrut(10));
      appendPanel.add(delayLabel);
      appendPanel.add(delayText);
      JPanel leftPanel = new JPanel(new GridLayout(2,1,0,0));
      JPanel rightPanel = new JPanel(new GridLayout(2,1,0,0));
      leftPanel.add(panel2);
      leftPanel.add(panel8);
      rightPanel.add(attachPanel);
      rightPanel.add(appendPanel);

      //--------
      // Middle panel
      //--------

      JPanel middlePanel = new JPanel(new GridLayout(3,1,0,0));
      middlePanel.add(leftPanel);
      middlePanel.add(rightPanel);
      middlePanel.add(messagePane);
      getContentPane().add(middlePanel, BorderLayout.CENTER);
      JPanel body = new JPanel(new GridLayout(4,1,0,0));

      //------------
      // Setup email panel on SouthPanel
      //------------
      // Align the labels with the same width

      int senderEmailLabelWidth = senderEmailLabel.getPreferredSize().width;
      int serverLabelWidth = serverLabel.getPreferredSize().width;
      int authenticateLabelWidth = authenticateLabel.getPreferredSize().width;
      int userLabelWidth = usernameLabel.getPreferredSize().width;

      // Align the labels with the same width

      int portLabelWidth = portLabel.getPreferredSize().width;
      int senderLabelWidth = senderLabel.getPreferredSize().width;
      int popLabelWidth = popLabel.getPreferredSize().width;
      int passLabelWidth = passwordLabel.getPreferredSize().width;

      // The settings block has two label columns. maxWidthc aligns the left-hand labels (server,
      // sender email, authenticate, user), and maxWidth1c aligns the right-hand ones (port,
      // sender, POP, password).
      int maxWidtha = Math.max(senderEmailLabelWidth, serverLabelWidth);
      int maxWidthb = Math.max(maxWidtha, authenticateLabelWidth);
      int maxWidthc = Math.max(maxWidthb, userLabelWidth);

      int maxWidth1a = Math.max(portLabelWidth, senderLabelWidth);
      int maxWidth1b = Math.max(maxWidth1a, popLabelWidth);
      int maxWidth1c = Math.max(maxWidth1b, passLabelWidth);

      JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JPanel senderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JPanel authPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      JPanel userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

      serverPanel.add(serverLabel);
      serverPanel.add(Box.createHorizontalStrut(horizontalGap -
                                          serverLabelWidth + maxWidthc));
      serverPanel.add(serverText);
      serverPanel.add(Box.createHorizontalStrut(5));
      serverPanel.add(portLabel);
      serverPanel.add(Box.createHorizontalStrut(horizontalGap -
                                          portLabelWidth + maxWidth1c));
      serverPanel.add(portText);


      senderPanel.add(senderEmailLabel);
      senderPanel.add(Box.createHorizontalStrut(horizontalGap -
                                           senderEmailLabelWidth + maxWidthc));
      senderPanel.add(senderEmailText);
      senderPanel.add(Box.createHorizontalStrut(5));
      senderPanel.add(senderLabel);
      senderPanel.add(Box.createHorizontalStrut(horizontalGap -
                                          senderLabelWidth + maxWidth1c));
      senderPanel.add(senderText);


      authPanel.add(authenticateLabel);
      authPanel.add(Box.createHorizontalStrut(horizontalGap -
                                           authenticateLabelWidth + maxWidthc));
      authPanel.add(authenticateBox);
      authPanel.add(Box.createHorizontalStrut(5));
      // Pads the authentication combo to the width of the 20-column username field. The server,
      // sender-email and username fields are also 20 columns, so the POP label then lines up with
      // the port, sender and password labels in the other rows.
      authPanel.add(Box.createHorizontalStrut(usernameText.getPreferredSize().width -
                                              authenticateBox.getPreferredSize().width));
      authPanel.add(popLabel);
      authPanel.add(Box.createHorizontalStrut(horizontalGap -
                                              popLabelWidth + maxWidth1c));
      authPanel.add(popText);

      userPanel.add(usernameLabel);
      userPanel.add(Box.createHorizontalStrut(horizontalGap -
                                              userLabelWidth + maxWidthc));
      userPanel.add(usernameText);
      userPanel.add(Box.createHorizontalStrut(5));
      userPanel.add(passwordLabel);
      userPanel.add(Box.createHorizontalStrut(horizontalGap -
                                              passLabelWidth + maxWidth1c));
      userPanel.add(passwordText);

      body.add(serverPanel);
      body.add(senderPanel);
      body.add(authPanel);
      body.add(userPanel);

      body.setBorder(BorderFactory.createEtchedBorder());
      getContentPane().add(body, BorderLayout.SOUTH);

      //----------------
      // Add Listeners
      //----------------
      helpButton.addActionListener(this);
      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      addAttachButton.addActionListener(this);
      recipientFileButton.addActionListener(this);

      // Must be set before parseEditParms runs, because that method reads it to decide whether to
      // load a stored row.
      taskNum = editingRow;
      // These defaults sit at the bottom of the layering. readEmailSettings overwrites the port
      // with the global value, and parseEditParms then overwrites the port and delay from the
      // stored row, so the later steps win.
      messageArea.setText("Enter message here.  This field also supports dynamic variables $");
      portText.setText("25");
      delayText.setText("5");
      readEmailSettings();
      parseEditParms();
      // Sizing happens first so that centerMe positions the dialog using its final size before it
      // becomes visible.
      pack();
      UtilityMethods.centerMe(this);
      show();

      //to handle external quit, etc.

      addWindowListener(new WindowAdapter()
      {
         // Closing the window takes the same path as Cancel, so the dialog is discarded without
         // saving the task or the SMTP settings.
         public void windowClosing (WindowEvent e)
         {
            selectedCancel();
         }
      });
   }


   //------------------------------------------------------------
   // parseEditParms:  This loads in the edited parms, if it's edit mode.
   //------------------------------------------------------------

   public void parseEditParms()
   {
      // Every column below is located by its bundle header name through getTaskColumn rather than
      // by a fixed index.
      if (taskNum > -1)
      {
         // Load in the ones that are from standard locations:

         titleText.setText(Globals.taskModel.getValueAt(taskNum,
                                   UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
         subjectText.setText(Globals.taskModel.getValueAt(taskNum,
                                   UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
         attachText.setText(Globals.taskModel.getValueAt(taskNum,
                                   UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
         // The message is stored with "*EOL*" in place of each newline so it fits in one cell;
         // this reverses that, turning "Hi*EOL*Bye" back into two lines.
         String temp = UtilityMethods.replaceString((Globals.taskModel.getValueAt(taskNum,
                                      UtilityMethods.getTaskColumn(messages.getString("par4"))).toString()),
                                      "*EOL*", "\n");
         messageArea.setText(temp);
         recipientText.setText(Globals.taskModel.getValueAt(taskNum,
                                   UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());

         // Other ones need to be parsed individually:

         ArrayList tokens = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskNum,
                                      UtilityMethods.getTaskColumn(messages.getString("par5"))).toString(),",");
         serverText.setText(tokens.get(0).toString());
         portText.setText(tokens.get(1).toString());
         if (tokens.size() > 2)
            senderText.setText(UtilityMethods.getSenderName(tokens));
         if (tokens.size() > 3)
            senderEmailText.setText(tokens.get(tokens.size() - 1).toString());
         String temp2 = Globals.taskModel.getValueAt(taskNum,
                                  UtilityMethods.getTaskColumn(messages.getString("par6"))).toString();
         // par6 holds "authentication,popHost". StringTokenizer skips empty fields, so a stored
         // "None," yields one token and the POP field keeps the value set by readEmailSettings.
         StringTokenizer st = new StringTokenizer(temp2,",");
         if (st.hasMoreTokens())
         {
            authenticateBox.setSelectedItem(st.nextToken());
         }
         if (st.hasMoreTokens())
         {
            popText.setText(st.nextToken());
         }
         temp2 = Globals.taskModel.getValueAt(taskNum,
                                  UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
         // par7 holds "username,password" as selectedSave wrote it. When encryption is on, the
         // second token is the encrypted form, and it is placed into the password field as-is.
         st = new StringTokenizer(temp2,",");
         if (temp2.startsWith(","))
         {
            usernameText.setText("");
         }
         else if (st.hasMoreTokens())
         {
            usernameText.setText(st.nextToken());
         }
         if (st.hasMoreTokens())
         {
            passwordText.setText(temp2.substring(temp2.indexOf(',') + 1));
         }
         // appendBox is editable, so setSelectedItem also shows a stored value that is not one of
         // the presets.
         appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
                            UtilityMethods.getTaskColumn(messages.getString("par8"))));
         delayText.setText(Globals.taskModel.getValueAt(taskNum,
                            UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
         // An empty stored delay falls back to the same 5 used for new tasks.
         if (delayText.getText().equals(""))
            delayText.setText("5");
      }
   }


   //------------------------------------------------------------
   // actionPerformed
   //------------------------------------------------------------

   public void actionPerformed(ActionEvent e)
   {
      try
      {
         // Text buttons default their action command to their caption, so the localized captions
         // are compared here; the two icon buttons use the literal commands set in the
         // constructor.
         String command = e.getActionCommand();

         if (command.equals(messages.getString("cancel")))
            selectedCancel();
         else if (command.equals(messages.getString("save")))
            selectedSave();
         else if (command.equals(messages.getString("help")))
            HelpFile.helpFile(messages.getString("emailBulkTask"));
         else if (command.equals("addAttach"))
            addAttach();
         else if (command.equals("recipientFile"))
            recipientFile();
      }
      catch (Exception g)
      { UtilityMethods.debugLog(g); }
   }


   //--------------------------------------------
   // selectedCancel: Clicked on Cancel button or the x
   //--------------------------------------------

   public void selectedCancel()
   {
      // Disposes without touching dataRow, the task table or Globals.
      dispose();
   }


   //--------------------------------------------
   // selectedExit: After Apply OK'd
   //--------------------------------------------

   public void selectedExit()
   {
      // Runs only after selectedSave has updated the task table, so the SMTP settings are
      // persisted only with a successful save.
      writeEmailSettings();
      dispose();
   }


   //--------------------------------------------
   // selectedSave: Clicked on Save button
   //--------------------------------------------

   public void selectedSave()
   {
      // Each check shows a message and returns early, leaving the dialog open with the user's
      // input intact. The order is: server and port, then title, then title uniqueness, then the
      // recipient file.
      try
      {
         // First just make sure that they've filled the important fields:

         if ((serverText.getText().trim().equals("")) || (portText.getText().trim().equals("")))
         {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseFillAllWindows"),
                                    messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         // Clear out the row before filling it in:

         for (int i = 0; i < dataRow.length; i++)
            dataRow[i] = new String("");

         String title = titleText.getText();

         if (title.equals(""))
         {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
                                          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         // taskNum is passed along with the title, so the uniqueness check can tell which row is
         // being edited.
         if (UtilityMethods.checkValidTitle(title, taskNum) == false)
         {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
                                          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

         // Check to make sure the file exists:

         File file = new File(recipientText.getText());
         // isFile is false both for a missing path and for a directory, so the recipient list must
         // be an existing regular file.
         boolean isFile = file.isFile();
         if (!isFile)
         {
            JOptionPane.showMessageDialog(null, messages.getString("notValidFile"),
                                          messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         // The task column holds an icon object rather than text.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
                          UtilityMethods.getImageIcon(messages.getString("emailBulkTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
                          new String(messages.getString("emailBulkTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] =
                          titleText.getText();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
                          recipientText.getText();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =
                          subjectText.getText();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =
                          attachText.getText();
         // Newlines become "*EOL*" so the whole message fits in one cell; parseEditParms performs
         // the reverse replacement.
         String temp = UtilityMethods.replaceString(messageArea.getText(),"\n","*EOL*");
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =
                          temp;
         // Joined in the order parseEditParms reads it back. For example, "host", "25", "Name",
         // "addr" become "host,25,Name,addr".
         String temp2 = new String(",");
         temp2 = serverText.getText() + temp2 + portText.getText() + temp2 +
                       senderText.getText() + temp2 + senderEmailText.getText();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] =
                          temp2;
         // Stored as "authentication,popHost". With an empty POP host this is, for example,
         // "None,".
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] =
                          authenticateBox.getSelectedItem().toString() + "," +
                          popText.getText();

         // The password is encrypted before storage only when Globals.encryptPasswords is exactly
         // "yes"; otherwise it is stored in plain text.
         String temp3 = new String(passwordText.getPassword());
         if (Globals.encryptPasswords.equals("yes"))
            temp3 = UtilityMethods.encryptPassword(temp3);
         temp2 = usernameText.getText() + "," + temp3;
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] =
                          temp2;
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] =
                          appendBox.getSelectedItem().toString();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] =
                          delayText.getText();
         // Receives the filled row together with taskNum, which is the row index when editing and
         // negative for a new task.
         UtilityMethods.updateTaskTable(dataRow, taskNum);

         // Reached only after every check has passed and the row has been handed over.
         selectedExit();
      }
      catch (Exception e)
      { UtilityMethods.debugLog(e); }
   }


   //------------------------------------------------------------
   // addAttach: Allows the user to add an attachment
   //------------------------------------------------------------

   public void addAttach()
   {
      // Appends the chosen path plus a trailing comma to whatever is already in the field, so two
      // picks give "a,b,". Text typed by hand before a pick is kept.
      String temp2 = attachText.getText();
      JFileChooser chooser = new JFileChooser();
      if (chooser.showDialog(this, "Attach") == chooser.APPROVE_OPTION)
      {
         String fileName = chooser.getSelectedFile().getPath();
         temp2 += fileName;
         temp2 += (",");
         attachText.setText(temp2);
      }
   }


   //------------------------------------------------------------
   // recipientFile: Allows the user to find a file of recipients
   //------------------------------------------------------------

   public void recipientFile()
   {
      JFileChooser chooser = new JFileChooser();
      // Unlike addAttach, this replaces the field, because the task takes a single recipient file.
      if (chooser.showDialog(this, "Select") == chooser.APPROVE_OPTION)
      {
         String fileName = chooser.getSelectedFile().getPath();
         recipientText.setText(fileName);
      }
   }


   //------------------------------------------------------------
   // writeEmailSettings: Write the appropriate email settings.
   //------------------------------------------------------------

   public void writeEmailSettings()
   {
      try
      {
         // Copies the current form values into the global SMTP settings, so the next EmailBulk
         // dialog's readEmailSettings starts from them.
         Globals.smtpServer = serverText.getText();
         Globals.smtpPort = portText.getText();
         Globals.emailAddress = senderEmailText.getText();
         Globals.smtpSenderName = senderText.getText();
         Globals.smtpAuthenticate = authenticateBox.getSelectedItem().toString();
         Globals.smtpPopHost = popText.getText();
         Globals.smtpUsername = usernameText.getText();
         Globals.smtpPassword = new String(passwordText.getPassword());
         // Encrypts under the same "yes" switch as selectedSave, so the global password is stored
         // in the same form as the one in the task row.
         if (Globals.encryptPasswords.equals("yes"))
            Globals.smtpPassword = UtilityMethods.encryptPassword(Globals.smtpPassword);
         // Persists the settings first, then sends "ReloadUserSettings" so the engine server can
         // pick up the new values. If either step throws, the error is only logged, and
         // selectedExit still disposes the dialog.
         Globals.writeUserSettings();
         UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
      }
      catch (Exception e)
      { UtilityMethods.debugLog(e); }
   }


   //------------------------------------------------------------
   // readEmailSettings: Read in the appropriate email settings.
   //------------------------------------------------------------

   public void readEmailSettings()
   {
      try
      {
         // Runs after the constructor's defaults and before parseEditParms, so global values
         // replace the defaults but a stored task row overrides these.
         serverText.setText(Globals.smtpServer);
         portText.setText(Globals.smtpPort);
         senderEmailText.setText(Globals.emailAddress);
         senderText.setText(Globals.smtpSenderName);
         // On the non-editable authentication box, a value that matches none of the items leaves
         // the current selection unchanged.
         authenticateBox.setSelectedItem(Globals.smtpAuthenticate);
         popText.setText(Globals.smtpPopHost);
         usernameText.setText(Globals.smtpUsername);
         passwordText.setText(Globals.smtpPassword);
      }
      catch (Exception e)
      { UtilityMethods.debugLog(e); }
   }

}
