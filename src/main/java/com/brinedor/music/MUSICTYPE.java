package com.brinedor.music;

/** Where MusicPlayManager.play finds the file: the app's assets, local storage or the network. */
public enum MUSICTYPE {ASSET, LOCAL, ONLINE}
