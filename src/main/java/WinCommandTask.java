/*
 * Runs one scheduled Windows command task on its own thread, the Windows counterpart of
 * CommandTask. Everything is CommandTask's (the par1..par6 cells, polling, time limit, logs,
 * title::OutputMsg and exitCode) except the command line: it starts the command through the Windows
 * command interpreter (cmd.exe /c, or command.com /c on Windows 95, 98 and Me), so built-in commands,
 * batch files and redirection work as typed.
 */
class WinCommandTask extends CommandTask
{
    WinCommandTask(int taskNum)
	{
        super(taskNum);
    }

    String commandLine(String command)
	{
        return getInterpreter() + command;
    }

    /**
     * The interpreter prefix put before the command line: command.com on Windows 95, 98 and Me,
     * cmd.exe on every other Windows.
     */
    static String getInterpreter()
	{
        String osName = System.getProperty("os.name").toLowerCase();
        if (osName.indexOf("95") > -1 || osName.indexOf("98") > -1 || osName.indexOf(" me") > -1)
            return "command.com /c ";
        return "cmd.exe /c ";
    }
}
