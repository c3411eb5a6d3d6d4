/*
 * Fetches the homework list off the main thread, optionally for one student, keeps the rows that
 * pass a status filter and shows them in a list on the host activity. The constructor takes the
 * activity and an optional student id. setStatusFilter should be called before execute(): the
 * background parse reads the filter, so a later change may or may not apply. onPreExecute shows a
 * blocking progress dialog, and doInBackground builds the URL for GetHomeworkList, which turns the
 * JSON array into Homework objects. onPostExecute dismisses the dialog and then binds an adapter
 * or shows a toast.
 */
package com.garvotec.edumobil.modules.homework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.HomeworkListAdapter;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;
import com.garvotec.edumobil.types.HomeworkType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the homework list for the token given to execute(), keeps the rows matching the status
 * filter, and binds them to listViewHomeworks of the host activity.
 */
public class HomeworkRetrievalTask extends AsyncTask<String, Void, ArrayList<Homework>> {

    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/homework?tokenid=";
    private ProgressDialog m_AlertView = null;
    /**
     * Null or empty means the request carries no ogrenciid parameter.
     */
    private String mOgrenciID = "";
    private FragmentActivity mFragmentActivity = null;

    /**
     * -1 keeps every homework; any other value is an index into HomeworkStatus.values().
     */
    private int mStatusFilter = -1;

    public HomeworkRetrievalTask(FragmentActivity fragmentActivity, String ogrenciid) {
        mFragmentActivity = fragmentActivity;
        mOgrenciID = ogrenciid;
    }

    public void setStatusFilter(int statusfilter) {
        mStatusFilter = statusfilter;
    }

    @Override
    protected void onPreExecute() {
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String alert_loading_message = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(alert_loading_message);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected ArrayList<Homework> doInBackground(String... tokenid) {
        // Example: token t and student 7 give API_URL/homework?tokenid=t&ogrenciid=7; with a null
        // or empty student id the URL ends after the token.
        String apiurl = mOgrenciID == null || "".equals(mOgrenciID) ? m_ApiUrl + tokenid[0] : m_ApiUrl + tokenid[0] + "&ogrenciid=" + mOgrenciID;
        return GetHomeworkList(apiurl);
    }

    @Override
    protected void onPostExecute(ArrayList<Homework> homeworks) {
        // Looked up before the try; if the list is missing, nothing is bound but the dialog is
        // still dismissed.
        ListView listView = (ListView) mFragmentActivity.findViewById(R.id.listViewHomeworks);
        try {
            if (m_AlertView != null)
                m_AlertView.dismiss();

            // The list is null only after a non-OK status, a body of null, or a failure before the
            // list was created; an empty list still binds an empty adapter.
            if (homeworks == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            } else if (listView != null) {
                Homework[] homeworkItems = homeworks.toArray(new Homework[homeworks.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                listView.setAdapter(new HomeworkListAdapter(context, R.layout.row_homework_list, homeworkItems));
            }
        } catch (Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private ArrayList<Homework> GetHomeworkList(String url) {
        ArrayList<Homework> homeworkList = null;
        try {
            StringBuilder builder = new StringBuilder();

            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String jsonString = builder.toString();
                if (!jsonString.equalsIgnoreCase("null")) {
                    // Created before parsing, so a body that is not a JSON array, or a row that
                    // throws, reaches the catch and returns the rows kept so far instead of null.
                    homeworkList = new ArrayList<Homework>();
                    JSONArray jsonarray = new JSONArray(jsonString);
                    for (int index = 0; index < jsonarray.length(); index++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(index);

                        Homework homework = new Homework();
                        homework.HomeworkId = jsonObject.getString("HomeworkId");
                        homework.HomeworkTitle = jsonObject.getString("HomeworkTitle");
                        homework.HomeworkCourse = jsonObject.getString("HomeworkCourse");
                        homework.HomeworkDescription = jsonObject.getString("HomeworkDescription");
                        homework.HomeworkDueDate = jsonObject.getString("HomeworkDueDate");
                        homework.HomeworkAssignmentDate = jsonObject.getString("HomeworkAssignmentDate");

                        // Attachment fields that are missing or JSON null become empty text
                        // instead of the text null.
                        homework.odevEkiAdi = jsonObject.isNull("odevEkiAdi") == false ? jsonObject.getString("odevEkiAdi") : "";
                        homework.odevEkiRelativePath = jsonObject.isNull("odevEkiRelativePath") == false ? jsonObject.getString("odevEkiRelativePath") : "";
                        homework.odevEkiContentType = jsonObject.isNull("odevEkiContentType") == false ? jsonObject.getString("odevEkiContentType") : "";

                        // Both enums are indexed by the integer the service sends, so those
                        // numbers must follow the enums' declaration order. A number out of range
                        // throws, and parsing stops at that row.
                        homework.HomeworkStatus = HomeworkStatus.values()[jsonObject.getInt("HomeworkStatus")];
                        homework.homeworkType = jsonObject.getInt("HomeworkType");
                        homework.HomeworkType = HomeworkType.values()[homework.homeworkType];
                        // HomeworkState is optional and falls back to 1 when it is missing or not
                        // a number.
                        homework.HomeworkState = jsonObject.optInt("HomeworkState", 1);

                        // Example: with mStatusFilter 2, only rows whose status is values()[2] are
                        // kept, and -1 keeps them all. A filter outside the enum's range throws on
                        // the first row and leaves an empty list.
                        if (mStatusFilter == -1 || homework.HomeworkStatus == HomeworkStatus.values()[mStatusFilter])
                            homeworkList.add(homework);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return homeworkList;
    }
}
