// A small working replacement for the AWS SDK S3 transfer utility, because the AWS SDK for Android is not
// served on Maven Central and S3 cannot be reached from here.
// upload() copies the file to the local S3 folder (see AmazonS3Client.objectFile) on a background thread.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private TransferUtility() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * This stub drops the context, configuration and client it is given, unlike the SDK's
         * builder, which keeps them for its transfers.
         */
        public Builder context(Context context) {
            return this;
        }

        public Builder awsConfiguration(AWSConfiguration configuration) {
            return this;
        }

        public Builder s3Client(AmazonS3Client s3Client) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility();
        }
    }

    /**
     * The access setting is ignored in this stub, while the SDK applies it to the uploaded object.
     */
    public TransferObserver upload(final String bucketName, final String key, final File file, CannedAccessControlList acl) {
        final TransferObserver observer = new TransferObserver(nextId.getAndIncrement());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = AmazonS3Client.objectFile(bucketName, key);
                try {
                    long total = file.length();
                    observer.changeState(TransferState.IN_PROGRESS, null);
                    target.getParentFile().mkdirs();
                    InputStream in = new FileInputStream(file);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[64 * 1024];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            observer.progress(done, total);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    observer.changeState(TransferState.COMPLETED, null);
                } catch (Exception ex) {
                    target.delete();
                    observer.changeState(TransferState.FAILED, ex);
                }
            }
        }, "s3-upload").start();
        return observer;
    }
}
