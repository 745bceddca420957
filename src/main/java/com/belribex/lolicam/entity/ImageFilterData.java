package com.belribex.lolicam.entity;

import java.io.File;

/**
 * One filter of the filter list (read by Gson from res/raw/filters_list.json). A filter whose
 * {@code lut} is null is the original photo; the others come in a pack (a zip at {@code url},
 * named after the filter) that is unzipped into the folder kept in {@code path}.
 */
public class ImageFilterData {
    private String name;
    private String title;
    private int order;
    private String url;
    private String lut;
    private String path;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getOrder() {
        return order;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Full path of the pack's LUT image, or null for the original (no LUT).
     */
    public String getLutPath() {
        return lut == null || path == null ? null : path + File.separator + lut;
    }

    /**
     * True when nothing needs downloading: the original, or a pack whose LUT is on the device.
     */
    public boolean isLocal() {
        return lut == null || (path != null && new File(path, lut).exists());
    }
}
