/*
 * Builds one horizontal menu row: a label on the left, a weighted empty Space, and a right arrow
 * at the far end. The label text comes from the view's XML attributes; size, colour and arrow are
 * fixed in code.
 */
package com.telrenor.adm.module.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telrenor.adm.R;

public class MineFuctionView extends LinearLayout {

    private String mfv_text;

    public MineFuctionView(Context context) {
        this(context, null);
    }

    public MineFuctionView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineFuctionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 0 is the first attribute of the MineFuctionView styleable; a missing attribute
        // leaves the text null, and the array is recycled right after the read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineFuctionView);
        mfv_text = typedArray.getString(0);
        typedArray.recycle();

        setOrientation(HORIZONTAL);

        initView(context);
    }

    private void initView(Context context) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvParams.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(tvParams);
        textView.setTextColor(getResources().getColor(R.color.black));
        // getDimension returns pixels, so the size is set in PX units to avoid scaling it a second
        // time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.large_text));
        textView.setText(mfv_text);
        addView(textView);

        Space space = new Space(context);
        LinearLayout.LayoutParams sParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        sParams.gravity = Gravity.CENTER_VERTICAL;
        // Zero width with weight 1 lets the space take all the leftover width, which pushes the
        // arrow to the right edge.
        sParams.weight = 1.0F;
        space.setLayoutParams(sParams);
        addView(space);

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams ivParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(ivParams);
        imageView.setImageResource(R.drawable.arrow_right);
        addView(imageView);
    }
}
