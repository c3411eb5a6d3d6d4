// A small working replacement for the AWS SDK's key pair credentials, because the AWS SDK for Android
// is not served on Maven Central and its services cannot be reached from here. The local stand-ins
// need no keys, so none are kept.
package com.amazonaws.auth;

public class BasicAWSCredentials {
    public BasicAWSCredentials(String accessKey, String secretKey) {
    }
}
