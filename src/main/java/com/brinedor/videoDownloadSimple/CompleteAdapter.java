/*
 * Feeds a list view with finished downloads read from DownloadManager. Each row shows an icon, a
 * title, a singer and an info line of MIME type, file size and duration, and the selected row is
 * highlighted. Row positions are stored as view tags at bind time and read back by the click
 * handler. A row tap opens the entry: audio goes through the "MyDownload" playlist and
 * NowPlayingActivity, video through a chooser dialog, and other files through the system viewer.
 * The edit button passes the entry to EditListener instead. mCurrentCropPosition holds the
 * highlighted row and is kept in step by taps, setCurrentIndex and removeMusic.
 */
package com.brinedor.videoDownloadSimple;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinedor.music.LocalMusicListFormat;
import com.naman14.timber.activities.NowPlayingActivity;
import com.naman14.timber.utils.TimberUtils;

import java.io.File;
import java.util.List;

import mp3.music.downloader.free.soundcloud.pandroa.spotify.three.R;

import unnamed.BaseMusicAdapter;
import unnamed.CompleteViewHolder;
import unnamed.DownloadManager;
import unnamed.EditListener;
import unnamed.FormatUtils;
import unnamed.MusicUtils;
import unnamed.OpenWayClickListener;
import unnamed.PlayerUtils;
import unnamed.PlaylistLoader;
import unnamed.Song;

public class CompleteAdapter extends BaseMusicAdapter implements View.OnClickListener {
    private String TAG = "CompleteAdapter";
    private long[] songIDs;

    private MusicModel mCurrentCropModel = null;
    private int mCurrentCropPosition = -1;

    private EditListener editListster = null;

    private LocalMusicListFormat localFormat;

    public CompleteAdapter(Context context,LocalMusicListFormat localFormat) {
        super(context);
        this.localFormat = localFormat;
    }

    @Override
    public List<MusicModel> getMusicList() {
        return DownloadManager.getInstance(getContext()).getFinishedList();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.complete_music_item, null);
            holder = new CompleteViewHolder();

            holder.commusicLayout = (RelativeLayout) convertView.findViewById(R.id.commusic);
            holder.musicItemLayout = (LinearLayout) convertView.findViewById(R.id.music_item);
            holder.iconView = (ImageView) convertView.findViewById(R.id.complete_imageview);
            holder.mTitleView = (TextView) convertView.findViewById(R.id.complete_title);
            holder.singerView = (TextView) convertView.findViewById(R.id.music_singer);
            holder.infoView = (TextView) convertView.findViewById(R.id.music_info);
            holder.editView = (LinearLayout) convertView.findViewById(R.id.edit_music);

            // Click listeners are set once per inflated row. The position tags below are refreshed
            // on every bind, because recycled rows move between positions.
            holder.editView.setOnClickListener(this);
            holder.musicItemLayout.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (CompleteViewHolder) convertView.getTag();
        }

        showDataInfo(position, holder);

        holder.musicItemLayout.setTag(position);
        holder.editView.setTag(position);

        return convertView;
    }

    public void setCellLisener(EditListener listener) {
        editListster = listener;
    }

    public void showDataInfo(int position, CompleteViewHolder holder) {
        MusicModel musicModel = (MusicModel) getItem(position);
        if (musicModel != null) {

            // A BT download keeps its own default icon even when the file is a video; only non-BT
            // entries are split into video and music icons.
            if (musicModel.isBTDownload()) {
                displayImageView(holder.iconView,musicModel.getIconUrl(),R.drawable.bt_default);
            }else {
                if (MusicUtils.isVideoFile(musicModel.getNativeFileUrl())) {
                    displayImageView(holder.iconView,musicModel.getIconUrl(),R.drawable.icon_video);
                }else{
                    displayImageView(holder.iconView,musicModel.getIconUrl(),R.drawable.icon_music);
                }
            }

            holder.mTitleView.setText(musicModel.getTitle());
            holder.singerView.setText(musicModel.getSinger());

            // The pieces are joined with " | ", as in "<mime> | <size> | <duration>". An empty
            // MIME type leaves the line starting with " | ".
            String strInfo = "";
            String mimeType = musicModel.getMusicMimeType();
            if (!mimeType.equals("")) {
                strInfo += mimeType;
            }
            File file = new File(musicModel.getNativeFileUrl());
            if (file.exists()) {
                // When the file exists, its name replaces the model's title on screen.
                holder.mTitleView.setText(file.getName());
                long fileSize = file.length();
                if (fileSize > 0) {
                    strInfo += " | " + FormatUtils.formatFileSize(fileSize);
                }

                // The file is opened for metadata on every bind, on the thread that calls getView.
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(musicModel.getNativeFileUrl());
                    // extractMetadata returns null when no duration is stored, and parseInt then
                    // throws. The catch below logs this, so the line keeps only the parts added
                    // before.
                    int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    if (duration > 0) {
                        strInfo += " | " + FormatUtils.formatDuration(duration);
                    }

                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The inner try also absorbs a null retriever or a failing release, so a
                    // failed read does not escape showDataInfo.
                    try { retriever.release(); } catch (Exception ignored) { }
                }
            }
            holder.infoView.setText(strInfo);

            // Only the row at mCurrentCropPosition gets the highlight. Every other row is reset to
            // white, because a recycled row may still carry it.
            if (position == mCurrentCropPosition){
                holder.commusicLayout.setBackgroundColor(getContext().getResources().getColor(R.color.music_play_cur));
            }else {
                holder.commusicLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            }
        }
    }

    private long getSize(String fileName) {
        long fileSize = 0;
        File file = new File(fileName);
        if (file.exists()) {
            fileSize = file.length();
        }
        return fileSize;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_item:
                onItemClicked(v);
                break;
            case R.id.edit_music:
                editMusic(v);
                break;
        }
    }

    private void onItemClicked(View view) {
        // The highlight moves to the tapped row before any check, so it moves even when the file
        // is missing. That early return skips notifyDataSetChanged, so the redraw waits for the
        // next refresh.
        mCurrentCropPosition = getCropPosition(view);
        mCurrentCropModel = getModel(view);
        if (mCurrentCropModel != null) {
            // A null path does nothing except the redraw at the end.
            if(mCurrentCropModel.getNativeFileUrl() == null){

            }
            else {
                File file = new File(mCurrentCropModel.getNativeFileUrl());
                if (!file.exists()) {
                    Toast.makeText(getContext(), R.string.not_play_music, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Audio goes to the playlist player. Other files go to the system viewer through
                // ACTION_VIEW, and video first shows a chooser dialog. With no viewer, a toast says so.
                if (MusicUtils.isAudioFile(mCurrentCropModel.getNativeFileUrl())) {
                    playCurrentMusic();
                } else {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    String type = getMIMEType(file);
                    intent.setDataAndType(Uri.fromFile(file), type);

                    if (type != null && type.toLowerCase().startsWith("video")) {
                        showOpenDlg(intent, mCurrentCropModel.getNativeFileUrl());
                    } else {
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getContext(), R.string.not_play_music, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    private void playCurrentMusic() {
        // A result of -1 means no playlist has that name; in that case, as with an empty playlist,
        // nothing plays.
        long playListId = PlayerUtils.getPlaylistId(getContext(), "MyDownload");
        List<Song> songs = null;
        if (playListId != -1) {
            songs = PlaylistLoader.loadSongs(getContext(), playListId);
        }

        if (songs != null && songs.size() > 0) {
            // The model's mid must be a decimal number, or Long.parseLong throws, and it is
            // matched against song ids to choose the start. Example: ids [11, 42, 7] with mid "42"
            // give playList {11, 42, 7} and cropPosition 1. With no match, playback starts at
            // index 0.
            long playId = Long.parseLong(mCurrentCropModel.getMid());

            long[] playList = new long[songs.size()];
            int cropPosition = 0;
            for (int i = 0; i < songs.size(); i++) {
                Song song = songs.get(i);
                playList[i] = song.id;
                if (playId == song.id) {
                    cropPosition = i;
                }
            }
            // Starts the whole playlist from cropPosition, then opens the now-playing screen.
            PlayerUtils.playAll(getContext(), playList, cropPosition, -1, TimberUtils.IdType.NA, false);
            getContext().startActivity(new Intent(getContext(), NowPlayingActivity.class));
        }
    }

    public void updateDataSet(List<Song> songs) {
        songIDs = new long[songs.size()];
        for (int i = 0; i < songs.size(); i++) {
            songIDs[i] = songs.get(i).id;
        }
        notifyDataSetChanged();
    }

    private void showOpenDlg(Intent intent, String nativeFileUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View viewDialog = LayoutInflater.from(getContext()).inflate(R.layout.video_open_layout, null);
        // One listener serves both dialog buttons. It receives the dialog only after show(),
        // because builder.show() is what creates it.
        OpenWayClickListener openWayClickListener = new OpenWayClickListener(this, getContext(), intent, nativeFileUrl);
        View tv = viewDialog.findViewById(R.id.choose_open_way);
        tv.setOnClickListener(openWayClickListener);
        tv = viewDialog.findViewById(R.id.open_convert);
        tv.setOnClickListener(openWayClickListener);
        builder.setView(viewDialog);
        builder.setCancelable(true);
        AlertDialog messageDialog = builder.show();
        openWayClickListener.setDialog(messageDialog);
    }

    private String getMIMEType(File f) {
        String type = "*/*";
        String fName = f.getName();

        int dotIndex = fName.lastIndexOf(".");
        if (dotIndex < 0) {
            return type;
        }
        String end = fName.substring(dotIndex + 1, fName.length()).toLowerCase();
        if (end.isEmpty()) {
            return type;
        }
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        return type;
    }

    private void editMusic(View view) {
        // The listener receives -1 as the position when the tag is outside the current list.
        int position = getCropPosition(view);
        mCurrentCropModel = getModel(view);
        if (editListster != null) {
            editListster.onEdit(mCurrentCropModel, position);
        }
    }

    public void setCurrentIndex(int position) {
        mCurrentCropPosition = position;
    }

    public int getCurrentIndex() {
        // When no row is highlighted (-1), the index reads as 0.
        return mCurrentCropPosition > -1 ? mCurrentCropPosition : 0;
    }

    public int getCropPosition(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof Integer) {
            int position = (int) tag;
            // The bounds come from the live list; with 5 entries, a tag of 5 gives -1.
            if (position >= 0 && position < getMusicList().size()) {
                return position;
            }
        }
        return -1;
    }

    public MusicModel getModel(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof Integer) {
            int position = (int) tag;
            return (MusicModel) getItem(position);
        }
        return null;
    }

    /**
     * A null model is ignored. After deletion the list is re-read, so the row disappears on
     * refresh; the highlight follows its row, or is cleared with it.
     */
    public void removeMusic(MusicModel model) {
        if (model != null) {
            // indexOf relies on MusicModel equality. It gives -1 for an entry not in the list,
            // which leaves the highlight as it was.
            int position = getMusicList().indexOf(model);
            if (position == mCurrentCropPosition) {
                mCurrentCropPosition = -1;
            } else if (position >= 0 && position < mCurrentCropPosition) {
                // Rows after the removed one shift up by one, so the highlight follows them.
                // Example: with row 4 highlighted, removing row 2 moves the highlight to 3.
                mCurrentCropPosition--;
            }
            DownloadManager.getInstance(getContext()).deleteDownload(model);
            notifyDataSetChanged();
        }
    }
}
