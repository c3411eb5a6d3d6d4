// A small working replacement for the AWS SDK's region names, because the AWS SDK for Android
// is not served on Maven Central and its services cannot be reached from here.
package com.amazonaws.regions;

public enum Regions {
    US_WEST_2
}
