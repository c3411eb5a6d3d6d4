// A small working replacement for the AWS SDK's client configuration, because the AWS SDK for Android
// is not served on Maven Central and its services cannot be reached from here. It holds nothing.
package com.amazonaws.mobile.config;

public class AWSConfiguration {
}
