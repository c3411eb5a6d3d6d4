// A small working replacement for the AWS SDK's region, because the AWS SDK for Android
// is not served on Maven Central and its services cannot be reached from here.
package com.amazonaws.regions;

public class Region {
    public static Region getRegion(Regions regions) {
        return new Region();
    }
}
