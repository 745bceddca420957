package com.alipay.report.provider;

import com.alipay.report.model.ReportInfo;
import com.alipay.report.model.ReportResponse;

/**
 * Sends reports for the app: a filled ReportInfo, or one log message.
 */
public interface ReportProvider {
    ReportResponse report(ReportInfo info);

    boolean uploadLog(String message);
}
