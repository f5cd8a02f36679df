package com.telrenor.adm.net.request;

import com.telrenor.adm.net.AsyncRequest;
import com.telrenor.adm.net.callback.TRequestRawCallBack;

import okhttp3.Call;
import okhttp3.Request;

public class RequestCall {
    private final Request request;
    private Call call;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Call getCall() {
        if (call == null) {
            call = AsyncRequest.getInstance().getOkHttpClient().newCall(request);
        }
        return call;
    }

    public void execute(TRequestRawCallBack callback) {
        AsyncRequest.getInstance().execute(this, callback);
    }
}
