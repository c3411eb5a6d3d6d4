/*
 * Displays one evaluation's date, description, source and type label, all taken from intent
 * extras. The integer "EvaluationType" extra is mapped back to a PushMessageType by comparing it
 * with each constant's getValue. GetEvaluationTypeString then turns three of those types into an
 * entry of the evaluation_types string array. It is opened by EvaluationFragment and
 * PushEvaluationRetrievalTask, which both fill the same four extra keys. The OK handler simply
 * finishes the activity.
 */
package com.garvotec.edumobil.modules.evaluation;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.types.EvaluationType;
import com.garvotec.edumobil.types.PushMessageType;

public class EvaluationDetailActivity extends AppCompatActivity {
    /**
     * Maps attitude, class and course evaluation pushes to their label. The array index comes from
     * EvaluationType.getValue(), so that value must be a valid index into evaluation_types.
     */
    private String GetEvaluationTypeString(PushMessageType evaltype)
    {
        String evalstring = "";

        String[] evaluationTypes = getResources().getStringArray(R.array.evaluation_types);

        // The comparisons use ==, so a null evaltype matches nothing and does not throw.
        if (evaltype == PushMessageType.PUSH_STUDENT_ATTITUDE_EVALUATION)
            evalstring = evaluationTypes[EvaluationType.EVALUATION_BEHAVIOUR.getValue()];
        else if (evaltype == PushMessageType.PUSH_CLASS_EVALUATION)
            evalstring = evaluationTypes[EvaluationType.EVALUATION_CLASS.getValue()];
        else if (evaltype == PushMessageType.PUSH_STUDENT_COURSE_EVALUATION)
            evalstring = evaluationTypes[EvaluationType.EVALUATION_COURSE.getValue()];

        // Any other type, or null, returns an empty label.
        return evalstring;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_detail);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();
        // If there are no extras, the views keep whatever text the layout gives them.
        if (extras != null)
        {
            String EvaluationDate = extras.getString("EvaluationDate");
            String EvaluationDescription = extras.getString("EvaluationDescription");
            String EvaluationSource = extras.getString("EvaluationSource");
            // getInt returns 0 when the key is absent.
            int EvaluationType = extras.getInt("EvaluationType");

            PushMessageType eType = null;
            // This scans every constant. If several share the same value, the last one wins. If
            // none matches, eType stays null and the label is empty.
            for(PushMessageType s : PushMessageType.values()){
                if (EvaluationType == s.getValue())
                {
                    eType = s;
                }
            }
            TextView evalutionType = (TextView)findViewById(R.id.DetailEvaluationType);
            TextView evalutionSource = (TextView)findViewById(R.id.DetailEvaluationSource);
            TextView evalutionDate = (TextView)findViewById(R.id.DetailEvaluationDate);
            TextView evalutionDescription = (TextView)findViewById(R.id.DetailEvaluationDescription);

            evalutionDescription.setText(EvaluationDescription);
            evalutionSource.setText(EvaluationSource);
            evalutionDate.setText(EvaluationDate);
            evalutionType.setText(GetEvaluationTypeString(eType));

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.evaluation_detail, menu);
        return true;
    }

    /**
     * Finishing returns the user to the screen that started this one.
     */
    public void onOkButtonEvaluationDetailClicked (View view) {
        finish();
    }
}
