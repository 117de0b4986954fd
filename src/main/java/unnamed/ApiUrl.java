package unnamed;

/**
 * Addresses of the app's server. The base comes from the "api.base" setting (a system property)
 * and defaults to a server on this machine.
 */
public class ApiUrl {
    public static final String BASE = System.getProperty("api.base", "http://localhost:8080");
    public static final String SEARCH_MUSIC = BASE + "/search/music";
    public static final String SEARCH_BT = BASE + "/search/bt";
    public static final String DOWNLOAD_URL = BASE + "/download_url";
    public static final String BT_FILES = BASE + "/bt/files";
}
