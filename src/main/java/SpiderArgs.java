/*
 * What a Spider hands its observers for each link it finds: the page the link was on and the
 * link target. UrlSpiderCode downloads dst and UrlMonitorCode stores it for its date check.
 */
import java.net.URL;

class SpiderArgs {

    /**
     * The page the link was found on.
     */
    public URL src;

    /**
     * The link target, without its #fragment.
     */
    public URL dst;

    public SpiderArgs(URL src, URL dst) {
        this.src = src;
        this.dst = dst;
    }
}
