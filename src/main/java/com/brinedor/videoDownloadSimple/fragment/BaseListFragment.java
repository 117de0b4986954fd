/*
 * Abstract fragment that runs a key-word search and shows its results in a pull-to-refresh list,
 * switching between list, no-data and loading panels. Subclasses supply the adapter, the way to
 * clear it and the network load. search clears the list and then loads with a SearchLoadTask, and
 * a footer pull loads more rows with a FooterLoadTask. It also holds a popup of web search choices
 * for the key word, saves the key word across recreation and replays it once the activity exists,
 * and keeps the attached activity as a FragmentListener when it implements that interface.
 */
package com.brinedor.videoDownloadSimple.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.commonlibrary.view.PullToRefreshView;
import com.brinedor.videoDownloadSimple.SearchInWebListAdapter;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

import unnamed.DataLoadCallback;
import unnamed.FooterLoadTask;
import unnamed.FragmentListener;
import unnamed.GoSearchClickListener;
import unnamed.OnFooterRefreshListener;
import unnamed.OnWebListClickListener;
import unnamed.PopupDismissListener;
import unnamed.SearchLoadTask;
import unnamed.SearchMoreClickListener;
import unnamed.WebSearchItem;

public abstract class BaseListFragment extends Fragment implements OnWebListClickListener, OnFooterRefreshListener {
    private PullToRefreshView refreshView = null;
    private ListView listView = null;
    private ImageView noDataImageView = null;
    private TextView noDataTextView = null;
    private View noDataView = null;
    private View loadingView = null;
    /**
     * Set from the "index" argument in onCreate; stays 0 when no arguments were given.
     */
    private int mIndex = 0;
    /**
     * Created in onActivityCreated on the activity's main looper and null before that, so
     * postToMainThread must not run earlier.
     */
    private Handler handler = null;
    private String keyWord = "";
    private View searchMoreButton = null;
    private TextView searchMoreButtonText = null;

    public static int getIndex(BaseListFragment fragment) {
        return fragment.mIndex;
    }

    /**
     * True when a restored key word still has to be searched; set in onCreate and consumed in
     * onActivityCreated.
     */
    private boolean pendingSearch = false;

    // Popup listing web search options for the current key word
    private PopupWindow searchPopup = null;
    private SearchInWebListAdapter searchAdapter = null;

    public static View getSearchMoreButton(BaseListFragment fragment) {
        return fragment.searchMoreButton;
    }

    public static PopupWindow getSearchPopup(BaseListFragment fragment) {
        return fragment.searchPopup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIndex = getArguments().getInt("index");
        }

        // Restores the key word saved in onSaveInstanceState; an empty or missing one leaves
        // pendingSearch false, so nothing is replayed.
        if (savedInstanceState != null) {
            keyWord = savedInstanceState.getString("fragment_key_word", "");
            pendingSearch = !TextUtils.isEmpty(keyWord);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("fragment_key_word", keyWord);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_fresh);
        listView = (ListView) view.findViewById(R.id.result_listview);
        noDataView = view.findViewById(R.id.nodata);
        noDataImageView = (ImageView) view.findViewById(R.id.nodata_imageview);
        noDataTextView = (TextView) view.findViewById(R.id.nodata_textview);
        loadingView = view.findViewById(R.id.loading);
        searchMoreButton = view.findViewById(R.id.search_more_button);
        searchMoreButton.setOnClickListener(new SearchMoreClickListener(this, view));
        searchMoreButtonText = (TextView) view.findViewById(R.id.search_more_button_text);
        View nodata_btn_go_search = view.findViewById(R.id.nodata_btn_go_search);
        nodata_btn_go_search.setOnClickListener(new GoSearchClickListener(this));

        listView.setAdapter(createAdapter());
        refreshView.setOnFooterRefreshListener(this);
        // Starts in the no-data state until a search is made, unless the reused adapter still
        // holds the rows of an earlier one.
        setNoDataContent(R.drawable.nodata_default, R.string.search_list_empty);
        if (listView.getAdapter().getCount() > 0) {
            showContent();
        } else {
            showNoData();
        }
        initSearchPopup();
        return view;
    }

    private void initSearchPopup() {
        RelativeLayout layout = new RelativeLayout(getActivity());
        // Alpha 102 of 255 gives the full-screen backdrop a translucent black tint behind the
        // list.
        final int fgColor = Color.argb(102, 0, 0, 0);
        layout.setBackgroundColor(fgColor);
        // The web list is 500 pixels tall and pinned to the bottom of the popup's full-screen
        // layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 500);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ListView webList = new ListView(getActivity());
        layout.addView(webList, layoutParams);

        searchAdapter = new SearchInWebListAdapter(getActivity());
        searchAdapter.setOnClickWebListener(this);
        searchPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final int bgColor = Color.rgb(0xf5, 0xf5, 0xf5);
        webList.setBackgroundColor(bgColor);
        webList.setDividerHeight(1);
        searchPopup.setOutsideTouchable(true);
        webList.setAdapter(searchAdapter);
        // Making the backdrop clickable sends taps outside the list to PopupDismissListener.
        layout.setClickable(true);
        layout.setOnClickListener(new PopupDismissListener(this));
    }

    /**
     * Reports false before onCreateView has built the popup.
     */
    public boolean isSearchPopupShowing() {
        return searchPopup != null ? searchPopup.isShowing() : false;
    }

    public void dismissSearchPopup() {
        if (searchPopup != null) {
            searchPopup.dismiss();
        }
    }

    @Override
    public void onWebItemClick(WebSearchItem item, String keyWord) {
        // Relies on onCreateView having built the popup; the base class only dismisses it here.
        searchPopup.dismiss();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        handler = new Handler(getActivity().getMainLooper());

        // The restored search runs here rather than in onCreate because search touches the popup
        // adapter, the search-more text and the panels, which exist only after onCreateView.
        if (pendingSearch) {
            search(keyWord);
            pendingSearch = false;
        }
    }

    /**
     * Posts to the handler created in onActivityCreated, so the runnable runs on the main thread.
     */
    public void postToMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public void setNoDataContent(int drawableId, int stringId) {
        noDataImageView.setImageResource(drawableId);
        noDataTextView.setText(stringId);
    }

    public void showContent() {
        refreshView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        searchMoreButton.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the search-more button as it was; only showContent and showLoading make it visible.
     */
    public void showNoData() {
        refreshView.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    public void showLoading() {
        refreshView.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        searchMoreButton.setVisibility(View.VISIBLE);
    }

    protected abstract void loadData(DataLoadCallback callback);

    protected abstract BaseListAdapter createAdapter();

    protected abstract void clearData();

    /**
     * Order matters: the key word is stored first so loadData reads it through getKeyWord, and
     * clearData runs before loadData so subclasses that page by adapter count start from 0. The
     * popup adapter and the search-more label are updated to the same key word.
     */
    public void search(String key) {
        keyWord = key;
        searchAdapter.setSearchKeyWord(key);
        searchMoreButtonText.setText(String.format(getString(R.string.search_in_web), keyWord));
        showLoading();
        clearData();
        loadData(new SearchLoadTask(this));
    }

    public String getKeyWord() {
        return keyWord;
    }

    //----- FragmentListener -----
    public FragmentListener listener = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("BaseListFragment", "onAttach: execute");
        // The listener is kept only when the attaching context implements FragmentListener;
        // otherwise it stays null, and onDetach clears it again.
        if (context != null) {
            if (context instanceof FragmentListener) {
                listener = (FragmentListener) context;
                Log.i("BaseListFragment", "onAttach: listener not null");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Unlike search, nothing is cleared and the key word stays, so the subclass asks for rows
        // after those already shown.
        loadData(new FooterLoadTask(this, view));
    }
}
