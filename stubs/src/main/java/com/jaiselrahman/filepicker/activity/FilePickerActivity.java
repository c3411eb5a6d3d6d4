// A small working replacement for the jaiselrahman file picker screen, because that library is not
// served on Maven Central. The app never opens it (its callers are unused private methods); if opened it
// picks nothing and returns RESULT_CANCELED.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;
import android.os.Bundle;

public class FilePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
