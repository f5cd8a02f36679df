/*
 * A bare View that can be inflated from layout XML and adds no drawing or behaviour.
 */
package com.telrenor.adm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CountDownView extends View {

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
