/*
 * Fetches a teacher's homework list from the homeworkevaluation endpoint on a background thread
 * and shows it in the list view of the activity it was given. onPreExecute shows a progress
 * dialog, doInBackground appends the token to the URL and parses the JSON array into Homework
 * objects, and onPostExecute dismisses the dialog, stores the list in
 * TeacherHomeworksFragment.mHomeworks and binds it to listViewTeacherHomeworks. That static field
 * is shared with the fragment, whose spinner filter reads it later to rebuild the list. A null
 * result, from a failed request, a non-200 status, a body of null or an early parse error, leaves
 * the earlier data in place.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherHomeworkListAdapter;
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
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class runs an asynchronous thread to retrieve a list of teacher's homeworks.
 */
public class TeacherHomeworksRetrievalTask extends AsyncTask<String, Void,
    ArrayList<Homework>>
{
  // HTTP STATUS CODE
  private final int       HTTP_OK        = 200;

  /** Address of REST API */
  private final String    m_ApiUrl       = Constants.API_URL
      + "/homeworkevaluation?tokenid=";

  /* Alert view while loading data */
  private ProgressDialog  m_AlertView    = null;

  /** Fragment activity that task runs */
  private FragmentActivity mFragmentActivity = null;

  /**
   * Constructor
   *
   * @param activity FragmentActivity
   */
  public TeacherHomeworksRetrievalTask(FragmentActivity activity) {
    mFragmentActivity = activity;
  }

  @Override
  protected void onPreExecute() {
    m_AlertView = new ProgressDialog(mFragmentActivity);
    m_AlertView.setTitle(R.string.alert_loading_title);
    String dialogMessage = mFragmentActivity
        .getString(R.string.alert_loading_message);
    m_AlertView.setMessage(dialogMessage);
    // The dialog cannot be dismissed by the user; it stays up until onPostExecute dismisses it.
    m_AlertView.setCancelable(false);
    m_AlertView.setIndeterminate(true);
    m_AlertView.show();
  }

  @Override
  protected ArrayList<Homework> doInBackground(String... tokenid) {
    // execute must be given the token as its first argument; it is concatenated after tokenid= as
    // it is, with no encoding.
    return getTeacherHomeworks(m_ApiUrl + tokenid[0]);
  }

  @Override
  protected void onPostExecute(ArrayList<Homework> result) {
    try {
      // Get the list reference from xml
      ListView listView = (ListView) mFragmentActivity
          .findViewById(R.id.listViewTeacherHomeworks);
      if (m_AlertView != null) {
        m_AlertView.dismiss();
      }
      // Null is returned from getTeacherHomeworks in every failure path before a list is created,
      // so this is the only place a failed load is reported.
      if (result != null) {
        Log.i("EduMobil", "Teacher Homework Size: " + result.size());
      } else {
        Log.i("EduMobil", "Teacher Homework Size: 0");
        // The load failed: the list and mHomeworks keep what they show.
        Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
        return;
      }
      
      // Stored before binding so that the fragment's spinner filter works on this latest list even
      // when the list view is not found below.
      TeacherHomeworksFragment.mHomeworks = result;
      
      if (listView != null) {
        // The full list is bound here, whatever filter the spinner currently shows.
        Homework[] homeworks = result.toArray(new Homework[result.size()]);
        TeacherHomeworkListAdapter adapter = new TeacherHomeworkListAdapter(
            mFragmentActivity.getApplicationContext(),
            R.layout.row_teacherhomework_list, homeworks);
        // Set adapter to listview
        listView.setAdapter(adapter);
      }
    } catch (Exception e) {
      // Any exception while updating the UI is reported with its message instead of propagating.
      Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(),
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Gets a teacher's homeworks from server
   *
   * @param url Address of API to get a teacher's homeworks
   * @return List of Homework or null
   */
  private ArrayList<Homework> getTeacherHomeworks(String url) {
    // Stays null unless the status is 200 and the body is not the word null; once created, the
    // list is returned even if parsing fails partway.
    ArrayList<Homework> newTeacherHomeworks = null;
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
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(content));
        String line;
        while ((line = reader.readLine()) != null) {
          builder.append(line);
        }
        // Gets raw data from the server
        String rawData = builder.toString();
        // A body of null in any letter case yields a null result, which onPostExecute reports as a
        // failed request rather than as an empty list.
        if (!rawData.equalsIgnoreCase("null")) {
          // Creates new Homework list
          newTeacherHomeworks = new ArrayList<Homework>();
          // JSON parsing
          JSONArray list = new JSONArray(rawData);
          // Each element must carry every key read below; a missing key throws, ends the loop and
          // returns only the elements parsed so far, for example the first two when the third
          // fails.
          for (int i = 0; i < list.length(); i++) {
            // Gets homeworks from list
            Homework homework = new Homework();
            JSONObject jobj = list.getJSONObject(i);
            homework.HomeworkId = jobj.getString("HomeworkId");
            homework.HomeworkTitle = jobj.getString("HomeworkTitle");
            homework.HomeworkCourse = jobj.getString("HomeworkCourse");
            homework.ClassCourseID = jobj.getString("ClassCourseID");
            homework.HomeworkDescription = jobj
                .getString("HomeworkDescription");
            homework.HomeworkDueDate = jobj.getString("HomeworkDueDate");
            homework.HomeworkAssignmentDate = jobj
                .getString("HomeworkAssignmentDate");
            homework.HomeworkEvaluationDate = jobj
                .getString("HomeworkEvaluationDate");
            homework.odevEkiAdi = jobj.getString("OdevEkiAdi");
            homework.odevEkiRelativePath = jobj
                .getString("OdevEkiRelativePath");
            homework.odevEkiContentType = jobj.getString("OdevEkiContentType");
            homework.ClassCourse = jobj.getString("ClassCourse");
            // Create a new HomeworkStatus
            int homeworkStatus = jobj.getInt("HomeworkStatus");
            // The integer is used as an ordinal index, so 1 maps to the second HomeworkStatus
            // constant; a value outside the enum's range throws and ends parsing like a missing
            // key.
            homework.HomeworkStatus = HomeworkStatus.values()[homeworkStatus];
            // Create a new HomeworkType
            homework.HomeworkTypeCode = jobj.getInt("HomeworkType");
            homework.HomeworkType = HomeworkType
                .values()[homework.HomeworkTypeCode];
            // Any nonzero HomeworkScope marks the homework as general; 0 marks it as not general.
            homework.HomeworkIsGeneral = (jobj.getInt("HomeworkScope") != 0);
            // Add Homework to newTeacherHomeworks
            newTeacherHomeworks.add(homework);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return newTeacherHomeworks;
  }

}
