/*
 * Shows the students of one class course with their figures and sends the teacher's entries back.
 * onCreate reads ClassCourseID and TeacherTypeID from the intent extras, wires the back and
 * complete buttons, and starts TeacherQuestionStudentDetailsRetrievalTask, which fills this
 * activity's list view and week label. The complete button takes the rows back out of the list
 * adapter and hands them to TeacherQuestionSendTask with the same token, class-course ID and type.
 * The adapter set by the loading task is what the sending path reads.
 */
package com.garvotec.edumobil.modules.teacherquestion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherQuestionStudentEntryAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.StudentQuestionModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.Arrays;

public class TeacherQuestionStudentDetailsActivity  extends AppCompatActivity {

    private FragmentActivity mActivity;

    private TextView mWeekLabel;
    private ListView mListView;

    private int mTeacherTypeID;
    private String mClassCourseID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacherquestion_studentdetails);

        //Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppCompatImageView btnBack = (AppCompatImageView) findViewById(R.id.imageViewBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Passed to both tasks, which look up this activity's views by ID.
        mActivity = this;

        mWeekLabel = (TextView) findViewById(R.id.txtWeekLabel);
        Button btnComplete = (Button) findViewById(R.id.btnCompleteQuestions);
        mListView = (ListView) findViewById(R.id.listViewStudentsQuestions);

        // Without extras the type stays 0 and the ID null, and string concatenation then puts the
        // text null into the URL.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mTeacherTypeID = extras.getInt("TeacherTypeID");
            mClassCourseID = extras.getString("ClassCourseID");
        }

        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeQuestionEntry();
            }
        });

        // Starts the load last, once the IDs from the extras are in place.
        updateStudentQuestions();
    }

    private void updateStudentQuestions()
    {
        SharedPreferences mSettings = mActivity.getSharedPreferences(
                Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        UserProfile user = BusinessManager.GetUserProfile(mSettings);
        // The token is fetched here and again in completeQuestionEntry instead of being kept in a
        // field.
        String token = user.TokenID;

        TeacherQuestionStudentDetailsRetrievalTask task = new TeacherQuestionStudentDetailsRetrievalTask(mActivity);
        task.execute(new String[] { token, mClassCourseID, mTeacherTypeID + ""});
    }

    private void completeQuestionEntry()
    {
        // The adapter is set only when a load returned at least one row; before that, or after an
        // empty or failed load, the button does nothing.
        TeacherQuestionStudentEntryAdapter adapter = (TeacherQuestionStudentEntryAdapter) mListView.getAdapter();
        if(adapter != null)
        {
            StudentQuestionModel[] studentList = adapter.getStudentQuestinos();
            if(studentList != null)
            {
                // Copied into an ArrayList because the send task takes that type.
                ArrayList<StudentQuestionModel> students = new ArrayList<StudentQuestionModel>(Arrays.asList(studentList));
                TeacherQuestionSendTask task = new TeacherQuestionSendTask(mActivity);

                SharedPreferences mSettings = mActivity.getSharedPreferences(
                        Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

                UserProfile user = BusinessManager.GetUserProfile(mSettings);
                String token = user.TokenID;

                // The list must be set before execute, since doInBackground reads it.
                task.setStudentList(students);
                task.execute(new String[] { token, mClassCourseID, mTeacherTypeID + ""});
            }
        }
    }
}
