/*
 * Callback invoked when an alert has been closed.
 */
package com.garvotec.edumobil.dialog;

public interface AlertEventListener {
    void onClosed();
}
