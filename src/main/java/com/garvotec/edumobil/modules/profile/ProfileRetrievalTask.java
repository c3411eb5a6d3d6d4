/*
 * Reloads the account's profile list in the background and hands it to the profile chooser, which
 * replaces the calling screen. onPreExecute shows a blocking progress dialog. doInBackground runs
 * one GET and parses a JSON array into UserProfile objects. onPostExecute dismisses the dialog and
 * either shows an error or starts the chooser. mServerUnreachable is the only state passed from
 * the background step to the result step, and it picks the error text; execute must get the token
 * first, then the user name.
 */
package com.garvotec.edumobil.modules.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Change user: fetches the profiles of the logged-in account with the current token and user name
 * (execute(token, username)) and opens ProfileChooserActivity with them, as a several-profile
 * log-in does.
 */
public class ProfileRetrievalTask extends AsyncTask<String, Void, ArrayList<UserProfile>> {
    /**
     * Any other status skips parsing and returns null without an exception, so mServerUnreachable
     * stays false and the non-network message is shown.
     */
    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/Account?";
    /**
     * Created in onPreExecute and dismissed first in onPostExecute; it is not cancelable, so the
     * user waits for the request to end.
     */
    private ProgressDialog m_AlertView = null;
    private AppCompatActivity mActivity = null;
    /**
     * Set only in the catch of doInBackground and read by onPostExecute to choose between two
     * entries of R.array.login_errors.
     */
    private boolean mServerUnreachable;

    public ProfileRetrievalTask(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        m_AlertView.setMessage(mActivity.getString(R.string.alert_loading_message));
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<UserProfile> doInBackground(String... params) {
        ArrayList<UserProfile> users = null;
        // Only the user name goes through Uri.encode, so a name such as "a b&c" becomes
        // "a%20b%26c" and cannot split the query; the token is appended as given.
        String url = m_ApiUrl + "tokenid=" + params[0] + "&username=" + Uri.encode(params[1]);

        try {
            HttpClient client = new DefaultHttpClient();
            HttpResponse getResponse = client.execute(new HttpGet(url));
            StringBuilder builder = new StringBuilder();
            if (getResponse.getStatusLine().getStatusCode() == HTTP_OK) {
                InputStream content = getResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                // readLine drops the line breaks, which does not matter here because breaks
                // between JSON tokens are only whitespace.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String responseText = builder.toString();
                // A body of the word null, in any letter case, leaves users null. A body of "[]"
                // instead gives an empty list, and onPostExecute treats that the same way.
                if (!responseText.equalsIgnoreCase("null")) {
                    users = new ArrayList<UserProfile>();
                    JSONArray jsonArray = new JSONArray(responseText);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        UserProfile profile = new UserProfile();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        profile.TokenID = jsonObject.getString("TokenID");
                        profile.SchoolName = jsonObject.getString("SchoolName");
                        profile.UserFullName = jsonObject.getString("UserFullName");
                        profile.UserIdentifier = jsonObject.getString("UserIdentifier");
                        profile.Domain = jsonObject.getString("Domain");
                        profile.Class = jsonObject.getString("Class");
                        profile.ClassIdentifier = jsonObject.getString("ClassIdentifier");
                        profile.ParentIdentifier = jsonObject.getString("ParentIdentifier");
                        profile.UserMetaData = jsonObject.getString("UserMetaData");
                        // The integer is an index into the enum's declaration order; a value
                        // outside 0 to length-1 throws ArrayIndexOutOfBoundsException, which the
                        // catch below turns into a null result.
                        profile.UserProfileType = UserType.values()[jsonObject.getInt("UserType")];
                        users.add(profile);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // As at log-in: no list cut short, and a failed connection is not told as wrong credentials.
            users = null;
            // JSON errors and other runtime failures are not IOExceptions, so only network and
            // stream failures set the flag.
            mServerUnreachable = ex instanceof IOException;
        }
        return users;
    }

    @Override
    protected void onPostExecute(ArrayList<UserProfile> users) {
        if (m_AlertView != null) {
            m_AlertView.dismiss();
        }

        // Null and empty lists share one dialog, using entry 4 of login_errors after an
        // IOException and entry 3 otherwise; returning here keeps the current activity open.
        if (users == null || users.isEmpty()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.user_login);
            builder.setMessage(mActivity.getResources().getStringArray(R.array.login_errors)[mServerUnreachable ? 4 : 3]);
            builder.setCancelable(true);
            builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.create().show();
            return;
        }

        // The domain comes from the stored preferences, not from the fetched profiles; if no
        // Domain key was saved, the chooser gets an empty string.
        SharedPreferences settings = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        Intent intent = new Intent(mActivity.getApplicationContext(), ProfileChooserActivity.class);
        intent.putParcelableArrayListExtra("multi_profile", users);
        intent.putExtra("domain", settings.getString("Domain", ""));
        // Finishing after starting the chooser takes this activity off the back stack, so Back
        // from the chooser does not return to it.
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
