/*
 * Holds the state that BaseActivity gives a request before sending it: a weak parent reference,
 * the loading dialog, and the refresh layout and adapter. Subclasses implement callbackBase to
 * handle the result.
 */
package com.telrenor.adm.base;

import com.telrenor.adm.dialog.LoadingDialog;
import com.telrenor.adm.view.MySwipeRefreshLayout;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public abstract class BaseCallBack {
    public WeakReference<Object> mParent;
    public LoadingDialog callbackDialog;
    public MySwipeRefreshLayout ptrLayout;
    public MultiRecyclerAdapter ptrAdapter;
    public Boolean isRefreshing;


    public void setParent(Object object) {
        mParent = new WeakReference<>(object);
    }

    // 请求结束回调
    public abstract void callbackBase(JSONObject json, String message, int statusCode, boolean success);
}
