package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the Alipay RPC client. Each call of a proxy posts the form fields operationType
 * ("Service.method") and requestData (the arguments as a JSON array) to the gateway, and reads the
 * JSON answer as the method's return type. Calls block, so callers run them off the main thread.
 */
public class DefaultRpcClient extends RpcClient {
    private final Gson gson = new Gson();

    public DefaultRpcClient(Context context) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(final Class<T> service, final RpcParams params) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws IOException {
                String form = "operationType=" + URLEncoder.encode(service.getSimpleName() + "." + method.getName(), "UTF-8")
                        + "&requestData=" + URLEncoder.encode(gson.toJson(args == null ? new Object[0] : args), "UTF-8");
                return gson.fromJson(post(params.getGwUrl(), form), method.getGenericReturnType());
            }
        });
    }

    private static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        if (connection.getResponseCode() != 200) {
            throw new IOException("gateway answered " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
