// A plain stand-in for the AWS SDK SNS (push to devices) client, because the AWS SDK for Android is not
// served on Maven Central and SNS cannot be reached from here. Nothing is sent.
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointResult {
    private final String endpointArn;

    public CreatePlatformEndpointResult(String endpointArn) {
        this.endpointArn = endpointArn;
    }

    public String getEndpointArn() {
        return endpointArn;
    }
}
