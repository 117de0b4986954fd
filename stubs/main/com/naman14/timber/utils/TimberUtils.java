/*
 * Stand-in for the Timber music player's utilities (outside code, not served): the kinds of
 * source a play queue comes from.
 */
package com.naman14.timber.utils;

public class TimberUtils {
    public enum IdType {NA, Artist, Album, Playlist}
}
