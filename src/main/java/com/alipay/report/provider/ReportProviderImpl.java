/*
 * Adapts app-level ReportInfo objects to the RPC layer. getInstance creates one shared provider
 * and the ReportClient singleton behind it. report copies fields into a DataReportRequest and
 * turns the blocking RPC reply into a ReportResponse. uploadLog forwards log text unchanged. Both
 * instance methods depend on an earlier successful getInstance call having set reportClient.
 */
package com.alipay.report.provider;

import android.content.Context;

import com.ali.fixHelper;
import com.alipay.report.ReportApi;
import com.alipay.report.ReportClient;
import com.alipay.report.model.ReportInfo;
import com.alipay.report.model.ReportResponse;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.util.HashMap;

public final class ReportProviderImpl implements ReportProvider {

    private static ReportProvider instance;
    private static ReportApi reportClient;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{2252, 2253});
        __clinit__();
    }

    static void __clinit__() {
        instance = null;
        reportClient = null;
    }

    /**
     * A null context returns null and changes nothing; only the first call with a non-null context
     * creates the client, so its gwUrl is the one that is used.
     */
    public static ReportProvider getInstance(Context context, String gwUrl) {
        if (context == null) {
            return null;
        }
        if (instance == null) {
            if (context != null) {
                reportClient = ReportClient.getInstance(context, gwUrl);
            }
            instance = new ReportProviderImpl();
        }
        return instance;
    }

    @Override
    public final ReportResponse report(ReportInfo info) {
        DataReportRequest request = new DataReportRequest();
        request.os = "android";
        request.bizType = info.getBizType();
        request.bizData = info.getExtras();
        // Only appId, userId, deviceId and sessionId go into deviceData; the token, url and
        // content of a ReportInfo are not sent.
        request.deviceData = new HashMap<String, String>();
        request.deviceData.put("appId", info.getAppId());
        request.deviceData.put("userId", info.getUserId());
        request.deviceData.put("deviceId", info.getDeviceId());
        request.deviceData.put("sessionId", info.getSessionId());
        // Blocks until ReportClient's worker thread finishes the RPC.
        DataReportResult result = reportClient.report(request);
        if (result == null) {
            // A null result, which ReportTask stores after any exception, becomes an unsuccessful
            // response with no code and no data.
            return new ReportResponse(false, null, null);
        }
        return new ReportResponse(result.success, result.resultCode, result.resultData);
    }

    @Override
    public final boolean uploadLog(String message) {
        return reportClient.uploadLog(message);
    }

}
