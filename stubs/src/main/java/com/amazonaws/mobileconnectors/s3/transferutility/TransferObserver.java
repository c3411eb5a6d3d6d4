// A small working replacement for the AWS SDK S3 transfer utility, because the AWS SDK for Android is not
// served on Maven Central and S3 cannot be reached from here.
// Events reach the listener on the main thread, in order; a listener set after the transfer ended
// still gets its last state.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

public class TransferObserver {
    private final int id;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile TransferState state = TransferState.WAITING;
    private TransferListener listener;
    private Exception error;

    TransferObserver(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public TransferState getState() {
        return state;
    }

    public synchronized void setTransferListener(final TransferListener transferListener) {
        this.listener = transferListener;
        if (state == TransferState.COMPLETED || state == TransferState.FAILED) {
            final TransferState endState = state;
            final Exception endError = error;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (endError != null) {
                        transferListener.onError(id, endError);
                    }
                    transferListener.onStateChanged(id, endState);
                }
            });
        }
    }

    void progress(final long bytesCurrent, final long bytesTotal) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener l = currentListener();
                if (l != null) {
                    l.onProgressChanged(id, bytesCurrent, bytesTotal);
                }
            }
        });
    }

    void changeState(final TransferState newState, final Exception ex) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TransferListener l;
                synchronized (TransferObserver.this) {
                    state = newState;
                    error = ex;
                    l = listener;
                }
                if (l != null) {
                    if (ex != null) {
                        l.onError(id, ex);
                    }
                    l.onStateChanged(id, newState);
                }
            }
        });
    }

    private synchronized TransferListener currentListener() {
        return listener;
    }
}
