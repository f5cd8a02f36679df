package com.telrenor.adm.module.home.bind.model;

import org.json.JSONObject;

/**
 * 已绑定孩子列表
 */
public class BindChildren {
    public String id;
    public String avatar;
    public String name;
    public String bindingCode;//绑定码

    public int isTrusteeship;//是否开启托管

    //isAddChildren  是否是"添加孩子"
    public boolean isAddChildren;

    public static BindChildren parse(JSONObject object) {
        BindChildren depart = new BindChildren();
        depart.id = object.optString("id");
        depart.avatar = object.optString("avatar");
        depart.name = object.optString("name");
        depart.bindingCode = object.optString("bindingCode");
        // A missing key gives 0.
        depart.isTrusteeship = object.optInt("isTrusteeship",0);
        return depart;
    }

}
