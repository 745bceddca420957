/*
 * Keeps one process-wide client for a report gateway. The first getInstance call builds a
 * DefaultRpcClient and two RPC proxies bound to the gateway URL, and later calls reuse them.
 * report passes the request to a ReportTask on a new thread and blocks until that thread ends. The
 * task writes the service's reply, or null after any exception, into the static lastResult through
 * the access$ helpers, and report returns that field. uploadLog calls the bug-track proxy directly
 * on the caller's thread.
 */
package com.alipay.report;

import android.content.Context;

import com.ali.fixHelper;
import com.alipay.android.phone.mrpc.core.DefaultRpcClient;
import com.alipay.android.phone.mrpc.core.RpcClient;
import com.alipay.android.phone.mrpc.core.RpcParams;
import com.alipay.tscenter.biz.rpc.deviceFp.BugTrackMessageService;
import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public final class ReportClient implements ReportApi {
    /** 底层RPC client对象 */
    private RpcClient rpcClient = null;
    /** BugTrackMessage服务 */
    private BugTrackMessageService bugTrackService = null;
    /** DataReport服务 */
    private DataReportService dataReportService = null;
    /** 客户端对象 */
    private static ReportClient instance;
    /** 上次上报处理的结果 */
    private static DataReportResult lastResult;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{2126, 2127});
        __clinit__();
    }

    private ReportClient(Context context, String gwUrl) {
        final RpcParams params = new RpcParams();
        params.setGwUrl(gwUrl);
        this.rpcClient = new DefaultRpcClient(context);
        // Both proxies are built from the same RpcParams, so they talk to the same gateway URL.
        this.bugTrackService = rpcClient.getRpcProxy(BugTrackMessageService.class, params);
        this.dataReportService = rpcClient.getRpcProxy(DataReportService.class, params);
    }

    static void __clinit__() {
        instance = null;
    }

    /**
     * Only the first call's context and gwUrl are used; later calls return the existing client
     * even when they pass a different URL.
     */
    public static synchronized ReportClient getInstance(Context context, String gwUrl) {
        if (instance == null) {
            instance = new ReportClient(context, gwUrl);
        }
        return instance;
    }

    /**
     * These package accessors are used by ReportTask: access$2400 reads the data-report proxy, and
     * access$2600 stores a result in lastResult and returns it.
     */
    static DataReportService access$2400(ReportClient client) {
        return client.dataReportService;
    }

    static DataReportResult access$2500() {
        return lastResult;
    }

    static DataReportResult access$2600(DataReportResult result) {
        lastResult = result;
        return result;
    }

    @Override
    public final DataReportResult report(DataReportRequest request) {
        Thread thread = new Thread(new ReportTask(this, request));
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the interrupt flag is restored and lastResult is
            // returned as it stands at that moment.
            Thread.currentThread().interrupt();
        }
        return access$2500();
    }

    @Override
    public final boolean uploadLog(String src) {
        try {
            // Any exception thrown by the RPC produces false.
            return bugTrackService.logCollect(src);
        } catch (Exception e) {
            return false;
        }
    }

}
