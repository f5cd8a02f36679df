/*
 * Holds one bound child parsed from a JSON object, plus a flag that marks a list entry as the "add
 * child" item.
 */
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

    /**
     * Missing keys give empty strings through optString and 0 for isTrusteeship; isAddChildren is
     * never set here, so every parsed entry keeps false.
     */
    public static BindChildren parse(JSONObject object) {
        BindChildren bindChildren = new BindChildren();
        bindChildren.id = object.optString("id");
        bindChildren.avatar = object.optString("avatar");
        bindChildren.name = object.optString("name");
        bindChildren.bindingCode = object.optString("bindingCode");
        bindChildren.isTrusteeship = object.optInt("isTrusteeship",0);
        return bindChildren;
    }

}
