/*
 * Mutable key/value pair with a public isChoose flag that stays false until set.
 */
package com.telrenor.adm.third.pickerview.model;

public class KeyValueObj {
    public String key;
    public String value;
    public boolean isChoose;

    public KeyValueObj(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
