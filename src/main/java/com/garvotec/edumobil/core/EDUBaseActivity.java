/*
 * Base screen that wraps its context with ViewPump, builds one MessageBox on the first resume and
 * closes both of that box's dialogs on every pause. It exposes the box through getMessageBox to
 * dialog listeners and callbacks. Because the box is created in onResume, getMessageBox returns
 * null before the first resume.
 */
package com.garvotec.edumobil.core;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.dialog.MessageBox;
import com.garvotec.edumobil.retrofit.EDUCallbackInterface;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class EDUBaseActivity extends AppCompatActivity implements EDUBaseInterface, EDUCallbackInterface {

    /**
     * Both start as null and are handed to MessageBox as null; MessageBox assigns its own copies
     * later, and those assignments do not change these fields.
     */
    private Dialog dialog;

    private MessageBox messageBox;

    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {

        // Created only once and kept across resumes, so later calls reuse the same box and its
        // progress dialog.
        if (this.messageBox == null) {
            this.messageBox = new MessageBox(this, dialog, progressDialog);
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        // Both dialogs are closed on every pause, while the box itself is kept for the next
        // resume; this relies on onResume having run first so messageBox is not null.
        this.messageBox.dismissDialog();
        this.messageBox.dismissLoadingDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public MessageBox getMessageBox() {
        return this.messageBox;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
