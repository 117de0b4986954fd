/*
 * Fragment for the list at index 1 that loads search results into a MusicListAdapter through
 * MusicSearchNetManager.searchMusic, following the base class's search and footer flow. It also
 * keeps a PlayerStateReceiver registered on the activity for four player actions, from
 * onActivityCreated until onDestroy.
 */
package com.brinedor.videoDownloadSimple.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.brinedor.videoDownloadSimple.MusicSearchNetManager;

import unnamed.DataLoadCallback;
import unnamed.MusicListAdapter;
import unnamed.MusicSearchCallback;
import unnamed.PlayerStateReceiver;

public class MusicListFragment extends BaseListFragment {
    private MusicListAdapter listAdapter = null;
    private BroadcastReceiver receiver = null;

    public static MusicListAdapter getListAdapter(MusicListFragment fragment) {
        return fragment.listAdapter;
    }

    public static MusicListFragment newInstance() {
        MusicListFragment fragment = new MusicListFragment();
        Bundle args = new Bundle();
        args.putInt("index", 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registered after the base class's onActivityCreated, so a replayed search has already
        // started; onDestroy unregisters it from the same activity.
        receiver = new PlayerStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("PlayerService_play_failed");
        filter.addAction("PlayerService_prepared");
        filter.addAction("PlayerService_complete");
        filter.addAction("PlayerServic_buff");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // listAdapter is expected to exist here because createAdapter builds it in onCreateView.
        listAdapter.release();
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void loadData(DataLoadCallback callback) {
        // As in the base flow, the row count sent is 0 for a fresh search and the number of rows
        // shown for a footer refresh.
        MusicSearchNetManager.getInstance().searchMusic(getKeyWord(), listAdapter.getCount(), new MusicSearchCallback(this, callback));
    }

    @Override
    protected BaseListAdapter createAdapter() {
        if (listAdapter == null) {
            listAdapter = new MusicListAdapter(this, getActivity());
        }
        return listAdapter;
    }

    @Override
    protected void clearData() {
        if (listAdapter != null) {
            listAdapter.setMusicList(null);
        }
    }
}
