/*
 * Modal dialog for creating or editing a message task. It holds a title field and a multi-line
 * text area, loads both from the task row when given a row index, and on save writes the title,
 * icon, type and text into a fresh row passed to updateTaskTable. Line breaks in the text are
 * stored as the marker *EOL* and turned back into newlines when the row is loaded again, so the
 * text keeps its line structure across edits.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Message extends JDialog implements ActionListener
{
    static ResourceBundle messages = Globals.messages;

    JButton cancelButton;
    JButton applyButton;

    JLabel titleLabel;

    JTextField titleText;
    JTextArea messageText;

    /**
     * Static, so the row array and the task index are shared by every Message dialog; each new
     * dialog overwrites taskNum and each save refills dataRow.
     */
    public static Object dataRow[] = new Object[Globals.taskColumnNames.length];
    public static int taskNum;

    //=============================================================================

    public Message(Frame frame, int taskNum)
    {
        // The true flag makes the dialog modal: show at the end of the constructor blocks until
        // the dialog is disposed, so everything before it must be set up first.
        super(frame, messages.getString("messageTask"), true);

        // Starting size only; the later pack call replaces it with the preferred size of the
        // content.
        setBounds(new Rectangle(0, 0, 350, 250));

        getContentPane().setLayout(new BorderLayout(10, 10));

        // Create and place our buttons

        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));

        // Create our labels and text fields

        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));

        // Preferred size of five rows by ten columns; line wrap keeps long lines inside the area
        // instead of widening it.
        messageText = new JTextArea(5,10);
        messageText.setLineWrap(true);

        // Create the panel for our save/cancel buttons

        JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 10));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);

        // Create the panel that holds all our elements and positions them

        JPanel mainTopPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        mainTopPanel.add(titleLabel);
        mainTopPanel.add(titleText);

        JPanel topPanel = new JPanel(new GridLayout(2, 1, 10, 10));
        topPanel.add(buttonPanel);
        topPanel.add(mainTopPanel);

        getContentPane().add(topPanel, BorderLayout.NORTH);

        // message text

        JPanel keyCenterPanel = new JPanel(new GridLayout(1, 1, 10, 10));
        // A single-cell grid stretches the text area to fill the centre region.
        keyCenterPanel.add(messageText);

        getContentPane().add(keyCenterPanel, BorderLayout.CENTER);

        // Add an action listener

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Must be set before parseEditParms, which reads it.
        Message.taskNum = taskNum;

        // File passed to us, or new task?

        parseEditParms();

        pack();

        // Center the window
        UtilityMethods.centerMe(this);

        // Blocks until Save or Cancel disposes the dialog.
        show();
    }

    //=============================================================================

    public void parseEditParms()
    {
        // For a new task (negative index), both fields stay empty.
        if (taskNum > -1)
        {
            titleText.setText(Globals.taskModel.getValueAt
                                    (taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

            String msg = Globals.taskModel.getValueAt
                    (taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
            
            // A stored "Back*EOL*soon" is shown as two lines, Back and soon.
            msg = UtilityMethods.replaceString(msg, "*EOL*", "\n");

            messageText.setText(msg);
        }
    }

    //=============================================================================

    public void finalize() throws Throwable
    {
        // Only a fallback at garbage collection; Save and Cancel already dispose the dialog.
        dispose(); // If not already disposed
    }

    //=============================================================================

    public void actionPerformed(ActionEvent e)
    {
        // No try here; selectedSave catches and logs its own errors, and selectedCancel only
        // disposes.
        String command = e.getActionCommand();

        if (command.equals(messages.getString("cancel")))
        {
            selectedCancel();
        }
        else if (command.equals(messages.getString("save")))

        {
            selectedSave();
        }
    }

    //=============================================================================

    public void selectedCancel()
    {
        dispose();
    }

    //=============================================================================

    public void selectedSave()
    {
        try
        {
            // Initialize our data

            for ( int i = 0; i < dataRow.length; i++ )
            {
                // Each save blanks every column first, so columns this dialog leaves alone end up
                // empty.
                dataRow[i] = new String("");
            }

            // Check to make sure we have a valid title

            String title = titleText.getText();

            // Only an exactly empty title is rejected; returning keeps the dialog open for
            // correction.
            if(title.equals(""))
            {
                // No title

                JOptionPane.showMessageDialog(null,
                                              messages.getString("pleaseEnterTitle"),
                                              messages.getString("error"),
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // A false result aborts the save and leaves the dialog open, as in the empty-title
            // case.
            if (!UtilityMethods.checkValidTitle(title, taskNum))
            {
                // Duplicate title

                JOptionPane.showMessageDialog(null,
                                              messages.getString("selectUniqueTitle"),
                                              messages.getString("error"),
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();

            // Create our Image Icon for later use
            // The icon and the task type both use the messageTask string as their key.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("messageTask"));

            // Store Task Type for later use
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("messageTask"));

            // Get our Arguments
            String msg = messageText.getText();
            // Inverse of parseEditParms: "Back\nsoon" is stored as "Back*EOL*soon", and typed text
            // that already contains *EOL* comes back as a line break on the next load.
            msg = UtilityMethods.replaceString(msg, "\n", "*EOL*");

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(msg);

            // Store our data in the taskModel
            UtilityMethods.updateTaskTable(dataRow, taskNum);

            // Disposing ends the modal show call in the constructor.
            dispose();
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
        }
    }

    //=============================================================================
}
