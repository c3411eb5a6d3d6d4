// A small working replacement for the esafirm image picker's picked item, because that library is not
// served on Maven Central. It holds the local path of a picked photo or video.
package com.esafirm.imagepicker.model;

public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
