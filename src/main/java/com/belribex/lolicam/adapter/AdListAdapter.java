package com.belribex.lolicam.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belribex.lolicam.LoliCamApplication;
import com.belribex.lolicam.PaymentActivity;
import com.belribex.lolicam.R;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.entity.ApiAdInfo;
import com.belribex.lolicam.helper.PushHelper;
import com.belribex.lolicam.util.AppVersion;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings list: push on/off, clear cache, version and update, upgrade to pro, then the
 * recommended items from the ads endpoint.
 */
public class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.Holder> {
    /** The server's latest version: version, the download url and the file name to save it as. */
    public static final String VERSION_URL = ApiHelper.VENDOR_HOST + "/app/getVersion.php";

    private static final int ITEM_PUSH = 0;
    private static final int ITEM_CLEAR_CACHE = 1;
    private static final int ITEM_VERSION = 2;
    private static final int ITEM_PRO = 3;
    private static final int FIXED_ITEMS = 4;

    private final Activity activity;
    private final List<ApiAdInfo> ads = new ArrayList<>();

    public AdListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setAds(List<ApiAdInfo> list) {
        ads.clear();
        ads.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.image.setVisibility(position >= FIXED_ITEMS ? View.VISIBLE : View.GONE);
        holder.value.setText(null);
        switch (position) {
            case ITEM_PUSH:
                boolean enabled = PushHelper.isEnabled(activity);
                holder.title.setText(R.string.setting_push);
                holder.value.setText(enabled ? R.string.setting_on : R.string.setting_off);
                holder.value.setTextColor(activity.getResources().getColor(enabled ? R.color.setting_on : R.color.setting_off));
                break;
            case ITEM_CLEAR_CACHE:
                holder.title.setText(R.string.setting_clear_cache);
                break;
            case ITEM_VERSION:
                holder.title.setText(R.string.setting_version);
                holder.value.setText(LoliCamApplication.getAppVersion());
                holder.value.setTextColor(activity.getResources().getColor(R.color.setting_off));
                break;
            case ITEM_PRO:
                holder.title.setText(R.string.setting_pro);
                break;
            default:
                ApiAdInfo ad = ads.get(position - FIXED_ITEMS);
                holder.title.setText(ad.getTitle());
                if (ad.getImageUrl() != null) {
                    holder.image.setImageURI(Uri.parse(ApiHelper.resolve(ad.getImageUrl())));
                }
        }
    }

    @Override
    public int getItemCount() {
        return FIXED_ITEMS + ads.size();
    }

    private void onItemClick(int position) {
        switch (position) {
            case ITEM_PUSH:
                LoliCamApplication.instance.setPushEnabled(activity, !PushHelper.isEnabled(activity));
                notifyItemChanged(ITEM_PUSH);
                break;
            case ITEM_CLEAR_CACHE:
                LoliCamApplication.instance.clearCache(activity);
                Toast.makeText(activity, R.string.setting_cache_cleared, Toast.LENGTH_SHORT).show();
                break;
            case ITEM_VERSION:
                checkUpdate();
                break;
            case ITEM_PRO:
                PaymentActivity.startPayment(activity);
                break;
            default:
                String link = ads.get(position - FIXED_ITEMS).getLink();
                if (link != null) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiHelper.resolve(link))));
                    } catch (ActivityNotFoundException e) {
                        // No app opens such links.
                    }
                }
        }
    }

    private void checkUpdate() {
        Map<String, String> params = new HashMap<>();
        ApiHelper.fillCommonParams(params);
        ApiHelper.postForm(VERSION_URL, params, new com.zhy.http.okhttp.b.d_2() {
            @Override
            public void a(c.e call, Exception e, int id) {
                toast(R.string.setting_update_failed);
            }

            @Override
            public void a(Object response, int id) {
                onLatestVersion((String) response);
            }
        });
    }

    /**
     * A newer version than this app's is downloaded as NAME.apk.
     */
    private void onLatestVersion(String json) {
        try {
            JSONObject latest = new JSONObject(json);
            if (new AppVersion(latest.getString("version")).compareTo(new AppVersion(LoliCamApplication.getAppVersion())) <= 0) {
                toast(R.string.setting_update_latest);
            } else if (LoliCamApplication.instance.downloadFile(latest.getString("url"),
                    activity.getString(R.string.app_name), latest.getString("name"), null)) {
                toast(R.string.setting_update_downloading);
            } else {
                toast(R.string.setting_update_failed);
            }
        } catch (JSONException e) {
            toast(R.string.setting_update_failed);
        }
    }

    private void toast(int text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SimpleDraweeView image;
        final TextView title;
        final TextView value;

        Holder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.setting_item_image);
            title = (TextView) view.findViewById(R.id.setting_item_title);
            value = (TextView) view.findViewById(R.id.setting_item_value);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClick(getAdapterPosition());
            }
        }
    }
}
