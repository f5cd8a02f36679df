/*
 * Holds one exam paper parsed from JSON. It is Serializable so the list screen can pass it to the
 * detail screen as an Intent extra.
 */
package com.telrenor.adm.module.study.exam;

import java.io.Serializable;

import org.json.JSONObject;

public class ExamPaper implements Serializable {

    public String title, describe, createTime, id, content;

    public static ExamPaper parse(JSONObject jsonObject) {
        // Absent keys come back from optString as empty strings.
        ExamPaper examPaper = new ExamPaper();
        examPaper.content = jsonObject.optString("content");
        examPaper.createTime = jsonObject.optString("createTime");
        examPaper.describe = jsonObject.optString("describe");
        examPaper.id = jsonObject.optString("id");
        examPaper.title = jsonObject.optString("title");
        return examPaper;
    }
}
