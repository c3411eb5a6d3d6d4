// A plain stand-in for the AWS SDK SNS (push to devices) client, because the AWS SDK for Android is not
// served on Maven Central and SNS cannot be reached from here. Nothing is sent.
package com.amazonaws.services.sns.model;

public class CreateTopicRequest {
    private final String name;

    public CreateTopicRequest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
