// A small working replacement for the AWS SDK S3 transfer utility, because the AWS SDK for Android is not
// served on Maven Central and S3 cannot be reached from here.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    WAITING,
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
