/*
 * Holds the gateway's reply to a report as three values set in the constructor and read through
 * getters: a success flag, a result code and a map of result data.
 */
package com.alipay.report.model;

import java.util.Map;

/**
 * The gateway's answer to a report.
 */
public final class ReportResponse {
    private boolean success;
    private String resultCode;
    private Map<String, String> resultData;

    public ReportResponse(boolean success, String resultCode, Map<String, String> resultData) {
        this.success = success;
        this.resultCode = resultCode;
        this.resultData = resultData;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResultCode() {
        return resultCode;
    }

    public Map<String, String> getResultData() {
        return resultData;
    }
}
