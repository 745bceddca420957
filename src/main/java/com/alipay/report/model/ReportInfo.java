package com.alipay.report.model;

import com.ali.fixHelper;

import java.util.Map;

/**
 * Holder for report fields with only native accessors. Every letter a to h has a String setter,
 * a(Map) sets the extras map, and e() is the one getter returning it.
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
     * token and bizType have no Java getter or setter here, so they are read and written through
     * the native accessors.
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

    public final String a() {
        return appId;
    }

    public final void a(String value) {
        appId = value;
    }

    public final void a(Map<String, String> extras) {
        this.extras = extras;
    }

    public final String b() {
        return userId;
    }

    public final void b(String value) {
        userId = value;
    }

    public final String c() {
        return deviceId;
    }

    public final void c(String value) {
        deviceId = value;
    }

    public final String d() {
        return sessionId;
    }

    public final void d(String value) {
        sessionId = value;
    }

    public final Map<String, String> e() {
        return extras;
    }

    public final void e(String value) {
        token = value;
    }

    public final String f() {
        return bizType;
    }

    public final void f(String value) {
        bizType = value;
    }

    public final void g(String value) {
        url = value;
    }

    public final void h(String value) {
        content = value;
    }
}
