package com.telrenor.adm.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHoder extends RecyclerView.ViewHolder {
    public BaseViewHoder(View itemView) {
        super(itemView);
    }
}
