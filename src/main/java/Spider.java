/*
 * Crawls a web site outward from a start URL on its own thread and reports each link target it
 * finds to its observers as a SpiderArgs. The constructor starts the thread; callers register with
 * addObserver and join the public thread. The crawl is level by level: the start page is depth 0,
 * and each new link on a page at depth d is reported while currentDepth is d. A target is fetched
 * and parsed in turn only when d + 1 is below maxDepth, so maxDepth 0 reports nothing and 1
 * reports the links of the start page. Only http and https targets on the start URL's host are
 * followed, each at most once, and the start URL itself is never reported. A page that cannot be
 * read is logged and the crawl goes on.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//---------------------------------------------------
//Spider that reports the links of a web site
//---------------------------------------------------
class Spider extends java.util.Observable implements Runnable {

	/**
	 * The crawler thread, started by the constructor; callers join it.
	 */
	public Thread thread;

	/**
	 * Depth of the page being parsed, 0 for the start page; observers read it inside update.
	 */
	public volatile int currentDepth;

	URL startURL;

	int maxDepth;

	/**
	 * Every URL already reported or queued, the start URL included, so each is reported once.
	 */
	Set seen = new HashSet();

	/**
	 * Released by the first addObserver. The callers register after the constructor has started
	 * the thread, so run waits for it before reporting anything.
	 */
	CountDownLatch observerAdded = new CountDownLatch(1);

	/**
	 * The href of a, area and the src of frame and iframe tags, quoted or not.
	 */
	static final Pattern linkPattern = Pattern.compile(
		"<\\s*(?:a|area|frame|iframe)\\b[^>]*?(?<![-\\w])(?:href|src)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	//-----------------
	//Spider()
	//-----------------
	public Spider(URL start, int maxDepth) {
		this.startURL = start;
		this.maxDepth = maxDepth;
		currentDepth = 0;
		thread = new Thread(this, "Spider");
		thread.start();
	}

	public synchronized void addObserver(Observer o) {
		super.addObserver(o);
		observerAdded.countDown();
	}

	//-----------------
	//adjustIfDir()
	//A URL naming a directory without its closing slash gets one, so relative links on
	//the page resolve against that directory. Pieces of a comma-separated list may carry
	//spaces, so the text is trimmed first.
	//-----------------
	public static String adjustIfDir(String url) {
		String s = url.trim();
		try {
			URL u = new URL(s);
			// A query names a script's output rather than a directory.
			if (u.getQuery() != null)
				return s;
			String path = u.getPath();
			String last = path.substring(path.lastIndexOf('/') + 1);
			// http://host and http://host/docs become http://host/ and http://host/docs/;
			// http://host/docs/ and http://host/a.htm stay as they are.
			if (!path.endsWith("/") && last.indexOf('.') < 0) {
				int hash = s.indexOf('#');
				if (hash < 0)
					return s + "/";
				return s.substring(0, hash) + "/" + s.substring(hash);
			}
		} catch (MalformedURLException e) {
			// Left for the caller's new URL to reject.
		}
		return s;
	}

	//-----------------
	//run()
	//-----------------
	public void run() {
		try {
			// A few seconds is ample for a caller that registers right after construction.
			observerAdded.await(5, TimeUnit.SECONDS);

			ArrayList level = new ArrayList();
			URL start = stripFragment(startURL);
			seen.add(start.toString());
			level.add(start);

			for (int d = 0; d < maxDepth && !level.isEmpty(); d++) {
				currentDepth = d;
				ArrayList next = new ArrayList();
				for (int i = 0; i < level.size(); i++) {
					URL page = (URL) level.get(i);
					ArrayList links = getLinks(page);
					for (int j = 0; j < links.size(); j++) {
						URL link = (URL) links.get(j);
						if (!seen.add(link.toString()))
							continue;
						setChanged();
						notifyObservers(new SpiderArgs(page, link));
						// Links of this target would be at depth d + 1.
						if (d + 1 < maxDepth)
							next.add(link);
					}
				}
				level = next;
			}
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
	}

	//-----------------
	//getLinks()
	//Reads one page and returns the http and https link targets on the start URL's host,
	//in page order. A page that is not HTML, or cannot be read, gives none.
	//-----------------
	ArrayList getLinks(URL page) {
		ArrayList links = new ArrayList();
		try {
			// openConnection, so the task's Authenticator and proxy settings apply.
			URLConnection conn = page.openConnection();
			String type = conn.getContentType();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1)
					bytes.write(buffer, 0, n);
			} finally {
				in.close();
			}

			if (type != null && !type.toLowerCase().startsWith("text/html"))
				return links;

			String charset = "ISO-8859-1";
			if (type != null) {
				int pos = type.toLowerCase().indexOf("charset=");
				if (pos >= 0)
					charset = type.substring(pos + 8).replace("\"", "").trim();
			}
			String html;
			try {
				html = bytes.toString(charset);
			} catch (Exception e) {
				html = bytes.toString("ISO-8859-1");
			}

			// After a redirect relative links resolve against the page actually read.
			URL base = conn.getURL();
			Matcher m = linkPattern.matcher(html);
			while (m.find()) {
				String href = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
				href = href.replace("&amp;", "&").trim();
				if (href.length() == 0 || href.startsWith("#"))
					continue;
				try {
					URL link = stripFragment(new URL(base, href));
					String protocol = link.getProtocol();
					if (!protocol.equals("http") && !protocol.equals("https"))
						continue;
					if (!link.getHost().equalsIgnoreCase(startURL.getHost()))
						continue;
					links.add(link);
				} catch (MalformedURLException e) {
					// mailto:, javascript: and broken links are skipped.
				}
			}
		} catch (Exception e) {
			UtilityMethods.debugLog(e);
		}
		return links;
	}

	static URL stripFragment(URL url) throws MalformedURLException {
		if (url.getRef() == null)
			return url;
		return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile());
	}

} //end Spider
