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

    public final native String a();

    public final native void a(String value);

    public final native void a(Map<String, String> extras);

    public final native String b();

    public final native void b(String value);

    public final native String c();

    public final native void c(String value);

    public final native String d();

    public final native void d(String value);

    public final native Map<String, String> e();

    public final native void e(String value);

    public final native String f();

    public final native void f(String value);

    public final native void g(String value);

    public final native void h(String value);
}
