/*
 * Window listener that disposes only the MessageTask frame it was given when that frame's close
 * button is used, leaving the rest of the program running.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//=============================================================================

class MessageTaskCloseListener extends WindowAdapter
{
    private final MessageTask messageTask;

    //=============================================================================

    MessageTaskCloseListener(MessageTask aMessageTask)
    {
        messageTask = aMessageTask;
    }

    //=============================================================================

    public void windowClosing(WindowEvent e)
    {
        // Releases the frame's window resources; other windows and the JVM keep running.
        messageTask.dispose();
    }

    //=============================================================================
}
