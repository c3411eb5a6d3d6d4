/*
 * Lists a student's course grades for the first or second term and opens a detail page for a
 * tapped course. Once the activity exists, a CourseGradeRetrievalTask loads term 1. Each segmented
 * button change starts a new task for term 1 or 2 and relabels the header. termDescription holds
 * the label of the last chosen term, and the click listener passes it on so the detail page shows
 * it. The student id comes from the OgrenciID argument and stays empty when the fragment has no
 * arguments.
 */
package com.garvotec.edumobil.modules.coursegrade;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.CourseGrade;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import info.hoang8f.android.segmented.SegmentedGroup;

public class CourseGradeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private ListView m_ListView;
    /**
     * Empty asks for the user's own grades; the value is passed unchanged to every retrieval task.
     */
    private String mOgrenciID = "";
    private String termDescription;
    SegmentedGroup segmentedGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_course_grade, container, false);
        Bundle bundle = this.getArguments();
        if (bundle != null)
            mOgrenciID = bundle.getString("OgrenciID");
        segmentedGroup = (SegmentedGroup) v.findViewById(R.id.radioGroupTerms);
        // Registered here so later term changes reload the list; the first load is started
        // separately in onActivityCreated.
        segmentedGroup.setOnCheckedChangeListener(this);
        m_ListView = (ListView)v.findViewById(R.id.listViewCourseGrades);
        // The click listener is attached only when the layout contains the list view.
        if (m_ListView != null)
            m_ListView.setOnItemClickListener(onItemClickListener);
        TextView moduleApp = (TextView) v.findViewById(R.id.TermDescription);
        moduleApp.setBackgroundColor(BusinessManager.getCurrentAppColor());
        return v;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentActivity fragmentActivity = getActivity();
        // Term 1 is loaded by default, which matches the header text set just below.
        CourseGradeRetrievalTask gradeRetrievalTask = new CourseGradeRetrievalTask(fragmentActivity, mOgrenciID);
        TextView textViewModule = (TextView) getView().findViewById(R.id.TermDescription);
        termDescription = getString(R.string.first_term);
        textViewModule.setText(termDescription);

        // Determine current token identifier
        SharedPreferences pref = fragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(pref);
        // The task reads the token as its first argument and the term id as its second.
        gradeRetrievalTask.execute(userProfile.TokenID, "1");
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            try {
                // Items come from the CourseGradeListAdapter set by the retrieval task; a failed
                // cast or lookup lands in the toast below.
                CourseGrade courseGrade = (CourseGrade) adapterView.getItemAtPosition(position);
                if (courseGrade != null) {
                    // Each key is read back under the same name in CourseGradeDetailActivity, and
                    // the term label is the one current at the moment of the tap.
                    Bundle bundle = new Bundle();
                    bundle.putString("Course", courseGrade.Course);
                    bundle.putString("TermDescription", termDescription);
                    bundle.putString("ExamPER1", courseGrade.ExamPER1);
                    bundle.putString("ExamPER2", courseGrade.ExamPER2);
                    bundle.putString("ExamPER3", courseGrade.ExamPER3);
                    bundle.putString("ExamPR1", courseGrade.ExamPR1);
                    bundle.putString("ExamPR2", courseGrade.ExamPR2);
                    bundle.putString("ExamPR3", courseGrade.ExamPR3);
                    bundle.putString("ExamYZ1", courseGrade.ExamYZ1);
                    bundle.putString("ExamYZ2", courseGrade.ExamYZ2);
                    bundle.putString("ExamYZ3", courseGrade.ExamYZ3);
                    bundle.putString("ExamYZ4", courseGrade.ExamYZ4);
                    Intent intent = new Intent(getActivity().getApplicationContext(), CourseGradeDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity().getApplicationContext(), "Course Grade ALINAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        SharedPreferences pref = getActivity().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userprofile = BusinessManager.GetUserProfile(pref);
        FragmentActivity fragmentActivity = getActivity();
        TextView textViewModule = (TextView) getView().findViewById(R.id.TermDescription);
        // Any other id leaves both the label and the list unchanged.
        if (checkedId == R.id.FirstTermButton) {
            termDescription = getString(R.string.first_term);
            textViewModule.setText(termDescription);
            // Each switch starts a fresh task. AsyncTask.execute runs tasks one after another on a
            // shared serial executor, so the grades for the last chosen term are applied last.
            new CourseGradeRetrievalTask(fragmentActivity, mOgrenciID).execute(userprofile.TokenID, "1");
        } else if (checkedId == R.id.SecondTermButton) {
            termDescription = getString(R.string.second_term);
            textViewModule.setText(termDescription);
            new CourseGradeRetrievalTask(fragmentActivity, mOgrenciID).execute(userprofile.TokenID, "2");
        }
    }
}
