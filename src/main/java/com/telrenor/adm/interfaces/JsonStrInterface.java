/*
 * Callback contract for handing over raw JSON text plus an integer type tag.
 */
package com.telrenor.adm.interfaces;

public interface JsonStrInterface {
    void parse(String jsonStr,int type);//解析json
}
