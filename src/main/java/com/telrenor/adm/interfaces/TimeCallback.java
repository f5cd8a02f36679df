/*
 * Timer callback that gets the current tick index and a finish signal.
 */
package com.telrenor.adm.interfaces;

public interface TimeCallback {
    void onTick(int currentIndex);
    void onFinished();
}
