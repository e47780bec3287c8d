/*
 * Document for the number fields of the editors and settings windows: an insert is kept only when
 * the whole text stays an optionally signed run of digits, so a leading minus can be typed (the
 * chain's exit-code fields take negative codes such as -100). The text may be empty or a lone
 * "-"; callers parse it with Integer.parseInt and handle those cases themselves.
 */
import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class IntegerDocument extends PlainDocument {

  public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
    if (str == null || str.length() == 0) {
      return;
    }
    String current = getText(0, getLength());
    String result = current.substring(0, offs) + str + current.substring(offs);
    if (result.matches("-?[0-9]*")) {
      super.insertString(offs, str, a);
    } else {
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
