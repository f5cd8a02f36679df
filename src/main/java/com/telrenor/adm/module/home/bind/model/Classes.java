/*
 * Holds one class's id and name parsed from JSON; parse does not set isChoose, so it starts false.
 */
package com.telrenor.adm.module.home.bind.model;

import org.json.JSONObject;

/**
 * 班级
 */
public class Classes {
    public String id;
    public String name;
    public boolean isChoose;
    public static Classes parse(JSONObject object) {
        Classes classes = new Classes();
        classes.id = object.optString("id");
        classes.name = object.optString("name");
        return classes;
    }
}
