/*
 * Fills one row per CourseGrade, showing only its Course text in row_course_grade_list. A new view
 * is inflated on each getView call.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.CourseGrade;

public class CourseGradeListAdapter extends ArrayAdapter<CourseGrade>{

	private final Context mContext;
	private final CourseGrade[] mGrades;

	public CourseGradeListAdapter(Context context, int resource,
			CourseGrade[] objects) {
		super(context, resource, objects);

		mContext = context;
		mGrades = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_course_grade_list, parent, false);

		TextView mLecture = (TextView) rowView.findViewById(R.id.Course);

		// Only the course text is bound, even though the model may hold more.
		mLecture.setText(this.mGrades[position].Course);

		return rowView;
	}
}
