/*
 * Holds one app entry of a usage list, filled from a JSON object by parse; absent keys give empty
 * strings for the text fields and 0 for status.
 */
package com.telrenor.adm.module.home.app;

import org.json.JSONObject;

/**
 * 描述:软件使用情况列表
 */
public class EquipmentApp {
    public String appIcon;
    public String appName;
    public String id;
    public int status;
    public String pkgName;
    public static EquipmentApp parse(JSONObject obj) {
        EquipmentApp app = new EquipmentApp();
        app.appIcon = obj.optString("appIcon");
        app.appName = obj.optString("appName");
        app.id = obj.optString("id");
        app.status = obj.optInt("status");
        app.pkgName = obj.optString("pkgName");
        return app;
    }
}
