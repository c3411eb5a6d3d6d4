package com.garvotec.edumobil.modules.teacherhomework;

import android.content.Context;
import android.content.Intent;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherHomeworkListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.HomeworkStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The TeacherHomeworksFragment class shows teacher's homeworks in a listview.
 *
 */
public class TeacherHomeworksFragment extends Fragment
    implements AdapterView.OnItemSelectedListener {

  /**
   * This is static, so all instances of the fragment share it. It is set in onCreateView, so
   * updateListView needs onCreateView to have run first.
   */
  private static FragmentActivity m_Activity   = null;
  /** ListView */
  private ListView                m_ListView         = null;

  /** Homeworks retrieved from server */
  public static ArrayList<Homework> mHomeworks           = null;

  /**
   * Opens the detail screen with request code 1. onActivityResult reloads the list for any code.
   */
  private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id)
    {
      // Catch exception if TeacherHomeworkDetailActivity fails
      try {
        // Gets the listitem Homework from listview
        Homework homework = (Homework) parent.getItemAtPosition(position);

        if (homework != null) {
          // Create a new Bundle
          Bundle bundle = new Bundle();
          // Put Homework's properties to bundle
          bundle.putString("HomeworkID", homework.HomeworkId);
          // TeacherHomeworkDetailActivity reads these values by key name, so renaming a key here
          // means renaming it there. Some values go under two keys, e.g. ClassCourse and the
          // attachment name.
          bundle.putString("ClassCourseID", homework.ClassCourseID);
          bundle.putString("ClassCourse", homework.ClassCourse);
          bundle.putString("HomeworkClassCourse", homework.ClassCourse);
          bundle.putString("HomeworkAssignmentDate", homework.HomeworkAssignmentDate);
          bundle.putString("HomeworkAttachment", homework.odevEkiAdi);
          bundle.putString("HomeworkCourse", homework.HomeworkCourse);
          bundle.putString("HomeworkTitle", homework.HomeworkTitle);
          bundle.putString("HomeworkDescription", homework.HomeworkDescription);
          bundle.putString("HomeworkDueDate", homework.HomeworkDueDate);
          // The status travels as its int value, so HomeworkStatus must not be null here.
          bundle.putInt("HomeworkStatus", homework.HomeworkStatus.getValue());
          // HomeworkDueDate is written a second time with the same value; the later put replaces
          // the earlier one.
          bundle.putString("HomeworkDueDate", homework.HomeworkDueDate);
          bundle.putString("odevEkiAdi", homework.odevEkiAdi);
          bundle.putString("odevEkiRelativePath", homework.odevEkiRelativePath);
          bundle.putString("odevEkiContentType", homework.odevEkiContentType);
          bundle.putInt("HomeworkTypeCode", homework.HomeworkTypeCode);

          // Create an intent to open TeacherHomeworkDetailActivity
          Intent intent = new Intent(
              getActivity().getApplicationContext(),
              TeacherHomeworkDetailActivity.class);
          intent.putExtras(bundle);
          // Open Teacher Homework Detail Activity
          startActivityForResult(intent, 1);
        }
      } catch (Exception e) {
        Toast.makeText(getActivity().getApplicationContext(), "ODEVLER ALINAMADI",
            Toast.LENGTH_SHORT).show();
      }
    }

  };

  /**
   * This method creates the view hierarchy associated with the fragment.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_teacher_homework, container,
        false);
    // Kept so updateListView can reach the activity's preferences and hand it to the retrieval
    // task.
    m_Activity = getActivity();

    // Sets FlButton listener to open a new homework
    FloatingActionButton fButton = (FloatingActionButton) 
        view.findViewById(R.id.teacherHomeworkFlButton);
    fButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openNewHomework();
      }
    });
    // Get the spinner resource
    Spinner spinner = (Spinner) view.findViewById(R.id.spinnerTeacherHomeworks);
    // Set spinner items listener
    spinner.setOnItemSelectedListener(this);
    // Get homework status from special the homework array
    String[] teacherArray = getResources()
        .getStringArray(R.array.teacher_homework_status);
    // Spinner positions are 0 = all, 1 = teacherArray[0], 2 = teacherArray[1]. onItemSelected maps
    // 1 to not evaluated and 2 to evaluated, so the resource array must keep that order and hold
    // at least two entries.
    List<String> list = new ArrayList<String>();
    list.add(getResources().getString(R.string.filter_all));
    list.add(teacherArray[0]);
    list.add(teacherArray[1]);

    // Create adapter to tie the spinner list
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
        android.R.layout.simple_spinner_item, list);
    dataAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinner.setAdapter(dataAdapter);
    // Get the list reference from xml
    m_ListView = (ListView) view.findViewById(R.id.listViewTeacherHomeworks);
    if (m_ListView != null) {
      // Set event listener for the each item in listview
      m_ListView.setOnItemClickListener(onItemClickListener);
    }
    return view;
  }

  /**
   * This method opens a new Homework Activity to send a homework.
   */
  private void openNewHomework() {
    Intent intent = new Intent(getActivity().getApplicationContext(),
        TeacherHomeworkSendActivity.class);
    // Request code 0; onActivityResult reloads the list for this code as well.
    startActivityForResult(intent, 0);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // onCreateView has already set m_Activity by this point, which updateListView depends on.
    updateListView();
  }

  /**
   * Each call starts a new retrieval using the stored profile's TokenID. The task later replaces
   * mHomeworks and the list adapter.
   */
  public void updateListView() {
    // Get userProfile.TokenID
    TeacherHomeworksRetrievalTask task = new TeacherHomeworksRetrievalTask(
        m_Activity);
    task.execute(BusinessManager
        .GetUserProfile(m_Activity.getSharedPreferences(
            Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID);
  }
  
  /**
   * Selected item on spinner show in the listView
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position,
      long id) {
    // Gets the selected item on spinner
    try {
      FragmentActivity activity = getActivity();
      // mHomeworks stays null until a retrieval succeeds, so a selection before then
      // changes nothing.
      if (m_ListView != null && mHomeworks != null) {
        // Clears list view items
        m_ListView.setAdapter(null);
        // Each filter builds a new array from mHomeworks and leaves the shared list unchanged.
        if (position == 0) {
          // Gets all Homeworks in the arraylist teacherHomeworks
          Homework[] homeworks = mHomeworks
              .toArray(new Homework[mHomeworks.size()]);
          // Tie with the spesial listview row layout
          TeacherHomeworkListAdapter adapter = new TeacherHomeworkListAdapter(
              activity, R.layout.row_teacherhomework_list, homeworks);
          // Set adapter to listview
          m_ListView.setAdapter(adapter);
        
        } else if (position == 1) {
          // Create an empty list to filter notEvaluatedHomeworks
          ArrayList<Homework> notEvaluatedHomeworks = new ArrayList<>();
          // Fill array list for the notEvaluatedHomeworks
          for (int i = 0; i < mHomeworks.size(); i++) {
            // Status is compared by enum identity; entries with any other status appear only under
            // "all".
            if (mHomeworks.get(i).HomeworkStatus == HomeworkStatus.HOMEWORK_NOT_EVALUATED) {
              notEvaluatedHomeworks.add(mHomeworks.get(i));
            }
          }
          // Gets all Homeworks in notEvaluatedHomeworks
          Homework[] notEvaluatedHomeworkArray = notEvaluatedHomeworks
              .toArray(new Homework[notEvaluatedHomeworks.size()]);
          // Tie with the spesial listview row layout
          TeacherHomeworkListAdapter adapter = new TeacherHomeworkListAdapter(
              activity, R.layout.row_teacherhomework_list,
              notEvaluatedHomeworkArray);
          // Set adapter to listview
          m_ListView.setAdapter(adapter);
        } else if (position == 2) {
          // Creates an empty list to filter evaluatedHomeworks
          ArrayList<Homework> evaluatedHomeworks = new ArrayList<>();
          // Fill array list for the evaluatedHomeworks
          for (int i = 0; i < mHomeworks.size(); i++) {
            if (mHomeworks.get(i).HomeworkStatus == HomeworkStatus.HOMEWORK_EVALUATED) {
              evaluatedHomeworks.add(mHomeworks.get(i));
            }
          }
          // Gets all Homeworks in evaluatedHomeworks
          Homework[] evaluatedHomeworkArray = evaluatedHomeworks
              .toArray(new Homework[evaluatedHomeworks.size()]);
          // Tie with the spesial listview row layout
          TeacherHomeworkListAdapter adapter = new TeacherHomeworkListAdapter(
              activity, R.layout.row_teacherhomework_list, evaluatedHomeworkArray);
          // Set adapter to listview
          m_ListView.setAdapter(adapter);
        }
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    // Nothing is selected
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Reloads for every request and result code, including a cancelled child screen.
    updateListView();
  }
  
  /**
   * It's called when the Fragment is visible to the user.
   */
  @Override
  public void onStart() {
    super.onStart();
    // Subscribed only while started. A sticky UpdateListView posted while stopped is delivered on
    // registration.
    EventBus.getDefault().register(this);
  }

  /**
   * It's called when the Fragment is no longer visible to the user.
   */
  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  /**
   * This method updates the listview.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onUpdateListViewEvent(UpdateListView event) {
    updateListView();
    // Removing the sticky event stops it from being redelivered on the next onStart, which would
    // reload again.
    EventBus.getDefault().removeStickyEvent(UpdateListView.class);
  }

  /**
   * Update List View Event.
   */
  public static class UpdateListView {

  }

}
