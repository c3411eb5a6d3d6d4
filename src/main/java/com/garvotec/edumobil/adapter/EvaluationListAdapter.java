/*
 * Lists evaluations with source, date and a type label. getView inflates row_evaluation_list per
 * call. It maps the entry's PushMessageType to an EvaluationType, whose value indexes the
 * evaluation_types string array.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Evaluation;
import com.garvotec.edumobil.types.EvaluationType;
import com.garvotec.edumobil.types.PushMessageType;

public class EvaluationListAdapter extends ArrayAdapter<Evaluation>{

	private final Context mContext;
	private final Evaluation[] mEvaluations;

	public EvaluationListAdapter(Context context, int resource,
			Evaluation[] objects) {
		super(context, resource, objects);

		mContext = context;
		mEvaluations = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_evaluation_list, parent, false);

		// Reloaded on every row. The array must have an entry at each index that
		// EvaluationType.getValue() returns for the three mapped types, or the lookup throws
		// ArrayIndexOutOfBoundsException.
		String[] typesString = mContext.getResources().getStringArray(R.array.evaluation_types);

		TextView mType = (TextView) rowView.findViewById(R.id.EvaluationType);
		TextView mSource = (TextView) rowView.findViewById(R.id.EvaluationSource);
		TextView mDate = (TextView) rowView.findViewById(R.id.evaluationDate);

		mSource.setText(this.mEvaluations[position].EvaluationSource);
		// The date is shown as received, without parsing.
		mDate.setText(this.mEvaluations[position].EvaluationDate);

		PushMessageType evaluationType = this.mEvaluations[position].EvaluationType;
		// Only these three push types get a label. Any other value, including null, leaves the
		// type view with its layout text.
		if (evaluationType == PushMessageType.PUSH_STUDENT_ATTITUDE_EVALUATION)
		{
			mType.setText(typesString[EvaluationType.EVALUATION_BEHAVIOUR.getValue()]);
		}
		else if (evaluationType == PushMessageType.PUSH_CLASS_EVALUATION)
		{
			mType.setText(typesString[EvaluationType.EVALUATION_CLASS.getValue()]);
		}
		else if (evaluationType == PushMessageType.PUSH_STUDENT_COURSE_EVALUATION)
		{
			mType.setText(typesString[EvaluationType.EVALUATION_COURSE.getValue()]);
		}

		return rowView;
	}
}
