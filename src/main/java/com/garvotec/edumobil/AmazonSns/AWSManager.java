/*
 * Holds one lazily created SNS client for the whole process, built from the two credential
 * constants and set to the US_WEST_2 region. The synchronized getter makes concurrent background
 * tasks share that single instance.
 */
package com.garvotec.edumobil.AmazonSns;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;

public class AWSManager {
    // Placeholders: no keys are kept in the code.
    public static final String ACCESS_KEY_ID = "AWS_ACCESS_KEY_ID";
    public static final String SECRET_KEY = "AWS_SECRET_KEY";

    private static AmazonSNSClient snsClient;

    public static synchronized AmazonSNSClient getSNSClient() {
        if (snsClient == null) {
            snsClient = new AmazonSNSClient(new BasicAWSCredentials(ACCESS_KEY_ID, SECRET_KEY));
            snsClient.setRegion(Region.getRegion(Regions.US_WEST_2));
        }
        return snsClient;
    }
}
