/*
 * Posts the entries a teacher filled in for a class back to the server and reports the outcome.
 * The caller sets the list with setStudentList and then calls execute with the token, the
 * class-course ID and the type. doInBackground serializes the list with Gson and sends it as a
 * JSON POST. The result has three values: TRUE and FALSE are reported by toasts posted to the UI
 * thread from the background, TRUE also finishing the activity, while null is left to
 * onPostExecute.
 */
package com.garvotec.edumobil.modules.teacherquestion;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentQuestionModel;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class TeacherQuestionSendTask extends AsyncTask<String, Void, Boolean> {
    /**
     * Compared with the raw status code; the other tasks use Constants.HTTP_OK instead.
     */
    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/teacherquestion?tokenid=";

    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    private ArrayList<StudentQuestionModel> mStudents;

    public TeacherQuestionSendTask(FragmentActivity activity){
        mFragmentActivity = activity;
    }

    /**
     * Must be called before execute, since doInBackground reads mStudents on the worker thread; if
     * it is never set, Gson writes the body as null.
     */
    public void setStudentList(ArrayList<StudentQuestionModel> students)
    {
        mStudents = students;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        final String alertMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(alertMessage);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // params are the token, the class-course ID and the type; for example, abc, 15 and 1 give
        // API_URL/teacherquestion?tokenid=abc&subedersid=15&type=1, the path the retrieval task
        // reads with GET.
        return SendTeacherQuestionList(m_ApiUrl + params[0] + "&subedersid=" + params[1] + "&type=" + params[2], mStudents);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        try {

            // The dialog closes on every result; TRUE and FALSE need nothing more here because
            // their toasts were posted from doInBackground.
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }
            // null: the server did not carry out the request (network error or a status other than 200).
            if (result == null) {
                Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(mFragmentActivity.getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    private Boolean SendTeacherQuestionList(String url, ArrayList<StudentQuestionModel> students) {
        Boolean bResult = null;
        try{
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader( "Content-Type", "application/json");
            httpPost.setHeader( "User-Agent", "EduMobil" );

            Gson gson = new Gson();
            // Each StudentQuestionModel field name becomes a JSON key, so renaming a field changes
            // what the server receives.
            String json = gson.toJson(students);

            // The body is encoded as UTF-8, matching the JSON content type set above.
            StringEntity stringEntity = new StringEntity(json, "UTF-8");
            httpPost.setEntity(stringEntity);

            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(httpPost);

            int resultCode = response.getStatusLine().getStatusCode();
            Log.d("EduMobil", "HTTP Result Code: " + resultCode);

            if(resultCode == HTTP_OK) {
                Log.d("EduMobil", "Teacher Question sent successfully");

                // The response is read with the platform default charset and its lines joined
                // without separators.
                BufferedReader bf = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                StringBuffer sb = new StringBuffer();
                String line = "";
                while ((line = bf.readLine()) != null)
                    sb.append(line);

                stringEntity.consumeContent();

                // Success requires the body to be exactly "true", case-sensitive, after the line
                // breaks are dropped. Any other 200 body shows the failure toast. A non-200 status
                // leaves the result null, for the request_failed toast.
                bResult = "true".equals(sb.toString());
                if (bResult) {
                    // Toasts and finish must run on the UI thread, hence runOnUiThread; in the
                    // shown flow finish closes TeacherQuestionStudentDetailsActivity.
                    mFragmentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.question_post_successful, Toast.LENGTH_SHORT).show();
                            mFragmentActivity.finish();
                        }
                    });
                }
                else
                {
                    // The FALSE path keeps the screen open, so the entries can be sent again.
                    mFragmentActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.question_post_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        }
        catch (Exception e)
        {
            // An exception before bResult is set leaves it null, which gives the request_failed
            // toast.
            e.printStackTrace();
        }

        return bResult;
    }
}
