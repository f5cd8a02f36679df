/*
 * Holds one bound device parsed from a JSON object, together with an isChoose selection flag that
 * parse never sets, so it starts false.
 */
package com.telrenor.adm.module.home.bind.model;

import org.json.JSONObject;

/**
 * 已绑定设备列表
 */
public class BindDevice {
    public int id;
    public String code;
    public String name;
    public String studentName;
    public String isOnline;

    /**
     * 锁屏截至时间
     */
    public String lockScreenEndTime;
    public String lockScreenSurplusTime;
    public String lockScreenStatus;

    public String createTime;
    public String type; //机器类型

    public boolean isChoose;//是否是选中

    /**
     * Every field except id is read with optString, so absent keys become empty strings, while a
     * missing id becomes 0. isOnline and the lock-screen values stay as raw strings and are not
     * converted here.
     */
    public static BindDevice parse(JSONObject object) {
        BindDevice d = new BindDevice();
        d.id = object.optInt("id");
        d.code = object.optString("code");
        d.name = object.optString("name");
        d.studentName = object.optString("studentName");
        d.isOnline = object.optString("isOnline");
        d.lockScreenEndTime = object.optString("lockScreenEndTime");
        d.lockScreenSurplusTime = object.optString("lockScreenSurplusTime");
        d.lockScreenStatus = object.optString("lockScreenStatus");
        d.type = object.optString("type");
        d.createTime = object.optString("createTime");
        return d;
    }


}
