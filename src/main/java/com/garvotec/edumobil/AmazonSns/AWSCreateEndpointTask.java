/*
 * Registers this device with Amazon SNS on a background thread. The shared AWSManager client sends
 * a CreatePlatformEndpoint request built from params[0] (platform application ARN), params[1]
 * (push token) and params[2] (custom user data). The returned endpoint ARN is saved in the app
 * preferences under the endpoint_arn string key and returned. Any failure is logged and yields
 * null.
 */
package com.garvotec.edumobil.AmazonSns;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.types.Constants;

/**
 * Creates this device's SNS endpoint and stores its ARN. execute(platformApplicationArn, token, customUserData).
 */
public class AWSCreateEndpointTask extends AsyncTask<String, Void, String> {
    private Context mContext;

    public AWSCreateEndpointTask(Context context) {
        // Only the application context is kept, so the task holds no reference to an activity.
        this.mContext = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            CreatePlatformEndpointResult result = AWSManager.getSNSClient().createPlatformEndpoint(new CreatePlatformEndpointRequest()
                    .withPlatformApplicationArn(params[0])
                    .withToken(params[1])
                    .withCustomUserData(params[2]));
            String endpointArn = result.getEndpointArn();
            mContext.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)
                    .edit()
                    .putString(mContext.getString(R.string.endpoint_arn), endpointArn)
                    .commit();
            return endpointArn;
        } catch (Exception ex) {
            Log.e("AWSCreateEndpointTask", "endpoint could not be created", ex);
            return null;
        }
    }
}
