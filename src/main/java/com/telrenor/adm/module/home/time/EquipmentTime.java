package com.telrenor.adm.module.home.time;

import org.json.JSONObject;

public class EquipmentTime {
    public String id;
    public String equipmentId;
    public String week;
    public String startTime;
    public String endTime;
    public boolean isDelete;

    public static EquipmentTime parse(JSONObject object) {
        EquipmentTime model = new EquipmentTime();
        model.id = object.optString("id");
        model.equipmentId = object.optString("equipmentId");
        model.week = object.optString("week");
        model.startTime = object.optString("startTime");
        model.endTime = object.optString("endTime");
        return model;
    }
}
