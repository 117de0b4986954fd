package unnamed;

/** What MusicPlayManager's player reports about the current track. */
public interface MusicPlayListener {
    void onPlayPrepared();

    void onPlayComplete();

    void onPlayError(int what, int extra);
}
