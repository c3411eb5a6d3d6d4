// A plain stand-in for the AWS SDK SNS (push to devices) client, because the AWS SDK for Android is not
// served on Maven Central and SNS cannot be reached from here. Nothing is sent.
// ARNs are made from the names given.
package com.amazonaws.services.sns;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicRequest;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;

public class AmazonSNSClient {
    public AmazonSNSClient(BasicAWSCredentials credentials) {
    }

    public void setRegion(Region region) {
    }

    public CreateTopicResult createTopic(CreateTopicRequest request) {
        return new CreateTopicResult("arn:aws:sns:" + request.getName());
    }

    public SubscribeResult subscribe(SubscribeRequest request) {
        return new SubscribeResult(request.getTopicArn() + ":" + request.getEndpoint());
    }

    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        return new CreatePlatformEndpointResult(request.getPlatformApplicationArn() + "/" + request.getToken());
    }

    public void deleteEndpoint(DeleteEndpointRequest request) {
    }

    public void unsubscribe(UnsubscribeRequest request) {
    }
}
