/*
 * Receives the tapped site and the keyword to search there.
 */
package unnamed;

public interface OnWebListClickListener {
    void onWebItemClick(WebSearchItem item, String keyWord);
}
