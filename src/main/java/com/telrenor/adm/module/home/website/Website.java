/*
 * Holds one website entry parsed from a server JSON object.
 */
package com.telrenor.adm.module.home.website;

import org.json.JSONObject;

public class Website {
    public String id;
    public String title;
    public String type;
    public String websiteUrl;

    public boolean isDelete;


    /**
     * Missing keys become empty strings through optString. isDelete is not read from the JSON and
     * starts as false.
     */
    public static Website parse(JSONObject jsonObject){
        Website website = new Website();
        website.id = jsonObject.optString("id");
        website.title = jsonObject.optString("title");
        website.type = jsonObject.optString("type");
        website.websiteUrl = jsonObject.optString("websiteUrl");
        return website;
    }
}
