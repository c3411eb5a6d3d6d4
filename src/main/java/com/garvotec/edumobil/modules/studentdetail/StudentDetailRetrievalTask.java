/*
 * Runs one GET for a single student's details behind a non-cancelable progress dialog and shows
 * the returned JSON object in an alert. doInBackground hands back the parsed object or null.
 * onPostExecute reads five fields from it on the UI thread, so a field missing from the response
 * surfaces there as a toast.
 */
package com.garvotec.edumobil.modules.studentdetail;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Fetches one student's details (execute takes the token, then the student id) and shows them in
 * a dialog: number, class, parent and the parent's phone.
 */
public class StudentDetailRetrievalTask extends AsyncTask<String, Void, JSONObject> {

    private final String m_ApiUrl = Constants.API_URL + "/studentdetail?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public StudentDetailRetrievalTask(FragmentActivity activity) {
        this.mFragmentActivity = activity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(this.mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // params[0] is the token and params[1] the student id, both appended as given; with
            // fewer than two arguments the access throws inside the try and the result is null.
            HttpResponse response = httpClient.execute(new HttpGet(m_ApiUrl + params[0] + "&ogrenciid=" + params[1]));
            if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuilder responseBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
                // Returning from inside the try means every other path, including a non-200 status
                // and an empty list of lines, falls through to the null below.
                if (!responseBuilder.toString().equalsIgnoreCase("null")) {
                    return new JSONObject(responseBuilder.toString());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(JSONObject student) {
        try {
            if (m_AlertView != null) { m_AlertView.dismiss(); }

            // A null result only closes the progress dialog and shows nothing else.
            if (student != null) {
                // teacher_student_detail is filled with four values in this order: student number,
                // SubeNo, parent name, parent phone. getString also returns JSON numbers as text,
                // so these fields may be numeric in the response.
                new AlertDialog.Builder(mFragmentActivity)
                        .setTitle(student.getString("OgrenciAdiSoyadi"))
                        .setMessage(mFragmentActivity.getString(R.string.teacher_student_detail,
                                student.getString("OgrenciNo"), student.getString("SubeNo"),
                                student.getString("VeliAdiSoyadi"), student.getString("VeliTelefon")))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        } catch (Exception ex) {
            // A JSONException from any missing key lands here, after the progress dialog is
            // already gone.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
