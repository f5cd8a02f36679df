package com.telrenor.adm.common;

import com.telrenor.adm.enums.UpdateType;

/**
 * An event that carries a value with its type.
 */
public class UpdateTypeModel {
    public String data;
    public UpdateType updateType;

    public UpdateTypeModel(String data, UpdateType updateType) {
        this.data = data;
        this.updateType = updateType;
    }
}
