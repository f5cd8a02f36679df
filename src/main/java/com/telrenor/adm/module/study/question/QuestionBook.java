/*
 * Holds one wrong-question book entry parsed from JSON, including its imgUrl. It is Serializable
 * so the list screen can pass it to the detail screen as an Intent extra.
 */
package com.telrenor.adm.module.study.question;

import java.io.Serializable;

import org.json.JSONObject;

public class QuestionBook implements Serializable {
    public String describe, content, createTime, id, imgUrl, title;

    public static QuestionBook parse(JSONObject jsonObject) {
        // Absent keys come back from optString as empty strings.
        QuestionBook questionBook = new QuestionBook();
        questionBook.describe = jsonObject.optString("describe");
        questionBook.content = jsonObject.optString("content");
        questionBook.createTime = jsonObject.optString("createTime");
        questionBook.id = jsonObject.optString("id");
        questionBook.imgUrl = jsonObject.optString("imgUrl");
        questionBook.title = jsonObject.optString("title");
        return questionBook;
    }
}
