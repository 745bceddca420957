/*
 * Runs one data-report RPC on the thread that ReportClient.report starts and then joins. It leaves
 * the reply, or null when the call throws, in ReportClient's shared lastResult.
 */
package com.alipay.report;

import com.ali.fixHelper;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

/**
 * 向服务器上报数据的任务
 *
 */
/* package */final class ReportTask implements Runnable {

    final ReportClient client;
    final DataReportRequest request;

    static {
        // binds the native methods of this class
        fixHelper.fixfunc(new int[]{2083, 1});
    }

    ReportTask(ReportClient client, DataReportRequest request) {
        this.client = client;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            ReportClient.access$2600(ReportClient.access$2400(client).reportData(request));
        } catch (Exception e) {
            // Storing null here is what makes ReportClient.report return null when the RPC fails.
            ReportClient.access$2600(null);
        }
    }

}
