package com.alipay.android.phone.mrpc.core;

/**
 * Stand-in for the Alipay RPC client's call settings: the gateway URL.
 */
public class RpcParams {
    private String gwUrl;

    public String getGwUrl() {
        return gwUrl;
    }

    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }
}
