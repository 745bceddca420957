package com.belribex.lolicam.entity;

import java.io.File;

/**
 * One image of the device's media store: its file and the album (folder) it is in.
 */
public class SystemPhoto {
    private final String path;
    private final String albumName;

    public SystemPhoto(String path, String albumName) {
        this.path = path;
        this.albumName = albumName;
    }

    public String getPath() {
        return path;
    }

    /**
     * The folder holding the file, which is what makes an album.
     */
    public String getAlbumPath() {
        return new File(path).getParent();
    }

    /**
     * The media store's name for the album, else the folder's name.
     */
    public String getAlbumName() {
        return albumName != null ? albumName : new File(getAlbumPath()).getName();
    }
}
