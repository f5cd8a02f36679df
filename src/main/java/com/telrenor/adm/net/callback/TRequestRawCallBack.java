package com.telrenor.adm.net.callback;

import com.telrenor.adm.base.BaseCallBack;

import org.json.JSONObject;

/**
 * Declares nothing but callback: the anonymous subclasses reach their screen's members by their
 * plain names, which any other member here would capture.
 */
public abstract class TRequestRawCallBack extends BaseCallBack {

    public abstract void callback(JSONObject json, String msg, boolean success);

    @Override
    public void callbackBase(JSONObject json, String message, int statusCode, boolean success) {
        if (ptrLayout != null) {
            ptrLayout.showRefresh(false);
        }
        callback(json, message, success);
    }
}
