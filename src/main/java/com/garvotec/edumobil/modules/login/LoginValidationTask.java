/*
 * Signs a user in against the account endpoint and routes the app according to the profiles
 * returned. execute takes four strings in order: user name, password, domain and school login
 * name. doInBackground sends a GET with the credentials, parses a JSON array into UserProfile
 * objects and notes whether a failure was a connection error. onPostExecute then either shows an
 * error, saves a single parent or teacher profile and opens MainActivity, or flags multi-profile
 * mode and passes several profiles to ProfileChooserActivity. The login activity is finished after
 * either successful route.
 */
package com.garvotec.edumobil.modules.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.profile.ProfileChooserActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.garvotec.edumobil.utils.PrefUtils;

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

public class LoginValidationTask extends AsyncTask<String, Void, ArrayList<UserProfile>> {
    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/Account?";
    private ProgressDialog m_AlertView = null;
    private AppCompatActivity mActivity = null;
    private String mUsername;
    private String mPassword;
    private String mDomain;
    private String mSchoolLoginName;
    /**
     * Set only in the catch of doInBackground; it picks the unreachable-server message (index 4)
     * instead of the wrong-credentials one (index 3).
     */
    private boolean mServerUnreachable;

    public LoginValidationTask(AppCompatActivity activity) {
        mActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String alertMessage = mActivity.getString(R.string.alert_signin_message);
        m_AlertView.setMessage(alertMessage);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<UserProfile> doInBackground(String... params) {

        // Reset before each attempt so an earlier multi-profile login does not carry over;
        // onPostExecute sets it again only for more than one profile.
        BusinessManager.isMultiProfile = false;
        mUsername = params[0];
        mPassword = params[1];
        mDomain = params[2];
        mSchoolLoginName = params[3];
        ArrayList<UserProfile> users = null;

        // User name and password are percent-encoded, so "a b&c" becomes "a%20b%26c"; the school
        // login name is appended as given and is what the server receives as domain, while mDomain
        // is not sent.
        String url = m_ApiUrl +
                "username=" + Uri.encode(mUsername) +
                "&password=" + Uri.encode(mPassword) +
                "&domain=" + mSchoolLoginName;

        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(url);
            HttpResponse getResponse;
            StringBuilder builder = new StringBuilder();

            getResponse = client.execute(getRequest);
            if (getResponse.getStatusLine().getStatusCode() == HTTP_OK) {
                InputStream content = getResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;

                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String responseText = builder.toString();

                // A body of "null" in any case leaves users null, and an empty array "[]" gives an
                // empty list; onPostExecute reports both as a failed login.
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

                        // UserType arrives as an enum ordinal; an out-of-range number throws,
                        // which the catch below turns into a null result.
                        int userType = jsonObject.getInt("UserType");
                        profile.UserProfileType = UserType.values()[userType];

                        users.add(profile);
                    }

                }
            }
        } catch (Exception ex) {
            ex.getMessage();
            // A profile list cut short by the error is not used; a failed connection is not
            // told as wrong credentials.
            users = null;
            // Only I/O errors, such as a refused connection, a timeout or a failed read, count as
            // unreachable; JSON errors still show the credentials message.
            mServerUnreachable = ex instanceof IOException;
        }

        return users;
    }

    /**
     * Writes each profile field into the shared preferences and also stores the token through
     * PrefUtils and CustomApplication; the preference edits are committed synchronously, after the
     * token calls.
     */
    private void UpdateForSettings(UserProfile userProfile) {
        SharedPreferences settings = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("TokenID", userProfile.TokenID);
            editor.putString("UserFullName", userProfile.UserFullName);
            editor.putString("SchoolName", userProfile.SchoolName );
            editor.putString("UserIdentifier", userProfile.UserIdentifier);
            editor.putString("Class", userProfile.Class);
            editor.putString("ClassIdentifier", userProfile.ClassIdentifier );
            editor.putString("ParentIdentifier", userProfile.ParentIdentifier );
            editor.putString("Domain", userProfile.Domain);
            editor.putInt("UserType", userProfile.UserProfileType.getValue());
            editor.putString("UserMetaData", userProfile.UserMetaData);

            PrefUtils.saveAccessToken(userProfile.TokenID, CustomApplication.getContext());
            CustomApplication.setAccessToken(userProfile.TokenID);

            editor.commit();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<UserProfile> users) {
        // An error and an empty profile list both end here with the progress dialog closed; no
        // navigation happens, so the user stays on the login screen to retry.
        if (users == null || users.isEmpty()) {
            m_AlertView.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

            builder.setTitle(R.string.user_login);
            builder.setMessage(mActivity.getResources().getStringArray(R.array.login_errors)[mServerUnreachable ? 4 : 3]);
            builder.setCancelable(true);
            builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            return;
        }

        // An empty domain is replaced by the first profile's Domain, which the topic subscriptions
        // below receive.
        if( mDomain == "") {
            mDomain = users.get(0).Domain;
        }

        if (m_AlertView != null) {
            m_AlertView.dismiss();
        }

        if (users == null || users.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

            builder.setTitle(R.string.user_login);
            builder.setMessage(mActivity.getResources().getStringArray(R.array.login_errors)[3]);
            builder.setCancelable(true);
            builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (users.size() == 1) {

            // Only parent and teacher profiles sign in directly; other types get the message at
            // index 5 and stay on the login screen.
            if (users.get(0).UserProfileType == UserType.USER_PARENT ||
                    users.get(0).UserProfileType == UserType.USER_TEACHER) {
                UpdateForSettings(users.get(0));

                // Topic subscription happens only when the IsRealPhone resource string is "1";
                // otherwise the profile is saved and MainActivity opens without it.
                if(mActivity.getString(R.string.IsRealPhone).equals("1"))
                {
                    BusinessManager.subscribeAwsTopic(mActivity, users.get(0), mDomain);
                }

                Intent intent = new Intent(mActivity.getApplicationContext(), MainActivity.class);
                mActivity.startActivity(intent);
                mActivity.finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                builder.setTitle(R.string.user_login);
                builder.setMessage(mActivity.getResources().getStringArray(R.array.login_errors)[5]);
                builder.setCancelable(true);
                builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } else {

            // Multi-profile mode is recorded both in the static BusinessManager flag and in the
            // "isMultiProfile" preference; no profile is written to the preferences here.
            BusinessManager.isMultiProfile = true;

            SharedPreferences settings = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isMultiProfile", true);
            editor.commit();

            // Unlike the single-profile path, subscription here uses the first profile and does
            // not check IsRealPhone.
            BusinessManager.subscribeAwsTopic(mActivity, users.get(0), mDomain);
            Intent intent = new Intent(mActivity.getApplicationContext(), ProfileChooserActivity.class);
            // The whole list goes to the chooser as parcelable extras, along with the resolved
            // domain.
            intent.putParcelableArrayListExtra("multi_profile", users);
            intent.putExtra("domain", mDomain);
            mActivity.startActivity(intent);

            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }
}
