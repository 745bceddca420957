package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

/**
 * Stand-in for the Alipay gateway's report request: the platform, the business type, the business
 * fields and the device fields.
 */
public class DataReportRequest {
    public String os;
    public String bizType;
    public Map<String, String> bizData;
    public Map<String, String> deviceData;
}
