/*
 * Stand-in for AMap's SDK (stubs/amap, see README): AMap's map renders with native GL and its
 * location and search ask AMap's servers, neither of which can run here.
 * The places that the location and search stand-ins answer from, read from amap_gazetteer.json.
 */
package com.amap.api.services.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gazetteer {
    private static List<JSONObject> places;

    /**
     * The places within radius metres of the point, nearest first.
     */
    public static synchronized List<JSONObject> near(double lat, double lng, double radius) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject place : places()) {
            double distance = distance(lat, lng, place.optDouble("lat"), place.optDouble("lng"));
            if (distance <= radius) found.add(place);
        }
        Collections.sort(found, Comparator.comparingDouble(
                (JSONObject place) -> distance(lat, lng, place.optDouble("lat"), place.optDouble("lng"))));
        return found;
    }

    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<JSONObject> places() {
        if (places != null) return places;
        places = new ArrayList<>();
        try (InputStream in = Gazetteer.class.getClassLoader().getResourceAsStream("amap_gazetteer.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) places.add(array.getJSONObject(i));
        } catch (Exception e) {
            throw new IllegalStateException("amap_gazetteer.json", e);
        }
        return places;
    }
}
