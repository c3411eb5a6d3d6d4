/*
 * Shows a student's homework list with a status filter spinner and opens a detail screen for a
 * tapped item. Every load goes through a new HomeworkRetrievalTask, built with the student id from
 * the fragment arguments and run with the token from the stored user profile. onActivityCreated
 * does an unfiltered load, while spinner selection and updateListView pass the chosen status.
 * Tapping an item packs its fields into extras and starts the detail activity for a result. Any
 * returned result triggers updateListView, which reuses the spinner's current position so the
 * filter survives the reload.
 */
package com.garvotec.edumobil.modules.homework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * A homeworks fragment containing a listview with a status filter.
 */
public class HomeworksFragment extends Fragment implements AdapterView.OnItemSelectedListener {


    /**
     * Student id passed to every retrieval task; stays empty when the fragment has no arguments,
     * and becomes null if the arguments lack the "OgrenciID" key.
     */
    private String mOgrenciID = "";
    private ListView m_ListView;


    public HomeworksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_homeworks, container, false);
        Spinner filterSpinner = (Spinner) rootview.findViewById(R.id.spinnerHomeworks);

        Bundle args = this.getArguments();

        if (args != null) {
            mOgrenciID = args.getString("OgrenciID");
        }

        filterSpinner.setOnItemSelectedListener(this);

        String[] spinnerItems = getResources().getStringArray(R.array.homework_status);

        // The spinner lists an "all" entry first, then the first six entries of the status array,
        // so spinner position k stands for status index k-1; the status array must hold at least
        // six entries or an index error is thrown here.
        List<String> spinnerList = new ArrayList<String>();
        spinnerList.add(getResources().getString(R.string.filter_all));
        spinnerList.add(spinnerItems[0]);
        spinnerList.add(spinnerItems[1]);
        spinnerList.add(spinnerItems[2]);
        spinnerList.add(spinnerItems[3]);
        spinnerList.add(spinnerItems[4]);
        spinnerList.add(spinnerItems[5]);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this.getActivity(),
                android.R.layout.simple_spinner_item, spinnerList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        filterSpinner.setAdapter(spinnerAdapter);

        m_ListView = (ListView) rootview.findViewById(R.id.listViewHomeworks);

        if (m_ListView != null) {
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        return rootview;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Any failure in this block, such as a missing activity or profile, is caught and ignored,
        // so the list is simply not reloaded.
        try {

            FragmentActivity fa = getActivity();

            HomeworkRetrievalTask homeworkRetrievalTask = new HomeworkRetrievalTask(fa, mOgrenciID);

            // Position 0 is the "all" entry; the others map to homework status indexes
            if (position != 0) {
                // Picking position 3 sets filter 2, the third entry of the status array.
                homeworkRetrievalTask.setStatusFilter(position - 1);
            }

            // The token sent to the server is read from the stored user profile on every selection
            // rather than kept in the fragment.
            SharedPreferences prefs = fa.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
            UserProfile profile = BusinessManager.GetUserProfile(prefs);

            homeworkRetrievalTask.execute(profile.TokenID);

        } catch (Exception e) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The initial load runs with no status filter, whatever the spinner shows.
        SharedPreferences prefs = getActivity().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile profile = BusinessManager.GetUserProfile(prefs);

        HomeworkRetrievalTask task = new HomeworkRetrievalTask(this.getActivity(), mOgrenciID);
        task.execute(profile.TokenID);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        updateListView();
    }

    public void updateListView() {
        HomeworkRetrievalTask task = new HomeworkRetrievalTask(this.getActivity(), mOgrenciID);
        // The reload keeps the status filter the spinner shows, as onItemSelected applies it.
        int position = ((Spinner) getView().findViewById(R.id.spinnerHomeworks)).getSelectedItemPosition();
        // A position of 0, or -1 when nothing is selected, loads all statuses.
        if (position > 0) {
            task.setStatusFilter(position - 1);
        }

        SharedPreferences prefs = getActivity().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile profile = BusinessManager.GetUserProfile(prefs);

        task.execute(profile.TokenID);
    }

    /**
     * Opens HomeworksDetailActivity for the tapped item with request code 1881, so
     * onActivityResult reloads the list when it closes.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {

                // The list adapter must hold Homework objects; any other item type makes the cast
                // throw and shows the error toast.
                Homework homework = (Homework) parent.getItemAtPosition(position);

                if (homework != null) {

                    Bundle bundle = new Bundle();
                    // These extra keys match the ones PushHomeworkRetrievalTask uses, so the
                    // detail screen reads the same bundle from either path.
                    bundle.putString("HomeworkID", homework.HomeworkId);
                    bundle.putString("HomeworkTitle", homework.HomeworkTitle);
                    bundle.putString("HomeworkCourse", homework.HomeworkCourse);
                    bundle.putString("HomeworkDescription", homework.HomeworkDescription);
                    bundle.putString("HomeworkDueDate", homework.HomeworkDueDate);
                    // The status is passed as its int value, not as the enum.
                    bundle.putInt("HomeworkStatus", homework.HomeworkStatus.getValue());

                    // homework attachment
                    bundle.putString("odevEkiAdi", homework.odevEkiAdi);
                    bundle.putString("odevEkiRelativePath", homework.odevEkiRelativePath);
                    bundle.putString("odevEkiContentType", homework.odevEkiContentType);
                    bundle.putInt("homeworkType", homework.homeworkType);

                    Intent i = new Intent(getActivity().getApplicationContext(), HomeworksDetailActivity.class);
                    i.putExtras(bundle);
                    HomeworksFragment.this.startActivityForResult(i, 1881);
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity().getApplicationContext(), "HOMEWORK ALINAMADI", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
