/*
 * Shows one editable row per StudentQuestionModel: the student's name, order and number, plus one
 * field for solved questions and one for the question goal. Each field's TextWatcher parses the
 * text after every edit and writes the number into the model at that row's position. As a result,
 * the array the caller passed, which getStudentQuestinos also returns, holds the counts as typed.
 * Rows are inflated anew on each call and never reuse convertView, so the watchers are attached
 * once to fresh views.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentQuestionModel;

public class TeacherQuestionStudentEntryAdapter extends ArrayAdapter<StudentQuestionModel>{
    private final Context mContext;
    /**
     * This is the same array passed to the superclass; both watchers write straight into its
     * elements.
     */
    private final StudentQuestionModel[] mStudentQuestions;

    /**
     * Returns the backing array itself, so callers see the counts entered in the rows.
     */
    public StudentQuestionModel[] getStudentQuestinos(){
        return mStudentQuestions;
    }
    /* The only constructor that needs to be called from other classes. */
    public TeacherQuestionStudentEntryAdapter(Context context, int resourceId, StudentQuestionModel[] studentQuestions) {
        super(context, resourceId, studentQuestions);
        mContext = context;
        mStudentQuestions = studentQuestions;
    }

    /**
     * position is final so that both watchers, which outlive this call, update the student this
     * row was built for.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get LayoutInflater object.
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // "Inflate" the View for each row.
        View rowView = inflater.inflate(R.layout.row_teacherquestion_studentquestions, parent, false);

        /* Provide data to the views. */
        if( mStudentQuestions != null){
            TextView txtStudentFullName = (TextView)rowView.findViewById(R.id.txtStudentFullName);
            TextView txtStudentOrder = (TextView)rowView.findViewById(R.id.txtStudentOrder);
            TextView txtStudentNumber = (TextView)rowView.findViewById(R.id.txtStudentNumber);
            final EditText editTextQuestionsSolved = (EditText)rowView.findViewById(R.id.editTextQuestionsSolved);
            final EditText editTextQuestionsGoal = (EditText)rowView.findViewById(R.id.editTextQuestionsGoal);

            txtStudentFullName.setText(mStudentQuestions[position].OgrenciAdSoyad);
            // The order number is followed by a separator; order 7 shows as "7 - ".
            txtStudentOrder.setText(mStudentQuestions[position].OgrenciSira + " - ");
            txtStudentNumber.setText(mStudentQuestions[position].OgrenciNo);

            // Appending "" turns the int into text; a count of 0 shows as "0".
            editTextQuestionsSolved.setText(mStudentQuestions[position].CozulenSoruSayisi+"");
            editTextQuestionsGoal.setText(mStudentQuestions[position].HedeflenenSoruSayisi+"");

            // The watchers are added after the setText calls above, so filling in the stored
            // counts does not trigger a write-back.
            editTextQuestionsSolved.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field leaves the stored count unchanged rather than resetting it
                    // to zero, and so does text that is not a plain int, such as a value above
                    // 2147483647.
                    if(s.length() != 0) {
                        try {
                            // Reads the field's current text, which matches s. Typing "12" stores
                            // 12, while "1a" throws NumberFormatException and keeps the old count.
                            int solvedQuestions = Integer.parseInt(editTextQuestionsSolved.getText().toString());
                            mStudentQuestions[position].CozulenSoruSayisi = solvedQuestions;
                        } catch (NumberFormatException e) {
                        }
                    }

                }
            });

            editTextQuestionsGoal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // Same rule as the solved field: empty text or text that is not a plain int
                    // keeps the previous goal.
                    if(s.length() != 0) {
                        try {
                            // Typing "30" stores 30 as the goal; text that doesn't parse keeps the
                            // previous goal.
                            int goalQuestions = Integer.parseInt(editTextQuestionsGoal.getText().toString());
                            mStudentQuestions[position].HedeflenenSoruSayisi = goalQuestions;
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            });
        }

        // If mStudentQuestions is null, the inflated row is returned with the layout's own
        // contents and no watchers.
        return rowView;
    }
}
