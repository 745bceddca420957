/*
 * Lists the file paths of the media store's images, newest first, optionally only those whose
 * parent folder is a given album. Each path becomes a SystemPhoto, and its album is simply its
 * parent folder.
 */
package com.belribex.lolicam.entity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One image of the device's media store; its folder is its album.
 */
public class SystemPhoto {
    private final String path;

    public SystemPhoto(String path) {
        this.path = path;
    }

    /** The media store's images, newest first; with albumPath, only those right in that folder. */
    public static List<SystemPhoto> query(ContentResolver resolver, String albumPath) {
        List<SystemPhoto> photos = new ArrayList<>();
        String data = MediaStore.Images.Media.DATA;
        // The LIKE with albumPath + "/%" also matches images in subfolders of the album, so it
        // only narrows the rows; the parent check in the loop keeps the ones directly inside.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{data},
                albumPath == null ? null : data + " LIKE ?", albumPath == null ? null : new String[]{albumPath + "/%"},
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list rather than an error.
        if (cursor == null) {
            return photos;
        }
        while (cursor.moveToNext()) {
            SystemPhoto photo = new SystemPhoto(cursor.getString(0));
            if (albumPath == null || albumPath.equals(photo.getAlbumPath())) {
                photos.add(photo);
            }
        }
        cursor.close();
        return photos;
    }

    public String getPath() {
        return path;
    }

    public String getAlbumPath() {
        // For "/sdcard/DCIM/Camera/a.jpg" this is "/sdcard/DCIM/Camera".
        return new File(path).getParent();
    }
}
