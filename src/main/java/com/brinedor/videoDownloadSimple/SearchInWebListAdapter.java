/*
 * Lists three fixed search sites as plain text rows for a keyword set separately. Tapping a row
 * opens WebActivity on that site's search URL for the keyword, then tells the optional click
 * listener.
 */
package com.brinedor.videoDownloadSimple;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import unnamed.OnWebListClickListener;
import unnamed.WebSearchItem;

/** The sites of the search-in-web popup; tapping one opens its search for the keyword. */
public class SearchInWebListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Each item pairs a display name with a search-URL prefix. getSearchUrl builds the full
     * address from the keyword.
     */
    private final WebSearchItem[] items = {
            new WebSearchItem("Google", "https://www.google.com/search?q="),
            new WebSearchItem("Bing", "https://www.bing.com/search?q="),
            new WebSearchItem("SoundCloud", "https://soundcloud.com/search?q="),
    };
    private OnWebListClickListener listener = null;
    /**
     * Read when a row is tapped, not when it is bound, so a keyword set after the list is shown
     * still applies.
     */
    private String keyWord = "";

    public SearchInWebListAdapter(Context context) {
        this.context = context;
    }

    public void setOnClickWebListener(OnWebListClickListener listener) {
        this.listener = listener;
    }

    public void setSearchKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as TextViews, so every row this adapter returns must be one.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        final WebSearchItem item = items[position];
        // 16 dp in pixels: at density 2, each side gets 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(item.name);
        // A new listener is attached on each bind, so a recycled row always opens its current
        // item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page opens before the listener is told, and the listener is optional.
                context.startActivity(new Intent(context, WebActivity.class).putExtra("web_url", item.getSearchUrl(keyWord)));
                if (listener != null) {
                    listener.onWebItemClick(item, keyWord);
                }
            }
        });
        return view;
    }
}
