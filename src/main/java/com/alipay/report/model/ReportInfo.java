package com.alipay.report.model;

import com.ali.fixHelper;

import java.util.Map;

/**
 * Holder for report fields. Each has a String setter, setExtras sets the extras map, and getExtras
 * is the one getter returning it.
 */
public final class ReportInfo {

    /** 应用ID **/
    private String appId;
    /** 用户ID **/
    private String userId;
    /** 设备ID **/
    private String deviceId;
    /** Session ID **/
    private String sessionId;
    /**
     * token has only a setter; bizType has a setter and a getter.
     */
    private String token;
    /** 扩展字段 **/
    private Map<String, String> extras;
    private String bizType;
    /** URL **/
    private String url;
    /** 待上传的内容 **/
    private String content;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{3854, 3855, 3856, 3857, 3858, 3859, 3860, 3861, 3862, 3863, 3864, 3865, 3866, 3867,
                3868});
    }

    public final String getAppId() {
        return appId;
    }

    public final void setAppId(String value) {
        appId = value;
    }

    public final void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String value) {
        userId = value;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String value) {
        deviceId = value;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setSessionId(String value) {
        sessionId = value;
    }

    public final Map<String, String> getExtras() {
        return extras;
    }

    public final void setToken(String value) {
        token = value;
    }

    public final String getBizType() {
        return bizType;
    }

    public final void setBizType(String value) {
        bizType = value;
    }

    public final void setUrl(String value) {
        url = value;
    }

    public final void setContent(String value) {
        content = value;
    }
}
