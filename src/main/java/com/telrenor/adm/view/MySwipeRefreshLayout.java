package com.telrenor.adm.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Posted, so that it also shows when called before the first layout.
     */
    public void showRefresh(final boolean refreshing) {
        post(() -> setRefreshing(refreshing));
    }
}
