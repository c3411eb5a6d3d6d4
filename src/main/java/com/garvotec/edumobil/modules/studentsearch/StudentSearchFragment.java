/*
 * Lets the user search students by typing a name and open one result's details, both through
 * background retrieval tasks. onCreateView inflates the layout, stores the host activity in a
 * static field, and attaches a text watcher and an item click listener to the static list view.
 * Both callbacks read the saved user profile from the preference file on each event and pass its
 * TokenID to the task they start, so onCreateView must run before either callback fires.
 */
package com.garvotec.edumobil.modules.studentsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.message.StudentSearchRetrievalTask;
import com.garvotec.edumobil.modules.studentdetail.StudentDetailRetrievalTask;
import com.garvotec.edumobil.types.Constants;

public class StudentSearchFragment extends Fragment {

    private static ListView m_ListView;
    private static FragmentActivity fragmentActivity;

    /**
     * Rows are cast to StudentInformation, so whatever adapter fills this list must hold that
     * type; a null row is ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {

        try {
            StudentInformation student = (StudentInformation) parent.getItemAtPosition(position);
            if(student != null) {

                // The stored profile, and so the token, is read again on every tap.
                SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                UserProfile userProfile = BusinessManager.GetUserProfile(sharedPreferences);

                // The detail task gets the token as its first argument and the student's OgrenciID
                // as its second.
                new StudentDetailRetrievalTask(fragmentActivity).execute(userProfile.TokenID,student.OgrenciID);
            }
        } catch (Exception ex) {
            // Any exception in the tap handling, including one from a missing profile, ends in
            // this long toast instead of a crash.
            Toast.makeText(fragmentActivity, "Student info could not get",Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add items to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentActivity =  getActivity();
        View view = inflater.inflate(R.layout.activity_student_search, container, false);

        AppCompatEditText searchName = view.findViewById(R.id.studentSearchEditText);

        m_ListView = (ListView)view.findViewById(R.id.listViewStudentSearch);

        AppCompatTextView txtEmpty = view.findViewById(R.id.studentSearchEmptyText);
        txtEmpty.setText(getString(R.string.student_search_empty_message));
        // The empty view shows the prompt text while the list has no adapter or no rows.
        m_ListView.setEmptyView(txtEmpty);
        if (m_ListView != null) {
            m_ListView.setOnItemClickListener(onItemClickListener);
        }

        // Search once more than two characters are typed
        searchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Three or more characters start a search, and each further keystroke starts
                // another, so typing abcd fires for abc and for abcd. Shrinking the text to two or
                // fewer characters fires nothing and leaves the last results on screen.
                if (s.toString().length() > 2) {

                    SharedPreferences sharedPreferences = fragmentActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
                    UserProfile userProfile = BusinessManager.GetUserProfile(sharedPreferences);

                    new StudentSearchRetrievalTask(fragmentActivity, userProfile.TokenID, s.toString()).execute();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }
}
