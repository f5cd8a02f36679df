/*
 * Builds one OkHttpClient whose connect, read and write timeouts all equal
 * AsyncRequest.DEFAULT_MILLISECONDS, and hands it to the shared AsyncRequest instance. Requests
 * made through AsyncRequest use this client only once this has run.
 */
package com.telrenor.adm.net.utils;

import android.content.Context;

import com.telrenor.adm.net.AsyncRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpUtils {

    public static void initAsyncHttp(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(AsyncRequest.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(AsyncRequest.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(AsyncRequest.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
        AsyncRequest.getInstance().initClient(client);
    }
}
