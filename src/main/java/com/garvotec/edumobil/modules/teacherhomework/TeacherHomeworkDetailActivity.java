/*
 * Shows one homework from the launching intent's extras, with the students' evaluation statuses
 * under it, and sends the edited statuses back. onCreate fills the header views, keeps the
 * homework and class-course ids, and starts HomeworkEvaluationRetrievalTask with the stored token
 * and the homework id. That task turns the JSON reply into HomeworkStudentEvaluationModel rows and
 * binds them through TeacherHomeworkStudentEvaluationAdapter. The send button reads the rows back
 * from that adapter and hands them, with both ids, to TeacherHomeworkEvaluationSendTask. The token
 * is read from preferences each time a request starts.
 */
package com.garvotec.edumobil.modules.teacherhomework;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherHomeworkStudentEvaluationAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.HomeworkEvaluationModel;
import com.garvotec.edumobil.model.HomeworkStudentEvaluationModel;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;
import com.garvotec.edumobil.types.HomeworkType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one of the teacher's homeworks (from the extras TeacherHomeworksFragment puts) with a row
 * per student, where the teacher sets each student's status and saves them all.
 */
public class TeacherHomeworkDetailActivity extends AppCompatActivity {

    /**
     * These ids stay null when the intent has no extras; the homework id then goes into the query
     * as the text "null", because it is joined by string concatenation.
     */
    private String mHomeworkId;
    private String mClassCourseId;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherhomework_detail);

        // Hides the status bar for this screen only, by setting the window flag after the layout
        // is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppCompatImageView btnBack = findViewById(R.id.imageViewBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mHomeworkId = extras.getString("HomeworkID");
            mClassCourseId = extras.getString("ClassCourseID");
            ((TextView) findViewById(R.id.DetailHomeworkCourse)).setText(extras.getString("HomeworkCourse") + " (" + extras.getString("HomeworkClassCourse") + ")");
            ((TextView) findViewById(R.id.DetailHomeworkTitle)).setText(extras.getString("HomeworkTitle"));
            ((TextView) findViewById(R.id.DetailHomeworkType)).setText(HomeworkType.values()[extras.getInt("HomeworkTypeCode")].toString());
            ((TextView) findViewById(R.id.DetailHomeworkDescription)).setText(extras.getString("HomeworkDescription"));
            ((TextView) findViewById(R.id.DetailHomeworkAssignmentDate)).setText(getString(R.string.teacher_assignment_date, extras.getString("HomeworkAssignmentDate")));
            ((TextView) findViewById(R.id.DetailHomeworkDueDate)).setText(getString(R.string.teacher_due_date, extras.getString("HomeworkDueDate")));
            // The attachment text is hidden when the name is missing, empty or the literal text
            // "null" in any case; otherwise it shows the name as given.
            String attachment = extras.getString("odevEkiAdi");
            TextView attachmentText = findViewById(R.id.DetailHomeworkAttachmentText);
            if (attachment == null || attachment.isEmpty() || attachment.equalsIgnoreCase("null")) {
                attachmentText.setVisibility(View.GONE);
            } else {
                attachmentText.setText(attachment);
            }
        }

        mListView = findViewById(R.id.listViewHomeworkEvaluations);
        Button btnSend = findViewById(R.id.btnSendHomeworkEvaluation);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEvaluations();
            }
        });

        // mListView is assigned before this line because the task's onPostExecute sets the list's
        // adapter.
        new HomeworkEvaluationRetrievalTask().execute(getTokenId(), mHomeworkId);
    }

    /**
     * Reads the whole stored user profile each time and returns only its TokenID.
     */
    private String getTokenId() {
        return BusinessManager.GetUserProfile(getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID;
    }

    /**
     * Sends every row's status; once they are saved the task closes the screen and the homework
     * list reloads.
     */
    private void sendEvaluations() {
        // The adapter exists only after the retrieval task has bound its rows, so tapping send
        // before that, or after a failed load, does nothing.
        TeacherHomeworkStudentEvaluationAdapter adapter = (TeacherHomeworkStudentEvaluationAdapter) mListView.getAdapter();
        if (adapter == null) {
            return;
        }
        HomeworkEvaluationModel model = new HomeworkEvaluationModel();
        model.HomeworkId = mHomeworkId;
        model.ClassCourseID = mClassCourseId;
        // Copies the adapter's array of rows into a new list, so the model holds the statuses as
        // they stand at the moment of the tap.
        model.Students = new ArrayList<>(Arrays.asList(adapter.getEvaluations()));

        TeacherHomeworkEvaluationSendTask task = new TeacherHomeworkEvaluationSendTask(this);
        task.setStudentList(model);
        task.execute(getTokenId());
    }

    /**
     * Loads the per-student rows of the homework (params: token, homework id) into the list.
     */
    private class HomeworkEvaluationRetrievalTask extends AsyncTask<String, Void, ArrayList<HomeworkStudentEvaluationModel>> {
        /**
         * The query gets the token and then "&odevid=" with the homework id (params[0] and
         * params[1] in doInBackground).
         */
        private final String m_ApiUrl = Constants.API_URL + "/homeworkevaluation?tokenid=";
        private ProgressDialog m_AlertView = null;

        @Override
        protected void onPreExecute() {
            m_AlertView = new ProgressDialog(TeacherHomeworkDetailActivity.this);
            m_AlertView.setTitle(R.string.alert_loading_title);
            m_AlertView.setMessage(getString(R.string.alert_loading_message));
            m_AlertView.setCancelable(false);
            m_AlertView.setIndeterminate(true);
            m_AlertView.show();
        }

        @Override
        protected ArrayList<HomeworkStudentEvaluationModel> doInBackground(String... params) {
            // Stays null on a non-200 status, on a body of "null", or on any exception. Null
            // leaves the list without an adapter.
            ArrayList<HomeworkStudentEvaluationModel> rows = null;
            try {
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(new HttpGet(m_ApiUrl + params[0] + "&odevid=" + params[1]));
                if (response.getStatusLine().getStatusCode() == Constants.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine drops the line breaks, so the lines are joined with no separator;
                    // the JSON is still parsed correctly.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    String rawData = builder.toString();
                    // "[]" gives an empty list rather than null, so the screen binds an adapter
                    // with no rows.
                    if (!rawData.equalsIgnoreCase("null")) {
                        rows = new ArrayList<>();
                        JSONArray list = new JSONArray(rawData);
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jobj = list.getJSONObject(i);
                            HomeworkStudentEvaluationModel row = new HomeworkStudentEvaluationModel();
                            row.StudentID = jobj.getString("StudentID");
                            row.StudentName = jobj.getString("StudentName");
                            row.StudentNo = jobj.getString("StudentNo");
                            row.HomeworkEvaluationStatusCode = jobj.getInt("HomeworkEvaluationStatus");
                            // The status code is an index into HomeworkStatus.values(); for
                            // example, code 1 picks the second constant. A code out of range
                            // throws, and the catch below then returns null for the whole list.
                            row.HomeworkEvaluationStatus = HomeworkStatus.values()[row.HomeworkEvaluationStatusCode];
                            // OrderNo is the 1-based position in the reply, so the third object
                            // gets 3.
                            row.OrderNo = i + 1;
                            rows.add(row);
                        }
                    }
                }
            } catch (Exception e) {
                // The error is only printed; the user sees an empty list with no message.
                e.printStackTrace();
            }
            return rows;
        }

        @Override
        protected void onPostExecute(ArrayList<HomeworkStudentEvaluationModel> rows) {
            try {
                if (m_AlertView != null) {
                    m_AlertView.dismiss();
                }
                if (rows != null) {
                    mListView.setAdapter(new TeacherHomeworkStudentEvaluationAdapter(TeacherHomeworkDetailActivity.this,
                            R.layout.row_teacherhomework_homeworkevaluation,
                            rows.toArray(new HomeworkStudentEvaluationModel[rows.size()]), mHomeworkId));
                }
            } catch (Exception e) {
                // A failure while dismissing the dialog or building the adapter shows as a short
                // toast.
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
