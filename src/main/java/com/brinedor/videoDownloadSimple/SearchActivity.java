/*
 * The launcher activity. onCreate first sets up services, the image cache, a "MyDownload" playlist
 * and ApplicationService, then builds its layout in code: a search box, two fragment panes and a
 * list of finished downloads, each taking an equal share of the height. A search from the box is
 * forwarded to both fragments. As a DownloadManager listener it refreshes the finished list when a
 * download succeeds, and it acts as the adapter's edit listener to drop removed items. Back first
 * dismisses any open search popup.
 */
package com.brinedor.videoDownloadSimple;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.music.LocalMusicListFormat;
import com.brinedor.videoDownloadSimple.fragment.BTListFragment;
import com.brinedor.videoDownloadSimple.fragment.BaseListFragment;
import com.brinedor.videoDownloadSimple.fragment.MusicListFragment;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

import unnamed.DownloadManager;
import unnamed.DownloadService;
import unnamed.DownloadStatusListener;
import unnamed.EditListener;
import unnamed.FragmentListener;
import unnamed.ImageCache;
import unnamed.PlayerUtils;

/**
 * The launcher screen: a search box that searches music and torrents, the two result lists, and
 * the finished downloads. It also sets up what the rest of the app expects to exist.
 */
public class SearchActivity extends AppCompatActivity implements FragmentListener, EditListener, DownloadStatusListener {
    /**
     * Set in onCreate, either newly created or found again by tag after recreation.
     */
    private BaseListFragment musicFragment;
    private BaseListFragment btFragment;
    private CompleteAdapter completeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadService.init(this);
        ImageCache.initInstance(getApplicationContext());
        // A result of -1 means no playlist by that name exists yet, so it is created only once.
        if (PlayerUtils.getPlaylistId(this, "MyDownload") == -1) {
            PlayerUtils.createPlaylist(this, "MyDownload");
        }
        startService(new Intent(this, ApplicationService.class));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText searchBox = new EditText(this);
        searchBox.setId(R.id.search_box);
        searchBox.setHint(R.string.search_hint);
        searchBox.setSingleLine(true);
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Any editor action runs the search, not only the search key, and it always consumes the
        // action.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimmed text is forwarded even when empty.
                search(v.getText().toString().trim());
                return true;
            }
        });
        layout.addView(searchBox);
        // The container ids must exist before the fragment transaction below adds fragments into
        // them.
        addPane(layout, R.id.music_list_container);
        addPane(layout, R.id.bt_list_container);
        ListView completeList = new ListView(this);
        completeList.setId(R.id.complete_list);
        // Weight 1 with zero height, like the two panes, so the three share the space under the
        // search box equally.
        layout.addView(completeList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        // On recreation the fragment manager restores the fragments itself, and adding them again
        // would create duplicates, so they are looked up by the same tags instead.
        if (savedInstanceState == null) {
            musicFragment = MusicListFragment.newInstance();
            btFragment = BTListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.music_list_container, musicFragment, "music")
                    .add(R.id.bt_list_container, btFragment, "bt")
                    .commit();
        } else {
            musicFragment = (BaseListFragment) getSupportFragmentManager().findFragmentByTag("music");
            btFragment = (BaseListFragment) getSupportFragmentManager().findFragmentByTag("bt");
        }

        DownloadManager manager = DownloadManager.getInstance(getApplicationContext());
        // Registered here and removed in onDestroy, so the manager does not keep calling a
        // destroyed activity.
        manager.addListener(this);
        completeAdapter = new CompleteAdapter(this, new LocalMusicListFormat());
        // This activity receives the adapter's onEdit calls.
        completeAdapter.setCellLisener(this);
        completeList.setAdapter(completeAdapter);
    }

    private void addPane(LinearLayout layout, int id) {
        FrameLayout pane = new FrameLayout(this);
        pane.setId(id);
        layout.addView(pane, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void search(String keyword) {
        // Both result lists search the same keyword at once.
        musicFragment.search(keyword);
        btFragment.search(keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Downloads can finish while the screen is in the background, so the finished list is
        // redrawn on return.
        completeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // If either popup is open, back closes both and the activity stays.
        if (musicFragment.isSearchPopupShowing() || btFragment.isSearchPopupShowing()) {
            musicFragment.dismissSearchPopup();
            btFragment.dismissSearchPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        DownloadManager.getInstance(getApplicationContext()).removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onEdit(MusicModel model, int position) {
        // The edited row is removed from the finished list.
        completeAdapter.removeMusic(model);
    }

    @Override
    public void onStart(MusicModel model) {
    }

    @Override
    public void onSuspend(MusicModel model) {
    }

    @Override
    public void onSuccess(MusicModel model) {
        // Only success changes the finished list. The other download events are ignored here.
        completeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(MusicModel model, float progress, int completedBytes, int totalBytes, float speed) {
    }

    @Override
    public void onFailure(MusicModel model, String errorMessage) {
    }
}
