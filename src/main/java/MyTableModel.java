/*
 * Table model behind the task, schedule, chain and download tables. Each column reports the class
 * of its value in row 0, so JTable draws the task icons as images and the schedule's Boolean
 * stopRun column as a checkbox. That checkbox is the only cell edited in place: its change fires
 * the cell update for column 0 that Automize listens for to save the schedule. Every other value
 * is changed through the task dialogs, so all other cells are read-only.
 */
import javax.swing.table.DefaultTableModel;

public class MyTableModel extends DefaultTableModel {

  public MyTableModel(Object[][] data, Object[] columnNames) {
    super(data, columnNames);
  }

  public Class getColumnClass(int c) {
    if (getRowCount() == 0 || c < 0 || c >= getColumnCount()) {
      return Object.class;
    }
    Object value = getValueAt(0, c);
    if (value == null) {
      return Object.class;
    }
    return value.getClass();
  }

  public boolean isCellEditable(int row, int col) {
    return getColumnClass(col) == Boolean.class;
  }
}
