/*
 * Plays one track at a time through a single shared MediaPlayer held by a lazily built singleton,
 * and steps through a playlist of MusicModel entries. play() picks a loader by source type. Each
 * loader that goes ahead resets the same player, attaches new prepared, completion and error
 * listeners, sets the source, prepares it and applies the stored volume. Playlist stepping does
 * not touch the player: it moves the static index and hands the chosen entry to LocalPlayerService
 * in an Intent. The listener and progress-task classes reach the private state through the static
 * accessors.
 */
package com.brinedor.music;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.videoDownloadSimple.LocalPlayerService;
import com.brinedor.videoDownloadSimple.MusicModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

import unnamed.MusicCompletionListener;
import unnamed.MusicErrorListener;
import unnamed.MusicPlayListener;
import unnamed.MusicPreparedListener;
import unnamed.MusicUtils;
import unnamed.PlayProgressTask;

public class MusicPlayManager {
	private static MusicPlayManager instance = null;
	private Context mContext = null;
	
	private PlayProgressTask progressTask = null;
	private Timer timer = null;
	
	private MediaPlayer mediaPlayer = null;
	private MusicPlayListener playListener = null;
	
	private float leftVolume = 0.5f;
	private float rightVolume = 0.5f;
	
	private boolean stopped = false;
	private boolean paused = false;
	/**
	 * Static, so the playlist position outlives destory() and carries over to the next instance
	 * that getInstance builds.
	 */
	private static int currentIndex = -1;
	
	private int seekPosition = 0;
	private int stopPosition = 0;
	
	List<MusicModel> playlist = null;
	
	// Accessors used by the player listener and progress task classes.
	public static int getSeekPosition(MusicPlayManager manager) {
		return manager.seekPosition;
	}
	
	public static MediaPlayer getMediaPlayer(MusicPlayManager manager) {
		return manager.mediaPlayer;
	}
	
	public static MusicPlayListener getPlayListener(MusicPlayManager manager) {
		return manager.playListener;
	}
	
	public static void runProgressTick(MusicPlayManager manager) {
		manager.onProgressTick();
	}
	
	/**
	 * Returns the value it was given, so a caller can set and test the flag in one expression.
	 */
	public static boolean setPaused(MusicPlayManager manager, boolean paused) {
		manager.paused = paused;
		return paused;
	}
	
	private MusicPlayManager(Context context) {
		mContext = context;
		// The progress task is built once here and bound to this manager; the constructor starts
		// no Timer.
		progressTask = new PlayProgressTask(this, null);
		
	}
	/**
	 * The context from the first call is kept for the singleton's whole life, and later calls
	 * ignore their argument.
	 */
	public static MusicPlayManager getInstance(Context context) {
		if (instance == null) {
			instance = new MusicPlayManager(context);
		}
		return instance;
	}
	
	public void setPlayListener(MusicPlayListener listener) {
		playListener = listener;
	}
	
	public void setCurrentIndex(int position) {
		currentIndex = position;
	}
	
	public void setPlaylist(List<MusicModel> playlist) {
		this.playlist = playlist;
	}
	
	/**
	 * Reads the player through the static singleton rather than through this object's own field.
	 */
	public MediaPlayer getActivePlayer() {
		return instance.mediaPlayer;
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	/**
	 * Stops and releases the player, cancels the timer and clears the singleton, so the next
	 * getInstance builds a fresh one. If there is no player, nothing is cleared, including the
	 * instance. If stop() throws IllegalStateException, the player is still released but the
	 * instance is kept.
	 */
	public static void destory() {
		if (instance != null && instance.mediaPlayer != null) {
			try {
				instance.mediaPlayer.stop();
				instance.mediaPlayer.release();
				instance.mediaPlayer = null;
				
				if (instance.timer != null) {
					instance.timer.cancel();
					instance.timer = null;
				}
				
				instance = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				instance.mediaPlayer.release();
				instance.mediaPlayer = null;
			}
			
		}
	}
	
	/**
	 * Later loads reuse this one player after reset(), so only one track is held at a time.
	 */
	private MediaPlayer getOrCreatePlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		return mediaPlayer;
	}
	
	/**
	 * Clears the pause and stop flags before loading, so progress ticks treat the new track as
	 * running. A null type, or one outside the three known values, loads nothing.
	 */
	public void play(String file, MUSICTYPE type) {
		paused = false;
		stopped = false;
		
		if (type == MUSICTYPE.ASSET) {
			playAsset(file);
		} else if (type == MUSICTYPE.LOCAL) {
			playLocal(file);
		} else if (type == MUSICTYPE.ONLINE) {
			playOnline(file);
		}
	}
	
	/**
	 * A call while nothing is playing leaves the paused flag as it was.
	 */
	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			paused = true;
		}
	}
	


	public boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}
	private void playAsset(String assetFile) {
		try {
			AssetFileDescriptor afd = mContext.getAssets().openFd(assetFile);
            MediaPlayer mp = getOrCreatePlayer();
            // reset() returns a reused player to the Idle state, the only state in which
            // setDataSource is allowed. Without it, loading a second track would throw
            // IllegalStateException.
            mp.reset();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
            // The descriptor may be closed once setDataSource returns, because the player no
            // longer needs it open.
            afd.close();
            setPreparedListener(mp);
        	setCompletionListener(mp);
        	setErrorListener(mp);
            // The synchronous prepare blocks the caller until the asset is ready, and any failure
            // here is only logged.
            mp.prepare();
            mp.setVolume(leftVolume, rightVolume);
		} catch (Exception e) {
			Log.e("MusicPlayManager", "MusicPlayManagererror: "+e.getMessage(), e);
		}
		
	}
	
	private void playLocal(String filePath) {
		
		try {
			// A missing path loads nothing and logs nothing, so the previous source stays in the
			// player.
			if (new File(filePath).exists()) {
				File file = new File(filePath);
	            FileInputStream is = new FileInputStream(file);
	            MediaPlayer mp = getOrCreatePlayer();
            	mp.reset();
            	setPreparedListener(mp);
            	setCompletionListener(mp);
            	setErrorListener(mp);
            	
	            mp.setDataSource(is.getFD());
	            is.close();
	            mp.prepare();
	            
	            mp.setVolume(leftVolume, rightVolume);
	            
			}
		
		} catch (IllegalStateException e) {
			Log.e("MusicPlayManager", "MusicPlayManagererror: "+e.getMessage(), e);
		} catch (Exception e) {
			Log.e("MusicPlayManager", "MusicPlayManagererror: "+e.getMessage(), e);
		}
		
	}
	
	private void playOnline(String url) {
		// A null or empty URL loads nothing.
		if (!TextUtils.isEmpty(url)) {
			try {
				MediaPlayer mp = getOrCreatePlayer();
            	mp.reset();
            	
            	setPreparedListener(mp);
            	setCompletionListener(mp);
            	setErrorListener(mp);
            	
            	mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            	mp.setDataSource(url);
            	// prepareAsync returns at once and prepares the stream in the background. The
            	// prepared listener set above is called when it is ready, so this method never
            	// waits on the network.
            	mp.prepareAsync();
                mp.setVolume(leftVolume, rightVolume);
                
			} catch (IllegalStateException e) {
				getOrCreatePlayer();
				Log.e("MusicPlayManager", "MusicPlayManagererror: "+e.getMessage(), e);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Returns 0 when there is no player; otherwise it returns what MediaPlayer reports for the
	 * loaded source.
	 */
	public int getDuration() {
		int duration = 0;
		if (mediaPlayer != null) {
			duration =  mediaPlayer.getDuration();
		}
		return duration;
	}
	
	public int getCurrentPosition() {
		int currentPosition = 0;
		if (mediaPlayer != null) {
			currentPosition = mediaPlayer.getCurrentPosition();
		}
		return currentPosition;
	}
	
	public void seekTo(int msec) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(msec);
		}
	}
	
	private void setPreparedListener(MediaPlayer mp) {
		if (mp != null) {
			mp.setOnPreparedListener(new MusicPreparedListener(this));
		}
	}
	private void setErrorListener(MediaPlayer mp) {
		if (mp != null) {
			mp.setOnErrorListener(new MusicErrorListener(this));
		}
	}
	private void setCompletionListener(MediaPlayer mp) {
		if (mp != null) {
			mp.setOnCompletionListener(new MusicCompletionListener(this));
		}
	}

	
	
	/**
	 * Called from the progress task through runProgressTick. Once the position passes
	 * stopPosition, the track is paused, and pause() also sets the paused flag. Example: with
	 * stopPosition at 30000, a tick at 30500 ms pauses playback.
	 */
	private void onProgressTick() {
		
		if (mediaPlayer != null) {
			int cur = mediaPlayer.getCurrentPosition();
			if (cur > stopPosition) {
				pause();
				if (playListener != null) {
				}
			} else {
				if (!stopped && !paused) {
					if (playListener != null) {
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Advances with wraparound. With 3 items, index 2 goes to 0 and index -1 goes to 0. Null or
	 * non-audio entries are skipped by recursing to the following one; with no audio entry at all,
	 * nothing is played.
	 */
	public void playNext() {
		if (playlist != null && playlist.size() > 0) {
			currentIndex++;
			// This runs only when the index was below -1 before the increment. For example, -3
			// becomes -2 and is then moved to the last item.
			if(currentIndex < 0) {
				currentIndex = playlist.size() -1;
			}
			
			if (currentIndex >= playlist.size()) {
				currentIndex = 0;
			}
			
			MusicModel model = playlist.get(currentIndex);
			if (model != null && MusicUtils.isAudioFile(model.getNativeFileUrl())) {
				startPlayerService(model);
			} else if (hasAudioFile()) {
				playNext();
			}
		}
	}
	
	/**
	 * Steps back with wraparound. With 3 items, index 0 or -1 goes to 2. An index left past the
	 * end by a shorter list, such as 7, becomes 6 and is reset to 0. Null or non-audio entries are
	 * skipped by recursing, unless no entry is audio.
	 */
	public void playPrevious() {
		if (playlist != null && playlist.size() > 0) {
			currentIndex--;
			if (currentIndex < 0) {
				currentIndex = playlist.size() -1;
			}
			
			if (currentIndex >= playlist.size()) {
				currentIndex = 0;
			}
			
			MusicModel model = playlist.get(currentIndex);
			if (model != null && MusicUtils.isAudioFile(model.getNativeFileUrl())) {
				startPlayerService(model);
			} else if (hasAudioFile()) {
				// Recurses only while some entry is playable, so the backward skip reaches one.
				playPrevious();
			}
		}
	}
	
	/** Whether any playlist entry can be played, so skipping the others comes to an end. */
	private boolean hasAudioFile() {
		for (MusicModel model : playlist) {
			if (model != null && MusicUtils.isAudioFile(model.getNativeFileUrl())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The Intent carries the file path as url, along with the title, the id, an MSG of 0 and an
	 * info line. setClass makes the Intent explicit, so the action string alone does not choose
	 * the target.
	 */
	public void startPlayerService(MusicModel musicModel) {
		Intent startIntent_player_service = new Intent("DownloadVideoPlayerService");
		startIntent_player_service.putExtra("url", musicModel.getNativeFileUrl());
		startIntent_player_service.putExtra("title", musicModel.getTitle());
		startIntent_player_service.putExtra("id", musicModel.getMid());
		startIntent_player_service.putExtra("MSG", 0);
		String info = musicModel.getMusicMimeType();
		// The info line is the singer when one is set, and falls back to the MIME type when the
		// singer is the empty string.
		if (!musicModel.getSinger().equals("")) {
			info = musicModel.getSinger();
		} 
		startIntent_player_service.putExtra("info",info);
		startIntent_player_service.setClass(mContext, LocalPlayerService.class);        		
		mContext.startService(startIntent_player_service);
	}
	
}
