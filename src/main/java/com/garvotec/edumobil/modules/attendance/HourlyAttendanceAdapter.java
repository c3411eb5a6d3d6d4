/*
 * Turns each Attendance entry into one list row. getView inflates a new row for each position and
 * fills in the hour, the teacher, and the status text and colour, all taken from the Attendance
 * object. The activity is used both as the adapter's context and for inflating rows.
 */
package com.garvotec.edumobil.modules.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Attendance;

import java.util.ArrayList;

/**
 * One row per lesson of the day: lesson hour, teacher and the attendance status in its colour.
 */
public class HourlyAttendanceAdapter extends ArrayAdapter<Attendance> {

    private final AppCompatActivity mActivity;
    /**
     * getView reads this list directly by position.
     */
    private final ArrayList<Attendance> mAttendances;

    public HourlyAttendanceAdapter(ArrayList<Attendance> attendances, AppCompatActivity activity) {
        super(activity, R.layout.row_hourly_attendance, attendances);
        mActivity = activity;
        mAttendances = attendances;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each row is inflated again on every call.
        View rowView = LayoutInflater.from(mActivity).inflate(R.layout.row_hourly_attendance, parent, false);

        TextView hour = (TextView) rowView.findViewById(R.id.txtLessonHour);
        TextView teacher = (TextView) rowView.findViewById(R.id.txtLessonTeacher);
        TextView status = (TextView) rowView.findViewById(R.id.txtLessonAttendanceStatus);

        Attendance attendance = mAttendances.get(position);
        hour.setText(attendance.AttendanceHour);
        teacher.setText(attendance.AttendanceTeacher);
        status.setText(attendance.getStatusAsString());
        // The status text and colour both come from the Attendance model, so a new status changes
        // there, not here.
        status.setTextColor(attendance.getStatusAsColor());

        return rowView;
    }
}
