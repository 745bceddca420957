package com.belribex.lolicam.entity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * The media store's images matching the selection (its values given as arguments), newest
     * first; an empty list when the store answers nothing.
     */
    public static List<SystemPhoto> query(ContentResolver resolver, String selection, String[] selectionArgs) {
        List<SystemPhoto> photos = new ArrayList<>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null) {
                    photos.add(new SystemPhoto(cursor.getString(0), cursor.getString(1)));
                }
            }
        } finally {
            cursor.close();
        }
        return photos;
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
