/*
 * Builds the exam result screen from intent extras. Text fields show the exam name, date and the
 * correct, wrong, empty and net totals. Then one inflated row per course and one per score is
 * added to two LinearLayouts. Everything is read once in onCreate: the single values come from the
 * extras Bundle and the two lists come from parcelable array list extras.
 */
package com.garvotec.edumobil.modules.assesmentevaluation;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.TestCourseModel;
import com.garvotec.edumobil.model.TestScoreModel;

import java.util.ArrayList;

/**
 * Shows one exam result: its totals, the per-subject results ("courses") and the score ranks
 * ("scores") put by PushAssesmentEvaluationRetrievalTask. Either list may be absent.
 */
public class AssesmentEvaluationDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assesment_evaluation_detail);
        // The fullscreen flag hides the status bar for this screen only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // Without extras only the back button works. With extras, a missing int key reads as 0
        // from the Bundle. The net total is read as a double and narrowed to float before display,
        // so 37.75 shows as 37.75.
        if (extras == null) return;

        ((TextView) findViewById(R.id.DetailExamName)).setText(extras.getString("SinavAdi"));
        ((TextView) findViewById(R.id.DetailExamDate)).setText(extras.getString("SinavYapilmaTarihi"));
        ((TextView) findViewById(R.id.DetailTotalCorrect)).setText(String.valueOf(extras.getInt("ToplamDogru")));
        ((TextView) findViewById(R.id.DetailTotalWrong)).setText(String.valueOf(extras.getInt("ToplamYanlis")));
        ((TextView) findViewById(R.id.DetailTotalEmpty)).setText(String.valueOf(extras.getInt("ToplamBos")));
        ((TextView) findViewById(R.id.DetailTotalNet)).setText(String.valueOf((float) extras.getDouble("ToplamNet")));

        // A missing list comes back as null, and its section stays empty.
        ArrayList<TestCourseModel> courses = getIntent().getParcelableArrayListExtra("courses");
        LinearLayout courseLayout = findViewById(R.id.layoutExamCourses);
        if (courses != null) {
            for (TestCourseModel course : courses) {
                // attachToRoot false returns the row itself rather than the layout, so its fields
                // can be filled before addView attaches it.
                View row = getLayoutInflater().inflate(R.layout.row_assesmentevaluation_course, courseLayout, false);
                ((TextView) row.findViewById(R.id.txtDersSimge)).setText(course.DersSimge);
                ((TextView) row.findViewById(R.id.txtSoruSayisi)).setText(String.valueOf(course.SoruSayisi));
                ((TextView) row.findViewById(R.id.txtD)).setText(String.valueOf(course.D));
                ((TextView) row.findViewById(R.id.txtY)).setText(String.valueOf(course.Y));
                ((TextView) row.findViewById(R.id.txtB)).setText(String.valueOf(course.B));
                ((TextView) row.findViewById(R.id.txtNet)).setText(String.valueOf(course.Net));
                // Rows are added in list order, so the screen keeps the order the sender put.
                courseLayout.addView(row);
            }
        }

        // Same pattern as the courses: a null list leaves the score section empty.
        ArrayList<TestScoreModel> scores = getIntent().getParcelableArrayListExtra("scores");
        LinearLayout scoreLayout = findViewById(R.id.layoutExamScores);
        if (scores != null) {
            for (TestScoreModel score : scores) {
                // Each row is inflated without being attached, filled, then added below in list
                // order.
                View row = getLayoutInflater().inflate(R.layout.row_assesmentevaluation_score, scoreLayout, false);
                ((TextView) row.findViewById(R.id.txtPuanSimge)).setText(score.PuanSimge);
                ((TextView) row.findViewById(R.id.txtPuan)).setText(String.valueOf(score.Puan));
                ((TextView) row.findViewById(R.id.txtSubeSira)).setText(String.valueOf(score.SubeSira));
                ((TextView) row.findViewById(R.id.txtOkulSira)).setText(String.valueOf(score.OkulSira));
                scoreLayout.addView(row);
            }
        }
    }
}
