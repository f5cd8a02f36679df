package com.telrenor.adm.module.study.work;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable record of one assignment built from a JSON object; parse copies five string fields
 * with optString, so missing keys become empty strings instead of throwing.
 */
public class WorkModel implements Serializable {

    public String content;
    public String createTime;
    public String describe;
    public String id;
    public String title;

    public static WorkModel parse(JSONObject object){
        WorkModel model=new WorkModel();
        model.content=object.optString("content");
        model.createTime=object.optString("createTime");
        model.describe=object.optString("describe");
        model.id=object.optString("id");
        model.title=object.optString("title");
        return model;
    }
}
