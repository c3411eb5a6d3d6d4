// A plain stand-in for the AWS SDK SNS (push to devices) client, because the AWS SDK for Android is not
// served on Maven Central and SNS cannot be reached from here. Nothing is sent.
package com.amazonaws.services.sns.model;

public class SubscribeRequest {
    private String topicArn;
    private String endpoint;

    public SubscribeRequest withTopicArn(String topicArn) {
        this.topicArn = topicArn;
        return this;
    }

    public SubscribeRequest withProtocol(String protocol) {
        return this;
    }

    public SubscribeRequest withEndpoint(String endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
