/*
 * Holds one electronic fence parsed from JSON, and is Serializable so the whole object can be
 * written out and read back.
 */
package com.telrenor.adm.module.home.electfence;

import java.io.Serializable;

import org.json.JSONObject;

public class ElectFence implements Serializable {
    public String id;
    public String address;
    public double lat;
    public String scope;
    public double lng;
    public String title;

    public boolean isDelete;//是否是已删除

    /**
     * lat and lng use optDouble with no fallback, so a missing or non-numeric value gives NaN, not
     * 0; scope stays a string. isDelete is not read here, so it starts false.
     */
    public static ElectFence parse(JSONObject object) {
        ElectFence electFence = new ElectFence();
        electFence.id = object.optString("id");
        electFence.address = object.optString("address");
        electFence.lat = object.optDouble("lat");
        electFence.lng = object.optDouble("lng");
        electFence.scope = object.optString("scope");
        electFence.title = object.optString("title");
        return electFence;
    }

}
