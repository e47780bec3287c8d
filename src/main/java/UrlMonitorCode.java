/*
 * Crawls each comma-separated URL with a Spider to the given depth and collects the link targets
 * it reports through the Observer callback. It then compares each link's Last-Modified time with
 * the one stored in inputs/urlsMonitor.jsd. Everything runs from the constructor. Spiders run one
 * at a time, checkIfModified reports each link to UrlMonitorTask and rewrites the file, and the
 * static exitCode becomes -100 if any link is new or newer.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

class UrlMonitorCode implements Observer {
	Vector urls;

	Vector urlsLinks;

	public static int maxDepth;

	/**
	 * Reset to 0 on every construction; set to -100 by checkIfModified.
	 */
	public static int exitCode;

	public Spider spider;

	UrlMonitorCode(String URLsToMonitor, int monitorDepth) {
		exitCode = 0;

		try {
			maxDepth = monitorDepth;

			urls = new Vector();
			urlsLinks = new Vector();

			String tempUrl;

			StringTokenizer st = new StringTokenizer(URLsToMonitor, ",");

			while (st.hasMoreTokens()) {
				tempUrl = st.nextToken();

				urls.addElement(tempUrl);
			}

			for (int i = 0; i < urls.size(); ++i) {
				try {
					URL spiderUrl = new URL(Spider
					      .adjustIfDir((String) urls.get(i)));

					spider = new Spider(spiderUrl, monitorDepth);

					spider.addObserver(this);

					// Joining keeps one spider running at a time, so the spider field is always
					// the one sending updates. A malformed URL is logged and skipped.
					spider.thread.join();
				} catch (MalformedURLException mue) {
					UtilityMethods.debugLog(mue);
				} catch (InterruptedException ie) {
					UtilityMethods.debugLog(ie);
				}
			}

			checkIfModified();

		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	} /* end UrlMonitorCode constructor */

	public void update(Observable o, Object arg) {

		try {
			SpiderArgs spiderArgs = (SpiderArgs) arg;

			// A link is kept only while the reporting spider's currentDepth is below maxDepth.
			if (spider.currentDepth < maxDepth) {
				urlsLinks.addElement(spiderArgs.dst);
			}
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	} /* end update method */

	public void checkIfModified() {
		Properties storedDates = getModifiedDates();

		try {
			for (int i = 0; i < urlsLinks.size(); ++i) {
				URL url = (URL) urlsLinks.elementAt(i);

				URLConnection conn = url.openConnection();
				long dateModified = conn.getLastModified();
				if (conn instanceof HttpURLConnection)
					((HttpURLConnection) conn).disconnect();

				// Keys are the URL-encoded link; values are the last-modified time in milliseconds
				// as decimal text.
				String tempStr = (String) storedDates.get(URLEncoder
				      .encode(url.toString()));

				long dateStored = 0;

				if (tempStr != null)
					dateStored = Long.parseLong(tempStr);

				boolean urlUpdated = false;

				// A link with no stored entry counts as updated; a stored 1000 against a modified
				// 2000 is also updated.
				if ((tempStr == null) || (dateModified > dateStored)) {
					urlUpdated = true;
					exitCode = -100;
				}

				UrlMonitorTask.UrlUpdated(url, dateModified, urlUpdated);

				storedDates.put(java.net.URLEncoder.encode(url.toString()), Long
				      .toString(dateModified));
			}

			saveModifiedDates(storedDates);
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	} /* end checkIfModified method */

	Properties getModifiedDates() {
		Properties prop = new Properties();

		try {
			File file = new File("inputs" + File.separator + "urlsMonitor.jsd");

			// Creating the file first means the first run loads an empty set instead of failing to
			// open it.
			file.createNewFile();

			FileInputStream str = new FileInputStream(file);

			prop.load(str);

			str.close();
		} catch (IOException e) {
			UtilityMethods.debugLog(e);
		}
		return prop;
	} /* end getModifiedDates method */

	void saveModifiedDates(Properties prop) {
		try {
			FileOutputStream str = new FileOutputStream("inputs" + File.separator
			      + "urlsMonitor.jsd");

			prop.store(str, "Checksum of URLs");

			str.close();
		} catch (IOException e) {
			UtilityMethods.debugLog(e);
		}
	} /* end saveModifiedDates method */

} /* end UrlMonitorCode class */
