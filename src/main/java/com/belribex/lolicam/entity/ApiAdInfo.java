package com.belribex.lolicam.entity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad from the ads endpoint (ApiHelper.ADS_URL), which answers a JSON list of them.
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
     * The ads of the answer; none when it is not a list of ads.
     */
    public static List<ApiAdInfo> parseList(String json) {
        try {
            List<ApiAdInfo> list = new Gson().fromJson(json, new TypeToken<List<ApiAdInfo>>() {
            }.getType());
            if (list != null) {
                return list;
            }
        } catch (JsonParseException e) {
        }
        return new ArrayList<>();
    }
}
