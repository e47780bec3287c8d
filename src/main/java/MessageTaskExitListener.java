/*
 * Window listener for a MessageTask started from the command line; closing the frame ends the
 * whole JVM.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//=============================================================================

class MessageTaskExitListener extends WindowAdapter
{
    private final MessageTask messageTask;

    //=============================================================================

    MessageTaskExitListener(MessageTask aMessageTask)
    {
        messageTask = aMessageTask;
    }

    //=============================================================================

    public void windowClosing(WindowEvent e)
    {
        // Exits with status 0, ending that separate process however the message was shown.
        System.exit(0);
    }

    //=============================================================================
}
