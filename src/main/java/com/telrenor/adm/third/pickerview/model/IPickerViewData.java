/*
 * Lets a model object supply its own display text as a string.
 */
package com.telrenor.adm.third.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}
