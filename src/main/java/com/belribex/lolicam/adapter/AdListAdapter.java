/*
 * Builds the settings list from four fixed rows followed by one row per ad, each in the platform's
 * two-line item. A row's position decides both what it shows and what a tap does. Row 0 toggles
 * push, row 1 clears the cache, row 2 checks for an update, row 3 opens payment, and any later row
 * opens its ad's link with an ACTION_VIEW intent. The update check posts the common parameters to
 * the vendor's version endpoint. It starts a download only when the reply's version is newer than
 * the app's.
 */
package com.belribex.lolicam.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belribex.lolicam.LoliCamApplication;
import com.belribex.lolicam.PaymentActivity;
import com.belribex.lolicam.R;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.entity.ApiAdInfo;
import com.belribex.lolicam.helper.PushHelper;
import com.belribex.lolicam.util.AppVersion;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings list: push on/off, clear cache, version and update, upgrade to pro, then the ads.
 */
public class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.Holder> {
    /**
     * The number of fixed rows is the offset of the first ad. With four titles, row 6 shows
     * ads.get(6 - 4), the third ad.
     */
    private static final int[] TITLES = {R.string.setting_push, R.string.setting_clear_cache,
            R.string.setting_version, R.string.setting_pro};

    private final Activity activity;
    private final List<ApiAdInfo> ads = new ArrayList<>();

    public AdListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces earlier ads with the given ones in the adapter's own list, then redraws every row.
     */
    public void setAds(List<ApiAdInfo> list) {
        ads.clear();
        ads.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TextView title = (TextView) holder.itemView.findViewById(android.R.id.text1);
        TextView value = (TextView) holder.itemView.findViewById(android.R.id.text2);
        if (position < TITLES.length) {
            title.setText(TITLES[position]);
        } else {
            title.setText(ads.get(position - TITLES.length).getTitle());
        }
        // Only the push row (0) and the version row (2) get a second line; every other row gets
        // null text.
        value.setText(position == 0 ? activity.getString(PushHelper.isEnabled(activity) ? R.string.setting_on
                : R.string.setting_off) : position == 2 ? LoliCamApplication.getAppVersion() : null);
    }

    @Override
    public int getItemCount() {
        return TITLES.length + ads.size();
    }

    private void onItemClick(int position) {
        if (position == 0) {
            // Stores the opposite of push's current state, then rebinds row 0 so its value shows
            // the new state.
            LoliCamApplication.instance.setPushEnabled(activity, !PushHelper.isEnabled(activity));
            notifyItemChanged(0);
        } else if (position == 1) {
            LoliCamApplication.instance.clearCache(activity);
        } else if (position == 2) {
            checkUpdate();
        } else if (position == 3) {
            PaymentActivity.startPayment(activity);
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position - TITLES.length).getLink())));
        }
    }

    /**
     * A newer version than this app's is downloaded as NAME.apk.
     */
    private void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        ApiHelper.fillCommonParams(params);
        ApiHelper.postForm(ApiHelper.VENDOR_HOST + "/app/getVersion.php", params, new com.zhy.http.okhttp.callback.StringCallback() {
            // A failed request is ignored, and nothing is shown.
            @Override
            public void onError(okhttp3.Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    // Reads version, url and name from the reply. The two version strings are
                    // compared as AppVersion objects. Only a greater one starts the download,
                    // under the app's name.
                    JSONObject latest = new JSONObject((String) response);
                    if (new AppVersion(latest.getString("version"))
                            .compareTo(new AppVersion(LoliCamApplication.getAppVersion())) > 0) {
                        LoliCamApplication.instance.downloadFile(latest.getString("url"),
                                activity.getString(R.string.app_name), latest.getString("name"), null);
                    }
                } catch (JSONException e) {
                    // Not a version answer: nothing to update.
                }
            }
        });
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Holder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The row's position at the time of the tap picks the action in onItemClick.
            onItemClick(getAdapterPosition());
        }
    }
}
