/*
 * Lists the student's evaluations and opens EvaluationDetailActivity for the one tapped.
 * onCreateView inflates the layout and attaches the click listener to listViewEvaluation.
 * onActivityCreated then starts EvaluationRetrievalTask with the TokenID from the stored user
 * profile. That task later finds the same list view through the activity and sets its adapter. A
 * tap copies the chosen Evaluation into four extras using the keys the detail screen reads.
 */
package com.garvotec.edumobil.modules.evaluation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Evaluation;
import com.garvotec.edumobil.types.Constants;

public class EvaluationFragment extends Fragment {
    private ListView m_ListView = null;

    public EvaluationFragment() {
    }

    /**
     * One listener instance is shared by the whole list and attached in onCreateView.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            try {
                // The cast depends on the adapter returning an Evaluation from getItem. A
                // ClassCastException is caught below and reported as a toast.
                Evaluation eval = (Evaluation) parent.getItemAtPosition(position);

                if (eval != null) {
                    Bundle data = new Bundle();
                    data.putString("EvaluationDate", eval.EvaluationDate);
                    data.putString("EvaluationDescription", eval.EvaluationDescription);
                    data.putString("EvaluationSource", eval.EvaluationSource);
                    // An evaluation with no matched EvaluationType throws here. That exception is
                    // caught and shows the error toast instead of opening the detail screen.
                    data.putInt("EvaluationType", eval.EvaluationType.getValue());
                    Intent i = new Intent(getActivity().getApplicationContext(), EvaluationDetailActivity.class);
                    i.putExtras(data);
                    startActivity(i);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity().getApplicationContext(), "OGRENCI DEGERLENDIRME BILGILERI ALINAMADI" , Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation, container, false);

        m_ListView = (ListView) view.findViewById(R.id.listViewEvaluation);

        // If the layout has no such list, nothing is attached and taps do nothing.
        if (m_ListView != null) {
            //ListView'a Click listener baglandi
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onCreateView, so the list view already exists when the
        // task's onPostExecute looks it up through this activity.
        FragmentActivity activity = getActivity();

        //Task Baslatiliyor
        EvaluationRetrievalTask evaluationRetrievalTask = new EvaluationRetrievalTask(activity);

        // The profile is read from the app's private preferences file.
        SharedPreferences preferences = activity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // GetUserProfile must return a profile here, because its TokenID is read directly.
        evaluationRetrievalTask.execute(BusinessManager.GetUserProfile(preferences).TokenID);

    }

}
