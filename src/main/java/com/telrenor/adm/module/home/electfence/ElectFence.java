package com.telrenor.adm.module.home.electfence;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable, so a fence can be put in an Intent or Bundle.
 */
public class ElectFence implements Serializable {
    public String id;
    public String address;
    public double lat;
    public String scope;
    public double lng;
    public String title;

    /**
     * Local flag only; parse never sets it.
     */
    public boolean isDelete;//是否是已删除

    public static ElectFence parse(JSONObject object) {
        ElectFence depart = new ElectFence();
        depart.id = object.optString("id");
        depart.address = object.optString("address");
        // optDouble yields NaN when a coordinate is missing.
        depart.lat = object.optDouble("lat");
        depart.lng = object.optDouble("lng");
        depart.scope = object.optString("scope");
        depart.title = object.optString("title");
        return depart;
    }

}
