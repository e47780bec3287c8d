/*
 * Fetches a web page, picks image file names out of each line of its text, and saves the images
 * given by relative path under a local directory. downloadImages reads the page line by line, and
 * parseImageUrls extracts candidate names from one line. downloadUrl turns each name into a local
 * save path and a full image URL resolved against the page, then copies the bytes. Errors in
 * parsing or in a single download are logged and skipped; only a failure reading the page makes
 * downloadImages return false.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class downloads the images referenced by a web page.
 */
public class DownloadImages {


    /**
     * This method is the main method in this class. This method downloads any images (ie .gifs, .jpgs etc)
     * reference from the specified URL (urlToDownload) to the specified download directory (downloadDir). 
     * After parsing the URL to determine the full path of the image files this method calls the 
     * downloadUrl method to downloading the files.
     *
     * @param urlToDownload - This parameter specifies the URL to parse to download any images.
     * @param downloadDir - This parameter specifies the directory to save any images downloaded from the URL.
     * @return boolean - This method returns true if the image files were downloaded without any errors.
     */
    public synchronized static boolean downloadImages(String urlToDownload, String downloadDir) {

        try {

            //Read the page at the specified URL line by line
            URL url = new URL(urlToDownload);
            try (BufferedReader infile = new BufferedReader(new InputStreamReader(url.openStream()))) {
            String line;
            ArrayList imageList;

            // Each line is parsed on its own, so a reference is found only when its name and
            // extension sit on the same line.
            while ((line = infile.readLine()) != null) {
 
                //Parse the current line for the image names
	        imageList = parseImageUrls(line);
         
                //Loop through any valid images and download them
                for (int i=0;i<imageList.size();i++) {
                    // urlToDownload is passed unchanged as the base page for every image, so
                    // relative names resolve against the page's own directory.
                    downloadUrl(urlToDownload,imageList.get(i).toString(),downloadDir);
                }
            }
            }

        } catch (Exception e) {
            UtilityMethods.debugLog(e);
	    // Only failures reading the page reach this catch; per-image failures are handled inside
	    // downloadUrl and parsing failures inside parseImageUrls.
	    return(false);
        }

	return(true);
    }


    /**
     * This method is called to parse all the valid images urls out a line of text
     * and return an ArrayList of those images.
     *
     * @param line - This string represents the line to parse
     * @return ArrayList - This attribute contains all the image urls that were found.
     */
     private static ArrayList parseImageUrls(String line) {

         //Create ArrayLists
         ArrayList list = new ArrayList();
         
         try {

             //Parse each line to contents to image urls
             int result=1, startPos=0, endPos=0;
             String chars ="", rem ="";

             while (result>-1) {
                 
                 //Find next valid image in line
	         int index;
	         // Finds the earliest of five lowercase extensions; indexOf is case-sensitive, so .GIF
	         // is not matched. Each later match replaces index1 only when it lies before the
	         // current one.
	         int index1 = line.indexOf(".gif");
                 int index2 = line.indexOf(".jpg");
                 if(index2>-1 && (index1==-1 || index2<index1)) index1=index2;
                 index2 = line.indexOf(".bmp");
                 if(index2>-1 && (index1==-1 || index2<index1)) index1=index2;
                 index2 = line.indexOf(".png");
                 if(index2>-1 && (index1==-1 || index2<index1)) index1=index2;
                 index2 = line.indexOf(".tif");
                 if(index2>-1 && (index1==-1 || index2<index1)) index1=index2;

	         index=index1;	    
	    
                 //Extract the next valid image in line
	         if (index > -1) {
                     // startPos stays 0, so chars runs from the start of what is left of the line
                     // to the end of the extension. Example: for <img src="pics/a.gif"> chars is
                     // <img src="pics/a.gif, the text after the last = is "pics/a.gif, and
                     // dropping the quote leaves pics/a.gif.
                     chars	=	line.substring(startPos, index+4);

                     //Extract the remainder of line
                     rem=line.substring(index+4); 	           

 		     //Chomp off the text before if any
                     int index3 = chars.lastIndexOf("=");
                     // With no = in the chunk, lastIndexOf returns -1 and the whole chunk is kept.
                     chars=chars.substring(index3+1);
                     chars = chars.trim(); //Remove line feeds

                     //Chomp off quotes if there are any
                     if (chars.startsWith("\"") || chars.startsWith("'"))
                         chars = chars.substring(1);

                     //Add image to list if relative and not absolute path
                     if (!chars.startsWith("http")) {
	                 // Names starting with http are skipped; everything else, including names
	                 // starting with a slash, is kept as relative.
	                 list.add(chars);
                     }

  	             //Remove all the images we parsed in the current line
                     line = rem;
              
                 } else {
                     // The loop ends once the remainder holds none of the extensions.
                     result=-1; //Stop Loop
                 }
             }

	     return(list);

	 } catch (Exception e) {
             UtilityMethods.debugLog(e);
         }
   
	 return(list);
     }



    /**
     * This method downloads the specified image (outputFile), given relative to
     * the page tempPage, to the specified download directory (downloadDir).
     *
     * @param tempPage - This is the URL of the page that references the image
     * @param outputFile - This is the relative path of the image as referenced by the page
     * @param downloadDir - This is the directory to save the image to
     */
    private static void downloadUrl(String tempPage, String outputFile, String downloadDir) {

        try {

            //First create path for current directory for saving file
	    StringTokenizer st = new StringTokenizer(outputFile,"//");
            // StringTokenizer treats each character of the delimiter string as a delimiter, so
            // this splits on single slashes and drops empty pieces. Every token but the last
            // becomes a subdirectory and .. moves up one level. Example: download dir /tmp/d with
            // img/x.gif gives /tmp/d/img and x.gif; ../x.gif gives /tmp, which the check below
            // then skips.
            String dowloadDirectory = downloadDir;
	    int countTokens = st.countTokens();
                
	    for (int i=0;i<countTokens-1;i++) {
                String token = st.nextToken();
                token = token.trim();
	        if (token.equals(".."))
                    dowloadDirectory = new File(dowloadDirectory).getParentFile().getPath();
                else
                    dowloadDirectory=dowloadDirectory+File.separator+token;
            }

	    // A name with no tokens, such as only slashes, makes nextToken throw, and the catch logs
	    // it.
	    String fileName = st.nextToken();
 
            String savePath = dowloadDirectory+File.separator+fileName;

            //Only save images that stay inside the download directory
            File baseDir = new File(downloadDir).getCanonicalFile();
            File saveFile = new File(savePath).getCanonicalFile();
            // Both paths are made canonical so .. steps and links are resolved before comparing; a
            // target outside downloadDir, or equal to it, is skipped without downloading.
            if (!saveFile.toPath().startsWith(baseDir.toPath()) || saveFile.equals(baseDir))
                return;

	    //Create any new directories if they don't exist
            File dir = new File(dowloadDirectory);
            // mkdirs creates the whole missing chain and returns false without error when it
            // already exists.
            dir.mkdirs();

            //Determine Base URL for current web page
            int index = tempPage.lastIndexOf("/");
            if (index==-1)
                index=0;

            //Extract the host root, with its scheme and port, from url
            URL pageUrl = new URL(tempPage);
            String baseUrl1 = pageUrl.getProtocol()+"://"+pageUrl.getAuthority()+"/";

	    //Strip the page name to get its directory
            tempPage = tempPage.substring(0,index+1);

	    //Use the host root if the page directory is shorter
	    if (tempPage.length()<baseUrl1.length())
                tempPage = baseUrl1;

	    //A name starting with a slash is resolved against the host root
	    if (outputFile.startsWith("/"))
                tempPage = baseUrl1;

            //Create the full url name
            String tempPageName = tempPage+outputFile;

            //Remove any relative directory symbols
            int index1;
            String remStr;
	    while (tempPageName.lastIndexOf("../") > -1) {
                String remStr1;
                index1 = tempPageName.indexOf("../");
                remStr = tempPageName.substring(index1+3);
                remStr1 = UtilityMethods.replaceString(tempPageName,"../","");
                remStr1 = remStr1.substring(0,(index1-1));
                index1 = remStr1.lastIndexOf("/");
                remStr1 = remStr1.substring(0,index1+1);
                tempPageName = remStr1+remStr;
            }

            //Remove any extra / if they exist, after the scheme's own "//"
            int pathStart = tempPageName.indexOf("://") + 3;
	    tempPageName = tempPageName.substring(0, pathStart) + UtilityMethods.replaceString(tempPageName.substring(pathStart),"//","/");

            //Create URLConnection to use to save the file
            URL myURL = new URL(tempPageName);
            URLConnection uc = myURL.openConnection();
            uc.getContentLength();
		
	    //Write image to disk
            try (InputStream is = uc.getInputStream();
                 OutputStream fos = new FileOutputStream(savePath)) {
            // Copies in chunks of up to 1,000,000 bytes until read returns -1, writing to
            // savePath, the path checked above.
            byte[] buf = new byte[1000000];
            int bytesRead=0, totBytes=0;
	    while ((bytesRead = is.read(buf)) != -1) {
                totBytes+=bytesRead;
	        fos.write(buf,0,bytesRead);
	    }
            }

        } catch (Exception e) {
            // A failure for one image is logged and swallowed, so downloadImages continues with
            // the next one and can still return true.
            UtilityMethods.debugLog(e);
	}
    }
}
