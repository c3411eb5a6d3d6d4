// A plain stand-in for the AppUpdater library, because it is not served on Maven Central and the app
// store it asks cannot be reached: it reports the store unreachable and shows nothing.
package com.github.javiersantos.appupdater;

import android.content.Context;

import com.github.javiersantos.appupdater.enums.Display;

public class AppUpdater {
    public AppUpdater(Context context) {
    }

    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(String title) {
        return this;
    }

    public AppUpdater setContentOnUpdateAvailable(String content) {
        return this;
    }

    public AppUpdater setButtonUpdate(int textResource) {
        return this;
    }

    public AppUpdater setButtonDismiss(int textResource) {
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        return this;
    }

    // The store cannot be asked, so no update is ever offered.
    public void start() {
    }
}
