/*
 * Holds one grade's id and name parsed from JSON; isChoose is not set by parse and starts false.
 */
package com.telrenor.adm.module.home.bind.model;

import org.json.JSONObject;

/**
 * 年级
 */
public class Grade {
    public String id;
    public String name;
    public boolean isChoose;

    public static Grade parse(JSONObject object) {
        Grade grade = new Grade();
        grade.id = object.optString("id");
        grade.name = object.optString("name");
        return grade;
    }
}
