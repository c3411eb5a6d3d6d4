// A small working replacement for the AWS SDK's S3 access settings, because the AWS SDK for Android
// is not served on Maven Central and S3 cannot be reached from here.
package com.amazonaws.services.s3.model;

public enum CannedAccessControlList {
    PublicRead
}
