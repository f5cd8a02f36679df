/*
 * Callback that receives only the integer index of the selected item.
 */
package com.telrenor.adm.third.pickerview.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
