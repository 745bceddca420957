package com.alipay.android.phone.mrpc.core;

/**
 * Stand-in for the Alipay RPC client: hands out proxies of service interfaces.
 */
public abstract class RpcClient {
    public abstract <T> T getRpcProxy(Class<T> service, RpcParams params);
}
