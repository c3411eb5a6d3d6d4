/*
 * Lets a user pick a class in a spinner, lists that class's students and opens one student's
 * details on a tap. onActivityCreated starts TeacherClassRetrievalTask with the stored token and
 * the spinner's id. Each class selection starts StudentsRetrievalTask with the token and the
 * class's sinifID. A tapped row starts StudentDetailRetrievalTask with the token and the student's
 * OgrenciID. Every call reads the token again from the shared preferences file, and the tasks
 * reach views through the activity.
 */
package com.garvotec.edumobil.modules.studentdetail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.teacherattendance.TeacherClassRetrievalTask;
import com.garvotec.edumobil.types.Constants;

public class StudentInformationFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Assigned in onActivityCreated; both listeners read it, so they depend on that call having
     * run first.
     */
    private FragmentActivity mActivity;
    private Spinner mSpinner;
    private ListView mListView;


    public StudentInformationFragment() {

    }

    /**
     * Casts the tapped row to StudentInformation and passes the token and OgrenciID to the detail
     * task; a failed cast or profile read ends in a short toast instead of a crash.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {

                StudentInformation student = (StudentInformation)parent.getItemAtPosition(position);
                if (student != null) {
                    new StudentDetailRetrievalTask(mActivity).execute(BusinessManager.GetUserProfile(mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID, student.OgrenciID);
                }

            } catch(Exception e) {
                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_student_intormation, container, false);

        mSpinner = view.findViewById(R.id.spinnerStudentInformationClasses);
        // StudentsRetrievalTask finds the list through the activity by the listViewStudents id, so
        // this layout must keep that id for rows to appear.
        mListView = view.findViewById(R.id.listViewStudents);

        TextView idleLabel = view.findViewById(R.id.DetailIdle1);
        // The label is tinted with the app-wide colour taken from BusinessManager.
        idleLabel.setBackgroundColor(BusinessManager.getCurrentAppColor());

        mSpinner.setOnItemSelectedListener(this);
        mListView.setOnItemClickListener(onItemClickListener);

        return  view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mActivity = getActivity();
        SharedPreferences sp = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(sp);

        // The task gets the spinner's id rather than the spinner itself; this runs after
        // onCreateView, so a view with that id already exists.
        new TeacherClassRetrievalTask(mActivity, R.id.spinnerStudentInformationClasses).execute(userProfile.TokenID);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        try {
            // Reads the spinner's current item instead of using position; any error, including a
            // null mActivity, is dropped silently by the empty catch.
            ClassModel selectedClass = (ClassModel) mSpinner.getSelectedItem();
            if (selectedClass != null) {
                new StudentsRetrievalTask(mActivity).execute(BusinessManager.GetUserProfile(mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID, selectedClass.sinifID);
            }

        } catch(Exception ignore) {}

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
