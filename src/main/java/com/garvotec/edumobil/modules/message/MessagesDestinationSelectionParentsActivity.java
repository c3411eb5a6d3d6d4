/*
 * A recipient picker that first asks for a class in a spinner and then lists recipients for that
 * class, with a path that addresses every student in all classes. onCreate starts
 * TeacherClassRetrievalTask to fill spinnerTeacherClasses. Choosing a class starts
 * MessagesDestinationParentRetrievalTask with the token and the class id to fill the list. For the
 * entry with id "1881", it also hides the list and starts AllClassesStudentsRetrievalTask over
 * every spinner entry. completeSelections returns either the ticked IDs and names or, when nothing
 * is ticked and the spinner is at position 0, the IDs held in the static
 * allClassesStudentInformationList.
 */
package com.garvotec.edumobil.modules.message;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.MessageDestinationListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.MessageDestinationModel;
import com.garvotec.edumobil.model.StudentInformation;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.studentdetail.AllClassesStudentsRetrievalTask;
import com.garvotec.edumobil.modules.teacherattendance.TeacherClassRetrievalTask;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.List;

public class MessagesDestinationSelectionParentsActivity extends AppCompatActivity {

    private AppCompatActivity mActivity;
    /**
     * Rebuilt from the static student list each time the all-classes result is returned.
     */
    private ArrayList<String> mAllClassesStudentIdList;
    private ListView mListView;
    private AppCompatSpinner mClassesSpinner;
    /**
     * Public and static, so every instance of this screen shares it. onCreate resets it to empty,
     * and this class only reads it.
     */
    public static List<StudentInformation> allClassesStudentInformationList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before anything else, so students left over from an earlier screen are not
        // returned.
        allClassesStudentInformationList = new ArrayList<>();
        // The same layout as the single-list picker; it must also contain spinnerTeacherClasses,
        // which the spinner calls below depend on.
        setContentView(R.layout.activity_messages_destination_selection);

        mActivity = this;

        mClassesSpinner = (AppCompatSpinner) findViewById(R.id.spinnerTeacherClasses);

        Button btChoose = (Button) findViewById(R.id.btnChoose);
        Button btCancel = (Button) findViewById(R.id.btnCancel);

        mListView = (ListView) findViewById(R.id.listViewDestination);
        mListView.setOnItemClickListener(onItemClickListener);

        btChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeSelections();
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        SharedPreferences sharedPref = getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(sharedPref);

        // The class task gets the spinner's id and fills that spinner later, on the UI thread.
        new TeacherClassRetrievalTask(mActivity, R.id.spinnerTeacherClasses).execute(
                userProfile.TokenID);

        // A spinner reports its first entry as selected once it is filled, so the list for the
        // first class loads without a tap.
        mClassesSpinner.setOnItemSelectedListener(onClassHourItemClickListener);

    }

    /**
     * The outcomes are checked in order: any ticked rows win, then the all-classes path, then a
     * toast. For example, with nothing ticked, the spinner at position 0 and three students in the
     * static list, the result carries three IDs under DestinationAllClassesStudentIds with
     * DestinationAllClasses true. If that list is empty, RESULT_OK is still returned with an empty
     * ID list.
     */
    private void completeSelections() {
        MessageDestinationListAdapter adapter = (MessageDestinationListAdapter)mListView.getAdapter();
        ArrayList<String> destinationIDList = new ArrayList<String>();
        String destinationNames = "";

        if (adapter != null) {
            MessageDestinationModel[] items = adapter.getDestinations();

            if (items != null) {
                int numberOfItems = items.length;

                if (numberOfItems > 0) {
                    for (int i = 0; i < numberOfItems; i++)
                    {
                        if (items[i].UserSelected) {
                            destinationIDList.add(items[i].UserID);
                            destinationNames += items[i].UserName + "; ";
                        }
                    }
                }
            }
        }

        if (destinationIDList.size() > 0) {
            Intent returnIntent = getIntent();
            returnIntent.putStringArrayListExtra("DestinationIDs", destinationIDList);
            returnIntent.putExtra("DestinationNames", destinationNames);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        else if(mClassesSpinner.getSelectedItemPosition() == 0) {
            mAllClassesStudentIdList = new ArrayList<>();
            for(StudentInformation studentInformation : allClassesStudentInformationList){
                mAllClassesStudentIdList.add(studentInformation.OgrenciID);
            }
            Intent returnIntent = getIntent();
            returnIntent.putStringArrayListExtra("DestinationAllClassesStudentIds", mAllClassesStudentIdList);
            returnIntent.putExtra("DestinationAllClasses", true);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
        else {
            String noUserSelectedMessage = mActivity.getResources().getString(R.string.message_destination_no_user);
            Toast.makeText(mActivity, noUserSelectedMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_messages_destination_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            try {
                MessageDestinationModel data = (MessageDestinationModel)parent.getItemAtPosition(position);

                if (data != null) {
                    data.toggleSelected();

                    CheckBox cb = (CheckBox)view.getTag();
                    cb.setChecked(data.UserSelected);
                }
            }
            catch(Exception ex) {
                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Reads the chosen class from the spinner itself rather than from the position argument, and
     * shows the list again for each new choice.
     */
    private AdapterView.OnItemSelectedListener onClassHourItemClickListener = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try{
                ClassModel classModel = (ClassModel) mClassesSpinner.getSelectedItem();
                if (classModel != null) {
                    mListView.setVisibility(View.VISIBLE);

                    UserProfile userProfile = BusinessManager.GetUserProfile(mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE));
                    // The recipient request is sent for every class, including the all-classes
                    // entry, whose list is then hidden.
                    new MessagesDestinationParentRetrievalTask(MessagesDestinationSelectionParentsActivity.this).execute(new String[] { userProfile.TokenID, classModel.sinifID });

                    // "1881" marks the "all classes" entry
                    if(classModel.sinifID.equalsIgnoreCase("1881")) {
                        // INVISIBLE keeps the list's space but hides its rows, so nothing can be
                        // ticked while all classes are chosen.
                        mListView.setVisibility(View.INVISIBLE);

                        // The list includes every spinner entry, the all-classes entry among them.
                        List<ClassModel> allClasses = retrieveAllItems(mClassesSpinner);

                        new AllClassesStudentsRetrievalTask(mActivity, allClasses).execute(
                                new String[] { userProfile.TokenID });
                    }

                }
            }
            catch(Exception ex) {
                // Any failure here, such as a spinner item that is not a ClassModel, ends in a
                // short fixed toast.
                Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Copies the spinner adapter's items into a new list in their order and casts each one to
     * ClassModel. A non-ClassModel item throws ClassCastException, and a spinner with no adapter
     * yet throws on getCount.
     */
    public List<ClassModel> retrieveAllItems(AppCompatSpinner theSpinner){
        Adapter adapter = theSpinner.getAdapter();
        List<ClassModel> entries = new ArrayList<ClassModel>(adapter.getCount());
        for(int i = 0; i < adapter.getCount(); i++){
            entries.add((ClassModel) adapter.getItem(i));
        }
        return entries;
    }
}
