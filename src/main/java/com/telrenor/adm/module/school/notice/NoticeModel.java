/*
 * Holds one announcement, built by parse from a JSON object with optString, so a missing key gives
 * an empty string rather than null or an exception.
 */
package com.telrenor.adm.module.school.notice;

import org.json.JSONObject;

public class NoticeModel {

    public String id;
    public String title;
    public String content;
    public String createTime;

    public static NoticeModel parse(JSONObject jsonObject) {
        NoticeModel model = new NoticeModel();
        model.id = jsonObject.optString("id");
        model.title = jsonObject.optString("title");
        model.content = jsonObject.optString("content");
        model.createTime = jsonObject.optString("createTime");
        return model;
    }

}
