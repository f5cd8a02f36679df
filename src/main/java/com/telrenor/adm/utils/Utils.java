/*
 * Static helpers shared across the app. initScreenSize stores display measures in PreferManager
 * for later reads. JSonArray walks a JSON array and hands each element to a JsonInterface
 * callback, and getTypeList builds on it to turn one dictionary type into KeyValueObj pairs.
 * countTimer drives a code button through a SecondsTimer. appendUrl and addParams prepare request
 * addresses and string-only parameter maps.
 */
package com.telrenor.adm.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.telrenor.adm.R;
import com.telrenor.adm.applicaion.BiLanApplication;
import com.telrenor.adm.interfaces.JsonInterface;
import com.telrenor.adm.interfaces.TimeCallback;
import com.telrenor.adm.spsecurity.PreferManager;
import com.telrenor.adm.third.pickerview.model.KeyValueObj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utils {

    /**
     * Stores the screen size and the status bar height that BaseActivity reads.
     */
    public static void initScreenSize(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        PreferManager.setInt("screen_width", metrics.widthPixels);
        PreferManager.setInt("screen_height", metrics.heightPixels);
        // getIdentifier returns 0 when the platform has no such dimension, so in that case no
        // height is written and any value stored earlier stays.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            PreferManager.setInt("status_bar_height", resources.getDimensionPixelSize(id));
        }
    }

    /**
     * Hands each object of the array to the parser; returns whether a further page may follow.
     */
    public static boolean JSonArray(JSONArray array, int pageSize, JsonInterface parser) {
        JSonArray(array, parser);
        // With pageSize 10, an array of 10 or more returns true and one of 7 returns false; a null
        // array returns false after parsing nothing.
        return array != null && array.length() >= pageSize;
    }

    public static void JSonArray(JSONArray array, JsonInterface parser) {
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject yields null for an element that is not an object, so the parser can
            // receive null; the index is passed as the second argument.
            parser.parse(array.optJSONObject(i), i);
        }
    }

    /**
     * A 60 second countdown on the code button, started once the code is sent.
     */
    public static SecondsTimer countTimer(final TextView textView) {
        // The label is captured before the first tick overwrites it, so that onFinished can put
        // the original text back.
        final CharSequence text = textView.getText();
        return new SecondsTimer(new TimeCallback() {
            @Override
            public void onTick(int currentIndex) {
                // The button is disabled again on every tick, so it stays unclickable for the
                // whole count and is re-enabled only in onFinished.
                textView.setEnabled(false);
                textView.setText(currentIndex + "s");
            }

            @Override
            public void onFinished() {
                textView.setEnabled(true);
                textView.setText(text);
            }
        }, 60);
    }

    /**
     * The server's address is the setting server_url.
     */
    public static String appendUrl(String path) {
        // This is plain concatenation with no separator added, so the resource and the path must
        // join correctly by themselves.
        return BiLanApplication.getInstance().getString(R.string.server_url) + path;
    }

    public static Map<String, String> addParams(LinkedHashMap<String, Object> params) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Null values become an empty string and others go through String.valueOf, so an
            // Integer 3 becomes "3"; the LinkedHashMap keeps the caller's key order.
            map.put(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return map;
    }

    /**
     * The entries of one dictionary type: key is the stored value, value the label shown.
     */
    public static ArrayList<KeyValueObj> getTypeList(String dictType, JSONObject data) {
        final ArrayList<KeyValueObj> list = new ArrayList<>();
        // A missing dictType gives a null array, which JSonArray skips, so the result is an empty
        // list rather than an error.
        JSonArray(data.optJSONArray(dictType), new JsonInterface() {
            @Override
            public void parse(JSONObject obj, int what) {
                // optString returns an empty string for a missing field, so an incomplete entry
                // still adds a pair.
                list.add(new KeyValueObj(obj.optString("dictValue"), obj.optString("dictLabel")));
            }
        });
        return list;
    }
}
