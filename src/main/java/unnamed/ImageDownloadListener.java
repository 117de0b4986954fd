package unnamed;

/** Receives the progress and outcome of a byte download made through HttpHandle. */
public interface ImageDownloadListener {
    void onStart();

    void onProgress(long bytesDone, long bytesTotal);

    void onSuccess(int code, byte[] bytes);

    void onFailure(int errorCode, String errorMessage);
}
