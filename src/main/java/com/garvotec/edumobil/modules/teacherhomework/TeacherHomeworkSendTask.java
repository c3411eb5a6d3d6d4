package com.garvotec.edumobil.modules.teacherhomework;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class runs an asynchronous thread to send a teacher's homework to
 * backend server.
 */
public class TeacherHomeworkSendTask extends AsyncTask<String, Void, Boolean> {
  // HTTP STATUS CODE
  private final int       HTTP_OK        = 200;

  /** Address of REST API */
  private final String    m_ApiUrl       = Constants.API_URL
                                             + "/homework?tokenid=";

  /** Alert view while loading data */
  private ProgressDialog  m_AlertView    = null;

  /** Fragment activity that task runs */
  private FragmentActivity mFragmentActivity = null;

  /** Homework object */
  private Homework        mHomeworkModel = null;

  /**
   * Constructor
   *
   * @param activity
   * @param homework
   */
  public TeacherHomeworkSendTask(FragmentActivity activity, Homework homework) {
    mFragmentActivity = activity;
    mHomeworkModel = homework;
  }

  @Override
  protected void onPreExecute() {
    // Starts alert view while task is running
    m_AlertView = new ProgressDialog(mFragmentActivity);
    m_AlertView.setTitle(R.string.alert_loading_title);
    String dialogMessage = mFragmentActivity
        .getString(R.string.alert_loading_message);
    m_AlertView.setMessage(dialogMessage);
    // Not cancelable, so the back key cannot close the dialog while the post is in flight;
    // onPostExecute dismisses it.
    m_AlertView.setCancelable(false);
    m_AlertView.setIndeterminate(true);
    m_AlertView.show();
  }

  @Override
  protected Boolean doInBackground(String... tokenid) {
    // Sends Homework to server
    return sendHomework(m_ApiUrl + tokenid[0] + "&sinifid="
        + mHomeworkModel.ClassCourseID, mHomeworkModel);
  }

  /**
   * When the server did not carry the homework out, this says so, puts the description back (the
   * activity clears it on sending) and keeps the activity open; otherwise it finishes the activity.
   */
  @Override
  protected void onPostExecute(Boolean sent) {
    try {
      // Dismiss alert view
      if (m_AlertView != null) {
        m_AlertView.dismiss();
      }
      if (!sent) {
        ((EditText) mFragmentActivity.findViewById(R.id.txtHomeworkDescription)).setText(mHomeworkModel.HomeworkDescription);
        Toast.makeText(mFragmentActivity, R.string.request_failed, Toast.LENGTH_LONG).show();
        return;
      }
      // Show closing message
      String message = mFragmentActivity.getResources().getString(
          R.string.successfully_sent);
      Toast.makeText(mFragmentActivity, message, Toast.LENGTH_LONG).show();
    } catch (Exception e) {
      Toast.makeText(mFragmentActivity.getApplicationContext(), e.getMessage(),
          Toast.LENGTH_LONG).show();
    }
    // Close the activity
    mFragmentActivity.finish();
  }

  /**
   * Sends Homework to server with httpClient
   *
   * @param url
   * @param homeworkObj
   */
  private boolean sendHomework(String url, Homework homeworkObj) {
    try {
      // Add header to httpPost
      HttpPost httpPost = new HttpPost(url);
      // The server receives the Gson form of every Homework field, encoded as UTF-8 by the entity
      // below.
      httpPost.setHeader("Content-type", "application/json");
      httpPost.setHeader("user-agent", "EduMobil");
      // Convert homeworkObj to json
      Gson gson = new Gson();
      String json = gson.toJson(homeworkObj);
      // Set json string to httpPost
      StringEntity stringEntity = new StringEntity(json, "UTF-8");
      httpPost.setEntity(stringEntity);
      // Create a new DefaultHttpClient
      DefaultHttpClient httpClient = new DefaultHttpClient();
      // Gets the server response
      HttpResponse httpResponse = httpClient.execute(httpPost);
      // Gets reponse codes from the server
      int responseCode = httpResponse.getStatusLine().getStatusCode();
      // Determines whether the operation was successful
      Log.d("EduMobil", "HTTP Result Code: " + responseCode);
      // Only status 200 counts as success; any other code returns without reading the body.
      if (responseCode != HTTP_OK) {
        return false;
      }
      Log.d("EduMobil", "Homework sent successfully");

      // Reads the response body
      BufferedReader br = new BufferedReader(
          new InputStreamReader(httpResponse.getEntity().getContent()));

      StringBuffer sb = new StringBuffer("");
      String line = "";

      while ((line = br.readLine()) != null) {
        sb.append(line);
      }
      stringEntity.consumeContent();
      return true;
    } catch (Exception e) {
      // Network and serialization errors are logged, and onPostExecute shows the failure.
      e.printStackTrace();
    }
    return false;
  }

}
