package unnamed;

/** What the download services report: BT downloads by model, system downloads by their id. */
public interface DownloadEventListener extends DownloadStatusListener {
    void onSuspendById(long id);

    void onStartById(long id);

    void onSuccessById(long id);

    void onFailureById(long id);

    void onProgressById(long id, int completedBytes, int totalBytes, float speed);
}
