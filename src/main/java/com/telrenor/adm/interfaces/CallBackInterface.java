/*
 * Callback that reports a single true or false result.
 */
package com.telrenor.adm.interfaces;

public interface CallBackInterface {
    void callback(boolean result);
}
