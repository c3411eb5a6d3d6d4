/*
 * Shows, for one course chosen from a spinner, the targeted and solved question counts per week.
 * onActivityCreated starts StudentClassCourseRetrievalTask with the stored token to fill the
 * spinner. Each selection starts StudentQuestionTrackingRetrievalTask with the course's
 * subeVerilenDersID to fill the list. Both tasks reach these views by id through the activity.
 */
package com.garvotec.edumobil.modules.studentquestion;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.types.Constants;

public class StudentQestionTrackingFragment extends Fragment implements AdapterView.OnItemSelectedListener {


	public StudentQestionTrackingFragment() {

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_student_question_tracking, container, false);

		AppCompatSpinner spinner = (AppCompatSpinner)view.findViewById(R.id.spinnerStudentCourseQuestionTracking);
		// Spinner calls onItemSelected once an adapter gives it a first selection, so the first
		// course's data loads without a tap.
		spinner.setOnItemSelectedListener(this);

		AppCompatTextView emptyText = (AppCompatTextView)view.findViewById(R.id.studentsQuestionTrackingEmptyText);
		emptyText.setText(getString(R.string.student_question_tracking_empty_message));
		ListView listView = view.findViewById(R.id.listViewStudentsQuestionTracking);
		// ListView shows emptyText whenever it has no adapter or an empty one, which also covers
		// the time before the first load.
		listView.setEmptyView(emptyText);

		return  view;
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the spinner that the task fills already exists.
		new StudentClassCourseRetrievalTask(getActivity()).execute(BusinessManager.GetUserProfile(getActivity()
				.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID );
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) { }


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		// The item is taken as non-null; the spinner only holds ClassCourseModel items set by
		// StudentClassCourseRetrievalTask.
		ClassCourseModel m = (ClassCourseModel)parent.getItemAtPosition(position);

		// The course id goes through the constructor and the token through execute.
		new StudentQuestionTrackingRetrievalTask(getActivity(), m.subeVerilenDersID).
				execute(BusinessManager.GetUserProfile(getActivity()
						.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID);
	}

}
