/*
 * Holds one school's id and name parsed from JSON; absent keys become empty strings via optString.
 */
package com.telrenor.adm.module.home.bind.model;

import org.json.JSONObject;

/**
 * 学校
 */
public class School {
    public String id;
    public String name;

    public static School parse(JSONObject object) {
        School school = new School();
        school.id = object.optString("id");
        school.name = object.optString("name");
        return school;
    }
}
