/*
 * Window that displays a message text. The int constructor reads the text from a task row, turns
 * each *EOL* marker into Globals.line, and when closed disposes only itself. main and the String
 * constructor instead show text given on the command line and end the whole JVM when the window
 * closes. Both constructors build the same fixed-size, word-wrapped, bold text area.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

//=============================================================================

class MessageTask extends JFrame
{
    static ResourceBundle messages = Globals.messages;

    JTextArea MessageBoxText;

    //=============================================================================

    // For commandline startup

    public static void main(String args[])
    {
        try
        {
            String msg = "";

            // Arguments are joined with single spaces plus a trailing space, so {"Back","soon"}
            // gives "Back soon ".
            for (int i=0; i < args.length; i++)
            {
                msg = msg + args[i] + " ";
            }

            new MessageTask(msg);
        }
        catch(Exception e)
        {
            // errors are reported on the console
            e.printStackTrace();
        }
    }

    //=============================================================================

    public MessageTask(int taskNumber)
    {
        setTitle(messages.getString("messageTask"));
        // No pack call follows, so the window keeps this 350x250 size.
        setBounds(new Rectangle(0, 0, 350, 250));
        getContentPane().setLayout(new BorderLayout(10, 10));

        MessageBoxText = new JTextArea(5,10);
        MessageBoxText.setBackground(Color.lightGray);
        MessageBoxText.setFont(new Font("Dialog", Font.BOLD, 14));
        MessageBoxText.setLineWrap(true);
        MessageBoxText.setWrapStyleWord(true);

        String msg = Globals.taskModel.getValueAt
                (taskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();

        // Stored line-break markers become Globals.line here, whereas the editor dialog uses "\n".
        msg = UtilityMethods.replaceString(msg, "*EOL*", Globals.line);
        MessageBoxText.setText(msg);

        JPanel topPanel = new JPanel(new GridLayout(1, 1, 10, 20));
        topPanel.add(MessageBoxText);

        getContentPane().add(topPanel, BorderLayout.CENTER);

        // Center the window
        UtilityMethods.centerMe(this);

        setIconImage(Automize.staticIcon.getImage());

        toFront();
        show();

        // Registered after show; this listener only disposes the frame, leaving the rest of the
        // application running.
        this.addWindowListener(new MessageTaskCloseListener(this)); // Close frame
    }

    //=============================================================================

    // For commandline startup

    public MessageTask(String msg)
    {
        setTitle(messages.getString("messageTask"));
        setBounds(new Rectangle(0, 0, 350, 250));
        getContentPane().setLayout(new BorderLayout(10, 10));

        MessageBoxText = new JTextArea(5,10);
        MessageBoxText.setBackground(Color.lightGray);
        MessageBoxText.setFont(new Font("Dialog", Font.BOLD, 14));
        MessageBoxText.setLineWrap(true);
        MessageBoxText.setWrapStyleWord(true);
        MessageBoxText.setText(msg);

        JPanel topPanel = new JPanel(new GridLayout(1, 1, 10, 20));
        topPanel.add(MessageBoxText);

        getContentPane().add(topPanel, BorderLayout.CENTER);

        // Center the window
        UtilityMethods.centerMe(this);

        setIconImage(Automize.staticIcon.getImage());

        toFront();
        show();

        // When started through main, this window is the whole process, so closing it exits the
        // JVM.
        this.addWindowListener(new MessageTaskExitListener(this)); // Exit app
    }

    //=============================================================================
}
