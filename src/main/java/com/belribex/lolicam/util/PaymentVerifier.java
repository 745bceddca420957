/*
 * Asks a remote server whether this device's purchase is paid, using an id built from device
 * identifiers. verifyPayment answers at once by comparing the stored uid with the one computed
 * now, and sends a request at the same time. A confirmed paid response stores the current uuid and
 * uid, so a later verifyPayment returns true. A stored uid that doesn't match is cleared. Requests
 * share the static lastSendTime, which spaces them out.
 */
package com.belribex.lolicam.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ali.fixHelper;
import com.belribex.lolicam.c.ApiHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PaymentVerifier {
    private static final String packagePrefix = "com.belribex";
    private static final int minIntervalMs = 60000;
    /**
     * Time of the last sent request. Each call compares it with its own minimum interval.
     */
    private static long lastSendTime;

    public interface PaymentCallback {
        void onFinish();
    }

    /**
     * The result does not wait for the request. It is true only when a uid is already stored and
     * equals the uid computed now. Both branches send a request, with a 60000 ms interval.
     */
    public static boolean verifyPayment(Context context) {
        boolean verified = false;
        String uuid = buildDeviceUuid(context);
        String uid = hashUid(uuid);
        Log.d("payment", uuid + ", " + uid);
        String storedUid = getStoredUid(context);
        if (TextUtils.isEmpty(storedUid)) {
            sendVerification(context.getApplicationContext(), uid, uuid, minIntervalMs, null);
        } else {
            sendVerification(context.getApplicationContext(), uid, uuid, minIntervalMs, null);
            if (!storedUid.equals(uid)) {
                clearStoredIds(context);
            } else {
                verified = true;
            }
        }
        return verified;
    }

    private static void sendVerification(Context context, final String uid, final String uuid, int minInterval, final PaymentCallback callback) {
        // For example, with a 60000 ms interval, a call 30 s after the last send is skipped, and
        // its callback never runs. An interval of 0 always sends unless the clock has gone back.
        if (System.currentTimeMillis() - lastSendTime >= minInterval) {
            lastSendTime = System.currentTimeMillis();
            String timestamp = TimeUtils.getTimestamp();
            Map<String, String> params = new HashMap();
            ApiHelper.fillCommonParams(params);
            params.put("appId", ApiHelper.APP_ID);
            params.put("ts", timestamp);
            params.put("uid", uid);
            // The sign is the MD5 of appId + uid + timestamp + app key, in that order.
            params.put("sign", Md5Utils.md5(ApiHelper.APP_ID + uid + timestamp + ApiHelper.APP_KEY));
            params.put("uuid", uuid);
            params.put("imei", DeviceInfoUtil.getImei(context));
            params.put("androidId", DeviceInfoUtil.getAndroidId(context));
            params.put("buildSerial", DeviceInfoUtil.getBuildSerial());
            params.put("deviceId", getDeviceId(context));
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            params.put("platformVersion", Build.VERSION.RELEASE);
            Log.d("payment", "payment verify hash: " + params.toString());
            ApiHelper.postForm("https://api.vendor.example/app/getPayVerification.php", params, new com.zhy.http.okhttp.callback.StringCallback() {
                // Method bodies are registered at runtime through fixHelper
                static {
                    fixHelper.fixfunc(new int[]{1850, 1851, 1852});
                }

                @Override
                public void onError(okhttp3.Call call, Exception e, int id) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }

                @Override
                public void onResponse(Object response, int id) {
                    onResponse((String) response, id);
                }

                public void onResponse(String response, int id) {
                    JsonObject answer = new Gson().fromJson(response, JsonObject.class);
                    JsonObject data = answer.getAsJsonObject("data");
                    // Ids are stored only when code is 0, paid is true and the echoed uid equals
                    // the one sent.
                    if (answer.get("code").getAsInt() == 0 && data.get("paid").getAsBoolean()
                            && uid.equals(data.get("uid").getAsString())) {
                        syncStoredIds(context);
                    }
                    // Calling onError here runs the callback after every parsed response, so the
                    // callback fires once on success and once on failure.
                    onError(null, null, id);
                }
            });
        }
    }

    public static void verifyPaymentAsync(Context context, PaymentCallback callback) {
        String uuid = buildDeviceUuid(context);
        // Passes an interval of 0, so the request is not throttled.
        sendVerification(context, hashUid(uuid), uuid, 0, callback);
    }

    public static String buildDeviceUuid(Context context) {
        // nameUUIDFromBytes gives a name-based (MD5) UUID, so the same IMEI, device id and package
        // name always give the same uuid.
        return UUID.nameUUIDFromBytes((DeviceInfoUtil.getImei(context) + getDeviceId(context) + context.getPackageName() + "vendor.example").getBytes()).toString();
    }

    public static String hashUid(String uid) {
        return HashUtils.hash(uid);
    }

    /**
     * Each value is written only when it differs from the stored one.
     */
    public static void syncStoredIds(Context context) {
        String uuid = buildDeviceUuid(context);
        String uid = hashUid(uuid);
        if (!uuid.equals(getStoredUuid(context))) {
            DeviceInfoUtil.putStoredValue(context, context.getPackageName(), "uuid", uuid, true);
        }
        if (!uid.equals(getStoredUid(context))) {
            DeviceInfoUtil.putStoredValue(context, context.getPackageName(), "uid", uid, true);
        }
    }

    public static String getStoredUuid(Context context) {
        return DeviceInfoUtil.getStoredValue(context, context.getPackageName(), "uuid", true, true);
    }

    public static String getStoredUid(Context context) {
        return DeviceInfoUtil.getStoredValue(context, context.getPackageName(), "uid", true, false);
    }

    /**
     * Removes both stored ids, so the next verifyPayment returns false until a paid response
     * stores them again.
     */
    private static void clearStoredIds(Context context) {
        DeviceInfoUtil.removeStoredValue(context, context.getPackageName(), "uuid");
        DeviceInfoUtil.removeStoredValue(context, context.getPackageName(), "uid");
    }

    public static String getDeviceId(Context context) {
        return DeviceInfoUtil.readDeviceId(context, packagePrefix);
    }
}
