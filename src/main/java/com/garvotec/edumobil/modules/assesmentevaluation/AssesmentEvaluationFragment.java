/*
 * Wires the exam result list to its data and its taps. onCreateView inflates the list and attaches
 * the click listener, and onActivityCreated starts AssesmentEvaluationRetrievalTask, which fills
 * that same list through the host activity. A tap starts PushAssesmentEvaluationRetrievalTask with
 * the row's SinavSonucID. Both requests read the token from the user profile stored in shared
 * preferences.
 */
package com.garvotec.edumobil.modules.assesmentevaluation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.TestModel;
import com.garvotec.edumobil.types.Constants;

/**
 * Lists the exam results. Tapping one loads that result and opens AssesmentEvaluationDetailActivity.
 */
public class AssesmentEvaluationFragment extends Fragment {

    public AssesmentEvaluationFragment() {
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                // The items are TestModel because AssesmentEvaluationRetrievalTask binds a
                // TestModel[] to this list.
                TestModel test = (TestModel) parent.getItemAtPosition(position);
                if (test != null) {
                    // An empty string is passed as the third constructor argument; the token is
                    // read again at tap time.
                    new PushAssesmentEvaluationRetrievalTask(getActivity(), test.SinavSonucID, "").execute(getTokenID());
                }
            } catch (Exception e) {
                // Any failure, including the cast or reading the token, shows a fixed toast
                // instead of ending the app.
                Toast.makeText(getActivity().getApplicationContext(), "SINAV SONUCU ALINAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assesment_evaluation, container, false);
        ListView listView = (ListView) view.findViewById(R.id.listViewAssesmentEvaluation);
        listView.setOnItemClickListener(onItemClickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The task finds the list through the activity, so it has to start after the view from
        // onCreateView is attached; onActivityCreated runs after onCreateView.
        new AssesmentEvaluationRetrievalTask(getActivity()).execute(getTokenID());
    }

    /**
     * The profile is read from preferences on each call, so every request uses the token stored at
     * that moment.
     */
    private String getTokenID() {
        SharedPreferences preferences = getActivity().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        return BusinessManager.GetUserProfile(preferences).TokenID;
    }
}
