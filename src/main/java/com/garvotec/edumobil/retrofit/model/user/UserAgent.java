/*
 * Describes the running app and device for Gson, under the keys given by SerializedName. The
 * constructor fills every field with fixed platform and version values and with OS and device
 * details read from Build.
 */
package com.garvotec.edumobil.retrofit.model.user;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

public class UserAgent {
    @SerializedName("platform")
    private String platform;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("versionCode")
    private int versionCode;
    @SerializedName("osVersion")
    private String osVersion;
    @SerializedName("deviceType")
    private String deviceType;

    public UserAgent() {
        this.platform = "ANDROID";
        this.versionName = "2.0.17";
        this.versionCode = 131;
        // For example, release 13 on SDK level 33 gives "13(33)".
        this.osVersion = Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
        this.deviceType = Build.MANUFACTURER + " " + Build.MODEL;
    }

}
