/*
 * Gives a text field the right mouse button menu with Cut, Copy, Paste and Select All. Every
 * editor attaches it as field.addMouseListener(new CopyPasteDude(field)). The menu opens on the
 * platform's popup trigger, which comes with the press on some platforms and with the release on
 * others, so both are checked. Cut and Copy need a selection; Cut and Paste need an editable field.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class CopyPasteDude extends MouseAdapter implements ActionListener {
  JTextComponent target;
  JPopupMenu popup = new JPopupMenu();
  JMenuItem cutItem = new JMenuItem("Cut");
  JMenuItem copyItem = new JMenuItem("Copy");
  JMenuItem pasteItem = new JMenuItem("Paste");
  JMenuItem selectAllItem = new JMenuItem("Select All");

  public CopyPasteDude(JTextComponent target) {
    this.target = target;
    cutItem.addActionListener(this);
    copyItem.addActionListener(this);
    pasteItem.addActionListener(this);
    selectAllItem.addActionListener(this);
    popup.add(cutItem);
    popup.add(copyItem);
    popup.add(pasteItem);
    popup.addSeparator();
    popup.add(selectAllItem);
  }

  public void mousePressed(MouseEvent e) {
    showPopup(e);
  }

  public void mouseReleased(MouseEvent e) {
    showPopup(e);
  }

  void showPopup(MouseEvent e) {
    if (!e.isPopupTrigger() || !target.isEnabled()) {
      return;
    }
    target.requestFocusInWindow();
    boolean selected = target.getSelectionStart() != target.getSelectionEnd();
    boolean editable = target.isEditable();
    cutItem.setEnabled(selected && editable);
    copyItem.setEnabled(selected);
    pasteItem.setEnabled(editable);
    selectAllItem.setEnabled(target.getDocument().getLength() > 0);
    popup.show(e.getComponent(), e.getX(), e.getY());
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == cutItem) {
      target.cut();
    } else if (source == copyItem) {
      target.copy();
    } else if (source == pasteItem) {
      target.paste();
    } else if (source == selectAllItem) {
      target.selectAll();
    }
  }
}
