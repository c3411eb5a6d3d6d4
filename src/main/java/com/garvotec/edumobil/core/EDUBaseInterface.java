/*
 * Contract for a host that hands out its MessageBox through getMessageBox().
 */
package com.garvotec.edumobil.core;

import com.garvotec.edumobil.dialog.MessageBox;

public interface EDUBaseInterface {
    MessageBox getMessageBox();
}
