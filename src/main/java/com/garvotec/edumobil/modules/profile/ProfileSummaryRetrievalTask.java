/*
 * Loads a list of Name, TimeStamp and Status entries for one token in the background and, on the
 * UI thread, replaces the adapter of listViewProfileSummary with them. doInBackground and
 * onPostExecute share only the returned list. onPostExecute touches the view only when that list
 * is non-null and the view exists.
 */
package com.garvotec.edumobil.modules.profile;

import android.os.AsyncTask;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.ProfileSummaryAdapter;
import com.garvotec.edumobil.model.ProfileSummary;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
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
 * Fetches the profile summary (the profile's recent events) for the token given to execute() and
 * binds it to listViewProfileSummary of the profile screen. Runs on every resume, so it shows no
 * progress dialog; a failed fetch leaves the list as it is.
 */
public class ProfileSummaryRetrievalTask extends AsyncTask<String, Void, ArrayList<ProfileSummary>> {
    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/ProfileSummary?tokenid=";
    private FragmentActivity mFragmentActivity = null;

    public ProfileSummaryRetrievalTask(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    @Override
    protected ArrayList<ProfileSummary> doInBackground(String... tokenid) {
        ArrayList<ProfileSummary> summaries = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(new HttpGet(m_ApiUrl + tokenid[0]));
            if (response.getStatusLine().getStatusCode() == HTTP_OK) {
                StringBuilder builder = new StringBuilder();
                InputStream content = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String jsonString = builder.toString();
                // The literal null body keeps summaries null. A body of "[]" gives an empty list,
                // which still replaces the adapter and so clears what was shown.
                if (!jsonString.equalsIgnoreCase("null")) {
                    summaries = new ArrayList<ProfileSummary>();
                    JSONArray jsonarray = new JSONArray(jsonString);
                    for (int index = 0; index < jsonarray.length(); index++) {
                        JSONObject jObject = jsonarray.getJSONObject(index);
                        ProfileSummary summary = new ProfileSummary();
                        // A missing key throws here; summaries was already created, so the catch
                        // lets the entries parsed before the failing one be returned and shown.
                        summary.setName(jObject.getString("Name"));
                        summary.setTimeStamp(jObject.getString("TimeStamp"));
                        summary.setStatus(jObject.getString("Status"));
                        summaries.add(summary);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summaries;
    }

    @Override
    protected void onPostExecute(ArrayList<ProfileSummary> summaries) {
        // Looked up through the activity rather than a fragment view, so the result is dropped
        // when listViewProfileSummary is not in the activity's current layout.
        ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewProfileSummary);
        if (listView != null && summaries != null) {
            // ProfileSummaryAdapter takes an AppCompatActivity, so the activity given to the
            // constructor has to be one or this cast throws.
            listView.setAdapter(new ProfileSummaryAdapter((AppCompatActivity) mFragmentActivity, summaries));
        }
    }
}
