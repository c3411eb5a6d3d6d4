/*
 * Fetches one homework item by id and type, shows a blocking progress dialog meanwhile, and opens
 * the homework detail screen with it. The constructor stores the activity, homework id and type,
 * and execute must be given the token as its first argument, which doInBackground joins with those
 * into the query URL. GetHomework runs the HTTP GET and parses the JSON object off the UI thread.
 * Back on the UI thread, onPostExecute dismisses the dialog and starts HomeworksDetailActivity
 * with the same extra keys the homework list uses.
 */
package com.garvotec.edumobil.modules.homework;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;
import com.garvotec.edumobil.types.HomeworkType;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PushHomeworkRetrievalTask extends AsyncTask<String, Void, Homework> {

    /**
     * Only this status code leads to parsing; any other response yields no homework and nothing is
     * opened.
     */
    private final int HTTP_OK = 200;
    private final String m_ApiUrl = Constants.API_URL + "/homework?tokenid=";
    private ProgressDialog m_AlertView = null;
    private String m_OdevID = null;
    private String m_OdevType = null;

    private FragmentActivity mFragmentActivity = null;

    public PushHomeworkRetrievalTask(FragmentActivity fa, String odevID, String odevType) {
        mFragmentActivity = fa;
        m_OdevID = odevID;
        m_OdevType = odevType;
    }

    @Override
    protected void onPreExecute() {
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        m_AlertView = new ProgressDialog(mFragmentActivity);
        m_AlertView.setTitle(R.string.alert_loading_title);
        String alertMessage = mFragmentActivity.getString(R.string.alert_loading_message);
        m_AlertView.setMessage(alertMessage);
        m_AlertView.setCancelable(false);
        m_AlertView.setIndeterminate(true);
        m_AlertView.show();
    }

    @Override
    protected Homework doInBackground(String... tokenID) {
        // Values are appended as given; e.g. token "abc", id "12", type "1" yield API_URL +
        // "/homework?tokenid=abc&odevid=12&type=1". Only tokenID[0] is read, so execute needs at
        // least one argument.
        String url = m_ApiUrl + tokenID[0] + "&odevid=" + m_OdevID + "&type=" + m_OdevType;
        return GetHomework(url);
    }

    @Override
    protected void onPostExecute(Homework result) {
        try {
            if (m_AlertView != null) {
                m_AlertView.dismiss();
            }

            // A null result only closes the dialog; nothing else is shown.
            if (result != null) {
                Bundle bundle = new Bundle();
                bundle.putString("HomeworkID", result.HomeworkId);

                bundle.putString("HomeworkTitle", result.HomeworkTitle);
                bundle.putString("HomeworkCourse", result.HomeworkCourse);
                bundle.putString("HomeworkDescription", result.HomeworkDescription);
                bundle.putString("HomeworkDueDate", result.HomeworkDueDate);
                bundle.putInt("HomeworkStatus", result.HomeworkStatus.getValue());

                bundle.putString("odevEkiAdi", result.odevEkiAdi);
                bundle.putString("odevEkiRelativePath", result.odevEkiRelativePath);
                bundle.putString("odevEkiContentType", result.odevEkiContentType);
                // The type goes in as the enum's int value, under the same "homeworkType" key the
                // list screen fills from its own field.
                bundle.putInt("homeworkType", result.HomeworkType.getValue());

                // Started with startActivity, not for a result, so no list reload follows when the
                // detail screen closes.
                Intent intent = new Intent(mFragmentActivity, HomeworksDetailActivity.class);
                intent.putExtras(bundle);
                mFragmentActivity.startActivity(intent);
            }
        } catch (Exception ex) {
            Toast.makeText(mFragmentActivity.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null for a non-200 response, a body of "null" in any letter case, or an exception
     * raised before the Homework is created; an exception after that point stops parsing and
     * returns the partly filled object.
     */
    private Homework GetHomework(String urlString) {
        Homework homework = null;

        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(urlString);
            HttpResponse getResponse;
            StringBuilder builder = new StringBuilder();

            getResponse = client.execute(getRequest);
            if (getResponse.getStatusLine().getStatusCode() == HTTP_OK) {
                InputStream content = getResponse.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(content));
                String line;

                // Lines are joined without separators, which keeps JSON intact since its line
                // breaks are only whitespace.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                String responseText = builder.toString();

                if (!responseText.equalsIgnoreCase("null")) {

                    JSONObject jsonObject = new JSONObject(responseText);

                    homework = new Homework();
                    homework.HomeworkId = jsonObject.getString("HomeworkId");
                    homework.HomeworkTitle = jsonObject.getString("HomeworkTitle");
                    homework.HomeworkCourse = jsonObject.getString("HomeworkCourse");
                    homework.HomeworkDescription = jsonObject.getString("HomeworkDescription");
                    homework.HomeworkDueDate = jsonObject.getString("HomeworkDueDate");
                    homework.HomeworkAssignmentDate = jsonObject.getString("HomeworkAssignmentDate");

                    // Missing or JSON-null attachment fields become empty strings, unlike the
                    // fields above, whose absence throws.
                    homework.odevEkiAdi = jsonObject.isNull("odevEkiAdi") == false ? jsonObject.getString("odevEkiAdi") : "";
                    homework.odevEkiRelativePath = jsonObject.isNull("odevEkiRelativePath") == false ? jsonObject.getString("odevEkiRelativePath") : "";
                    homework.odevEkiContentType = jsonObject.isNull("odevEkiContentType") == false ? jsonObject.getString("odevEkiContentType") : "";

                    int status = jsonObject.getInt("HomeworkStatus");
                    // Status and type arrive as enum ordinals; a number outside the enum's range
                    // throws and ends parsing.
                    homework.HomeworkStatus = HomeworkStatus.values()[status];

                    int type = jsonObject.getInt("HomeworkType");
                    homework.HomeworkType = HomeworkType.values()[type];

                    int iIsGeneral = jsonObject.getInt("HomeworkScope");

                    // A HomeworkScope of 0 means not general; any other number, e.g. 2, marks the
                    // homework general.
                    if (iIsGeneral == 0) {
                        homework.HomeworkIsGeneral = false;
                    } else {
                        homework.HomeworkIsGeneral = true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return homework;
    }
}
