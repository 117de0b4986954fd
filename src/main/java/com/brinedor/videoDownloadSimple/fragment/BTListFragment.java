/*
 * Fragment for the list at index 0 that fills a BTListAdapter through
 * MusicSearchNetManager.searchBT; the base class drives it, calling createAdapter when the view is
 * built and clearData followed by loadData on each search.
 */
package com.brinedor.videoDownloadSimple.fragment;

import android.os.Bundle;

import com.brinedor.videoDownloadSimple.MusicSearchNetManager;

import unnamed.BTListAdapter;
import unnamed.DataLoadCallback;
import unnamed.SearchResultCallback;

public class BTListFragment extends BaseListFragment {
    private BTListAdapter listAdapter = null;

    public static BTListAdapter getListAdapter(BTListFragment fragment) {
        return fragment.listAdapter;
    }

    public static BTListFragment newInstance() {
        BTListFragment fragment = new BTListFragment();
        Bundle args = new Bundle();
        args.putInt("index", 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void loadData(DataLoadCallback callback) {
        // The adapter's row count is passed along with the key word: a new search runs clearData
        // first, so it sends 0, while a footer refresh with 20 rows shown sends 20.
        MusicSearchNetManager.getInstance().searchBT(getKeyWord(), listAdapter.getCount(), new SearchResultCallback(this, callback));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        if (listAdapter == null) {
            listAdapter = new BTListAdapter(this, getActivity());
        }
        return listAdapter;
    }

    @Override
    protected void clearData() {
        if (listAdapter != null) {
            listAdapter.setMusicList(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
