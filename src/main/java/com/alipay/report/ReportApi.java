package com.alipay.report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * The report gateway's calls: send a data report, send a log message.
 */
public interface ReportApi {
    DataReportResult report(DataReportRequest request);

    boolean uploadLog(String src);
}
