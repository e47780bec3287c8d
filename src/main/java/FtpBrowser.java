/*
 * Builds an interactive FTP directory browser window whose form of server, port, login and
 * list-style fields sits around a scrolling directory list, filled at start from the saved
 * settings in Globals. The connect button runs selectedConnect, which opens the FTPClient, logs in
 * and calls populateListBox. Choosing a row then makes repopulateListBox change the remote
 * directory and refill the list. Widgets, client, listing and connection values are all static and
 * shared by the static methods, so a listing can only be built after a connect has set ftp and
 * listStyle. Save copies the form back to Globals, and Cancel or closing the window logs out and
 * disposes the frame.
 */
import com.oroinc.net.SocketClient;
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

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
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FtpBrowser extends JFrame implements ActionListener {
    static ResourceBundle messages = Globals.messages;

    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JButton connectButton;

    /**
     * Every instance assigns these same static fields, so the static methods below always act on
     * the widgets of the most recently built browser.
     */
    static JLabel statusLabel;
    static JLabel listStyleLabel;
    static JLabel remoteDirLabel;
    static JLabel serverLabel;
    static JLabel portLabel;
    static JLabel usernameLabel;
    static JLabel passwordLabel;

    static JTextField remoteDirText;
    static JTextField serverText;
    static JTextField portText;
    static JTextField usernameText;
    static JComboBox listStyleCombo;
    static JPasswordField passwordText;

    static JList dirList;
    static DefaultListModel dirModel;
    static JScrollPane dirScroller;

    /**
     * The single shared connection; it is null until the first connect, which is why
     * selectedCancel checks it before logging out.
     */
    static FTPClient ftp;

    /**
     * Listing of the current remote directory; element i is shown in row i + 1 of dirList, because
     * row 0 is the parent-directory entry.
     */
    static FTPFile[] fileList;

    static String host;
    static String port;
    static String user;
    static String pwd;
    /**
     * Connection values captured from the form at connect time; listStyle is reused by every later
     * refresh, even if the combo box is changed afterwards.
     */
    static String listStyle;

    /**
     * readFtpSettings reselects a saved choice by its text, so a saved list style matches only if
     * it equals one of these localized strings.
     */
    Object[] listStyleItems = {
        messages.getString("autoDetect"),
        messages.getString("unixList"),
        messages.getString("dosList"),
        messages.getString("namesOnly")
    };

    public FtpBrowser(Frame parentFrame) {

        // Let the base class do all the basic stuff.
        super(messages.getString("utilFtpBrowser"));

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Width is 17/20 and height 8/10 of the screen with integer division, e.g. a 1280 by 1024
        // screen gives 1088 by 819.
        int dialogWidth = (screenSize.width * 17) / 20;
        int dialogHeight = (screenSize.height * 8) / 10;

        setBounds(new Rectangle(0, 0, dialogWidth, dialogHeight));

        getContentPane().setLayout(new BorderLayout(10, 5));

        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("saveSettings"));
        connectButton = new JButton(messages.getString("connect"));

        remoteDirLabel = new JLabel(messages.getString("remoteDirLabel"), SwingConstants.RIGHT);
        serverLabel = new JLabel(messages.getString("ftpServerLabel"), SwingConstants.RIGHT);
        portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
        usernameLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
        passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
        listStyleLabel = new JLabel(messages.getString("dirListStyle"), SwingConstants.RIGHT);

        remoteDirText = new JTextField(25);
        remoteDirText.addMouseListener(new CopyPasteDude(remoteDirText));

        serverText = new JTextField(20);
        serverText.addMouseListener(new CopyPasteDude(serverText));

        portText = new JTextField(5);

        usernameText = new JTextField(20);
        usernameText.addMouseListener(new CopyPasteDude(usernameText));

        passwordText = new JPasswordField(10);

        listStyleCombo = new JComboBox(listStyleItems);

        dirModel = new DefaultListModel();
        dirList = new JList(dirModel);
        // Single selection keeps getSelectedIndex meaningful for repopulateListBox, which acts on
        // exactly one row.
        dirList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Every selection change navigates at once; no separate open action exists.
        ListSelectionListener listSelectionListener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent listSelectionEvent) {

                // Repopulate list box with information from the
                // newly selected ftp directory.
                repopulateListBox();

            }
        };

        dirList.addListSelectionListener(listSelectionListener);
        dirScroller = new JScrollPane(dirList);

        statusLabel = new JLabel();

        // Arrange the base class widgets.
        Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(connectButton);
        buttonPanel.add(applyButton);
        buttonPanel.add(helpButton);
        buttonPanel.add(cancelButton);

        Container statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statusPanel.add(statusLabel);


        int horizontalGap = 5;

        Container remoteDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        remoteDirPanel.add(remoteDirLabel);
        remoteDirPanel.add(Box.createHorizontalStrut(horizontalGap));
        remoteDirPanel.add(remoteDirText);


        Container northPanel = new JPanel(new GridLayout(3, 1, 5, 0));
        northPanel.add(buttonPanel);
        northPanel.add(statusPanel);
        northPanel.add(remoteDirPanel);
        getContentPane().add(northPanel, BorderLayout.NORTH);


        getContentPane().add(dirScroller, BorderLayout.CENTER);

        // longestLabel is the widest of the user, server and list-style labels; the strut after
        // each of them is sized so label plus strut equals longestLabel plus horizontalGap,
        // putting their fields in one column.
        int longestLabel = Math.max(usernameLabel.getPreferredSize().width,
                serverLabel.getPreferredSize().width);

        longestLabel = Math.max(longestLabel, listStyleLabel.getPreferredSize().width);

        // shortestLabel holds the wider of the port and password labels and is used the same way,
        // so the port and password fields line up with each other.
        int shortestLabel = Math.max(portLabel.getPreferredSize().width,
                passwordLabel.getPreferredSize().width);

        Container serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Container loginPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        Container listStylePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));


        serverPanel.add(serverLabel);
        // Example: with longestLabel 80 and a 60-pixel server label the strut is 5 - 60 + 80 = 25,
        // so label and strut take 85 pixels, the same as an 80-pixel label plus a 5-pixel strut.
        serverPanel.add(Box.createHorizontalStrut(horizontalGap - serverLabel.getPreferredSize().width
                        + longestLabel));

        serverPanel.add(serverText);
        serverPanel.add(Box.createHorizontalStrut(5));
        serverPanel.add(portLabel);
        serverPanel.add(Box.createHorizontalStrut(horizontalGap - portLabel.getPreferredSize().width
                        + shortestLabel));

        serverPanel.add(portText);

        loginPanel.add(usernameLabel);
        loginPanel.add(Box.createHorizontalStrut(horizontalGap - usernameLabel.getPreferredSize().width
                        + longestLabel));

        loginPanel.add(usernameText);
        loginPanel.add(Box.createHorizontalStrut(5));
        loginPanel.add(passwordLabel);
        loginPanel.add(Box.createHorizontalStrut(horizontalGap - passwordLabel.getPreferredSize().width +
                        shortestLabel));

        loginPanel.add(passwordText);

        listStylePanel.add(listStyleLabel);
        listStylePanel.add(Box.createHorizontalStrut(horizontalGap - listStyleLabel.getPreferredSize().width +
                        longestLabel));

        listStylePanel.add(listStyleCombo);

        JPanel southPanel = new JPanel(new GridLayout(3, 1, 5, 0));
        southPanel.add(serverPanel);
        southPanel.add(loginPanel);
        southPanel.add(listStylePanel);
        southPanel.setBorder(BorderFactory.createEtchedBorder());

        getContentPane().add(southPanel, BorderLayout.SOUTH);

        // All four buttons share actionPerformed, which tells them apart by their label text.
        helpButton.addActionListener(this);
        connectButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        // Default port, which readFtpSettings then overwrites with the saved port.
        portText.setText("21");

        readFtpSettings();

        statusLabel.setText("Enter connection parameters and hit the 'connect' button.  Remote dir is not required");

        pack();
        UtilityMethods.centerMe(this);
        setIconImage(Automize.staticIcon.getImage());
        show();

        // Closing from the title bar goes through selectedCancel, the same path as the Cancel
        // button.
        this.addWindowListener(new FtpBrowserWindowListener(this));
    }

    /**
     * Copies the form into Globals, encrypting the password first only when
     * Globals.encryptPasswords is exactly "yes", then writes the user settings and sends
     * ReloadUserSettings to the engine server. Any failure is only logged, so a partial copy into
     * Globals can remain.
     */
    void writeFtpSettings() {
        try {
            Globals.ftpServer = serverText.getText();
            Globals.ftpPort = portText.getText();
            Globals.ftpListStyle = listStyleCombo.getSelectedItem().toString();

            Globals.ftpUsername = usernameText.getText();
            Globals.ftpPassword = new String(passwordText.getPassword());

            if (Globals.encryptPasswords.equals("yes")) {
                Globals.ftpPassword = UtilityMethods.encryptPassword(Globals.ftpPassword);
            }

            Globals.writeUserSettings();
            UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
        } catch (Exception logException) {
            UtilityMethods.debugLog(logException);
        }
    }

    /**
     * Fills the form from Globals; a stored password beginning with "***" is decoded first, and
     * the decoded text also replaces Globals.ftpPassword, so later code sees the decoded form.
     */
    void readFtpSettings() {
        try {

            serverText.setText(Globals.ftpServer);
            portText.setText(Globals.ftpPort);
            listStyleCombo.setSelectedItem(Globals.ftpListStyle);

            usernameText.setText(Globals.ftpUsername);

            if (Globals.ftpPassword.startsWith("***")) {
                Globals.ftpPassword = UtilityMethods.decodePassword(Globals.ftpPassword);
            }

            passwordText.setText(Globals.ftpPassword);

        } catch (Exception logException) {
            UtilityMethods.debugLog(logException);
        }
    }

    /**
     * A JButton's action command defaults to its label, so each branch compares against the same
     * localized string used to create that button; changing a label's text in only one place would
     * leave the button doing nothing.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            String command = e.getActionCommand();

            if (command.equals(messages.getString("cancel"))) {
                selectedCancel();

            } else if (command.equals(messages.getString("saveSettings"))) {
                writeFtpSettings();

            } else if (command.equals(messages.getString("connect"))) {
                selectedConnect();

            } else if (command.equals(messages.getString("help"))) {
                HelpFile.helpFile(messages.getString("utilFtpBrowser"));
            }
        } catch (Exception logException) {
            UtilityMethods.debugLog(logException);
        }
    }


    /**
     * disconnect runs even if logout fails, and dispose always runs; an exception from either is
     * logged.
     */
    void selectedCancel() {
        // Close ftp connection.
        // dispose of the window.

        FtpMethods.closeConnection(ftp);
        dispose();
    }

    /**
     * Returns the server's current directory with one quote removed from each end, e.g. "/pub" in
     * quotes becomes /pub; if the server call throws, the empty string is returned.
     */
    static String getWorkingDirectory() {
        String workingDir = "";

        try {
            workingDir = ftp.printWorkingDirectory();

            if (workingDir.startsWith("'") || workingDir.startsWith("\"")) {
                workingDir = workingDir.substring(1);
            }

            if (workingDir.endsWith("'") || workingDir.endsWith("\"")) {
                workingDir = workingDir.substring(0, workingDir.length() - 1);
            }
        } catch (Exception logException) {
            UtilityMethods.debugLog(logException);
        }

        return workingDir;
    }

    /**
     * Reads the form into the static connection fields, connects with a 60-second data timeout and
     * logs in, showing each server reply in the status label. A non-positive reply to either the
     * greeting or the login ends with logout, disconnect and false; success shows the working
     * directory and fills the list.
     */
    static boolean selectedConnect() {

        try {
            statusLabel.setText("Please wait...  It can take up to 60 seconds to connect");
            host = serverText.getText();
            port = portText.getText();
            user = usernameText.getText();
            pwd = new String(passwordText.getPassword());
            listStyle = listStyleCombo.getSelectedItem().toString();

            FtpMethods.closeConnection(ftp);

            ftp = new FTPClient();
            ftp.setDataTimeout(60000);

            ((SocketClient) ftp).connect(host, Integer.parseInt(port));

            statusLabel.setText(((FTP) ftp).getReplyString());

            // Anything but a 2xx greeting fails isPositiveCompletion, so the login is never
            // attempted.
            if (!FTPReply.isPositiveCompletion(((FTP) ftp).getReplyCode())) {
                ftp.logout();
                ftp.disconnect();

                return (false);
            }

            ftp.login(user, pwd);

            statusLabel.setText(((FTP) ftp).getReplyString());

            if (!FTPReply.isPositiveCompletion(((FTP) ftp).getReplyCode())) {
                ftp.logout();
                ftp.disconnect();

                return (false);
            }

            String msg = "Current ftp dir:" + getWorkingDirectory();

            remoteDirText.setText(getWorkingDirectory());

            populateListBox();

            return (true);
        } catch (Exception logException) {
            // A port that Integer.parseInt rejects also lands here, with its message shown in the
            // status label.
            UtilityMethods.debugLog(logException);

            statusLabel.setText(logException.getMessage());

            // Only a connected client is logged out; errors during that cleanup are ignored so the
            // first message stays visible.
            if (((SocketClient) ftp).isConnected()) {
                try {
                    ftp.logout();
                    ftp.disconnect();
                } catch (IOException ex) {
                    // do nothing
                }
            }
        }

        return (false);
    }

    /**
     * Row 0 means go up a level and any other row n maps to fileList[n - 1]; e.g. picking row 3
     * enters fileList[2] if it is a directory. Rows for files or unknown types change nothing, and
     * -1, meaning no selection, returns at once.
     */
    static void repopulateListBox() {

        try {
            int selectedItem = dirList.getSelectedIndex();

            if (selectedItem == -1) {
                return;
            }

            if (selectedItem == 0) {
                ftp.changeToParentDirectory();

                // Renew the list box.
                populateListBox();
            } else if (fileList[selectedItem - 1].isDirectory()) {

                ftp.changeWorkingDirectory(fileList[selectedItem - 1].getName());

                populateListBox();
            }
        } catch (Exception logException) {
            statusLabel.setText(logException.getMessage());
            UtilityMethods.debugLog(logException);
        }
    }

    /**
     * Fetches the listing with FtpMethods.getRemoteDirList in the style captured at connect time,
     * then rebuilds dirModel with the parent entry first and one row per FTPFile in array order,
     * keeping rows and array indexes offset by exactly one. On an exception the status label shows
     * its message and the model may be left partly filled.
     */
    static void populateListBox() {

        try {

            fileList = FtpMethods.getRemoteDirList(ftp, getWorkingDirectory(), listStyle);

            String fileType = "";
            String fileDate = "";
            String fileName = "";
            String fileSize = "";

            Date dateObj;

            // getDateTimeInstance formats both date and time in the default locale's medium style.
            DateFormat shortDate = DateFormat.getDateTimeInstance();

            dirModel.clear();

            dirModel.addElement("[Go to parent directory]");

            for (int i = 0; i < fileList.length; i++) {
                dateObj = fileList[i].getTimestamp().getTime();

                // Size is shown only for plain files; directories and entries that are neither get
                // a blank size column.
                if (fileList[i].isFile()) {
                    fileType = "[File]";
                    fileSize = Long.toString(fileList[i].getSize());
                } else if (fileList[i].isDirectory()) {
                    fileType = "[Dir] ";
                    fileSize = " ";
                } else {
                    fileType = "[???]";
                    fileSize = " ";
                }

                fileDate = shortDate.format(dateObj);

                String entry = fileType +
                               "     " +
                               fileDate +
                               "        " +
                               fileList[i].getName() +
                               "       " +
                               fileSize;

                dirModel.addElement(entry);
            }

            dirList.setModel(dirModel);

            // The remote directory field is refreshed after every listing so it follows
            // navigation.
            remoteDirText.setText(getWorkingDirectory());
            statusLabel.setText("Click on a [Dir] to view its listing");

        } catch (Exception logException) {
            statusLabel.setText(logException.getMessage());
            UtilityMethods.debugLog(logException);
        }
    }
}
