package unnamed;

import com.brinedor.videoDownloadSimple.MusicModel;

/** State changes of a download; progress is a fraction from 0 to 1. */
public interface DownloadStatusListener {
    void onStart(MusicModel model);

    void onSuspend(MusicModel model);

    void onSuccess(MusicModel model);

    void onProgress(MusicModel model, float progress, int completedBytes, int totalBytes, float speed);

    void onFailure(MusicModel model, String errorMessage);
}
