// A plain stand-in for the AWS SDK SNS (push to devices) client, because the AWS SDK for Android is not
// served on Maven Central and SNS cannot be reached from here. Nothing is sent.
// ARNs are derived from the names given.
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

import java.util.UUID;

public class AmazonSNSClient {
    private String regionName = "us-west-2";

    public AmazonSNSClient(BasicAWSCredentials credentials) {
    }

    public void setRegion(Region region) {
        this.regionName = region.getName();
    }

    private String arn(String resource) {
        return "arn:aws:sns:" + regionName + ":000000000000:" + resource;
    }

    private static String idOf(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes()).toString();
    }

    public CreateTopicResult createTopic(CreateTopicRequest request) {
        return new CreateTopicResult(arn(request.getName()));
    }

    public SubscribeResult subscribe(SubscribeRequest request) {
        return new SubscribeResult(request.getTopicArn() + ":" + idOf(request.getEndpoint()));
    }

    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        String application = request.getPlatformApplicationArn();
        String appName = application.substring(application.lastIndexOf(':') + 1).replaceFirst("^app/", "");
        return new CreatePlatformEndpointResult(arn("endpoint/" + appName + "/" + idOf(request.getToken())));
    }

    public void deleteEndpoint(DeleteEndpointRequest request) {
    }

    public void unsubscribe(UnsubscribeRequest request) {
    }
}
