/*
 * Lets a teacher pick a type and then a class, and opens the student screen for that pair.
 * onCreateView builds the type spinner from three fixed strings and wires two handlers. Choosing a
 * type starts TeacherClassByTypeRetrievalTask, which fills the class spinner asynchronously. The
 * button reads both spinners and starts TeacherQuestionStudentDetailsActivity. The type spinner's
 * position is the type ID sent to the server and passed on, with position 0 as a placeholder; the
 * button relies on whatever the last fetch put into the class spinner.
 */
package com.garvotec.edumobil.modules.teacherquestion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassCourseModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.List;

public class TeacherQuestionFragment extends Fragment {

    private FragmentActivity mActivity;
    private TextView mQuestionWeek;

    private Spinner mTeacherType;
    private Spinner mTeacherQuestionClasses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_teacher_question, container, false);

        // Kept for the listener and the dialog, which run after onCreateView returns.
        mActivity = getActivity();

        mTeacherType = (Spinner) rootView.findViewById(R.id.spinnerTeacherType);
        mTeacherQuestionClasses = (Spinner) rootView.findViewById(R.id.spinnerTeacherQuestionClasses);

        Button btnGetQuestions = (Button) rootView.findViewById(R.id.btnGetStudentQuestions);
        btnGetQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStudentQuestionsActivity();
            }
        });

        // The order fixes the IDs: select_one is 0, my_branchs 1 and my_adviser_students 2, and
        // these positions are what gets sent as the type.
        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.select_one));
        list.add(getString(R.string.my_branchs));
        list.add(getString(R.string.my_adviser_students));

        ArrayAdapter<String> teacherTypeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list);

        teacherTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTeacherType.setAdapter(teacherTypeAdapter);
        // A selection of position 0 starts no request, so the placeholder never triggers a fetch.
        mTeacherType.setOnItemSelectedListener(onTeacherTypeSelected);

        return rootView;
    }

    private AdapterView.OnItemSelectedListener onTeacherTypeSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            try
            {
                if(mTeacherType != null) {
                    // Same value as the position argument; only a value above 0 means a real type
                    // was chosen.
                    int iTeacherTypeID = mTeacherType.getSelectedItemPosition();
                    if(iTeacherTypeID > 0) {
                        SharedPreferences mSettings = mActivity.getSharedPreferences(
                                Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

                        // The token is read from the stored profile anew on each selection.
                        UserProfile user = BusinessManager.GetUserProfile(mSettings);
                        String token = user.TokenID;

                        // The task finds the class spinner by this ID in the activity, so this
                        // fragment's view must still be attached to mActivity when the result
                        // returns.
                        TeacherClassByTypeRetrievalTask task = new TeacherClassByTypeRetrievalTask(mActivity, R.id.spinnerTeacherQuestionClasses);
                        // The type goes as a decimal string, for example position 2 as "2".
                        task.execute(new String[] { token, iTeacherTypeID + ""});
                    }
                }
            }
            catch (Exception ex)
            {
                // Any exception here shows a fixed short toast and leaves the class spinner as it
                // was.
                ex.printStackTrace();
                Toast.makeText(mActivity,"Hata...",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }
    };

    private void openStudentQuestionsActivity()
    {
        int intTeacherTypeID = mTeacherType.getSelectedItemPosition();
        ClassCourseModel classItem = (ClassCourseModel) mTeacherQuestionClasses.getSelectedItem();

        // Stops when no type is chosen or no class is selected; the latter holds when the class
        // spinner has no adapter or an empty one after a failed or empty fetch.
        if(intTeacherTypeID <= 0 || classItem == null)
        {
            // The dialog only informs; OK cancels it and nothing else happens.
            AlertDialog.Builder builder =  new AlertDialog.Builder(mActivity);
            builder.setTitle(R.string.question_title);
            builder.setMessage(R.string.question_message);
            builder.setCancelable(true);
            builder.setNeutralButton( android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.create().show();
        }
        else
        {
            // The keys ClassCourseID and TeacherTypeID are the ones
            // TeacherQuestionStudentDetailsActivity reads; renaming one side breaks the hand-off.
            Intent intent = new Intent(getActivity().getApplicationContext(),TeacherQuestionStudentDetailsActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("ClassCourseID", classItem.subeVerilenDersID);
            // The position, not the label, is passed, so the next screen sends the same type
            // number.
            bundle.putInt("TeacherTypeID", intTeacherTypeID);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
