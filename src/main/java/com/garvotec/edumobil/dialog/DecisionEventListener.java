/*
 * Callback for a two-way decision: one method for confirming and one for denying.
 */
package com.garvotec.edumobil.dialog;

public interface DecisionEventListener {
    void onConfirmed();

    void onDenied();
}
