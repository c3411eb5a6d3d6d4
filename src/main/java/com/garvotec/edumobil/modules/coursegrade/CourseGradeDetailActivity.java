/*
 * Shows one course's grades for a term on a full-screen page. Every value is taken from string
 * extras that CourseGradeFragment's item click puts into the intent, so the keys read here must
 * match the keys that listener writes. The back image only finishes the activity.
 */
package com.garvotec.edumobil.modules.coursegrade;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;

public class CourseGradeDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_grade_detail);
        // Hides the status bar for this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Has the same view id as textViewCourse below, so the course name is drawn on the current
        // app colour.
        TextView moduleApp = (TextView) findViewById(R.id.DetailGradeCourse);
        AppCompatImageView imageViewBack = findViewById(R.id.imageViewBack);

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        moduleApp.setBackgroundColor(BusinessManager.getCurrentAppColor());
        Bundle extras = getIntent().getExtras();
        // Without extras the text views keep whatever the layout gives them; a key that is missing
        // from the extras yields null from getString.
        if (extras != null) {
            String course = extras.getString("Course");
            String termDescription = extras.getString("TermDescription");
            String examPer1 = extras.getString("ExamPER1");
            String examPer2 = extras.getString("ExamPER2");
            String examPer3 = extras.getString("ExamPER3");
            String examPr1 = extras.getString("ExamPR1");
            String examPr2 = extras.getString("ExamPR2");
            String examPr3 = extras.getString("ExamPR3");
            String examYZ1 = extras.getString("ExamYZ1");
            String examYZ2 = extras.getString("ExamYZ2");
            String examYZ3 = extras.getString("ExamYZ3");
            String examYZ4 = extras.getString("ExamYZ4");
            TextView textViewCourse = (TextView) findViewById(R.id.DetailGradeCourse);
            TextView textViewTerm = (TextView) findViewById(R.id.DetailGradeTerm);
            TextView textView1 = (TextView) findViewById(R.id.textViewExam1);
            TextView textView2 = (TextView) findViewById(R.id.textViewExam2);
            TextView textView3 = (TextView) findViewById(R.id.textViewExam3);
            TextView textView4 = (TextView) findViewById(R.id.textViewExam4);
            TextView textViewPr1 = (TextView) findViewById(R.id.textViewPr1);
            TextView textViewPr2 = (TextView) findViewById(R.id.textViewPr2);
            TextView textViewPr3 = (TextView) findViewById(R.id.textViewPr3);
            TextView textViewPer1 = (TextView) findViewById(R.id.textViewPer1);
            TextView textViewPer2 = (TextView) findViewById(R.id.textViewPer2);
            TextView textViewPer3 = (TextView) findViewById(R.id.textViewPer3);
            textViewCourse.setText(course);
            textViewTerm.setText(termDescription);
            // The four YZ values fill the numbered exam views, and the PR and PER values fill
            // their own numbered views in the same order.
            textView1.setText(examYZ1);
            textView2.setText(examYZ2);
            textView3.setText(examYZ3);
            textView4.setText(examYZ4);
            textViewPr1.setText(examPr1);
            textViewPr2.setText(examPr2);
            textViewPr3.setText(examPr3);
            textViewPer1.setText(examPer1);
            textViewPer2.setText(examPer2);
            textViewPer3.setText(examPer3);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.course_grade_detail, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }
}
