// A small working replacement for the AWS SDK S3 transfer utility, because the AWS SDK for Android is not
// served on Maven Central and S3 cannot be reached from here.
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);

    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);

    void onError(int id, Exception ex);
}
