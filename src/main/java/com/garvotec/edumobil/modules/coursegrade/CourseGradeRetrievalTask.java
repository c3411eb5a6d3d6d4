/*
 * Downloads the course grades for one term and shows them in the activity's listViewCourseGrades
 * list. execute takes the token and the term id. doInBackground builds the exam URL from these and
 * the optional student id, and GetCourseGradeList reads and parses the JSON array off the UI
 * thread. onPostExecute then closes the spinner and either sets a CourseGradeListAdapter or shows
 * a failure toast. Each run has its own dialog and result, so concurrent runs share no state.
 */
package com.garvotec.edumobil.modules.coursegrade;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.CourseGradeListAdapter;
import com.garvotec.edumobil.model.CourseGrade;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class CourseGradeRetrievalTask extends AsyncTask<String, Void, ArrayList<CourseGrade>> {
    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/exam?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String mOgrenciID = "";
    private FragmentActivity mFragmentActivity = null;

    public CourseGradeRetrievalTask(FragmentActivity fragmentActivity, String ogrenciid) {
        mFragmentActivity = fragmentActivity;
        mOgrenciID = ogrenciid;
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
    protected ArrayList<CourseGrade> doInBackground(String... id_termId) {
        String apiurl = "".equals(mOgrenciID) ? m_ApiUrl + id_termId[0] : m_ApiUrl + id_termId[0] + "&ogrenciid=" + mOgrenciID;
        // The term id always comes last: with id 7 and term 2 the query reads
        // tokenid=<token>&ogrenciid=7&termid=2, and with an empty id ogrenciid is left out.
        apiurl += "&termid=" + id_termId[1];
        return GetCourseGradeList(apiurl);
    }

    @Override
    protected void onPostExecute(ArrayList<CourseGrade> coursegrades) {
        // Searched in the activity's view tree, so it finds the fragment's list while the fragment
        // is attached; a null view drops the results without a message.
        ListView listView = (ListView)mFragmentActivity.findViewById(R.id.listViewCourseGrades);
        try {
            // Dismiss progress dialog
            if (m_AlertView != null)
                m_AlertView.dismiss();

            // A null list is the only failure signal; an empty list clears the rows.
            if (coursegrades == null) {
                Toast.makeText(mFragmentActivity.getApplicationContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
            } else if (listView != null) {
                CourseGrade[] courseGradeItems = coursegrades.toArray(new CourseGrade[coursegrades.size()]);
                Context context = mFragmentActivity.getApplicationContext();
                listView.setAdapter(new CourseGradeListAdapter(context, R.layout.row_course_grade_list, courseGradeItems));
            }
        } catch(Exception e) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns null for a non-OK status, a network error or a body of exactly null. The list exists
     * before parsing starts, so an invalid body returns an empty list, and a record with a missing
     * key ends the loop while keeping the grades already added.
     */
    private ArrayList<CourseGrade> GetCourseGradeList(String url) {
        ArrayList<CourseGrade> courseGradeList = null;
        try {
            StringBuilder builder = new StringBuilder();

            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == HTTP_OK) {
                HttpEntity entity = response.getEntity();
                InputStream content = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String jsonString = builder.toString();
                if (!jsonString.equalsIgnoreCase("null")) {
                    courseGradeList = new ArrayList<CourseGrade>();

                    //building a JSONArray from the JSON String:
                    JSONArray jsonarray = new JSONArray(jsonString);
                    for(int index = 0; index < jsonarray.length(); index++) {
                        CourseGrade courseGrade = new CourseGrade();
                        JSONObject jObject = jsonarray.getJSONObject(index);

                        // The server's ExamCourse key fills the Course field; every field is
                        // copied as text, and a JSON null becomes the text null.
                        courseGrade.Course = jObject.getString("ExamCourse");

                        courseGrade.ExamPER1 = jObject.getString("ExamPER1");

                        courseGrade.ExamPER2 = jObject.getString("ExamPER2");

                        courseGrade.ExamPER3 = jObject.getString("ExamPER3");

                        courseGrade.ExamPR1 = jObject.getString("ExamPR1");

                        courseGrade.ExamPR2 = jObject.getString("ExamPR2");
                        courseGrade.ExamPR3 = jObject.getString("ExamPR3");

                        courseGrade.ExamYZ1 = jObject.getString("ExamYZ1");

                        courseGrade.ExamYZ2 = jObject.getString("ExamYZ2");

                        courseGrade.ExamYZ3 = jObject.getString("ExamYZ3");

                        courseGrade.ExamYZ4 = jObject.getString("ExamYZ4");
                        // Rows keep the server's array order, which is the order the list adapter
                        // receives them.
                        courseGradeList.add(courseGrade);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseGradeList;
    }
}
