/*
 * Uploads an edited announcement and refreshes the announcement list on success. doInBackground
 * appends the token passed to execute to the endpoint, forces the model's status to 0 and posts it
 * as JSON. onPostExecute dismisses the dialog and then shows a failure toast, or shows a short
 * success toast, closes the activity and calls the static
 * TabFragmentTeacherAnnouncement2.updateListView.
 */
package com.garvotec.edumobil.modules.teacherannouncement;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Announcement;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.view.TabFragmentTeacherAnnouncement2;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

/**
 * Posts an edited announcement on a worker thread. A non-cancelable progress dialog covers the
 * screen until the task finishes, and then, when the server answered 200, the activity is closed.
 */
public class AnnouncementEditTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Only status 200 is success; a 201 or 204 reply also makes sendAnnouncement return false.
     */
    private final int HTTP_OK = 200;
    /**
     * Same endpoint as the delete task, but here no duyuruid parameter is added, so the URL
     * carries only the token.
     */
    private final String m_ApiUrl = Constants.API_URL + "/TeacherOutgoingAnnouncement?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    private Announcement mAnnouncementModel = null;

    public AnnouncementEditTask(FragmentActivity fragmentActivity, Announcement model) {
        mFragmentActivity = fragmentActivity;
        mAnnouncementModel = model;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // execute must get the token as its first argument; token abc gives API_URL +
        // /TeacherOutgoingAnnouncement?tokenid=abc.
        String url = m_ApiUrl + params[0];

        return sendAnnouncement(url, mAnnouncementModel);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        try {
            if(m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // The server did not carry it out: say so and keep the screen.
            if (!done) {
                Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
                return;
            }

            final String message = mFragmentActivity.getResources().getString(R.string.successfully_edited);
            Toast.makeText(mFragmentActivity, message, Toast.LENGTH_SHORT).show();

            mFragmentActivity.finish();
            // finish returns at once, so this static list refresh still runs in the same callback.
            TabFragmentTeacherAnnouncement2.updateListView();
        }
        catch (Exception e) {
            // Any exception from the UI steps, the list refresh included, becomes a toast of its
            // message.
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the server answers 200; a network or serialization failure is caught
     * and gives false.
     */
    private boolean sendAnnouncement(String url, Announcement model) {
        // Overwrites the caller's model before serializing, so the status sent is always 0 and the
        // object keeps that value after the call, whatever the outcome.
        model.AnnouncementStatus = "0";
        try {
            HttpPost http = new HttpPost(url);

            http.setHeader("Content-type", "application/json");
            http.setHeader("user-agent", "EduMobil");

            Gson gson = new Gson();
            String jsonString = gson.toJson(model);

            // UTF-8 encoding of the JSON keeps non-ASCII text intact.
            StringEntity entity = new StringEntity(jsonString, HTTP.UTF_8);

            http.setEntity(entity);

            HttpClient con = new DefaultHttpClient();

            // Blocking network call, allowed here because doInBackground runs off the UI thread.
            HttpResponse response = con.execute(http);

            int result = response.getStatusLine().getStatusCode();
            Log.d("EduMobil", "HTTP Result Code: " + result);

            if (result == HTTP_OK) {
                Log.d("EduMobil", "Announcement edit successfully");

                // Drains the response body, joining its lines without separators.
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
