// A plain stand-in for the AppUpdater library, because it is not served on Maven Central and the app
// store it asks cannot be reached: it reports the store unreachable and shows nothing.
package com.github.javiersantos.appupdater.objects;

import java.net.URL;

public interface Update {
    String getLatestVersion();

    Integer getLatestVersionCode();

    String getReleaseNotes();

    URL getUrlToDownload();
}
