/*
 * Builds a non-modal dialog for creating or editing a chain task, which is an ordered list of
 * other tasks, each with its own termination time, skip-to-step rule and rerun rule. The
 * constructor first fills `chainData` and `taskData` from `Globals.taskModel`, then wraps them in
 * table models: a left-hand form, a right-hand list of selectable tasks and a bottom chain table.
 * Add and Update copy the selected task plus the form values into a chain row, and clicking a
 * chain row copies its values back into the form. Save flattens every chain row into one '#'/'@'
 * delimited string and writes it with the row count into the global task table.
 */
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * This program adds List Chain tasks which run a bunch of tasks in one
 */
public class Chain extends JDialog implements ActionListener {
    /**
     * Shared resource bundle; every label, column header and most action commands are looked up
     * here, so `actionPerformed` matching depends on these same keys.
     */
    static ResourceBundle messages = Globals.messages;
    /**
     * Buttons with text keep their label as the default action command, which is why
     * `actionPerformed` compares commands against the same message strings used to create them.
     */
    JButton cancelButton, applyButton, helpButton, addButton, updateButton, deleteTaskButton;
    JButton moveUpButton, moveDownButton;
    /**
     * `taskTable` lists the tasks that can be picked; `chainTable` holds the chain being built,
     * one row per step in run order.
     */
    JTable taskTable, chainTable;
    JScrollPane taskPane, chainPane;
    DefaultTableModel taskModel, chainModel;
    JCheckBox rerunCheck, skipToStepCheck, exitCheck;
    JTextField titleText, terminationTimeText, delayText, skipToStepText;
    JLabel rerunLabel, helpLabel, titleLabel, skipToStepLabel, terminationLabel, rerunCountLabel, delayLabel, minLabel, stopChainLabel;
    JComboBox rerunCountBox, rerunECBox, skipToStepECBox;
    JTextField rerunECText, skipToStepECText;
    /**
     * Comparison operators offered for both the skip-to-step and rerun exit-code tests; the chosen
     * item is stored verbatim in the serialized row.
     */
    Object exitCodeItems[] = {"=", "!=", ">", "<"};
    Object taskListColumns[] = {messages.getString("taskType"), messages.getString("taskTitle")};
    /**
     * Five chain columns: type, title, termination time, skip-step settings and rerun settings.
     * `selectedSave` and `seedChainData` both assume exactly this count of 5.
     */
    Object chainListColumns[] = {messages.getString("taskType"), messages.getString("taskTitle"), messages.getString("timeHeader"), messages.getString("skipStepHeader"), messages.getString("rerunOptionsHeader")};
    Object taskData[][], chainData[][];
    /**
     * `taskNum` is the row being edited in `Globals.taskModel`, or -1 for a new chain; `editRow`
     * is the chain row last loaded into the form, which Update replaces.
     */
    int taskNum, totalTasks, totalChains, editRow;
    /**
     * Set to 1 by `seedChainData` and cleared only when `loadEditChainData` parses a stored chain,
     * so the constructor knows whether row 0 is a placeholder.
     */
    int dummyTasks = 0;
    /**
     * Output row sized to the global task table's columns and filled by `selectedSave` before it
     * is handed to `UtilityMethods.updateTaskTable`.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length];
    /**
     * Single reusable buffer for the chain row that `addTask` assembles; it is allocated with one
     * slot per chain column.
     */
    Object chainDataRow[];
    boolean editingRow = false;

    /**
     * `num` is the global task row to edit, or -1 to start a blank chain.
     */
    public Chain(Frame parentFrame, int num) {
        super(parentFrame, messages.getString("chainTask"), false); // not modal
        taskNum = num;
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog starts at 85% of screen width and 80% of screen height, e.g. 1632 x 864 on a
        // 1920 x 1080 screen.
        int w = screenSize.width * 17 / 20;
        int h = screenSize.height * 8 / 10;
        setBounds(new Rectangle(0, 0, w, h));
        getContentPane().setLayout(new BorderLayout(10, 5));

        editingRow = false;
        applyButton = new JButton(messages.getString("save")); // save
        helpButton = new JButton(messages.getString("help")); // help
        cancelButton = new JButton(messages.getString("cancel")); // cancel
        addButton = new JButton(messages.getString("addTask")); // add task
        updateButton = new JButton(messages.getString("updateTask")); // update task

        deleteTaskButton = new JButton(new ImageIcon("images" + File.separator + "cut.gif")); // remove the selected task from the chain
        deleteTaskButton.setActionCommand(messages.getString("deleteTask")); // cut
        deleteTaskButton.setToolTipText(messages.getString("deleteTaskTooltip"));
        deleteTaskButton.setBorderPainted(false);

        moveUpButton = new JButton(new ImageIcon("images" + File.separator + "moveup.gif")); // move the selected row up
        moveUpButton.setActionCommand("moveTaskUp");
        moveUpButton.setBorderPainted(false);

        moveDownButton = new JButton(new ImageIcon("images" + File.separator + "movedown.gif")); // move the selected row down
        moveDownButton.setActionCommand("moveTaskDown");
        moveDownButton.setBorderPainted(false);

        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));

        terminationLabel = new JLabel(messages.getString("terminationTimeLabel"));
        // The hint text depends on whether a new chain is being created or an existing one is
        // being opened.
        if (taskNum == -1) { // a blank task
            helpLabel = new JLabel("Select a task and hit the 'Add Task' Button"); // Information Messages go here
        } else {
            helpLabel = new JLabel("Select a task to view/edit its details"); // Information Messages go here
        }

        stopChainLabel = new JLabel(messages.getString("stopChainLabel"), SwingConstants.RIGHT);

        terminationTimeText = new JTextField(3); // termination time in minutes
        terminationTimeText.setDocument(new IntegerDocument());
        minLabel = new JLabel(messages.getString("minute")); // minute

        delayLabel = new JLabel(messages.getString("rerunDelayLabel"));

        rerunCheck = new JCheckBox(messages.getString("rerunCheck"), false);
        exitCheck = new JCheckBox(messages.getString("exitCheck"), false);
        rerunECBox = new JComboBox(exitCodeItems); // default is = 0
        rerunECText = new JTextField(3);
        rerunECText.setDocument(new IntegerDocument());
        rerunCountLabel = new JLabel(messages.getString("rerunCountLabel"));
        // Rerun count choices are the strings "1" to "10". `displaySelectedTaskData` later selects
        // by string, so stored counts must match one of these.
        rerunCountBox = new JComboBox(); // 1 to 10, default is 1
        for (int i = 1; i < 11; i++) {
            rerunCountBox.addItem(Integer.toString(i));
        }

        delayText = new JTextField(3); // default is 1 min
        delayText.setDocument(new IntegerDocument());

        skipToStepCheck = new JCheckBox(messages.getString("skipToStepCheck"), false);
        skipToStepECBox = new JComboBox(exitCodeItems); // default is = 0
        skipToStepECText = new JTextField(3);
        skipToStepECText.setDocument(new IntegerDocument());
        skipToStepLabel = new JLabel(messages.getString("skipToStepLabel"));
        skipToStepText = new JTextField(6);

        Container buttonPanel = new JPanel(new FlowLayout());
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

        Container titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        titlePanel.add(titleLabel);
        titlePanel.add(titleText);

        Container taskButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        taskButtonPanel.add(addButton);
        taskButtonPanel.add(updateButton);

        Container titleRowPanel = new JPanel(new BorderLayout(5, 5));
        titleRowPanel.add(titlePanel, BorderLayout.WEST);
        titleRowPanel.add(taskButtonPanel, BorderLayout.EAST);

        Container northPanel = new JPanel(new GridLayout(2, 1, 0, 0));
        northPanel.add(buttonPanel);
        northPanel.add(titleRowPanel);
        getContentPane().add(northPanel, BorderLayout.NORTH);

        Container terminationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        terminationPanel.add(terminationLabel);
        terminationPanel.add(terminationTimeText);
        terminationPanel.add(minLabel);

        Container skipToStepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        skipToStepPanel.add(skipToStepCheck);
        skipToStepPanel.add(skipToStepECBox);
        skipToStepPanel.add(skipToStepECText);
        skipToStepPanel.add(skipToStepLabel);
        skipToStepPanel.add(skipToStepText);

        Container stopChainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        stopChainPanel.add(stopChainLabel);

        Container rerunPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rerunPanel.add(rerunCheck);
        rerunPanel.add(rerunECBox);
        rerunPanel.add(rerunECText);

        Container rerunCountPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rerunCountPanel.add(rerunCountLabel);
        rerunCountPanel.add(rerunCountBox);

        Container delayPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        delayPanel.add(delayLabel);
        delayPanel.add(delayText);

        Container exitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        exitPanel.add(exitCheck);

        // Seven stacked rows; the order of the `add` calls below is the visual order of the option
        // rows.
        JPanel centerPanel = new JPanel(new GridLayout(7, 1, 0, 0));
        centerPanel.add(terminationPanel);
        centerPanel.add(skipToStepPanel);
        centerPanel.add(stopChainPanel);
        centerPanel.add(rerunPanel);
        centerPanel.add(rerunCountPanel);
        centerPanel.add(delayPanel);
        centerPanel.add(exitPanel);

        centerPanel.setBorder(BorderFactory.createTitledBorder(""));
        getContentPane().add(centerPanel, BorderLayout.CENTER);

        // Order matters here. `seedChainData` puts in a placeholder row, `loadEditChainData` may
        // replace it with the stored chain, and `loadTaskData` must run before `taskModel` is
        // built from `taskData`.
        chainDataRow = new Object[chainListColumns.length];
        seedChainData();
        loadEditChainData(); // only if editing
        loadTaskData();
        taskModel = new MyTableModel(taskData, taskListColumns);

        taskTable = new JTable(taskModel);
        taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        taskTable.getTableHeader().setReorderingAllowed(false);
        UtilityMethods.setColumnWidths(taskTable, taskListColumns);
        taskTable.setPreferredScrollableViewportSize(new Dimension(250, 75));

        taskPane = new JScrollPane(taskTable);
        // `loadTaskData` always makes at least one row, so with zero selectable tasks its
        // placeholder row is dropped here once the model exists.
        if (totalTasks == 0) {
            taskModel.removeRow(0);
        } // remove the placeholder row when there are no tasks

        Container taskTablePanel = new JPanel(new GridLayout(1, 1, 5, 0));
        taskTablePanel.add(taskPane);
        getContentPane().add(taskTablePanel, BorderLayout.EAST);

        chainModel = new MyTableModel(chainData, chainListColumns);

        chainTable = new JTable(chainModel);
        chainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        chainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        chainTable.getTableHeader().setReorderingAllowed(false);
        // Clicking a chain row loads its stored settings into the form and records it as `editRow`
        // (set inside `displaySelectedTaskData`), so a later Update replaces that row. The label
        // shows the row 1-based.
        chainTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int editRow = chainTable.getSelectedRow();
                displaySelectedTaskData(editRow);
                helpLabel.setText("After editing, click on Update Task button. Editing row: " + Integer.toString(editRow + 1));
            }
        });

        UtilityMethods.setColumnWidths(chainTable, chainListColumns);
        chainTable.setPreferredScrollableViewportSize(new Dimension(250, 75));
        chainPane = new JScrollPane(chainTable);

        JToolBar chainTableToolBar = new JToolBar(JToolBar.VERTICAL);
        chainTableToolBar.setFloatable(false);
        chainTableToolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        chainTableToolBar.add(deleteTaskButton);
        chainTableToolBar.add(moveUpButton);
        chainTableToolBar.add(moveDownButton);

        Container chainTablePanel = new JPanel(new BorderLayout(5, 5));
        chainTablePanel.add(chainPane, BorderLayout.CENTER);
        chainTablePanel.add(chainTableToolBar, BorderLayout.EAST);

        chainTablePanel.add(helpLabel, BorderLayout.SOUTH);

        getContentPane().add(chainTablePanel, BorderLayout.SOUTH);

        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        deleteTaskButton.addActionListener(this);
        addButton.addActionListener(this);
        updateButton.addActionListener(this);
        moveUpButton.addActionListener(this);
        moveDownButton.addActionListener(this);

        // Defaults shown in the form; `addTask` falls back to these same values, 5 and 1, when the
        // fields are left empty or below 1.
        terminationTimeText.setText("5"); // by default
        delayText.setText("1"); // by default

        // Drops the seeded placeholder only when no stored chain replaced it, so a new chain
        // starts with an empty table.
        if (dummyTasks == 1) {
            chainModel.removeRow(0); // remove dummy row
        }
        // When editing a chain that has steps, the first step is selected and shown so the form
        // reflects stored data instead of the defaults.
        if ((taskNum > -1) && chainModel.getRowCount() > 0) {
            chainTable.setRowSelectionInterval(0, 0); // highlight the 1st row
            displaySelectedTaskData(0);
        }
        pack();
        UtilityMethods.centerMe(this);
        show();

        // Closing the window discards all edits, the same as Cancel; only Save writes to the
        // global table.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent w) {
                dispose(); // without saving
            }
        });
    }

    /**
     * Dispatches on the action command string. Text buttons are matched by their localized labels,
     * the delete icon by its explicitly set localized command, and the move icons by literal
     * commands. Any exception thrown by a handler is logged and not shown to the user.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            String action = e.getActionCommand();
            if (action.equals(messages.getString("cancel"))) {
                selectedCancel();
            } // cancel
            else if (action.equals(messages.getString("save"))) {
                selectedSave();
            } // selected ok - save
            else if (action.equals(messages.getString("help"))) {
                HelpFile.helpFile(messages.getString("chainTask"));
            } // help
            else if (action.equals(messages.getString("addTask"))) {
                addTask(true);
            } // selected add task
            else if (action.equals(messages.getString("updateTask"))) {
                addTask(false);
            } // selected update task
            else if (action.equals(messages.getString("deleteTask"))) {
                deleteTask();
            }
            else if (action.equals("moveTaskUp")) {
                moveTaskUp();
            } else if (action.equals("moveTaskDown")) {
                moveTaskDown();
            }
        } catch (Exception exception) {
            UtilityMethods.debugLog(exception);
        }
    }

    final void selectedCancel() {
        dispose();
    }

    /**
     * Validates the title, builds a full task row and hands it to `UtilityMethods.updateTaskTable`
     * along with `taskNum`, then closes the dialog. If the title is empty or rejected as not
     * unique, a message is shown and the dialog stays open with nothing written.
     */
    private void selectedSave() {
        try {
            String taskTitle = titleText.getText(); // newtitle
            if (taskTitle.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            } else if (!UtilityMethods.checkValidTitle(taskTitle, taskNum)) {
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;

            String chainString = "";
            // The row count taken here is stored as par1, and `loadEditChainData` uses it to size
            // its array when the chain is reopened.
            totalChains = chainTable.getRowCount(); // get the total number of rows for iterating below
            // Every column is reset to an empty string before the chain-specific columns are
            // filled, so columns this task type does not use are stored as "" rather than left as
            // they were.
            for (int i = 0; i < dataRow.length; i++) {
                dataRow[i] = new String("");
            }
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethods.getImageIcon(messages.getString("chainTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("chainTask"));
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = Integer.toString(totalChains);

            // Each step becomes '#'-prefixed fields followed by '@'. For example, two steps give
            // "#T#A#5#false,=,0,100#false,=,0,1,1,false@#T#B#5#...@". Field values must not
            // contain '#' or '@', because `loadEditChainData` splits on those characters.
            for (int i = 0; i < totalChains; i++) {
                for (int j = 0; j < 5; j++) // each row has 5 columns, make a string of it
                {
                    chainString = chainString + "#" + chainModel.getValueAt(i, j); // use # to delimit columns
                }
                chainString = chainString + "@"; // use @ to delimit rows
            }
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = chainString;
            UtilityMethods.updateTaskTable(dataRow, taskNum);
            dispose();
            return;
        } // end of selectedSave()
        catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    }

    /**
     * Removes the selected chain row; with no selection it warns and changes nothing.
     */
    private void deleteTask() {
        try {
            int delrow;
            if ((delrow = chainTable.getSelectedRow()) == -1) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainDel"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            chainModel.removeRow(delrow);
            if (editRow > delrow) {
                editRow--;
            } else if (editRow == delrow) {
                editRow = -1;
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    } // end of deleteTask()

    /**
     * Builds one chain row from the selected task and the current form values. With `adding` true
     * the row is appended; otherwise it replaces row `editRow`. A task must be selected in the
     * task list, and that selection (not the chain row) supplies the type and title, so Update can
     * also swap which task a step runs.
     */
    private void addTask(boolean adding) {
        try {
            int taskrow;
            if ((taskrow = taskTable.getSelectedRow()) == -1) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTaskAdd"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            chainDataRow[0] = taskModel.getValueAt(taskTable.getSelectedRow(), 0); // read the type
            chainDataRow[1] = taskModel.getValueAt(taskTable.getSelectedRow(), 1); // read the title
            chainDataRow[2] = terminationTimeText.getText(); // read termination time - default 5 minutes
            // Termination time longer than three digits is rejected outright, e.g. "1000". An
            // empty value or one below 1, e.g. "0", is replaced by the default "5".
            if (terminationTimeText.getText().length() > 3) {
                JOptionPane.showMessageDialog(null, messages.getString("maxTermTimeInfo"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                return;
            } else if ((terminationTimeText.getText().length()) == 0 || Integer.parseInt(terminationTimeText.getText()) < 1) {
                chainDataRow[2] = "5"; // set default to 5 minutes
            }

            String skipToStepFlag;
            if (skipToStepCheck.isSelected()) {
                skipToStepFlag = "true";
            } else {
                skipToStepFlag = "false";
            }
            String skipToStepEC = skipToStepECBox.getSelectedItem().toString();
            String skipToStepECValue = (skipToStepECText.getText());
            // Empty skip-to-step fields get defaults: exit-code value "0" and target step "100".
            if (skipToStepECValue.length() == 0) {
                skipToStepECValue = "0";
            }
            String skipToStepStep = (skipToStepText.getText());
            if (skipToStepStep.length() == 0) {
                skipToStepStep = "100";
            }
            // Stored as "flag,operator,value,step", e.g. "true,!=,3,4". `displaySelectedTaskData`
            // reads exactly four comma tokens back in this order.
            chainDataRow[3] = skipToStepFlag + "," + skipToStepEC + "," + skipToStepECValue + "," + skipToStepStep; // skip,code,value,step
            // rerun only a max of 10 times, delay in minutes

            String rerunFlag;
            if (rerunCheck.isSelected()) {
                rerunFlag = "true";
            } else {
                rerunFlag = "false";
            }
            String rerunEC = rerunECBox.getSelectedItem().toString();
            String rerunECValue = (rerunECText.getText());
            if (rerunECValue.length() == 0) {
                rerunECValue = "0";
            }
            String rerunCount = rerunCountBox.getSelectedItem().toString();
            String rerunDelay = (delayText.getText());
            // Delay is limited to two digits, e.g. "100" is refused. Empty or "0" becomes "1".
            if (rerunDelay.length() > 2) {
                JOptionPane.showMessageDialog(null, messages.getString("maxDelayTimeInfo"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                return;
            } else if ((rerunDelay.length() == 0) || (Integer.parseInt(rerunDelay) < 1)) {
                rerunDelay = "1";
            }
            String exitFlag;
            if (exitCheck.isSelected()) {
                exitFlag = "true";
            } else {
                exitFlag = "false";
            }
            // Stored as "flag,operator,value,count,delay,exit", e.g. "false,=,0,1,1,false", which
            // matches the six tokens parsed back in `displaySelectedTaskData`.
            chainDataRow[4] = rerunFlag + "," + rerunEC + "," + rerunECValue + "," + rerunCount + "," + rerunDelay + "," + exitFlag; // rerun,code,value,count,delay,exit

            if (adding) // adding a new row
            {
                chainModel.addRow(chainDataRow);
                chainTable.repaint(); // shouldn't be necessary
            } else {
                // Removing and then inserting at the same index keeps the edited step in its place
                // in the run order.
                if (editRow < 0 || editRow >= chainModel.getRowCount()) {
                    helpLabel.setText("Select a task to view/edit its details");
                    return;
                }
                chainModel.removeRow(editRow); // replace this row
                chainModel.insertRow(editRow, chainDataRow);
                chainTable.repaint(); // shouldn't be necessary
            }
            if (!adding) {
                helpLabel.setText("Edited Task has been updated");
            }
            editingRow = false;
        } // end of try
        catch (Exception e) {
            editingRow = false; // reset
            UtilityMethods.debugLog(e);
        }
    } // end of addTask()

    /**
     * Copies chain row `row` back into the form and selects the matching entry in the task list.
     * The match needs both type and title to be equal. If no entry matches, only a message is
     * shown and the form keeps its previous values. A row that has fewer comma tokens than
     * expected makes `nextToken` throw, which leads to the catch below and the "not all data
     * loaded" message.
     */
    final void displaySelectedTaskData(int row) {
        try {
            editRow = row;
            String type = (chainModel.getValueAt(editRow, 0)).toString(); // load what is stored in the chain list
            String title = (chainModel.getValueAt(editRow, 1)).toString();
            boolean found = false;
            for (int i = 0; i < taskModel.getRowCount(); i++) // try to highlight the item with the same name
            {
                String t = (taskModel.getValueAt(i, 0)).toString(); // see if the type matches
                String tt = (taskModel.getValueAt(i, 1)).toString(); // see if the title matches
                if (type.equals(t) && title.equals(tt)) {
                    found = true;
                    taskTable.setRowSelectionInterval(i, i);
                    break;
                }
            }
            if (!found) // couldn't find the task
            {
                helpLabel.setText(messages.getString("cannotFindTask"));
                return;
            }
            // The termination time is restored as stored; `addTask` has already replaced empty or
            // invalid values with the default.
            terminationTimeText.setText((chainModel.getValueAt(editRow, 2)).toString()); // termination time
            StringTokenizer st = new StringTokenizer(((chainModel.getValueAt(editRow, 3)).toString()), ",");
            String t[] = new String[4]; // read skiptostep data here: skipToStepFlag + "," + skipToStepEC + "," + skipToStepECValue + "," + skipToStepStep;

            for (int i = 0; i < 4; i++) {
                if ((t[i] = st.nextToken()) == null) {
                    helpLabel.setText(messages.getString("notAllDataLoaded"));
                }
            }
            if (t[0].equals("true")) {
                skipToStepCheck.setSelected(true);
            } else {
                skipToStepCheck.setSelected(false);
            }
            // Selecting by string works because the stored operator was taken from the same
            // `exitCodeItems` array.
            skipToStepECBox.setSelectedItem(t[1]);
            skipToStepECText.setText(t[2]);
            skipToStepText.setText(t[3]);

            st = new StringTokenizer(((chainModel.getValueAt(editRow, 4)).toString()), ",");
            t = new String[6]; // rerun flag, code, value, count, delay, exit flag

            for (int i = 0; i < 6; i++) {
                if ((t[i] = st.nextToken()) == null) {
                    helpLabel.setText(messages.getString("notAllDataLoaded"));
                }
            }
            if (t[0].equals("true")) {
                rerunCheck.setSelected(true);
            } else {
                rerunCheck.setSelected(false);
            }
            rerunECBox.setSelectedItem(t[1]);
            rerunECText.setText(t[2]);
            // The count string must be one of "1" to "10" for the combo box to show it.
            rerunCountBox.setSelectedItem(t[3]);
            delayText.setText(t[4]);
            if (t[5].equals("true")) {
                exitCheck.setSelected(true);
            } else {
                exitCheck.setSelected(false);
            }
        } // end of try
        catch (Exception e) {
            UtilityMethods.debugLog(e);
            helpLabel.setText(messages.getString("notAllDataLoaded"));
        }
        return;
    } // end of displaySelectedTaskData()

    /**
     * Swaps the selected step with the one above and keeps the selection on the moved row, so
     * repeated clicks keep moving the same step. The top row cannot move up.
     */
    private void moveTaskUp() {
        try {
            int i;
            if ((i = chainTable.getSelectedRow()) == -1) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainMove"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (i == 0) {
                helpLabel.setText(messages.getString("cannotMoveUp"));
                return;
            }
            chainModel.moveRow(i, i, i - 1);
            if (editRow == i) {
                editRow = i - 1;
            } else if (editRow == i - 1) {
                editRow = i;
            }
            chainTable.setRowSelectionInterval(i - 1, i - 1);
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    } // end of moveTaskUp()

    /**
     * Mirror of `moveTaskUp`: the last row cannot move down, and the selection follows the moved
     * row.
     */
    private void moveTaskDown() {
        try {
            int i;
            if ((i = chainTable.getSelectedRow()) == -1) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainMove"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if (i == (chainTable.getRowCount() - 1)) {
                helpLabel.setText(messages.getString("cannotMoveDown"));
                return;
            }
            chainModel.moveRow(i, i, i + 1);
            if (editRow == i) {
                editRow = i + 1;
            } else if (editRow == i + 1) {
                editRow = i;
            }
            chainTable.setRowSelectionInterval(i + 1, i + 1);
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    } // end of moveTaskDown()

    /**
     * Gives `chainModel` one five-column row so it can be built even when no stored chain exists.
     * The constructor removes this row afterwards while `dummyTasks` is still 1.
     */
    private void seedChainData() // if no task is loaded
    {
        chainData = new Object[1][5];
        chainData[0][0] = new String("taskType");
        chainData[0][1] = new String("taskTitle");
        chainData[0][2] = new String("taskType");
        chainData[0][3] = new String("taskTitle");
        chainData[0][4] = new String("taskType");
        dummyTasks = 1;
    } // end of seedChainData()

    /**
     * Rebuilds `chainData` from the par1 count and the par2 string of the edited task, splitting
     * rows on '@' and fields on '#'. `StringTokenizer` skips empty tokens, so the leading '#' of
     * each row produces no empty first field; the same skipping means an empty stored field would
     * shift the later fields left. A parse error is logged and leaves whatever `chainData` held at
     * that point.
     */
    private void loadEditChainData() // read data only if editing
    {
        try {
            if (taskNum > -1) // valid task is being edited
            {
                titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
                totalChains = Integer.parseInt(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
                chainData = new Object[totalChains][5];
                dummyTasks = 0; // the placeholder row has been replaced
                String chainString = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
                StringTokenizer strToken = new StringTokenizer(chainString, "@");
                int m = 0;
                while (strToken.hasMoreTokens()) {
                    int n = 0;
                    String str = strToken.nextToken();
                    StringTokenizer innerStr = new StringTokenizer(str, "#");
                    while (innerStr.hasMoreTokens()) {
                        chainData[m][n] = innerStr.nextToken();
                        n++;
                    }
                    m++;
                }
                // Only reached after a complete parse, so the constructor keeps the stored row 0
                // instead of removing it as a placeholder.
                dummyTasks = 0;
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    } // end of loadEditChainData()

    /**
     * Two passes over `Globals.taskModel`: the first counts non-chain tasks to size the array, the
     * second copies their type and title. Chain tasks are left out of the list of choices, so one
     * chain cannot be picked as a step of another.
     */
    private void loadTaskData() {
        try {
            totalTasks = 0; // chain tasks are left out of this list
            for (int i = 0; i < Globals.taskModel.getRowCount(); i++) {
                if (!((Globals.taskModel.getValueAt(i, UtilityMethods.getTaskColumn(messages.getString("taskType")))).toString()).equals(messages.getString("chainTask"))) {
                    totalTasks++;
                }
            }
            // With no selectable tasks, a one-row placeholder is still built so the table model
            // has data; the constructor removes it when `totalTasks` is 0.
            if (totalTasks <= 0) {
                taskData = new Object[1][2];
                taskData[0][0] = new String("taskType");
                taskData[0][1] = new String("taskTitle");
                return;
            }
            taskData = new Object[totalTasks][2]; // Task Type, Task Title
            int j = 0;
            for (int i = 0; i < Globals.taskModel.getRowCount(); i++) {
                if (!((Globals.taskModel.getValueAt(i, UtilityMethods.getTaskColumn(messages.getString("taskType")))).toString()).equals(messages.getString("chainTask"))) {
                    taskData[j][0] = Globals.taskModel.getValueAt(i, UtilityMethods.getTaskColumn(messages.getString("taskType")));
                    taskData[j][1] = Globals.taskModel.getValueAt(i, UtilityMethods.getTaskColumn(messages.getString("taskTitle")));
                    j++;
                }
            }
        } catch (Exception e) {
            UtilityMethods.debugLog(e);
        }
    } // end of loadTaskData()
} // end of class Chain
