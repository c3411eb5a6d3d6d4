/*
 * Lists Attendance entries as rows holding a date with weekday and a coloured status text. getView
 * inflates row_attendance per call. It shows the raw date first, then tries to replace it with a
 * reformatted one, and takes the status text and colour from the Attendance entry itself.
 */
package com.garvotec.edumobil.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Attendance;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AttendanceListAdapter extends ArrayAdapter<Attendance>{

	private final Context mContext;
	/**
	 * Public, so code outside the adapter can read the same array the rows are built from.
	 */
	public final Attendance[] mAttendances;

	public AttendanceListAdapter(Context context, int resource, Attendance[] objects) {
		super(context, resource, objects);

		mContext = context;
		mAttendances = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater =  (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_attendance, parent, false);

		TextView mDate = (TextView) rowView.findViewById(R.id.AttendanceDate);
		TextView mTeacher = (TextView) rowView.findViewById(R.id.AttendanceTeacher);

		// Setting the raw text first means the row still shows a date if the parse below fails.
		mDate.setText(this.mAttendances[position].AttendanceDate);

		try {
			// Input must be dd.MM.yyyy. On success the text gains a comma and the abbreviated
			// weekday name, in the device's default locale.
			Date parsingDate = new SimpleDateFormat("dd.MM.yyyy").parse(this.mAttendances[position].AttendanceDate);
			mDate.setText(new SimpleDateFormat("dd.MM.yyyy, EEE").format(parsingDate));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Despite the view's name, this field shows the attendance status. Its colour also comes
		// from the model.
		mTeacher.setText(this.mAttendances[position].getStatusAsString());
		mTeacher.setTextColor(this.mAttendances[position].getStatusAsColor());

		return rowView;
	}
}
