/*
 * Shows one homework reply read-only. onCreate reads the stored user token and the HomeworkId and
 * StudentId intent extras, then starts the inner retrieval task. The task shows a non-cancelable
 * progress dialog and fetches the reply as one JSON object off the main thread. Back on the UI
 * thread it dismisses the dialog and fills the date, description and attachment-name views. A
 * failed request and an absent reply end the same way, with the no-reply text in the description
 * view.
 */
package com.garvotec.edumobil.modules.homework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.types.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Shows one student's reply to a homework (extras HomeworkId and StudentId), read-only.
 */
public class HomeworkReplyActivity extends AppCompatActivity {

    /**
     * Written by AttachmentUploadTask when a reply attachment upload completes.
     */
    public static String replyEkiAdi;
    public static String replyEkiContentType;
    public static String replyEkiRelativePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_reply);

        // Set after setContentView so this screen runs full screen, without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppCompatImageView btnBack = findViewById(R.id.imageViewBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The token comes from the profile saved in the app's private preferences file.
        String tokenId = BusinessManager.GetUserProfile(getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID;
        // The parameter order matters: the task reads params[0] as the token, params[1] as the
        // homework id and params[2] as the student id.
        new HomeworkReplyRetrievalTask().execute(tokenId, getIntent().getStringExtra("HomeworkId"), getIntent().getStringExtra("StudentId"));
    }

    /**
     * Loads the reply (params: token, homework id, student id); a "null" body means there is none yet.
     */
    private class HomeworkReplyRetrievalTask extends AsyncTask<String, Void, JSONObject> {
        /**
         * With token t, homework 5 and student 9, the request is
         * API_URL/homeworkreply?tokenid=t&odevid=5&ogrenciid=9.
         */
        private final String m_ApiUrl = Constants.API_URL + "/homeworkreply?tokenid=";
        private ProgressDialog m_AlertView = null;

        @Override
        protected void onPreExecute() {
            m_AlertView = new ProgressDialog(HomeworkReplyActivity.this);
            m_AlertView.setTitle(R.string.alert_loading_title);
            m_AlertView.setMessage(getString(R.string.alert_loading_message));
            m_AlertView.setCancelable(false);
            m_AlertView.setIndeterminate(true);
            m_AlertView.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(new HttpGet(m_ApiUrl + params[0] + "&odevid=" + params[1] + "&ogrenciid=" + params[2]));
                // A non-OK status, a body of null or any exception in this block all fall through
                // to the final return null.
                if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    if (!builder.toString().equalsIgnoreCase("null")) {
                        // JSONObject throws on a body that is not a single object, and the catch
                        // below turns that into null as well.
                        return new JSONObject(builder.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject reply) {
            try {
                if (m_AlertView != null) {
                    m_AlertView.dismiss();
                }
                TextView description = findViewById(R.id.txtReplyDescription);
                // A null reply, whatever its cause, shows the no-reply text and leaves the date
                // and attachment views with their layout text.
                if (reply == null) {
                    description.setText(R.string.teacher_no_reply);
                    return;
                }
                ((TextView) findViewById(R.id.txtReplyDate)).setText(reply.optString("ReplyDate"));
                description.setText(reply.optString("ReplyDescription"));
                // optString gives empty text for a missing key, and the service may send the text
                // null. Both count as no attachment, so the attachment view keeps its layout text.
                String attachment = reply.optString("ReplyEkiAdi");
                if (!attachment.isEmpty() && !attachment.equalsIgnoreCase("null")) {
                    ((TextView) findViewById(R.id.attachmentTextHomeworkReply)).setText(attachment);
                }
            } catch (Exception e) {
                // An exception while filling the views shows a short toast of its message; views
                // set before it keep their new text.
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
