/*
 * Adapter that builds one row per StudentQuestionModel, showing the week, the targeted question
 * count and the solved count as text. StudentQuestionTrackingRetrievalTask creates it with the
 * parsed array and sets it on the question-tracking list.
 */
package com.garvotec.edumobil.modules.studentquestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.StudentQuestionModel;

public class StudentQuestionTrackingListAdapter extends ArrayAdapter<StudentQuestionModel> {

	private final Context mContext;
	/**
	 * Holds the same array given to the superclass, so position indexes both alike.
	 */
	public final StudentQuestionModel[] mStudentQuestions;

	public StudentQuestionTrackingListAdapter(Context context, int resourceId, StudentQuestionModel[] values) {
		super(context, resourceId, values);
		this.mContext = context;
		this.mStudentQuestions = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflates a fresh row on every call; convertView is not reused.
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = mInflater.inflate(R.layout.row_student_question_tracking_list, parent, false);

		AppCompatTextView textViewWeek = (AppCompatTextView) rowView.findViewById(R.id.studentQuestionTackingWeek);
		AppCompatTextView textViewTarget = (AppCompatTextView) rowView.findViewById(R.id.studentQuestionTackingTarget);
		AppCompatTextView textViewSolved = (AppCompatTextView) rowView.findViewById(R.id.studentQuestionTackingSolved);

		// Hafta is shown as given; the two counts are ints turned into digits, so 12 shows as 12.
		textViewWeek.setText(String.valueOf(mStudentQuestions[position].Hafta));
		textViewTarget.setText(String.valueOf(mStudentQuestions[position].HedeflenenSoruSayisi));
		textViewSolved.setText(String.valueOf(mStudentQuestions[position].CozulenSoruSayisi));

		return rowView;
	}
}
