/*
 * Holds one VIP plan entry built from a JSON object; parse fills the six string fields and leaves
 * isChoose false for the caller to set.
 */
package com.telrenor.adm.module.vip;

import org.json.JSONObject;

public class VipModel {

    public String id;
    //描述
    public String describe;
    //原价
    public String originalPrice;
    //现价
    public String price;
    //名称
    public String title;
    //类型
    public String types;
    //是否选择
    public boolean isChoose;

    /**
     * optString returns an empty string for a missing key, so every string field is non-null after
     * parsing.
     */
    public static VipModel parse(JSONObject data){
        VipModel model = new VipModel();
        model.id = data.optString("id");
        model.describe = data.optString("describe");
        model.originalPrice = data.optString("originalPrice");
        model.price = data.optString("price");
        model.title = data.optString("title");
        model.types = data.optString("types");
        return model;
    }

}
