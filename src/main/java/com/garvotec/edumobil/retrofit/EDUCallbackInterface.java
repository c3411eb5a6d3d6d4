/*
 * Supplies a MessageBox and a Context through two getters.
 */
package com.garvotec.edumobil.retrofit;

import android.content.Context;

import com.garvotec.edumobil.dialog.MessageBox;

public interface EDUCallbackInterface {
    MessageBox getMessageBox();

    Context getContext();
}
