package com.belribex.lolicam.entity;

import java.io.File;

/**
 * One filter of res/raw/filters_list.json; {@code lut} is null for the original photo, else its
 * pack (a zip at {@code url}) is unzipped into {@code path}.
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

    public void setPath(String path) {
        this.path = path;
    }

    public String getLutPath() {
        return lut == null ? null : path + File.separator + lut;
    }

    public boolean isLocal() {
        return lut == null || path != null && new File(path, lut).exists();
    }
}
