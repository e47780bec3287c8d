/*
 * Shows a non-modal dialog where a Windows command task is created or edited, and on save writes it
 * as one row of the shared task table. It is the Command dialog for the Windows command
 * interpreter: WinCommandTask runs par1 through cmd.exe /c, so built-in commands, batch files and
 * redirection can be typed. Everything but the task-type key winCommandTask (the dialog's title,
 * help topic and the saved row's type and icon) is Command's: the same fields, checks and par1..par6
 * columns.
 */
import java.awt.Frame;

public class WinCommand extends Command {

    // editTask=-1 indicates a new task; otherwise, it indicates a particular task to be edited
    public WinCommand(Frame myFrame, int editTask) {
        super(myFrame, editTask, "winCommandTask");
    }
}
