package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

/**
 * Stand-in for the Alipay gateway's report answer.
 */
public class DataReportResult {
    public boolean success;
    public String resultCode;
    public Map<String, String> resultData;
}
