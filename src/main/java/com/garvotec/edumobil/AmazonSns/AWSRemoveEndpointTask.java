/*
 * Takes this device off SNS on a background thread. For each of four preference keys it
 * unsubscribes the stored subscription ARN, if there is one. It then deletes the endpoint given as
 * params[0] and removes all five preference entries in one commit.
 */
package com.garvotec.edumobil.AmazonSns;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.UnsubscribeRequest;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.types.Constants;

/**
 * On log-out: removes the topic subscriptions and the SNS endpoint of this device, then forgets them.
 * execute(endpointArn), "NONE" when no endpoint was stored. The activity finishes right after the start,
 * so only its application context is kept.
 */
public class AWSRemoveEndpointTask extends AsyncTask<String, Void, Void> {
    private Context mContext;

    public AWSRemoveEndpointTask(AppCompatActivity activity) {
        this.mContext = activity.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... params) {
        String endpointArn = params[0];
        // The "NONE" sentinel skips everything, so the preferences are left untouched as well.
        if ("NONE".equals(endpointArn)) {
            return null;
        }
        try {
            SharedPreferences prefs = mContext.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            AmazonSNSClient client = AWSManager.getSNSClient();
            int[] keys = {R.string.updated_domain, R.string.updated_user_identifier,
                    R.string.updated_class_identifier, R.string.updated_parent_identifier};
            for (int key : keys) {
                String subscriptionArn = prefs.getString(mContext.getString(key), "");
                // An empty or absent value means no subscription was stored, so only the entry is
                // queued for removal.
                if (subscriptionArn.length() > 0) {
                    client.unsubscribe(new UnsubscribeRequest(subscriptionArn));
                }
                editor.remove(mContext.getString(key));
            }
            // The removals queued above are committed only after deleteEndpoint returns. If any
            // SNS call throws, the catch skips the commit and every entry stays stored.
            client.deleteEndpoint(new DeleteEndpointRequest().withEndpointArn(endpointArn));
            editor.remove(mContext.getString(R.string.endpoint_arn)).commit();
        } catch (Exception ex) {
            Log.e("AWSRemoveEndpointTask", "endpoint could not be removed", ex);
        }
        return null;
    }
}
