/*
 * Holds one question row's title and description, each an empty string when its key is absent.
 */
package com.telrenor.adm.module.mine.question;

import org.json.JSONObject;

public class QuestionModel {
    public static QuestionModel parse(JSONObject questionJson) {
        QuestionModel model = new QuestionModel();
        model.title = questionJson.optString("title");
        model.description = questionJson.optString("description");
        return model;
    }

    public String title;
    public String description;
}
