/*
 * Shows a message task in a separate JVM. It reads the message from the row's par1 column and runs
 * the java launcher of the current runtime on the MessageTask class, passing the message as
 * command-line arguments that MessageTask.main joins back together.
 */
import java.io.File;

//=============================================================================

class MessageTaskLauncher
{
    //=============================================================================

    public MessageTaskLauncher(int taskModelTaskNumber)
    {
        try
        {
            String msg = Globals.taskModel
                    .getValueAt(
                            taskModelTaskNumber,
                            UtilityMethods.getTaskColumn(Automize.messages.getString("par1")))
                    .toString();

            String args = " " + msg;

            String path = System.getProperty("java.home");
            String directory = System.getProperty("user.dir");
            String sep = java.io.File.separator;

            String javaApp = "java";

            String osName = System.getProperty("os.name");

            // On Windows, javaw starts the JVM without a console window; other systems use java.
            if (osName.toLowerCase().indexOf("win") > -1)
            {
                javaApp = "javaw";
            }
            
            String jbin = path + sep + "bin" + sep + javaApp;
            String cp = "MessageTask";

            // The message is split into words, which main rejoins with single spaces.
            String[] words = args.trim().length() == 0 ? new String[0] : args.trim().split("\\s+");
            String[] command = UtilityMethods.getJavaCommand(jbin, cp, words);
            File dir = new File(directory);

            // Not waited on: the new process runs on its own, and errors after it starts are not
            // seen here.
            Runtime.getRuntime().exec(command, null, dir);
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
        }
    }

    //=============================================================================
}
