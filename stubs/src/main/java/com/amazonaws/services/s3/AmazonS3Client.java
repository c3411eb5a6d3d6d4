// A small working replacement for the AWS SDK's S3 client, because the AWS SDK for Android is not
// served on Maven Central and S3 cannot be reached from here. Objects are files under a local folder:
// <root>/<bucket>/<key>, root = system property edumobil.s3.root, else <java.io.tmpdir>/edumobil-s3.
// The replacement school server serves that folder back at GET <API_URL>/s3/<bucket>/<key>.
package com.amazonaws.services.s3;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.DeleteObjectRequest;

import java.io.File;

public class AmazonS3Client {
    public AmazonS3Client(BasicAWSCredentials credentials) {
    }

    // A local folder has no region.
    public void setRegion(Region region) {
    }

    public void deleteObject(DeleteObjectRequest request) {
        objectFile(request.getBucketName(), request.getKey()).delete();
    }

    public static File objectFile(String bucketName, String key) {
        String root = System.getProperty("edumobil.s3.root",
                new File(System.getProperty("java.io.tmpdir"), "edumobil-s3").getPath());
        return new File(new File(root, bucketName), key);
    }
}
