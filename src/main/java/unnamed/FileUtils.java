/*
 * Classifies files as audio or media by fixed, case-insensitive lists of extensions, and collects
 * media files from a folder tree by depth-first recursion.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Media file names, by extension. */
public class FileUtils {
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "wma", "amr");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "webm", "flv", "mov", "wmv");

    private static String extension(String name) {
        // Takes the text after the last dot and lower-cases it, so "Song.MP3" gives "mp3" and
        // "a.tar.gz" gives "gz"; a null name or one with no dot gives an empty string, which
        // matches neither list.
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static boolean hasAudioExtension(String name) {
        return AUDIO.contains(extension(name));
    }

    public static boolean isMediaFileName(String name) {
        return hasAudioExtension(name) || VIDEO.contains(extension(name));
    }

    /** The media files in a folder and its subfolders; none when it is no folder. */
    public static File[] listFiles(File dir) {
        List<File> found = new ArrayList<File>();
        // listFiles returns null for a file that is not a folder or for an unreadable folder, and
        // both give an empty result.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // A subfolder's results are added in place, in the order listFiles returns
                    // them, which is not sorted.
                    found.addAll(Arrays.asList(listFiles(child)));
                } else if (isMediaFileName(child.getName())) {
                    found.add(child);
                }
            }
        }
        return found.toArray(new File[0]);
    }
}
