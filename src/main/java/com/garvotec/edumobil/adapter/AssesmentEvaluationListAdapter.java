/*
 * Shows each TestModel as a row with exam name, exam date and a total-net line. A new
 * row_assesmentevaluation_list view is inflated on every getView call and filled from the array
 * entry at that position.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.TestModel;

public class AssesmentEvaluationListAdapter extends ArrayAdapter<TestModel>{

	private final Context mContext;
	private final TestModel[] mTests;
	
	public AssesmentEvaluationListAdapter(Context context, int resource,
			TestModel[] objects) {
		super(context, resource, objects);
		
		mContext = context;
		mTests = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_assesmentevaluation_list, parent, false);
		
		TextView mExamName = (TextView) rowView.findViewById(R.id.AssementEvaluationExamName);
		TextView mExamDate = (TextView) rowView.findViewById(R.id.AssementEvaluationExamDate);
		TextView mDetail = (TextView) rowView.findViewById(R.id.AssementEvaluationDetail);
			
		mExamName.setText(this.mTests[position].SinavAdi);
		// The date string is shown as received, without parsing or reformatting.
		mExamDate.setText(this.mTests[position].SinavYapilmaTarihi);
		// String concatenation formats ToplamNet after the fixed label, whatever its type.
		mDetail.setText("Toplam Net: " + this.mTests[position].ToplamNet);
		
		return rowView;
	}
}
