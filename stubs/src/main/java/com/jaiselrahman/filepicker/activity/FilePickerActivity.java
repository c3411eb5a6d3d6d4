// A stand-in for the jaiselrahman file picker screen, because that library is not served on Maven
// Central. The app only names it in intents of private methods that nothing calls, so it is not started.
package com.jaiselrahman.filepicker.activity;

import android.app.Activity;

public class FilePickerActivity extends Activity {
}
