/*
 * Callback interface with one method that receives an untyped Object on dismissal.
 */
package com.telrenor.adm.third.pickerview.listener;

public interface OnDismissListener {

    void onDismiss(Object o);
}
