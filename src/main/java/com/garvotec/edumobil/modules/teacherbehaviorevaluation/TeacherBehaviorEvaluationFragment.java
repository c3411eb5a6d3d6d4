/*
 * Shows a teacher's behavior evaluations for the class picked in a spinner, and has a button that
 * opens BehaviorEvaluationActivity to add a new evaluation. onCreateView wires the button and the
 * spinner and starts a class-course task. onActivityCreated then starts TeacherClassRetrievalTask
 * to fill the class spinner. Once that spinner has a selection, fetchEvaluations requests that
 * class's evaluations and shows them through BehaviorEvaluationStudentAdapter. The fragment keeps
 * a reference to itself in the fragment field so the asynchronous response can hand it to that
 * adapter.
 */
package com.garvotec.edumobil.modules.teacherbehaviorevaluation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.FavoriteLink;
import com.garvotec.edumobil.model.TeacherDailyActivity;
import com.garvotec.edumobil.model.TeacherEvaluationModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.dailyactivities.ParentActivityAdapter;
import com.garvotec.edumobil.modules.dailyactivities.TeacherActivityAdapter;
import com.garvotec.edumobil.modules.favoritelink.FavoriteLinkDetailActivity;
import com.garvotec.edumobil.modules.teacherattendance.TeacherClassRetrievalTask;
import com.garvotec.edumobil.modules.teacherhomework.TeacherClassCourseRetrievalTask;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TeacherBehaviorEvaluationFragment extends Fragment {
    RetroInterface retroInterface;
    UserProfile profile;
    private FragmentActivity mActivity;
    ArrayList<TeacherDailyActivity> activities;
    private Spinner mClassesSpinner;
    private DatePickerDialog dpd;
    ListView activityListView;
    TeacherActivityAdapter adapter;
    ParentActivityAdapter adapterParent;
    /**
     * Set to this at the end of onCreateView and read inside the Retrofit callback, where this
     * would mean the anonymous callback rather than the fragment.
     */
    TeacherBehaviorEvaluationFragment fragment;
    private ListView m_ListView;
    private AdapterView.OnItemSelectedListener onClassItemClickListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
            try
            {
                ClassModel selClass = (ClassModel) mClassesSpinner.getSelectedItem();
            }
            catch (Exception wex)
            {
                // Any failure while reading or casting the selected item ends in this short toast;
                // it uses mActivity, which is set only in onActivityCreated.
                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {

        }
    };
    Boolean isOpen = false;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_teacher_behavior_evaluation, container, false);
        Button newEval = rootView.findViewById(R.id.btnNewEvaluation);
        newEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started through the host activity, so the result for request code 111 is
                // delivered to the activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(new Intent(getContext(), BehaviorEvaluationActivity.class),111);
            }
        });

        activityListView = rootView.findViewById(R.id.listViewActivities);
        SharedPreferences prefs = getContext().getSharedPreferences(Constants.PREFERENCE_FILENAME,Context.MODE_PRIVATE);
        // The profile comes from the app's private preferences file; onActivityCreated reads it
        // again into a local variable.
        profile = BusinessManager.GetUserProfile(prefs);

        mClassesSpinner = (Spinner)rootView.findViewById(R.id.spinnerTeacherClassesActivities);
        mClassesSpinner.setOnItemSelectedListener(onClassItemClickListener);
        // A Spinner keeps only one selection listener, so this one replaces
        // onClassItemClickListener. Choosing a class only runs fetchEvaluations.
        mClassesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                fetchEvaluations();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The task looks this spinner id up in the activity and fills it only if it is found.
        // It runs without the UI thread waiting for it.
        TeacherClassCourseRetrievalTask task = new TeacherClassCourseRetrievalTask(getActivity(), R.id.spinnerTeacherHomeworkClass);
        // The token is appended to the end of the task's request URL.
        task.execute(CustomApplication.getAccessToken());
        fragment = this;
        return rootView;
    }
    /**
     * Runs after onCreateView, so mClassesSpinner already exists when the task fills it, and a
     * selection made there then reaches fetchEvaluations.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();

        TeacherClassRetrievalTask classTask = new TeacherClassRetrievalTask(mActivity, R.id.spinnerTeacherClassesActivities);
        SharedPreferences prefs = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME,Context.MODE_PRIVATE);
        UserProfile profile = BusinessManager.GetUserProfile(prefs);
        // This request uses the stored profile's TokenID, while the other requests in this
        // fragment use CustomApplication.getAccessToken().
        classTask.execute(profile.TokenID);
    }

    /**
     * Must only run while the spinner holds a selected ClassModel, because its sinifID goes into
     * the request; the selection listener calls it only after an item is chosen.
     */
    public void fetchEvaluations()
    {
        ClassModel selClass = (ClassModel) mClassesSpinner.getSelectedItem();
        // A new Retrofit service is built from RetroClient's client on every call.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        Call<ArrayList<TeacherEvaluationModel>> call = retroInterface.GetTeacherEvaluationList(CustomApplication.getAccessToken(), selClass.sinifID);
        // enqueue sends the request asynchronously, so the method returns before any rows change;
        // the response arrives in the overridden hooks below.
        call.enqueue(new EDUCallback<ArrayList<TeacherEvaluationModel>>(null) {
            @Override
            public void onSuccess(Response<ArrayList<TeacherEvaluationModel>> data) {

                List<TeacherEvaluationModel> evaluations = new ArrayList<>();
                try
                {
                    // A null body is treated as an empty list, so the list view is cleared rather
                    // than left showing the previous class's rows.
                    evaluations = data.body()!=null ? data.body() : evaluations ;
                    // requireContext throws if the fragment is no longer attached; the empty catch
                    // then drops a response that arrives after the user has left.
                    BehaviorEvaluationStudentAdapter adapter = new BehaviorEvaluationStudentAdapter(fragment, requireContext(), (ArrayList<TeacherEvaluationModel>) evaluations);
                    activityListView.setAdapter(adapter);
                }
                catch (Exception e) {
                }
            }

            @Override
            protected void onAPIError(String error_id, String message) {
                // API and system errors get only the base callback's handling; the list view keeps
                // whatever it showed before.
                super.onAPIError(error_id, message);


            }

            @Override
            protected void onSystemError(Throwable th) {
                super.onSystemError(th);

            }
        });
    }
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> av, View v, int pos, long id)
        {
            try
            {
                // The cast fails for any item that is not a FavoriteLink, and that failure ends in
                // the toast below.
                FavoriteLink selLink = (FavoriteLink) av.getItemAtPosition(pos);

                if (selLink != null)
                {
                    Bundle bundle = new Bundle();
                    // The link name and URL travel as Bundle extras under the keys "LinkAdi" and
                    // "Url".
                    bundle.putString("LinkAdi", selLink.LinkAdi);
                    bundle.putString("Url", selLink.Url);

                    Intent intent = new Intent(getActivity().getApplicationContext(), FavoriteLinkDetailActivity.class);
                    intent.putExtras(bundle);

                    startActivity(intent);
                }
            }
            catch (Exception e)
            {
                Toast.makeText(getActivity().getApplicationContext(), "FAVORİ LİNK BULUNAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
