/*
 * Callback contract for handing over a parsed JSON object plus an integer tag.
 */
package com.telrenor.adm.interfaces;

import org.json.JSONObject;

public interface JsonInterface {
    void parse(JSONObject obj, int what);//解析json
}
