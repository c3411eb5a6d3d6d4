/*
 * Single click handler attached to every button of a MessageBox alert. It first closes the
 * activity's current dialog, then routes the click by the view's tag: "YES" calls onConfirmed, and
 * anything else, including a missing tag, calls onDenied. Last, it notifies an alert listener.
 * Each constructor sets only one of the two listeners, so the branch for the other listener does
 * nothing.
 */
package com.garvotec.edumobil.dialog;

import android.view.View;

import com.garvotec.edumobil.core.EDUBaseActivity;

public class DialogEventListener implements View.OnClickListener {

    private DecisionEventListener decisionEventListener;

    private AlertEventListener alertEventListener;

    private EDUBaseActivity activity;

    public DialogEventListener(EDUBaseActivity activity, DecisionEventListener decisionEventListener) {
        this.decisionEventListener = decisionEventListener;
        this.activity = activity;
    }

    public DialogEventListener(EDUBaseActivity activity, AlertEventListener alertEventListener) {
        this.alertEventListener = alertEventListener;
        this.activity = activity;
    }

    public DecisionEventListener getDecisionEventListener() {
        return decisionEventListener;
    }

    public AlertEventListener getAlertEventListener() {
        return alertEventListener;
    }

    @Override
    public void onClick(View v) {
        // The activity's MessageBox must already exist, which EDUBaseActivity ensures from its
        // first resume.
        activity.getMessageBox().dismissDialog();

        // Untagged views are treated as a denial.
        String tag = "NO";
        if (v.getTag() != null) {
            tag = v.getTag().toString();
        }

        if (tag.equals("YES")) {
            if (decisionEventListener != null) {
                decisionEventListener.onConfirmed();
            }
        } else {
            if (decisionEventListener != null) {
                decisionEventListener.onDenied();
            }
        }

        if (alertEventListener != null) {
            alertEventListener.onClosed();
        }
    }
}
