/*
 * Dialog base whose constructors apply a style, set the layout, make the window full width with
 * wrap-content height, and then call the subclass's initViewAfterOnCreate. $ and an empty onClick
 * are shared helpers for subclasses.
 */
package com.telrenor.adm.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.telrenor.adm.R;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context jzContext;
    public abstract void initViewAfterOnCreate();

    protected BaseDialog(Context context, int layoutId) {
        super(context, R.style.dialog_style);
        this.jzContext = context;
        this.setContentView(layoutId);
        initDlgData();
        // Called from the constructor, so subclass fields assigned in their own declarations or
        // constructors are not yet set when this runs.
        this.initViewAfterOnCreate();
    }

    protected BaseDialog(Context context, int layoutId, int dialogStyle) {
        super(context, dialogStyle);
        this.jzContext = context;
        this.setContentView(layoutId);
        initDlgData();
        this.initViewAfterOnCreate();
    }

    @Override
    public void onClick(View v) {
    }

    private void initDlgData() {
        // The window size is set after setContentView, so it is full width and wrap-content height
        // for every layout.
        if (this.getWindow() != null) {
            this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected <T> T $(int id) {
        return (T) findViewById(id);
    }
}
