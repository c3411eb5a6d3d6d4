/*
 * Posts a homework evaluation to the server in the background while a non-cancelable progress
 * dialog blocks the screen. The caller passes the activity to the constructor, stores the model
 * with setStudentList, and then executes the task with the token as its only parameter.
 * doInBackground appends that token to the endpoint URL and hands it, with the model, to
 * SendTeacherHomeworkEvaluationList, which serializes the model to JSON and posts it.
 * onPostExecute then closes the dialog and either shows a failure toast or finishes the activity.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.HomeworkEvaluationModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class TeacherHomeworkEvaluationSendTask extends AsyncTask<String, Void, Boolean> {
    private final int HTTP_OK = 200;
    /**
     * The token from params[0] is appended directly after tokenid=, so the URL is only complete
     * once doInBackground runs.
     */
    private final String m_ApiUrl = Constants.API_URL + "/homeworkevaluation?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    private HomeworkEvaluationModel mHomeworkEvaluationModel;

    public TeacherHomeworkEvaluationSendTask(AppCompatActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    /**
     * Must be called before execute, because doInBackground reads this field on the worker thread
     * to build the request body.
     */
    public void setStudentList(HomeworkEvaluationModel homeworkEvaluationModel) {
        mHomeworkEvaluationModel = homeworkEvaluationModel;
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
        // Executing with no parameters throws ArrayIndexOutOfBoundsException here, on the
        // background thread.
        String url = m_ApiUrl + params[0];
        return SendTeacherHomeworkEvaluationList(url, mHomeworkEvaluationModel);
    }

    @Override
    protected void onPostExecute(Boolean status) {
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();
            // A false result says so and keeps the activity, with the entered evaluations.
            if (!status) {
                Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
            } else if (mFragmentActivity != null) {
                mFragmentActivity.finish();
            }
        } catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when the server answers HTTP 200 and the body, with its line breaks
     * dropped, is exactly the text true. A body of true followed by a newline counts, but True, an
     * empty body or any other status gives false. Any exception during serialization, sending or
     * reading is printed and also yields false.
     */
    private Boolean SendTeacherHomeworkEvaluationList(String url, HomeworkEvaluationModel homeworkEvaluationModel) {
        Boolean isSent = false;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            //rest end point url
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/json");
            httpPost.setHeader("User-Agent", "EduMobil");

            //json data for api
            String json = new Gson().toJson(homeworkEvaluationModel);
            // The JSON is encoded as UTF-8 so that non-ASCII text in the evaluation survives.
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            httpPost.setEntity(stringEntity);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            int responseCode = httpResponse.getStatusLine().getStatusCode();

            Log.d("EduMobil", "HTTP Result Code: " + responseCode);

            if (responseCode == HTTP_OK) {
                Log.d("EduMobil", "Homework Evaluation sent successfully");

                //retrieving the response
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                StringBuffer stringBuffer = new StringBuffer();
                String line = "";
                // readLine strips line terminators, so the lines are joined with no separator
                // before the comparison below.
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                }

                //release all resources held by the response entity
                httpResponse.getEntity().consumeContent();

                String responseBody = stringBuffer.toString();
                if ("true".equals(responseBody)) {
                    isSent = true;
                } else {
                    isSent = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is shut down whatever the status, read or not.
            httpClient.getConnectionManager().shutdown();
        }
        return isSent;
    }
}
