/*
 * Fetches one assigned task, identified by a task id given at construction, and opens it in
 * AssignedTaskDetailActivity. execute takes the token, and doInBackground adds it and m_GorevID to
 * the teachertasks URL. GetAssignedTask parses the body as a single JSON object, and onPostExecute
 * dismisses the progress dialog and then either starts the detail screen or shows request_failed.
 * The stored activity both hosts the dialog and starts the new activity, so it must still be alive
 * when the request finishes.
 */
package com.garvotec.edumobil.modules.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.AssignedTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.TaskStatus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PushAssignedTaskRetrievalTask extends AsyncTask<String, Void, AssignedTask> {

    private final int HTTP_OK = HttpURLConnection.HTTP_OK;
    private final String m_ApiUrl = Constants.API_URL + "/teachertasks?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;
    /**
     * Sent as the gorevid query value after the token; a null here is appended as the text null.
     */
    private String m_GorevID = null;

    public PushAssignedTaskRetrievalTask(FragmentActivity tabFragActivity, String gorevID) {
        mFragmentActivity = tabFragActivity;
        m_GorevID = gorevID;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String alertMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(alertMessage);
        // Because the dialog is not cancelable, it blocks input until onPostExecute dismisses it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected AssignedTask doInBackground(String... strings) {
        // For token T and id 5, the request is API_URL/teachertasks?tokenid=T&gorevid=5, and
        // neither value is URL encoded.
        return GetAssignedTask(m_ApiUrl + strings[0] + "&gorevid=" + m_GorevID);
    }

    @Override
    protected void onPostExecute(AssignedTask assignedTask) {

        try {

            if(m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // A null task opens no screen; request_failed shows instead.
            if(assignedTask != null) {
                Bundle param = new Bundle();
                param.putString("TaskAssigner", assignedTask.TaskAssigner);
                param.putString("TaskAssignmentDate", assignedTask.TaskAssignmentDate);
                param.putString("TaskDescription", assignedTask.TaskDescription);
                param.putString("TaskDueDate", assignedTask.TaskDueDate);
                param.putString("TaskTitle", assignedTask.TaskTitle);
                // getValue() is passed unchanged; the detail activity subtracts one to turn it
                // back into a constant.
                param.putInt("TaskStatus", assignedTask.TaskStatus.getValue());

                // The Intent is built on the activity rather than the application context, so
                // starting it needs no new-task flag.
                Intent taskIntent = new Intent(mFragmentActivity, AssignedTaskDetailActivity.class);
                taskIntent.putExtras(param);

                mFragmentActivity.startActivity(taskIntent);

            }
            else {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex) {
            // Any exception while building the extras or starting the screen shows its message in
            // a short toast.
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a single task. It returns null on a non-200 status, a "null" body, or any failure.
     */
    private AssignedTask GetAssignedTask(String apiUrl) {
        AssignedTask task = null;
        try {

            StringBuilder sb = new StringBuilder();

            HttpClient client = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(apiUrl);
            HttpResponse response = client.execute(httpget);
            final int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HTTP_OK)
            {
                //Read All String
                HttpEntity entity = response.getEntity();
                InputStream instream = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                String line = null;

                // Lines are concatenated without separators before parsing.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String jsonString = sb.toString();

                // A literal null body, in any letter case, leaves task null, so onPostExecute
                // shows request_failed.
                if(jsonString.equalsIgnoreCase("null")) {
                    return task;
                }

                task = new AssignedTask();
                // The body must be one JSON object; an array or other text throws, and the catch
                // turns the result into null.
                JSONObject jObject = new JSONObject(jsonString);

                task.TaskAssigner = jObject.getString("TaskAssigner");
                task.TaskAssignmentDate = jObject.getString("TaskAssignmentDate");
                task.TaskDescription = jObject.getString("TaskDescription");
                task.TaskDueDate = jObject.getString("TaskDueDate");
                task.TaskTitle = jObject.getString("TaskTitle");

                int taskStatus = jObject.getInt("TaskStatus");
                // The status is one-based, so 1 gives the first TaskStatus constant; an
                // out-of-range value throws here.
                task.TaskStatus = TaskStatus.values()[taskStatus-1];
            }
        }
        catch(Exception ex) {
            // An error gives null, never a partly filled task.
            ex.printStackTrace();
            task = null;
        }
        return task;
    }

}
