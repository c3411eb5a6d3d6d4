/*
 * Daily activities screen that works in two modes, chosen by the user type in the saved profile.
 * Teachers pick a class, which loads its activities into a second spinner; picking an activity
 * calls fetchStudents. That loads the students for the class, date and activity, and fills the
 * list with an ActivityStudentAdapter. Other users see only the date and their own activities for
 * that date through ParentActivityAdapter. A one-entry spinner holds the chosen date as
 * day.month.year. Touching it opens a date picker whose result replaces that entry and reloads the
 * data for the current mode.
 */
package com.garvotec.edumobil.modules.dailyactivities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.FavoriteLink;
import com.garvotec.edumobil.model.ParentDailyActivityDetail;
import com.garvotec.edumobil.model.TeacherDailyActivity;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.favoritelink.FavoriteLinkDetailActivity;
import com.garvotec.edumobil.modules.teacherattendance.TeacherClassRetrievalTask;
import com.garvotec.edumobil.modules.teacherhomework.TeacherClassCourseRetrievalTask;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

public class DailyActivitiesFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    private FragmentActivity mActivity;
    /**
     * Filled with ClassModel items by the class retrieval task; the selection code casts items to
     * ClassModel.
     */
    private Spinner mClassesSpinner;
    private ListView m_ListView;
    RetroInterface retroInterface;
    UserProfile profile;
    /**
     * Activities for the selected class, in the same order as the names in spinnerActivities, so a
     * spinner position indexes this list.
     */
    ArrayList<TeacherDailyActivity> activities;
    AppCompatSpinner spinnerActivities;
    /**
     * Holds a single string, the chosen date, which the fetch methods read as its selected item.
     */
    AppCompatSpinner datePickerText;
    ListView activityListView;
    /**
     * True while the date picker is shown; closing it, with or without a date, clears it.
     */
    Boolean isOpen = false;
    TeacherActivityAdapter adapter;
    ParentActivityAdapter adapterParent;
    private DatePickerDialog dpd;
    /**
     * Set at the end of onCreateView and passed to each student adapter, so that adapter's saves
     * can call fetchStudents.
     */
    DailyActivitiesFragment thisFragment;
    /**
     * Date last used to load students; sent with the detail request and handed to the student
     * adapter.
     */
    String tarih ="";
    /**
     * Loads the activities of whichever class is selected; any failure, such as an item that is
     * not a ClassModel, shows a short toast instead.
     */
    private AdapterView.OnItemSelectedListener onClassItemClickListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            try {
                ClassModel selectedClass = (ClassModel) mClassesSpinner.getSelectedItem();
                getDailyActivities(selectedClass.sinifID);
            }
            catch (Exception e)
            {
                Toast.makeText(mActivity,"Hata...",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Opens the detail screen for a FavoriteLink item, passing its name and URL as extras; a
     * failed cast or lookup shows a toast.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            try {
                FavoriteLink favoriteLink = (FavoriteLink) adapterView.getItemAtPosition(i);

                if (favoriteLink != null) {
                    Bundle arguments = new Bundle();
                    arguments.putString("LinkAdi", favoriteLink.LinkAdi);
                    arguments.putString("Url", favoriteLink.Url);
                    Intent intent = new Intent(getActivity().getApplicationContext(), FavoriteLinkDetailActivity.class);
                    intent.putExtras(arguments);
                    startActivity(intent);
                }
            }
            catch (Exception e)
            {
                Toast.makeText(getActivity().getApplicationContext(),"FAVORİ LİNK BULUNAMADI",Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dailyactivities,container, false);

        spinnerActivities = (AppCompatSpinner) rootView.findViewById(R.id.spinnerActivities);
        spinnerActivities.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes activities, which getDailyActivities fills in the same order
                // as the spinner's names.
                fetchStudents(activities.get(i).getEtkinlikID());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        datePickerText = (AppCompatSpinner) rootView.findViewById(R.id.datePickerText);

        List<String> dates = new ArrayList<>();
        final Calendar calendar = Calendar.getInstance();
        // Pads day and month to two digits; Calendar months start at zero, hence the +1, so day 5
        // of the third month in year Y gives "05.03.Y".
        String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + calendar.get(Calendar.DAY_OF_MONTH) :calendar.get(Calendar.DAY_OF_MONTH) + "";
        String month = (calendar.get(Calendar.MONTH)+1) < 10 ? "0" + (calendar.get(Calendar.MONTH)+1) : (calendar.get(Calendar.MONTH)+1) + "";
        String combinedDate = day + "." + month + "." + calendar.get(Calendar.YEAR);
        dates.add(combinedDate);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.requireContext(), android.R.layout.simple_spinner_item,dates);

        datePickerText.setAdapter(adapter);
        datePickerText.setClickable(true);
        datePickerText.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final Calendar c = Calendar.getInstance();
                // A new picker preset to today is built on every touch event but is shown only
                // when none is open.
                dpd = DatePickerDialog.newInstance(DailyActivitiesFragment.this,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
                // Keeps the picker from being shown again while it is already open
                if(!isOpen)
                {
                    isOpen=true;
                    // Any kind of dismissal clears the flag, so the next touch can open the picker
                    // again.
                    dpd.setOnDismissListener(dialog -> isOpen = false);
                    dpd.show(requireFragmentManager(),"Datepickerdialog");
                }
                // Returning false lets the touch carry on to the spinner's own handling.
                return false;
            }
        });

        activityListView = rootView.findViewById(R.id.listViewActivities);
        // The saved profile picks the mode: teachers get the class and activity spinners, everyone
        // else loads their own activities at once.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        profile = BusinessManager.GetUserProfile(sharedPreferences);
        mClassesSpinner = (Spinner) rootView.findViewById(R.id.spinnerTeacherClassesActivities);
        if(profile.UserProfileType == UserType.USER_TEACHER) {
            mClassesSpinner.setOnItemSelectedListener(onClassItemClickListener);
            TeacherClassCourseRetrievalTask task =
                    new TeacherClassCourseRetrievalTask(getActivity(), R.id.spinnerTeacherHomeworkClass);
            // Runs in the background; the screen does not wait for it.
            task.execute(CustomApplication.getAccessToken());
        }
        else
        {
            mClassesSpinner.setVisibility(View.GONE);
            spinnerActivities.setVisibility(View.GONE);
            // Uses today's date, which the date spinner already holds at this point.
            getParentDailyActivities();
        }

        thisFragment = this;
        return rootView;
    }

    public void getDailyActivities(String sinifId)
    {
        // Creates the interface on each call; fetchStudents reuses this field without creating it,
        // so it depends on this method having run first.
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        retroInterface.getTeacherDailyActivities(CustomApplication.getAccessToken(),sinifId).enqueue(new EDUCallback<ArrayList<TeacherDailyActivity>>(null) {
            @Override
            public void onSuccess(Response<ArrayList<TeacherDailyActivity>> response) {
                // The screen was left before the answer came.
                if (!isAdded())
                    return;
                // Replaces the list that the activity spinner indexes into; names are copied in
                // the same order.
                activities = response.body();
                List<String> activityNames = new ArrayList<>();
                for(int i=0;i<activities.size();i++)
                {
                    activityNames.add(activities.get(i).getEtkinlikAdi());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireContext(), android.R.layout.simple_spinner_item,activityNames);
                spinnerActivities.setAdapter(adapter);
            }

            @Override
            protected void onAPIError(String errorCode, String errorMessage) {
                super.onAPIError(errorCode, errorMessage);
            }
            @Override
            protected void onSystemError(Throwable e) {
                super.onSystemError(e);
            }
        });
    }

    public void getParentDailyActivities()
    {
        retroInterface = RetroClient.getClient().create(RetroInterface.class);
        // The single date string in the date spinner, in day.month.year form.
        String date = (String)datePickerText.getSelectedItem();
        retroInterface.getParentDailyActivity(CustomApplication.getAccessToken(),date).enqueue(new EDUCallback<ArrayList<ParentDailyActivityDetail>>(null) {
            @Override
            public void onSuccess(Response<ArrayList<ParentDailyActivityDetail>> response) {
                // Builds a new adapter from each response, replacing whatever the list showed
                // before.
                adapterParent = new ParentActivityAdapter(getContext(),response.body());
                activityListView.setAdapter(adapterParent);
            }

            @Override
            protected void onAPIError(String errorCode, String errorMessage) {
                super.onAPIError(errorCode, errorMessage);
            }
            @Override
            protected void onSystemError(Throwable e) {
                super.onSystemError(e);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();

        // Starts the retrieval that fills the class spinner, using the token from the saved
        // profile; this runs for every user type, including those whose class spinner is hidden.
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile currentProfile = BusinessManager.GetUserProfile(sharedPreferences);
        new TeacherClassRetrievalTask(mActivity, R.id.spinnerTeacherClassesActivities).
                execute(currentProfile.TokenID);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        isOpen=false;
        List<String> dates = new ArrayList<>();
        // monthOfYear starts at zero, so 0 becomes "01"; day 9 becomes "09".
        String day = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
        String month = (monthOfYear+1) < 10 ? "0" + (monthOfYear+1) : (monthOfYear+1) + "";
        String combinedDate = day + "." + month + "." + year;
        dates.add(combinedDate);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.requireContext(), android.R.layout.simple_spinner_item,dates);
        // Swapping in a new adapter keeps the spinner at exactly one entry, the newly chosen date.
        datePickerText.setAdapter(adapter);

        // Reloads for the new date: teachers refetch the selected class's activities, other users
        // refetch their own list.
        if(profile.UserProfileType == UserType.USER_TEACHER) {
            ClassModel model = (ClassModel) mClassesSpinner.getSelectedItem();
            getDailyActivities(model.sinifID);
        }
        else
        {
            getParentDailyActivities();
        }
    }

    public void fetchStudents(String etkinlikId)
    {

        Intent intent = new Intent(this.requireContext(), TeacherDailyActivityDetail.class);
        // Class and date are read when the call runs, so a refresh from the student adapter uses
        // whatever is selected at that moment.
        ClassModel model = (ClassModel)mClassesSpinner.getSelectedItem();
        String selectedDate = (String)datePickerText.getSelectedItem();
        String dates[] = selectedDate.split(".");
        tarih = selectedDate;
        intent.putExtra("ClassId",model.sinifID);
        intent.putExtra("ActivityId",etkinlikId);

        // Uses the retroInterface created by getDailyActivities.
        retroInterface.getTeacherDailyActivityDetail(CustomApplication.getAccessToken(),model.sinifID,tarih,etkinlikId).enqueue(new EDUCallback<com.garvotec.edumobil.model.TeacherDailyActivityDetail>(null) {
            @Override
            public void onSuccess(Response<com.garvotec.edumobil.model.TeacherDailyActivityDetail> response) {
                // The screen was left before the answer came.
                if (!isAdded())
                    return;

                ActivityStudentAdapter adapterTeacher;
                List<String> variables = new ArrayList<>();
                // A missing variable list leaves variables empty; the exception is swallowed so
                // the students are still shown.
                try {
                    for(int i=0;i<response.body().getEtkinlikDegiskenleri().size();i++)
                    {
                        variables.add(response.body().getEtkinlikDegiskenleri().get(i));
                    }
                }
                catch (Exception e)
                {

                }

                // The adapter gets the same class, date and activity ids as this request, so its
                // saves apply to the list being shown.
                adapterTeacher = new ActivityStudentAdapter(thisFragment,requireContext(),response.body().getOgrenciler(),variables,model.sinifID,tarih,etkinlikId);
                activityListView.setAdapter(adapterTeacher);
            }

            @Override
            protected void onAPIError(String errorCode, String errorMessage) {
                super.onAPIError(errorCode, errorMessage);
            }
            @Override
            protected void onSystemError(Throwable e) {
                super.onSystemError(e);
            }
        });
    }

}
