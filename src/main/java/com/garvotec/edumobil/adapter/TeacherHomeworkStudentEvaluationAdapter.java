/*
 * Shows one row per student homework evaluation, with the student's name and number, a six-entry
 * status spinner, and a button that opens HomeworkReplyActivity for that student and the homework
 * id given to the constructor. The spinner index and the HomeworkStatus value stand for each
 * other. A row selects the index equal to the stored status value, and a new choice writes
 * HomeworkStatus.values()[index] and its value back into the model. Choices land in the array the
 * caller passed, which getEvaluations hands back.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.HomeworkStudentEvaluationModel;
import com.garvotec.edumobil.modules.homework.HomeworkReplyActivity;
import com.garvotec.edumobil.types.HomeworkStatus;

import java.util.ArrayList;
import java.util.List;

public class TeacherHomeworkStudentEvaluationAdapter extends ArrayAdapter<HomeworkStudentEvaluationModel> {
    private final FragmentActivity mActivity;
    /**
     * This is the same array passed to the superclass; spinner choices change its elements in
     * place.
     */
    private final HomeworkStudentEvaluationModel[] mStudentHomeworkEvaluationModels;
    /**
     * Replaced by a new adapter on every getView call through setSpinnerItems, so it holds only
     * the last row's spinner adapter.
     */
    CustomizeSpinnerAdapter spinnerAdapter;
    /**
     * Every row sends this homework id as "HomeworkId" in its reply Intent.
     */
    private String OdevId;

    /**
     * Returns the backing array itself, so it reflects every status chosen in the spinners.
     */
    public HomeworkStudentEvaluationModel[] getEvaluations(){
        return mStudentHomeworkEvaluationModels;
    }
    public TeacherHomeworkStudentEvaluationAdapter(FragmentActivity activity, int resourceId,
                                     HomeworkStudentEvaluationModel[] studentHomeworkEvaluationModels, String odevId) {
        super(activity, resourceId, studentHomeworkEvaluationModels);
        this.mActivity = activity;
        this.mStudentHomeworkEvaluationModels = studentHomeworkEvaluationModels;
        this.OdevId = odevId;
    }


    /**
     * Inflates a fresh row on every call and ignores convertView, so each row gets its own
     * listeners bound to its own position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get LayoutInflater object.
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // "Inflate" the View for each row.
        View rowView = inflater.inflate(R.layout.row_teacherhomework_homeworkevaluation, parent, false);
        Button btnShowReply = (Button)rowView.findViewById(R.id.btnShowReply);
        btnShowReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured as final, so the click opens the reply screen for the
                // student this row was built for.
                Intent mIntent = new Intent(getContext(), HomeworkReplyActivity.class);
                mIntent.putExtra("HomeworkId", OdevId);
                mIntent.putExtra("StudentId", mStudentHomeworkEvaluationModels[position].StudentID);
                getContext().startActivity(mIntent);
            }
        });

        /* Provide data to the views. */
        final Spinner spinner = (Spinner) rowView.findViewById(R.id.spinnerHomeworkEvaluationType);
        TextView txtStudentFullName = (TextView) rowView.findViewById(R.id.txtStudentFullName);
        TextView txtStudentNo = (TextView) rowView.findViewById(R.id.txtStudentNo);

        //Set spinner items
        setSpinnerItems(spinner);

        txtStudentFullName.setText(mStudentHomeworkEvaluationModels[position].StudentName);
        txtStudentNo.setText(mStudentHomeworkEvaluationModels[position].StudentNo);

        // The status value is used directly as the spinner index: a status whose getValue() is 2
        // selects strings[2]. The row only shows the stored status correctly while HomeworkStatus
        // values run 0 to 5 in the order of the homework_status array.
        int evaluationStatus = mStudentHomeworkEvaluationModels[position].HomeworkEvaluationStatus.getValue();
        //Set selection
        spinner.setSelection(evaluationStatus);
        // The row tag keeps the status value from build time and is not updated when the spinner
        // changes.
        rowView.setTag(evaluationStatus);
        // The listener reads the model back through this tag.
        spinner.setTag(mStudentHomeworkEvaluationModels[position]);

        int orderNo = mStudentHomeworkEvaluationModels[position].OrderNo;
        rowView.setBackgroundResource(R.color.white);

        switch (orderNo % 2) {
            case 0:
                break;
            case 1:
                break;
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int spinnerPosition, long l) {
                if(spinner != null){
                    HomeworkStudentEvaluationModel obj = (HomeworkStudentEvaluationModel)spinner.getTag();

                    // Picking the fourth entry gives spinnerPosition 3, so the status becomes
                    // HomeworkStatus.values()[3] and the code becomes that constant's getValue().
                    obj.HomeworkEvaluationStatus = HomeworkStatus.values()[spinnerPosition];
                    obj.HomeworkEvaluationStatusCode = obj.HomeworkEvaluationStatus.getValue();

                    // The tag was set from this same array element, so both pairs of writes reach
                    // one model in the caller's array.
                    mStudentHomeworkEvaluationModels[position].HomeworkEvaluationStatus = HomeworkStatus.values()[spinnerPosition];
                    mStudentHomeworkEvaluationModels[position].HomeworkEvaluationStatusCode = obj.HomeworkEvaluationStatus.getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        return rowView;
    }

    /**
     * The homework_status resource must hold at least six strings, or strings[5] throws
     * ArrayIndexOutOfBoundsException; any entries after the sixth are not shown.
     */
    private void setSpinnerItems(Spinner spinner){
        String[] strings = mActivity.getResources().getStringArray(R.array.homework_status);
        List<String> homeworkStatus = new ArrayList<String>();
        homeworkStatus.add(strings[0]);
        homeworkStatus.add(strings[1]);
        homeworkStatus.add(strings[2]);
        homeworkStatus.add(strings[3]);
        homeworkStatus.add(strings[4]);
        homeworkStatus.add(strings[5]);

        spinnerAdapter = new CustomizeSpinnerAdapter(mActivity, homeworkStatus);
        spinner.setAdapter(spinnerAdapter);
    }
}
