/*
 * Fetches the teacher's task list over HTTP off the main thread and binds it to
 * listViewAssignedTasks. execute takes the token as its only argument. onPreExecute shows a modal
 * progress dialog, doInBackground builds the URL and parses the JSON array into AssignedTask
 * objects, and onPostExecute dismisses the dialog and then either sets an AssignedTaskListAdapter
 * or shows request_failed. The list view is found through the stored activity, so it must be in
 * that activity's view tree when the request ends.
 */
package com.garvotec.edumobil.modules.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.AssignedTaskListAdapter;
import com.garvotec.edumobil.model.AssignedTask;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.TaskStatus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AssignedTaskRetrievalTask extends AsyncTask<String, Void, ArrayList<AssignedTask>> {

    private final int HTTP_OK = HttpURLConnection.HTTP_OK;
    /**
     * The token is appended as given, with no URL encoding, so the query is exactly this prefix
     * followed by the token.
     */
    private final String m_ApiUrl = Constants.API_URL + "/teachertasks?tokenid=";
    private ProgressDialog m_AlertView = null;
    private FragmentActivity mFragmentActivity = null;

    public AssignedTaskRetrievalTask(FragmentActivity tabFragActivity) {
        mFragmentActivity = tabFragActivity;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String alertMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(alertMessage);
        // The user cannot dismiss the dialog; only onPostExecute closes it.
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<AssignedTask> doInBackground(String... strings) {
        // Only the first argument is used, as the tokenid value.
        return GetAssignedTaskList(m_ApiUrl + strings[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<AssignedTask> taskList) {

        // A null listView skips binding without any message, though the dialog is still dismissed.
        ListView listView = (ListView)mFragmentActivity.findViewById(R.id.listViewAssignedTasks);

        try {

            if(m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // A null list comes from a failed request or a "null" body.
            if(taskList == null)
            {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            }
            else if(listView != null)
            {
                // An empty JSON array gives an empty array and adapter, which clears the rows
                // rather than showing request_failed.
                AssignedTask[] taskArray = taskList.toArray(new AssignedTask[taskList.size()]);
                Context ctx = mFragmentActivity.getApplicationContext();
                listView.setAdapter(new AssignedTaskListAdapter(ctx, R.layout.row_assigned_task_list, taskArray));
            }
        }
        catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<AssignedTask> GetAssignedTaskList(String apiUrl) {
        ArrayList<AssignedTask> taskList = null;
        try {

            StringBuilder sb = new StringBuilder();

            HttpClient client = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(apiUrl);
            HttpResponse response = client.execute(httpget);
            final int statusCode = response.getStatusLine().getStatusCode();

            // Any status other than 200 skips parsing and returns the null taskList, which
            // onPostExecute reports as request_failed.
            if (statusCode == HTTP_OK)
            {
                //Read All String
                HttpEntity entity = response.getEntity();
                InputStream instream = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
                String line = null;

                // readLine drops line breaks, so the lines are joined with nothing between them
                // before parsing, and the reader uses the platform default charset.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                String jsonString = sb.toString();

                // A body of null in any letter case means no tasks and also yields null, not an
                // empty list.
                if(jsonString.equalsIgnoreCase("null")) {
                    return taskList;
                }

                taskList = new ArrayList< AssignedTask>();
                JSONArray tasks = new JSONArray(jsonString);

                for (int i = 0; i < tasks.length(); i++) {

                    AssignedTask task = new AssignedTask();
                    JSONObject jObject = tasks.getJSONObject(i);

                    task.TaskAssigner = jObject.getString("TaskAssigner");
                    task.TaskAssignmentDate = jObject.getString("TaskAssignmentDate");
                    task.TaskDescription = jObject.getString("TaskDescription");
                    task.TaskDueDate = jObject.getString("TaskDueDate");
                    task.TaskTitle = jObject.getString("TaskTitle");

                    int taskStatus = jObject.getInt("TaskStatus");
                    // The wire status is one-based, so 1 maps to the first TaskStatus constant; an
                    // out-of-range value throws and falls to the catch below.
                    task.TaskStatus = TaskStatus.values()[taskStatus-1];

                    taskList.add(task);
                }
            }
        }
        catch(Exception ex) {
            // An error gives null, never a shortened list.
            ex.printStackTrace();
            taskList = null;
        }
        return taskList;
    }

}
