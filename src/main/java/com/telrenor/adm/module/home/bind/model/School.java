package com.telrenor.adm.module.home.bind.model;

import org.json.JSONObject;

/**
 * 学校
 */
public class School {
    public String id;
    public String name;

    /**
     * Absent id or name keys yield empty strings, not null.
     */
    public static School parse(JSONObject object) {
        School depart = new School();
        depart.id = object.optString("id");
        depart.name = object.optString("name");
        return depart;
    }
}
