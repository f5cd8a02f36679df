/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Gazetteer;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Places around a point, nearest first, a page at a time; the keyword, when given, must be in the name.
 */
public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        int pageSize = 20;
        int pageNum;

        /**
         * The type and city are ignored, as is setCityLimit below, so results are filtered only by
         * keyword and bound, unlike AMap's search, which also narrows by category and city.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public void setCityLimit(boolean cityLimit) {
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        /**
         * isDistanceSort is ignored; results always come nearest first, even when it is false.
         */
        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
        }
    }

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        if (bound != null) {
            List<JSONObject> near = Gazetteer.near(bound.center.getLatitude(), bound.center.getLongitude(), bound.radius);
            int skipped = 0;
            for (JSONObject place : near) {
                String name = place.optString("name");
                if (query.keyword != null && !name.contains(query.keyword)) continue;
                if (skipped++ < query.pageNum * query.pageSize) continue;
                if (pois.size() == query.pageSize) break;
                pois.add(new PoiItem(name, place.optString("address"),
                        new LatLonPoint(place.optDouble("lat"), place.optDouble("lng"))));
            }
        }
        PoiResult result = new PoiResult(pois);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
