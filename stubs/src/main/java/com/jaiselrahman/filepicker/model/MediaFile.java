// A stand-in for the jaiselrahman file picker's picked file, because that library is not served on Maven
// Central. Its picker screen is never started here, so no such file is ever handed back.
package com.jaiselrahman.filepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaFile implements Parcelable {
    private String path;
    private String name;
    private String mimeType;

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeString(mimeType);
    }
}
