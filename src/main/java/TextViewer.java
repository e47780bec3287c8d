/*
 * Window that shows one text entry of a zip file, opened from ZipViewer with the entry's bytes
 * as a String and the entry name as the title. The constructor builds, centres and shows the
 * window, because the caller keeps no reference. The text is read-only, in a monospaced font
 * like ZipViewer's list, with the caret at the top; closing the window disposes it.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Used to display the text of a zip file entry in a window.
 */
public class TextViewer extends JFrame {
  JTextArea ta;

  public TextViewer(String text, String title) {
    super(title);

    // create a read-only place for the text
    ta = new JTextArea(text);
    ta.setEditable(false);
    ta.setFont(new Font("Monospaced", Font.PLAIN, 12));
    // Setting the text moves the caret to the end; putting it back at 0 shows the top of the entry.
    ta.setCaretPosition(0);
    JScrollPane scroller = new JScrollPane(ta);

    getContentPane().add(scroller, BorderLayout.CENTER);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Window takes half of each screen dimension; on a 1920x1080 screen that is 960x540.
    setSize(d.width / 2, d.height / 2);
    setIconImage(Automize.staticIcon.getImage());
    UtilityMethods.centerMe(this);
    show();
  }
}
