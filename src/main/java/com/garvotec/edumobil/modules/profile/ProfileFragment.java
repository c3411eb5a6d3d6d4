/*
 * Builds the profile home screen from the user profile kept in the app's private preferences file.
 * onCreateView reads that profile and fills the name, description and school texts. It also
 * reveals shortcut rows chosen by profile type and wires them to MainActivity.displayView, wires
 * the message and weekly-table buttons, shows today's date and starts DailyScheduleGetTask. That
 * task's fetchDataCallback later fills twelve period buttons. A profile summary task starts from
 * onActivityCreated, from each onResume and on a sticky GetProfilSummary event, which arrives only
 * while the fragment is registered with the default EventBus between onStart and onStop.
 */
package com.garvotec.edumobil.modules.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.message.MessagesSendActivity;
import com.garvotec.edumobil.modules.schedule.DailyScheduleGetTask;
import com.garvotec.edumobil.modules.schedule.FetchDailyScheduleCallbackInterface;
import com.garvotec.edumobil.modules.schedule.ScheduleList;
import com.garvotec.edumobil.modules.schedule.WeeklyScheduleTableActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends Fragment implements FetchDailyScheduleCallbackInterface {

    /**
     * Set in onCreateView. fetchDataCallback reads it to choose the button text layout, so it must
     * be set before the schedule task reports back.
     */
    UserProfile profile;
    FloatingActionButton floatingActionButton;
    LinearLayoutCompat layout;
    /**
     * Last schedule passed to fetchDataCallback; null until the first result arrives.
     */
    private ScheduleList schedule = null;
    /**
     * Period buttons one to twelve, in order. assignScheduleButtons binds them and
     * fetchDataCallback fills them.
     */
    AppCompatButton course1, course2, course3, course4,course5, course6, course7, course8, course9, course10, course11, course12;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile,
                container, false);


        FragmentActivity activity = getActivity();
        // Same preferences file that the profile chooser hands to
        // BusinessManager.RegisterForSettings, so the profile chosen there is the one shown here.
        SharedPreferences prefs = activity.getSharedPreferences(
                Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        profile = BusinessManager.GetUserProfile(prefs);
        TextView txtUserFullName = (TextView) rootView
                .findViewById(R.id.ProfileUserFullName);

        TextView txtProfileDescription = (TextView) rootView
                .findViewById(R.id.ProfileDescription);

        TextView schoolName = (TextView) rootView
                .findViewById(R.id.SchoolDescription);

        txtProfileDescription.setText(profile.UserMetaData);
        schoolName.setText(profile.SchoolName);

        LinearLayoutCompat messagesLayout = (LinearLayoutCompat) rootView.findViewById(R.id.MessagesLayout);
        LinearLayoutCompat homeworksLayout = (LinearLayoutCompat) rootView.findViewById(R.id.HomeworksLayout);
        LinearLayoutCompat announcementsLayout = (LinearLayoutCompat) rootView.findViewById(R.id.AnnouncementsLayout);
        LinearLayoutCompat evaluationsLayout = (LinearLayoutCompat) rootView.findViewById(R.id.StudentEvaluations);
        LinearLayoutCompat tasksLayout = (LinearLayoutCompat) rootView.findViewById(R.id.Tasks);
        LinearLayoutCompat favoriteLinksLayout = (LinearLayoutCompat) rootView.findViewById(R.id.FavoriteLinks);
        AppCompatTextView line1 = (AppCompatTextView) rootView.findViewById(R.id.line1);
        AppCompatTextView line2 = (AppCompatTextView) rootView.findViewById(R.id.line2);
        AppCompatTextView line3 = (AppCompatTextView) rootView.findViewById(R.id.line3);
        AppCompatTextView line4 = (AppCompatTextView) rootView.findViewById(R.id.line4);
        AppCompatTextView line5 = (AppCompatTextView) rootView.findViewById(R.id.line5);



        // Every shortcut row and separator starts hidden. The branches below switch on only the
        // ones that fit the profile type, so any type other than parent or teacher keeps them all
        // hidden.
        messagesLayout.setVisibility(View.GONE);
        homeworksLayout.setVisibility(View.GONE);
        announcementsLayout.setVisibility(View.GONE);
        evaluationsLayout.setVisibility(View.GONE);
        tasksLayout.setVisibility(View.GONE);
        favoriteLinksLayout.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        line2.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);


        if( profile != null ) {
            // Parents get messages, homework, announcements, evaluations and favourite links, plus
            // all five separators.
            if( profile.UserProfileType == UserType.USER_PARENT )
            {

                    messagesLayout.setVisibility(View.VISIBLE);
                    homeworksLayout.setVisibility(View.VISIBLE);
                    announcementsLayout.setVisibility(View.VISIBLE);
                    evaluationsLayout.setVisibility(View.VISIBLE);
                    favoriteLinksLayout.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);
                    line3.setVisibility(View.VISIBLE);
                    line4.setVisibility(View.VISIBLE);
                    line5.setVisibility(View.VISIBLE);
                    if (homeworksLayout != null) {
                        homeworksLayout.setOnClickListener(new View.OnClickListener() {
                            // Each listener casts the host to MainActivity, so a tap throws
                            // ClassCastException if another activity hosts this fragment. The
                            // second argument is a fixed view code that MainActivity.displayView
                            // receives.
                            public void onClick(View v) {
                                ((MainActivity) activity).displayView(UserType.USER_PARENT, 1);
                            }
                        });
                    }
                    if (announcementsLayout != null) {
                        announcementsLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ((MainActivity) activity).displayView(UserType.USER_PARENT, 2);
                            }
                        });
                    }
                    if (evaluationsLayout != null) {
                        evaluationsLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ((MainActivity) activity).displayView(UserType.USER_PARENT, 6);
                            }
                        });
                    }

                    if (messagesLayout != null) {
                        messagesLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ((MainActivity) activity).displayView(UserType.USER_PARENT, 3);
                            }
                        });
                    }

                    if (favoriteLinksLayout != null) {
                        favoriteLinksLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ((MainActivity) activity).displayView(UserType.USER_PARENT, 20);
                            }
                        });
                    }
            }
            else if( profile.UserProfileType == UserType.USER_TEACHER )
            {

                    // Teachers get messages, tasks, announcements and favourite links, but only
                    // the first two separators.
                    messagesLayout.setVisibility(View.VISIBLE);
                    tasksLayout.setVisibility(View.VISIBLE);
                    announcementsLayout.setVisibility(View.VISIBLE);
                    favoriteLinksLayout.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.VISIBLE);

                    if (messagesLayout != null) {
                        messagesLayout.setOnClickListener(new View.OnClickListener() {
                            // Uses the same view codes as the parent branch for messages and
                            // announcements, but paired with USER_TEACHER.
                            public void onClick(View v) {
                                ((MainActivity) activity).displayView(UserType.USER_TEACHER, 3);
                            }
                        });
                    }
                    if (announcementsLayout != null) {
                        announcementsLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ((MainActivity) activity).displayView(UserType.USER_TEACHER, 2);
                            }
                        });
                    }
                    if (tasksLayout != null) {
                        tasksLayout.setVisibility(View.GONE);
                        tasksLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ((MainActivity) activity).displayView(UserType.USER_TEACHER, 3);
                            }
                        });
                    }
                    if (favoriteLinksLayout != null) {
                        favoriteLinksLayout.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ((MainActivity) activity).displayView(UserType.USER_TEACHER, 20);
                            }
                        });
                    }
            }
        }

        txtUserFullName.setText(profile.UserFullName);

        // The floating button opens MessagesSendActivity with no extras.
        floatingActionButton =  rootView.findViewById(R.id.profileFloatingActionButton);
        floatingActionButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity.getBaseContext(), MessagesSendActivity.class);
                startActivity(i);
            }
        });
        // Binds the twelve button fields, so it must run before course1 is used below and before
        // fetchDataCallback writes into the buttons.
        assignScheduleButtons(rootView);

        course1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Opens WeeklyScheduleTableActivity with no extras.
        AppCompatButton  attendance = (AppCompatButton) rootView.findViewById(R.id.attendanceTable);
        attendance.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                 Intent i = new Intent(activity.getApplicationContext(), WeeklyScheduleTableActivity.class);
                 startActivity(i);
            }
        });

        AppCompatTextView  date = (AppCompatTextView) rootView.findViewById(R.id.current_date);
        // Shows the two-digit day, two-digit month and four-digit year joined by dots, then a
        // comma and the short weekday name in the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy, EEE");
        String formattedDate = sdf.format(Calendar.getInstance().getTime());
        date.setText(formattedDate);


        // Started last, after the buttons are bound, so the callback has views to write into.
        loadDailySchedule();
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();


        // Built with the host activity and run below with the stored profile's token.
        ProfileImageDownloaderTask imageTask = new ProfileImageDownloaderTask(activity);

        // load profile summary with async task
        getProfilSummaryFromSettings();

        // load profile picture
        UserProfile user = BusinessManager.GetUserProfile( activity.getSharedPreferences(
                Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE) );

        // The summary task started just above gets this same stored token.
        imageTask.execute(user.TokenID);

    }

    // starts retrieving the summary for the profile stored in the settings
    public void getProfilSummaryFromSettings()
    {
        // Reads the profile again from preferences on each call instead of using the field, so a
        // profile stored after onCreateView is picked up.
        SharedPreferences prefs = getActivity().getSharedPreferences(
                Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile selprofile = BusinessManager.GetUserProfile( prefs );

        // Called from onActivityCreated, each onResume and the event handler, so on first display
        // a summary retrieval starts at least twice.
        new ProfileSummaryRetrievalTask(getActivity()).execute(selprofile.TokenID);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here delivers any pending sticky GetProfilSummary event at once. It pairs
        // with the unregister in onStop.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        getProfilSummaryFromSettings();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this no events reach the fragment. Sticky events posted in the meantime are
        // delivered at the next onStart.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, since it calls getActivity and starts a task.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void onGetProfilSummaryEvent(GetProfilSummary getProfilSummary)
    {
        getProfilSummaryFromSettings();
        // Removing the sticky event after use stops the next onStart from replaying it and
        // starting another retrieval.
        EventBus.getDefault().removeStickyEvent(GetProfilSummary.class);
    }
    // event
    public static class GetProfilSummary
    {
    }

    /**
     * Rebinding on each onCreateView keeps the fields pointing at the current view tree rather
     * than a discarded one.
     */
    private void assignScheduleButtons(View rootView ) {
        course1 = (AppCompatButton) rootView.findViewById(R.id.course_one);
        course2 = (AppCompatButton) rootView.findViewById(R.id.course_two);
        course3 = (AppCompatButton) rootView.findViewById(R.id.course_three);
        course4 = (AppCompatButton) rootView.findViewById(R.id.course_four);
        course5 = (AppCompatButton) rootView.findViewById(R.id.course_five);
        course6 = (AppCompatButton) rootView.findViewById(R.id.course_six);
        course7 = (AppCompatButton) rootView.findViewById(R.id.course_seven);
        course8 = (AppCompatButton) rootView.findViewById(R.id.course_eight);
        course9 = (AppCompatButton) rootView.findViewById(R.id.course_nine);
        course10 = (AppCompatButton) rootView.findViewById(R.id.course_ten);
        course11 = (AppCompatButton) rootView.findViewById(R.id.course_eleven);
        course12 = (AppCompatButton) rootView.findViewById(R.id.course_twelve);
    }

    void loadDailySchedule() {
        // Passes the fragment itself as the callback, so the result comes back through
        // fetchDataCallback.
        new DailyScheduleGetTask(getActivity(), this).execute();
    }

    @Override
    public void fetchDataCallback(ScheduleList result)
    {
        // Uses the profile field set in onCreateView, which must be non-null here.
        schedule = result;
        // Parents see only the course name. Every other profile type also sees a detail line above
        // the name.
        if( profile.UserProfileType== UserType.USER_PARENT) {
            String course1Text = "1.\n\n" +  schedule.getCourseOneName();
            // String concatenation turns a null name into the text "null", which replaceAll then
            // strips. For example, a null first name turns "1.\n\nnull" into "1.\n\n", so only the
            // period number shows.
            course1.setText(course1Text.replaceAll( "null", ""));
            String course2Text = "2.\n\n" +   schedule.getCourseTwoName();
            course2.setText(course2Text.replaceAll( "null", ""));
            String course3Text = "3.\n\n" +   schedule.getCourseThreeName();
            course3.setText(course3Text.replaceAll( "null", ""));
            String course4Text = "4.\n\n" +   schedule.getCourseFourName();
            course4.setText(course4Text.replaceAll( "null", ""));
            String course5Text = "5.\n\n" +   schedule.getCourseFiveName();
            course5.setText(course5Text.replaceAll( "null", ""));
            String course6Text = "6.\n\n" +   schedule.getCourseSixName();
            course6.setText(course6Text.replaceAll( "null", ""));
            String course7Text = "7.\n\n" +   schedule.getCourseSevenName();
            course7.setText(course7Text.replaceAll( "null", ""));
            String course8Text = "8.\n\n" +   schedule.getCourseEightName();
            course8.setText(course8Text.replaceAll( "null", ""));
            String course9Text = "9.\n\n" +   schedule.getCourseNineName();
            course9.setText(course9Text.replaceAll( "null", ""));
            String course10Text = "10.\n\n" + schedule.getCourseTenName();
            course10.setText(course10Text.replaceAll( "null", ""));
            String course11Text = "11.\n\n" + schedule.getCourseElevenName();
            course11.setText(course11Text.replaceAll( "null", ""));
            String course12Text = "12.\n\n" + schedule.getCourseTwelveName();
            course12.setText(course12Text.replaceAll( "null", ""));
        }
        else{
            // Detail and name are joined by a newline. A null detail with name "Math" gives
            // "1.\n\nnull\nMath", shown after stripping as "1.\n\n\nMath".
            String course1Text = "1.\n\n" +  schedule.getCourseOneDetail() + "\n" + schedule.getCourseOneName();
            course1.setText(course1Text.replaceAll( "null", ""));
            String course2Text = "2.\n\n" +   schedule.getCourseTwoDetail() + "\n" + schedule.getCourseTwoName();
            course2.setText(course2Text.replaceAll( "null", ""));
            String course3Text = "3.\n\n" +   schedule.getCourseThreeDetail() + "\n" +schedule.getCourseThreeName();
            course3.setText(course3Text.replaceAll( "null", ""));
            String course4Text = "4.\n\n" +   schedule.getCourseFourDetail() + "\n" +schedule.getCourseFourName();
            course4.setText(course4Text.replaceAll( "null", ""));
            String course5Text = "5.\n\n" +   schedule.getCourseFiveDetail() + "\n" + schedule.getCourseFiveName();
            course5.setText(course5Text.replaceAll( "null", ""));
            String course6Text = "6.\n\n" +   schedule.getCourseSixDetail() + "\n"+schedule.getCourseSixName();
            course6.setText(course6Text.replaceAll( "null", ""));
            String course7Text = "7.\n\n" +   schedule.getCourseSevenDetail() + "\n"+schedule.getCourseSevenName();
            course7.setText(course7Text.replaceAll( "null", ""));
            String course8Text = "8.\n\n" +   schedule.getCourseEightDetail() + "\n"+schedule.getCourseEightName();
            course8.setText(course8Text.replaceAll( "null", ""));
            String course9Text = "9.\n\n" +   schedule.getCourseNineDetail() + "\n" + schedule.getCourseNineName();
            course9.setText(course9Text.replaceAll( "null", ""));
            String course10Text = "10.\n\n" + schedule.getCourseTenDetail()+ "\n" + schedule.getCourseTenName();
            course10.setText(course10Text.replaceAll( "null", ""));
            String course11Text = "11.\n\n" + schedule.getCourseElevenDetail()+ "\n" +schedule.getCourseElevenName();
            course11.setText(course11Text.replaceAll( "null", ""));
            String course12Text = "12.\n\n" + schedule.getCourseTwelveDetail()+ "\n" +schedule.getCourseTwelveName();
            course12.setText(course12Text.replaceAll( "null", ""));
        }
    }
}
