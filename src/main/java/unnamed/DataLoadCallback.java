package unnamed;

/** Told when a page of search results has been added to a list, or could not be loaded. */
public interface DataLoadCallback {
    void onLoaded(int count, boolean hasMore);

    void onFailed();
}
