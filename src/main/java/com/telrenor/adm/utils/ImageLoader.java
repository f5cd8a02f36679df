/*
 * A single shared loader over Glide. Each load first checks isContextDestroyed and returns without
 * loading for a finishing or destroyed activity, because Glide refuses loads there.
 */
package com.telrenor.adm.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;

/**
 * Loads images with Glide; a destroyed screen loads nothing.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, ImageView imageView, String url, int placeholder) {
        if (AppUtils.isContextDestroyed(context)) return;
        // The same placeholder shows while loading and when the load fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        if (AppUtils.isContextDestroyed(context)) return;
        Glide.with(context).load(url).into(imageView);
    }

    public void loadBottomRoundImage(Context context, ImageView imageView, String url, int radius) {
        if (AppUtils.isContextDestroyed(context)) return;
        // The radius is given in dp and converted to pixels. For example, 8 at density 3 gives 24
        // px.
        float px = radius * context.getResources().getDisplayMetrics().density;
        // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left, so only
        // the bottom two corners are rounded.
        Glide.with(context).load(url).transform(new GranularRoundedCorners(0, 0, px, px)).into(imageView);
    }

    /**
     * Runs off the main thread.
     */
    public void clearDiskCache(Context context) {
        // Glide rejects clearDiskCache on the main thread, so callers must run this on a
        // background thread.
        Glide.get(context).clearDiskCache();
    }
}
