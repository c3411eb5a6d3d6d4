// A small working replacement for the jaiselrahman file picker settings, because that library is not
// served on Maven Central. The stand-in picker reads no setting, so none is kept.
package com.jaiselrahman.filepicker.config;

import java.io.Serializable;

public class Configurations implements Serializable {

    public static class Builder {
        public Builder setCheckPermission(boolean checkPermission) {
            return this;
        }

        public Builder setShowImages(boolean showImages) {
            return this;
        }

        public Builder setShowVideos(boolean showVideos) {
            return this;
        }

        public Builder enableImageCapture(boolean enableImageCapture) {
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            return this;
        }

        public Builder setSkipZeroSizeFiles(boolean skipZeroSizeFiles) {
            return this;
        }

        public Configurations build() {
            return new Configurations();
        }
    }
}
