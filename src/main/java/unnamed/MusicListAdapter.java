/*
 * Adapts song search results to list rows. getView fills each row through bindRow, whose button
 * starts a download, and sets a tap handler that starts LocalPlayerService with the song's URL,
 * title, mid and singer. setPlayState records which mid is playing and in what state, then redraws
 * the list, so only that row shows the state and the highlight while the others show their MIME
 * type. release stops the player service.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.videoDownloadSimple.LocalPlayerService;
import com.brinedor.videoDownloadSimple.MusicModel;
import com.brinedor.videoDownloadSimple.fragment.BaseListAdapter;
import com.brinedor.videoDownloadSimple.fragment.MusicListFragment;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

/**
 * Song search results. Tapping a row previews the song through LocalPlayerService; its download
 * button starts the download. The previewed row shows the player's state.
 */
public class MusicListAdapter extends BaseListAdapter {
    private final MusicListFragment fragment;
    /**
     * Compared with each row's mid; null means no song is being previewed, so every row shows its
     * default text and background.
     */
    private String playingId = null;
    private String playState = "";

    public MusicListAdapter(MusicListFragment fragment, Context context) {
        super(context, null);
        this.fragment = fragment;
    }

    /** The state PlayerStateReceiver heard for the previewed song; empty once it stopped. */
    public void setPlayState(String id, String state) {
        playingId = id;
        playState = state;
        // Every row is redrawn, so the row that played before also loses its highlight.
        notifyDataSetChanged();
    }

    public String getPlayState(String id) {
        // id is the row's mid and must not be null, because equals is called on it.
        return id.equals(playingId) ? playState : "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MusicModel model = (MusicModel) getItem(position);
        String state = getPlayState(model.getMid());
        // A non-empty state replaces the MIME type on the row's info line.
        View row = bindRow(this, convertView, parent, model, R.drawable.icon_music, state.length() > 0 ? state : model.getMusicMimeType());
        // The background is set in both cases because rows are recycled; setting only the
        // highlight would leave it on a reused row.
        row.setBackgroundColor(getContext().getResources().getColor(state.length() > 0 ? R.color.music_play_cur : R.color.white));
        // The handler is set on every bind, so a recycled row previews its current model rather
        // than the one it held before.
        row.findViewById(R.id.music_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("DownloadVideoPlayerService");
                intent.setClass(getContext(), LocalPlayerService.class);
                intent.putExtra("url", model.getDownloadUrl());
                intent.putExtra("title", model.getTitle());
                intent.putExtra("id", model.getMid());
                intent.putExtra("info", model.getSinger());
                getContext().startService(intent);
            }
        });
        return row;
    }

    /** Fills a search result row; its button downloads the model. */
    static View bindRow(BaseListAdapter adapter, View convertView, ViewGroup parent, final MusicModel model, int defaultIcon, String info) {
        final Context context = adapter.getContext();
        // convertView is reused as it is, so it must be a complete_music_item row.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.complete_music_item, parent, false);
        adapter.displayImageView((ImageView) row.findViewById(R.id.complete_imageview), model.getIconUrl(), defaultIcon);
        ((TextView) row.findViewById(R.id.complete_title)).setText(model.getTitle());
        ((TextView) row.findViewById(R.id.music_singer)).setText(model.getSinger());
        ((TextView) row.findViewById(R.id.music_info)).setText(info);
        ((TextView) row.findViewById(R.id.edit_music_text)).setText(R.string.download);
        // Also rebound on every bind for recycled rows. DownloadManager here is the class in this
        // package, not android.app's.
        row.findViewById(R.id.edit_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager.getInstance(context).startDownload(model, context);
            }
        });
        return row;
    }

    /** Stops the preview when the list goes away. */
    public void release() {
        // Stopping the service by class ends it regardless of which intent started it.
        getContext().stopService(new Intent(getContext(), LocalPlayerService.class));
    }
}
