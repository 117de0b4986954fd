package unnamed;

/** Which local files play as music and which open as video. */
public class MusicUtils {
    public static boolean isAudioFile(String path) {
        return FileUtils.hasAudioExtension(path);
    }

    public static boolean isVideoFile(String path) {
        return FileUtils.isMediaFileName(path) && !FileUtils.hasAudioExtension(path);
    }
}
