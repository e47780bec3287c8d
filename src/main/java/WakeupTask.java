/*
 * Runs one wake-up task: it sends a Wake-on-LAN magic packet. The row the Wakeup dialog saves holds
 * par1 the MAC address (12 hex digits, optionally separated by ':', '-' or '.'), par2 the broadcast
 * address (255.255.255.255 when blank) and par3 the UDP port (9 when blank). The packet is six 0xFF bytes followed by the MAC address sixteen times, sent in one UDP
 * datagram. The entry method reads the row, then the packet is sent and the result logged to the
 * output log and the task log. The steps share static fields, so they run under the synchronized
 * entry point.
 *
 * Exit codes: 0 sent; 1 sending failed; 100 the task data could not be loaded (including a MAC
 * address or port that cannot be read).
 */
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ResourceBundle;

//=============================================================================

public class WakeupTask
{
    static ResourceBundle messages = Globals.messages;

    static String taskHeader;
    static String macAddress;
    static String broadcastAddress;
    static byte[] macBytes;
    static int port;
    static int taskModelTaskNumber;
    static File taskLogFile;
    static int exitCode;
    static String taskTitle;

    /** Broadcast address and UDP port used when the row leaves them blank. */
    static final String DEFAULT_BROADCAST = "255.255.255.255";
    static final int DEFAULT_PORT = 9;

    //=============================================================================

    public synchronized static int WakeupTask(int taskNum)
    {
        taskModelTaskNumber = taskNum;
        exitCode = 0;

        String taskType = Globals.taskModel.getValueAt
                (taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();

        taskTitle = Globals.taskModel.getValueAt
                (taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();

        taskHeader = taskType + " - " + taskTitle + Globals.line;

        taskLogFile = new File("TaskLogs" + java.io.File.separator + taskTitle);

        exitCode = loadTaskData();

        if (exitCode == 100)
        {
            return exitCode;
        }

        exitCode = wakeup();

        return exitCode;
    }

    //=============================================================================

    public static int loadTaskData()
    {
        try
        {
            macAddress = Globals.taskModel.getValueAt
                    (taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString().trim();
            macBytes = parseMacAddress(macAddress);

            broadcastAddress = Globals.taskModel.getValueAt
                    (taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString().trim();
            if (broadcastAddress.equals("")) broadcastAddress = DEFAULT_BROADCAST;

            String portText = Globals.taskModel.getValueAt
                    (taskModelTaskNumber, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().trim();
            port = portText.equals("") ? DEFAULT_PORT : Integer.parseInt(portText);

            return 0;
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
        }

        return 100;
    }

    //=============================================================================

    /**
     * Turns "00:11:22:AA:BB:CC", "00-11-22-aa-bb-cc", "0011.22aa.bbcc" or "001122AABBCC" into
     * its six bytes; anything else throws IllegalArgumentException.
     */
    public static byte[] parseMacAddress(String mac)
    {
        String hex = mac.replaceAll("[:\\-.]", "");
        if (!hex.matches("[0-9a-fA-F]{12}"))
            throw new IllegalArgumentException("Not a valid MAC address: " + mac);
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    //=============================================================================

    /**
     * Six 0xFF bytes followed by the MAC address sixteen times (102 bytes).
     */
    public static byte[] magicPacket(byte[] mac)
    {
        byte[] packet = new byte[6 + 16 * mac.length];
        for (int i = 0; i < 6; i++)
            packet[i] = (byte) 0xff;
        for (int i = 6; i < packet.length; i += mac.length)
            System.arraycopy(mac, 0, packet, i, mac.length);
        return packet;
    }

    //=============================================================================

    public static void logResponseData(String data)
    {
        data = taskHeader + data;

        UtilityMethods.appendToLog(Globals.outputLogFile, data);
        UtilityMethods.appendToLog(taskLogFile, data);
    }

    //=============================================================================

    public static int wakeup()
    {
        DatagramSocket socket = null;
        try
        {
            byte[] packet = magicPacket(macBytes);
            InetAddress address = InetAddress.getByName(broadcastAddress);
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(packet, packet.length, address, port));
            logResponseData("Wake-on-LAN magic packet sent to " + macAddress + " via " +
                            broadcastAddress + ":" + Integer.toString(port));
            exitCode = 0;
        }
        catch (Exception e)
        {
            UtilityMethods.debugLog(e);
            logResponseData(e.getLocalizedMessage());
            exitCode = 1;
        }
        finally
        {
            if (socket != null) socket.close();
        }

        return exitCode;
    }

    //=============================================================================
}
