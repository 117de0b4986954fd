package unnamed;

import android.net.Uri;

/** A site in the search-in-web popup, with its search address for a keyword. */
public class WebSearchItem {
    public final String name;
    private final String searchUrl;

    public WebSearchItem(String name, String searchUrl) {
        this.name = name;
        this.searchUrl = searchUrl;
    }

    public String getSearchUrl(String keyWord) {
        return searchUrl + Uri.encode(keyWord);
    }
}
