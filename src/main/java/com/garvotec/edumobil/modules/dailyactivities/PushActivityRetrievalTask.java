/*
 * Shows a loading dialog that cannot be cancelled, runs a background step, and then opens
 * DailyActivitiesFragment with that step's result. The dialog is created in onPreExecute and
 * dismissed in onPostExecute, both on the UI thread. The work between them runs on a background
 * thread in doInBackground. The result string travels to the started screen as a Bundle extra
 * under the key "tarih". Any exception thrown while building or starting the intent is caught and
 * shown as a short toast.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PushActivityRetrievalTask extends AsyncTask<String, Void, String> {
    private final String m_ApiUrl = Constants.API_URL + "/announcement?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    private String m_DuyuruID = null;
    private String m_DuyuruType = null;

    /**
     * The activity is used for three things: as the dialog's context, to look up string resources,
     * and to start the next screen. The id and type are only stored here.
     */
    public PushActivityRetrievalTask(AppCompatActivity fragmentActivity, String duyuruid, String type) {
        mFragmentActivity = fragmentActivity;
        m_DuyuruID = duyuruid;
        m_DuyuruType = type;
    }

    @Override
    protected void onPreExecute() {
        // This is built in onPreExecute so the dialog is already on screen before doInBackground
        // starts.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);

        String msg = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(msg);
        // Because the dialog is not cancellable, Back cannot dismiss it. It stays until
        // onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // The task must be executed with at least one argument. Calling execute() with no
        // arguments throws ArrayIndexOutOfBoundsException on the background thread.
        String TokenID = params[0];

        return "GetAnnouncement(url)";
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // The dialog is dismissed before navigating, so it does not outlive the screen change.
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            Bundle data = new Bundle();
            // The key "tarih" must match the key the receiving screen reads.
            data.putString("tarih", result);

            Intent i = new Intent(mFragmentActivity, DailyActivitiesFragment.class);
            i.putExtras(data);

            mFragmentActivity.startActivity(i);
        }
        catch (Exception e) {
            // Any exception is reduced to its message and shown as a toast. Nothing is rethrown.
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private Announcement GetAnnouncement(String url) {
        try {
            StringBuilder builder = new StringBuilder();
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);

            HttpResponse response = client.execute(httpGet);

            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == Constants.HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String jsonString = builder.toString();
                if (!jsonString.equalsIgnoreCase("null")) {
                    new JSONObject(jsonString);
                }


            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

}
