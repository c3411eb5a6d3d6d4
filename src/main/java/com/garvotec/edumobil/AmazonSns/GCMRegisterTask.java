/*
 * Fetches the FCM token on a background thread by blocking on the FirebaseInstanceId task, stores
 * it under GcmPrefToken and returns it, or returns null after logging a failure. Back on the main
 * thread, onPostExecute asks BusinessManager to create the SNS endpoint when the stored
 * endpoint_arn is missing or shorter than five characters.
 */
package com.garvotec.edumobil.AmazonSns;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.types.Constants;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Gets this device's FCM token, stores it as GcmPrefToken and creates the SNS endpoint when none is stored.
 * firebase-messaging 20.1.5 hands the token out through FirebaseInstanceId, so the given FirebaseMessaging is not asked.
 */
public class GCMRegisterTask extends AsyncTask<Void, Void, String> {
    private Context mContext;

    public GCMRegisterTask(Activity activity, FirebaseMessaging firebaseMessaging) {
        this.mContext = activity.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Tasks.await blocks until the task finishes and must not be called on the main
            // thread; doInBackground meets that rule.
            String token = Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken();
            mContext.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)
                    .edit().putString("GcmPrefToken", token).commit();
            return token;
        } catch (Exception ex) {
            Log.e("GCMRegisterTask", "token could not be obtained", ex);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        if (token == null) {
            return;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // The default "NONE" has length 4, so an absent entry passes the test, as does an empty
        // one.
        if (prefs.getString(mContext.getString(R.string.endpoint_arn), "NONE").length() < 5) {
            BusinessManager.createAwsEndpoint(mContext, token);
        }
    }
}
