/*
 * Shows an attendance list with a segmented filter, for the signed-in user or for a student id
 * passed in the arguments. onCreateView inflates the layout, wires the segment and row listeners
 * and reads OgrenciID. onActivityCreated then reads the token from shared preferences and starts
 * AttendanceRetrievalTask with filter "0". Each segment change starts a new task with its filter
 * code. Tapping a row opens HourlyAttendanceActivity for that row's date and the same student id.
 * The task finds the list and count views through the activity, so this fragment's layout must be
 * part of the activity's view tree.
 */
package com.garvotec.edumobil.modules.attendance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Attendance;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import info.hoang8f.android.segmented.SegmentedGroup;

public class AttendanceFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private String mOgrenciID = "";
    SegmentedGroup segmentedGroup;

    /**
     * Opens the hourly view for the tapped day; the date string must use the dd.MM.yyyy form that
     * HourlyAttendanceActivity parses.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {

            try {
                // The cast relies on the list's adapter holding Attendance items, which
                // AttendanceRetrievalTask sets through AttendanceListAdapter.
                Attendance attendance = (Attendance) a.getItemAtPosition(position);

                if (attendance != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AttendanceDate", attendance.AttendanceDate);
                    // Sent even when empty, because HourlyAttendanceActivity calls toString on
                    // this extra and needs a non-null value.
                    bundle.putSerializable("OgrenciID", mOgrenciID);

                    Intent nextScreenIntent = new Intent(getActivity().getApplicationContext(), HourlyAttendanceActivity.class);
                    nextScreenIntent.putExtras(bundle);
                    startActivity(nextScreenIntent);
                }
            }
            catch (Exception e) {
                Toast.makeText(getActivity().getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance, container, false);

        segmentedGroup = (SegmentedGroup) view.findViewById(R.id.radioGroupAttendance);
        // Registered here, so checking a segment after the view exists triggers a filtered reload.
        segmentedGroup.setOnCheckedChangeListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Set when a particular student's attendance is to be shown; empty otherwise.
            mOgrenciID = bundle.getString("OgrenciID", "");
        }

        ListView lvAttendance = (ListView) view.findViewById(R.id.listViewAttendance);
        lvAttendance.setOnItemClickListener(onItemClickListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity fragmentActivity = getActivity();
        SharedPreferences applicationPreferences = fragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // profile.TokenID becomes params[0] of the task, the token appended to the request URL.
        UserProfile profile = BusinessManager.GetUserProfile(applicationPreferences);

        // Filter "0" keeps every row, so the first load shows all attendance records.
        AttendanceRetrievalTask attendanceRetrievalTask = new AttendanceRetrievalTask(fragmentActivity, mOgrenciID, "0");
        attendanceRetrievalTask.execute(profile.TokenID);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        FragmentActivity fragmentActivity = getActivity();
        SharedPreferences applicationPreferences = fragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile profile = BusinessManager.GetUserProfile(applicationPreferences);

        // Each segment maps to a status code from "0" to "3". Code "0" shows all rows, and any
        // other code keeps only rows whose AttendanceStatus equals it. An id not listed here
        // starts no request.
        switch (checkedId) {
            case R.id.segmentTotal:
                new AttendanceRetrievalTask(fragmentActivity, mOgrenciID, "0").execute(profile.TokenID);
                break;
            case R.id.segmentAllDay:
                new AttendanceRetrievalTask(fragmentActivity, mOgrenciID, "1").execute(profile.TokenID);
                break;
            case R.id.segmentHalfDay:
                new AttendanceRetrievalTask(fragmentActivity, mOgrenciID, "2").execute(profile.TokenID);
                break;

            case R.id.segmentOffDay:
                new AttendanceRetrievalTask(fragmentActivity, mOgrenciID, "3").execute(profile.TokenID);
                break;
        }
    }
}
