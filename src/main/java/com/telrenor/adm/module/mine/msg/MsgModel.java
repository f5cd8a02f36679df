/*
 * Holds one message parsed from a list row; optString turns any missing string field into an empty
 * string.
 */
package com.telrenor.adm.module.mine.msg;

import org.json.JSONObject;

public class MsgModel {
    public static MsgModel parse(JSONObject msgJson) {
        MsgModel msgModel = new MsgModel();
        msgModel.bizId = msgJson.optString("bizId");
        msgModel.content = msgJson.optString("content");
        msgModel.id = msgJson.optString("id");
        // A missing isRead defaults to 0, which the message list treats as unread.
        msgModel.isRead = msgJson.optInt("isRead", 0);
        msgModel.title = msgJson.optString("title");
        msgModel.type = msgJson.optString("type");
        return msgModel;
    }

    public String bizId;
    public String content;
    public String id;
    public int isRead;
    public String title;
    public String type;
}
