/*
 * Builds a window where the user enters a JDBC driver class, database URL, optional credentials
 * and a SQL statement, then asks for either a database metadata report or the result of that
 * statement. Both request buttons first copy the form into the shared Globals fields and persist
 * them, then create a DBMetadataTask with option 1 or 2, which reads those same Globals fields
 * back. Button and checkbox events all arrive at one actionPerformed that dispatches on the
 * localized label text. Closing the window saves the form, while Cancel discards edits.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class DBMetadata extends JFrame implements ActionListener {

    /**
     * Shared localized strings; the same keys that label the controls are compared with action
     * commands in actionPerformed, so each label and its dispatch test come from one key.
     */
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, metadataButton, helpButton, sqlButton;
    JLabel sqlLabel, classLabel, urlLabel, usernameLabel, passwordLabel;
    Label statusLabel;
    JTextField titleText, urlText, sqlText, classText, usernameText;
    JPasswordField passwordText;
    JCheckBox authorizeCheckBox;

    public DBMetadata(Frame parent)
    {
        // Initial bounds are 85% of the screen width and 80% of its height; on a 1920x1080 screen
        // that is 1632x864.
        Dimension dime = Toolkit.getDefaultToolkit().getScreenSize();
        int width = dime.width * 17 / 20;
        int height = dime.height * 8 / 10;
        setBounds(new Rectangle(0, 0, width, height));
        getContentPane().setLayout(new BorderLayout(10, 5));

        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        metadataButton = new JButton(messages.getString("getDBMetadataLabel"));
        sqlButton = new JButton(messages.getString("getSqlDataLabel"));
        
        sqlLabel = new JLabel(messages.getString("sqlLabel"), JLabel.RIGHT);
        classLabel = new JLabel(messages.getString("classLabel"), JLabel.RIGHT);
        urlLabel = new JLabel(messages.getString("dbUrlLabel"), JLabel.RIGHT);
        usernameLabel = new JLabel(messages.getString("userLabel"), JLabel.RIGHT);
        passwordLabel = new JLabel(messages.getString("passwordLabel"), JLabel.RIGHT);
        statusLabel = new Label("");

        int size = 35;
        urlText = new JTextField(size);
        // Each plain text field gets its own CopyPasteDude mouse listener; the password field is
        // given none.
        urlText.addMouseListener(new CopyPasteDude(urlText));
        size = 40;
        sqlText = new JTextField(size);
        sqlText.addMouseListener(new CopyPasteDude(sqlText));
        size = 35;
        classText = new JTextField(size);
        classText.addMouseListener(new CopyPasteDude(classText));
        size = 25;
        usernameText = new JTextField(size);
        usernameText.addMouseListener(new CopyPasteDude(usernameText));
        size = 25;
        passwordText = new JPasswordField(size);
        authorizeCheckBox = new JCheckBox(messages.getString("authorizeLabel"), false);
        
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(helpButton);
        getContentPane().add(buttonsPanel, BorderLayout.NORTH);

        //align the text fields after the widest label
        int vspace=5;
        // Only the class, URL and SQL label widths decide the alignment column, although the SQL
        // row itself is laid out without a strut.
        int max1=classLabel.getPreferredSize().width;
        int max2=urlLabel.getPreferredSize().width;
        int max3=sqlLabel.getPreferredSize().width;
        int max=max1;
        if (max<max2) max=max2;
        if (max<max3) max=max3;

        JPanel classPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        classPanel.add(classLabel);
        // The strut fills the gap between this label and the widest one, plus five pixels, so the
        // text fields start at the same x. Example: widths 60 (class) and 80 (URL) give max 80, a
        // 25-pixel strut here and a 5-pixel strut on the URL row.
        classPanel.add(Box.createHorizontalStrut(vspace - classLabel.getPreferredSize().width + max));
        classPanel.add(classText);

        JPanel urlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        urlPanel.add(urlLabel);
        urlPanel.add(Box.createHorizontalStrut(vspace - urlLabel.getPreferredSize().width + max));
        urlPanel.add(urlText);

        JPanel authorizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        authorizePanel.add(authorizeCheckBox);

        JPanel usernamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        usernamePanel.add(usernameLabel);
        usernamePanel.add(Box.createHorizontalStrut(vspace - usernameLabel.getPreferredSize().width + max));
        usernamePanel.add(usernameText);

        JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        passwordPanel.add(passwordLabel);
        passwordPanel.add(Box.createHorizontalStrut(vspace - passwordLabel.getPreferredSize().width + max));
        passwordPanel.add(passwordText);

        // Six rows: class, URL, checkbox, user name, password, and the status label that
        // DBMetadataTask updates while it runs.
        JPanel topPanel = new JPanel(new GridLayout(6, 1, 5, 0));
        topPanel.add(classPanel);
        topPanel.add(urlPanel);
        topPanel.add(authorizePanel);
        topPanel.add(usernamePanel);
        topPanel.add(passwordPanel);
        topPanel.add(statusLabel);
        topPanel.setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(topPanel, BorderLayout.SOUTH);

        JPanel sqlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sqlPanel.add(sqlLabel);
        sqlPanel.add(sqlText);

        JPanel buttonsPanel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonsPanel1.add(metadataButton);
        buttonsPanel1.add(sqlButton);
        JPanel bottomPanel = new JPanel(new GridLayout(2, 1, 5, 0));
        bottomPanel.add(buttonsPanel1);
        bottomPanel.add(sqlPanel);
        getContentPane().add(bottomPanel, BorderLayout.CENTER);

        // All controls share this frame as their listener; actionPerformed tells them apart by
        // action command.
        helpButton.addActionListener(this);
        metadataButton.addActionListener(this);
        cancelButton.addActionListener(this);
        authorizeCheckBox.addActionListener(this);
        sqlButton.addActionListener(this);
        // Settings must be loaded before authorizeOption so that the credential fields' enabled
        // state matches the restored checkbox.
        readDBSettings();
        authorizeOption();
        pack();
        UtilityMethods.centerMe(this);
        setIconImage(Automize.staticIcon.getImage());
        this.show();
        // Closing the window goes through selectedExit, which saves the form before disposing,
        // unlike the Cancel button.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedExit();
            }
        });
    }


    public void finalize()
        throws Throwable
    {
        dispose();
    }


    /**
     * Swing uses a button's text as its action command when none is set, so each branch compares
     * the command with the message key used for that control's label; two controls with identical
     * text would reach the first matching branch. Any exception is written to the debug log
     * instead of propagating to the event thread.
     */
    public void actionPerformed(ActionEvent e) 
    {
        try{
            String test = e.getActionCommand();
            if (test.equals(messages.getString("cancel")))
            {
                selectedCancel();
            }
            else if (test.equals(messages.getString("getDBMetadataLabel")))
            {
                getDBInfo();
            }
            else if (test.equals(messages.getString("help")))
            {
                HelpFile.helpFile(messages.getString("utilDBMetadata"));
            }
            else if (test.equals(messages.getString("authorizeLabel")))
            {
                authorizeOption();
            }
            else if (test.equals(messages.getString("getSqlDataLabel")))
            {
                getSQL();
            }
        }
        catch (Exception ex) 
        {
            UtilityMethods.debugLog(ex);
        }
	    return;
    }


    /**
     * Runs the statement in the SQL field. URL, class and SQL must be non-empty, otherwise an
     * information dialog is shown and nothing is saved or run; text made only of spaces passes
     * this check.
     */
    public void getSQL()
    {
        //check for mandatory fields
        if (urlText.getText().equals("")
            || classText.getText().equals("")
            || sqlText.getText().equals("")
            )
        {
            JOptionPane.showMessageDialog(null,
                                       messages.getString("dbmeta_info2"),
                                       messages.getString("error"),
                                       JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        //write DB connection properties separately to be used by Engine
        writeDBSettings();

        // writeDBSettings ran first because DBMetadataTask reads the connection values from
        // Globals rather than from this form; option 2 makes the task execute the SQL field.
        statusLabel.setText("Please wait few minutes for long queries. If no output, check debug log");

        //create task for long running proc
        new DBMetadataTask(2, statusLabel);
    }


    /**
     * Requests the metadata report; only URL and class are required here because option 1 never
     * uses the SQL text.
     */
    public void getDBInfo()
    {
        //check for mandatory fields
        if (urlText.getText().equals("")
            || classText.getText().equals("")
            )
        {
            JOptionPane.showMessageDialog(null,
                                       messages.getString("dbmeta_info1"),
                                       messages.getString("error"),
                                       JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        //write DB connection properties separately to be used by Engine
        writeDBSettings();

        statusLabel.setText("Please wait for a few minutes. If no output, check debug log");

        //create task for long running proc
        new DBMetadataTask(1, statusLabel);
    }


    /**
     * Closes without calling writeDBSettings, so edits made since the last button press are not
     * saved.
     */
    public void selectedCancel()
    {
        dispose();
    }


    public void selectedExit()
    {
        writeDBSettings();
        dispose();
    }


    /**
     * Read stored DB settings from the global settings
     */
    public void readDBSettings()
    {
        try{
            // Fills the form from Globals; the checkbox is only ever set to true here, relying on
            // its false initial state from the constructor.
            classText.setText(Globals.dbClass);
            urlText.setText(Globals.dbUrl);
            
            if (Globals.dbAuthorize)
                authorizeCheckBox.setSelected(true);
            
            usernameText.setText(Globals.dbUsername);
		    passwordText.setText(Globals.dbPassword);
            sqlText.setText(Globals.dbSql);
	    }
        catch (Exception e)
        {
	        UtilityMethods.debugLog(e);
        }
    }


    /**
     * Save DB settings in the user settings
     */
    public void writeDBSettings()
    {
        try{
            // Copies every form field into Globals and saves them; DBMetadataTask depends on these
            // values, so this must run before a task is created.
            Globals.dbClass = classText.getText();
            Globals.dbUrl = urlText.getText();
            
            if (authorizeCheckBox.isSelected())
                Globals.dbAuthorize = true;
            else 
                Globals.dbAuthorize = false;
            
            Globals.dbUsername = usernameText.getText();
            // getPassword returns a char array, which is turned into a String because
            // Globals.dbPassword is a String.
            Globals.dbPassword = new String(passwordText.getPassword());
            // When encryptPasswords is "yes" the stored value is the output of encryptPassword;
            // DBMetadataTask.loadData passes a password starting with "***" through decodePassword
            // before connecting.
            if (Globals.encryptPasswords.equals("yes")) {
                Globals.dbPassword = UtilityMethods.encryptPassword(Globals.dbPassword);
            }
            
            Globals.dbSql = sqlText.getText();
			

		    //write settings out to a file
		    Globals.writeUserSettings();
		    // The engine server is told to reload user settings only after the file has been
		    // written, so this order matters.
		    UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
	    }
        catch (Exception e)
        {
	        UtilityMethods.debugLog(e);
        }
    }


    /**
     * Enables the user name and password fields and makes them opaque only while the checkbox is
     * ticked; called at startup and whenever the checkbox fires an action event.
     */
    public void authorizeOption()
    {
        if (authorizeCheckBox.isSelected())
        {
            usernameText.setEnabled(true);
            usernameText.setOpaque(true);
            passwordText.setEnabled(true);
            passwordText.setOpaque(true);
        }
        else
        {
            usernameText.setEnabled(false);
            usernameText.setOpaque(false);
            passwordText.setEnabled(false);
            passwordText.setOpaque(false);
        }
    }
}
