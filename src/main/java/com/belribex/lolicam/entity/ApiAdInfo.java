package com.belribex.lolicam.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad (recommended item) from the ads endpoint (ApiHelper.ADS_URL), which answers a JSON list
 * of them: its title, the URL of its image and the link it opens.
 */
public class ApiAdInfo {
    private String title;
    private String imageUrl;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    /**
     * Reads the ads endpoint's answer; an empty list when it holds none or is not a list of ads.
     */
    public static List<ApiAdInfo> parseList(String json) {
        List<ApiAdInfo> list = null;
        try {
            list = new Gson().fromJson(json, new TypeToken<List<ApiAdInfo>>() {
            }.getType());
        } catch (JsonParseException e) {
            // A broken answer shows no ads.
        }
        return list == null ? new ArrayList<ApiAdInfo>() : list;
    }
}
