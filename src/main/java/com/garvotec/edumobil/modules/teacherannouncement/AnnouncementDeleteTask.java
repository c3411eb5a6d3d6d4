/*
 * Removes one announcement on the server and reports the outcome. doInBackground posts the model
 * as JSON to a URL built from the token passed to execute and from the model's AnnouncementId. Its
 * boolean reaches onPostExecute, which dismisses the dialog and then shows a failure toast, or
 * shows a success toast and closes the activity.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * Deletes one announcement on a worker thread. A non-cancelable progress dialog covers the screen
 * until the task finishes, and then, when the server answered 200, the activity is closed.
 */
public class AnnouncementDeleteTask extends AsyncTask<String ,Void ,Boolean> {
    /**
     * Only this status counts as success; any other, such as 204 or 404, makes deleteAnnouncement
     * return false.
     */
    private final int HTTP_OK = 200;
    /**
     * Ends at tokenid= so the token is appended directly, followed by the duyuruid parameter.
     */
    private final String m_ApiUrl = Constants.API_URL + "/TeacherOutgoingAnnouncement?tokenid=";
    private ProgressDialog m_AlertView = null;
    private AppCompatActivity mActivity = null;
    private Announcement mAnnouncementModel = null;

    public AnnouncementDeleteTask(AppCompatActivity activity, Announcement model) {
        mActivity = activity;
        mAnnouncementModel = model;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        // Not cancelable, so the back key cannot close the dialog while the request runs.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // execute must be given the token as its first argument; token abc and id 7 give API_URL +
        // /TeacherOutgoingAnnouncement?tokenid=abc&duyuruid=7.
        String url = m_ApiUrl + params[0] + "&duyuruid=" + mAnnouncementModel.AnnouncementId;

        return deleteAnnouncement(url, mAnnouncementModel);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        try {
            if(m_AlertView != null) {
                // Dismissed first so the dialog is gone before either toast appears.
                m_AlertView.dismiss();
            }
            // The server did not carry it out: say so and keep the screen.
            if (!done) {
                Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
                return;
            }

            final String message = mActivity.getResources().getString(R.string.successfully_deleted);
            Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();

            mActivity.finish();
        }
        catch (Exception e) {
            // Any exception from dismissing, toasting or finishing is shown as a toast of its
            // message instead of being thrown.
            Toast.makeText(mActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Serializes the whole model with Gson as the POST body and returns true only for status 200;
     * a network or serialization error returns false.
     */
    private boolean deleteAnnouncement(String url, Announcement model) {
        try {
            HttpPost http = new HttpPost(url);

            http.setHeader("Content-type", "application/json");
            http.setHeader("user-agent", "EduMobil");

            Gson gson = new Gson();
            String jsonString = gson.toJson(model);

            // UTF-8 keeps non-ASCII announcement text intact in the body.
            StringEntity entity = new StringEntity(jsonString, HTTP.UTF_8);

            http.setEntity(entity);

            // A fresh client per call; execute blocks, which is why this runs in doInBackground.
            HttpClient con = new DefaultHttpClient();

            HttpResponse response = con.execute(http);

            int result = response.getStatusLine().getStatusCode();
            Log.d("EduMobil", "HTTP Result Code: " + result);

            if (result == HTTP_OK) {
                Log.d("EduMobil", "Announcement delete successfully");

                // Reads the response body to its end, joining lines without separators.
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        response.getEntity().getContent()));

                StringBuffer sb = new StringBuffer();
                String output;
                while ((output = br.readLine()) != null) {
                    sb.append(output);
                }

                entity.consumeContent();
                return true;
            }
        } catch (Exception ex) {
            // Errors are only printed here; onPostExecute then shows that the request failed.
            ex.printStackTrace();
        }
        // Reached for any status other than 200 and after any caught exception.
        return false;
    }
}
