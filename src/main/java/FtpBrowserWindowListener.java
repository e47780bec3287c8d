/*
 * Routes the window-closing event of an FtpBrowser to selectedCancel, so closing logs out,
 * disconnects and disposes the frame.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FtpBrowserWindowListener extends WindowAdapter {
    private final FtpBrowser browser;

    FtpBrowserWindowListener(FtpBrowser browser) {
        this.browser = browser;
    }

    public void windowClosing(WindowEvent ev) {
        browser.selectedCancel();
    }
}
