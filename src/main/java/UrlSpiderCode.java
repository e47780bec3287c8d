/*
 * Crawls outward from a start URL and saves each page the crawler reports. The constructor builds
 * a Spider for the start address and registers itself as its observer. It then joins the spider's
 * thread, so it returns only after crawling ends. Meanwhile each notification reaches update,
 * which passes the reported URL to UrlSpiderTask.downloadURL while the spider's current depth is
 * below maxDepth.
 */
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;
import java.util.Observer;

//---------------------------------------------------
//Spider download for UrlSpiderTask class
//---------------------------------------------------
class UrlSpiderCode implements Observer {
	public Spider spider;
	/**
	 * Static, so all instances share the limit set by the most recent constructor call.
	 */
	public static int maxDepth;

	//-----------------
	//UrlSpiderCode()
	//-----------------
	UrlSpiderCode(String url_path, int maxDepth_parm) {
	  try {
		maxDepth=maxDepth_parm;
		URL beginURL = new URL(Spider.adjustIfDir(url_path));
		spider = new Spider(beginURL, maxDepth);
		spider.addObserver(this);
		spider.thread.join();
	  } catch (MalformedURLException muex) {
        UtilityMethods.debugLog(muex);
	  } catch (InterruptedException iex) {
		UtilityMethods.debugLog(iex);
	  } catch (Exception e) {
		UtilityMethods.debugLog(e);
	  }
	}

	//-----------
	//update()
	//This method is called by the spider object when one of the URLs
	//it contains has been downloaded.
	//The passed in "arg" object is a SpiderArgs
	//It implements the update function of the Observer Interface
	//-----------

	public void update(Observable o, Object arg) {
	  try {
		  //Cast argument to a SpiderArgs object.
		  SpiderArgs args = (SpiderArgs)arg;

		//Download the specified URL (if less than max depth).
		if (spider.currentDepth < maxDepth)
			UrlSpiderTask.downloadURL(args.dst);

	  } catch (Exception e) {
	    UtilityMethods.debugLog(e);
	  }
	} // update

} //end UrlSpiderCode
