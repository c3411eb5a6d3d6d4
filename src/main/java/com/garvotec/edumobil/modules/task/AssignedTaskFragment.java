/*
 * Lists the teacher's assigned tasks and opens the tapped one in AssignedTaskDetailActivity.
 * onCreateView inflates the layout and attaches the click listener. onActivityCreated then reads
 * the saved profile and starts AssignedTaskRetrievalTask with its token, and that task finds
 * listViewAssignedTasks through the activity and sets its adapter. The click listener copies the
 * tapped task's fields into Bundle extras under the keys the detail activity reads.
 */
package com.garvotec.edumobil.modules.task;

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
import com.garvotec.edumobil.model.AssignedTask;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

public class AssignedTaskFragment extends Fragment {

    private ListView m_ListView;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {

                // The cast relies on the adapter set by AssignedTaskRetrievalTask holding
                // AssignedTask items.
                AssignedTask task = (AssignedTask) parent.getItemAtPosition(position);

                if (task != null) {
                    Bundle param = new Bundle();
                    param.putString("TaskAssigner", task.TaskAssigner);
                    param.putString("TaskAssignmentDate", task.TaskAssignmentDate);
                    param.putString("TaskDescription", task.TaskDescription);
                    param.putString("TaskDueDate", task.TaskDueDate);
                    param.putString("TaskTitle", task.TaskTitle);
                    // The enum's getValue() is sent unchanged; the detail activity subtracts one
                    // from it to pick the constant back.
                    param.putInt("TaskStatus", task.TaskStatus.getValue());

                    Intent taskIntent = new Intent();

                    taskIntent.setClass(getActivity().getApplicationContext(), AssignedTaskDetailActivity.class);
                    taskIntent.putExtras(param);

                    startActivity(taskIntent);
                }
            } catch (Exception ex) {
                // Any failure while reading the row or building and starting the intent ends in a
                // short toast.
                Toast.makeText(getActivity().getApplicationContext(), "ASSIGNED TASK ALINAMADI",Toast.LENGTH_SHORT).show();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_assigned_task, container, false);

        m_ListView = view.findViewById(R.id.listViewAssignedTasks);
        if (m_ListView != null) {
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity is passed because the retrieval task shows its dialog and looks up the list
        // view through it, not through this fragment's view.
        final FragmentActivity fragmentActivity =  getActivity();

        // Load assigned tasks
        SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(sharedPreferences);

        new AssignedTaskRetrievalTask(fragmentActivity).execute(userProfile.TokenID);
    }
}
