// A small working replacement for the AWS SDK's credentials type, because the AWS SDK for Android
// is not served on Maven Central and its services cannot be reached from here.
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
