package com.brinedor.music;

/** The display format that the list of finished downloads is built with (CompleteAdapter). */
public class LocalMusicListFormat {
}
