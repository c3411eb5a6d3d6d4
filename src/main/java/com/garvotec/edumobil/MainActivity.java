/*
 * Hosts the app's main screen: a full-screen layout with a side drawer whose entries, loaded from
 * parent or teacher resource arrays, map by index to fragments that displayView swaps into the
 * frame container. onCreate reads the stored user profile from shared preferences, builds the
 * drawer, shows entry 0 and then routes any push-notification extras on the launching intent to
 * retrieval tasks or screens through HandlePushNotifications. On devices whose IsRealPhone
 * resource is "1" it also starts push registration and sends the user to login when no push token
 * is stored, and it starts update checks. Back presses first return to the profile fragment and
 * need a second press within five seconds to leave the app.
 */
package com.garvotec.edumobil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.AppUpdaterUtils;
import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.github.javiersantos.appupdater.objects.Update;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garvotec.edumobil.AmazonSns.GCMRegisterTask;
import com.garvotec.edumobil.adapter.DrawerListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.model.DrawerItem;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.modules.announcement.AnnouncementFragment;
import com.garvotec.edumobil.modules.announcement.PushAnnouncementRetrievalTask;
import com.garvotec.edumobil.modules.announcement.PushSchoolAnnouncementRetrivalTask;
import com.garvotec.edumobil.modules.assesmentevaluation.AssesmentEvaluationFragment;
import com.garvotec.edumobil.modules.assesmentevaluation.PushAssesmentEvaluationRetrievalTask;
import com.garvotec.edumobil.modules.attendance.AttendanceFragment;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;
import com.garvotec.edumobil.modules.book.BooksFragment;
import com.garvotec.edumobil.modules.coursegrade.CourseGradeFragment;
import com.garvotec.edumobil.modules.dailyactivities.DailyActivitiesFragment;
import com.garvotec.edumobil.modules.evaluation.EvaluationFragment;
import com.garvotec.edumobil.modules.evaluation.PushEvaluationRetrievalTask;
import com.garvotec.edumobil.modules.favoritelink.FavoriteLinkFragment;
import com.garvotec.edumobil.modules.homework.HomeworksFragment;
import com.garvotec.edumobil.modules.homework.PushHomeworkRetrievalTask;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.modules.message.MessagesFragment;
import com.garvotec.edumobil.modules.message.MessagesSendActivity;
import com.garvotec.edumobil.modules.message.PushMessageRetrievalTask;
import com.garvotec.edumobil.modules.profile.ProfileFragment;
import com.garvotec.edumobil.modules.profile.ProfileRetrievalTask;
import com.garvotec.edumobil.modules.studentdetail.StudentInformationFragment;
import com.garvotec.edumobil.modules.studentquestion.StudentQestionTrackingFragment;
import com.garvotec.edumobil.modules.studentsearch.StudentSearchFragment;
import com.garvotec.edumobil.modules.task.PushAssignedTaskRetrievalTask;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementTabbedFragment;
import com.garvotec.edumobil.modules.teacherattendance.TeacherAttendanceFragment;
import com.garvotec.edumobil.modules.teacherbehaviorevaluation.TeacherBehaviorEvaluationFragment;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworksFragment;
import com.garvotec.edumobil.modules.teacherquestion.TeacherQuestionFragment;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.PushMessageType;
import com.garvotec.edumobil.types.UserType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Shares the drawer state, the current title and the back-press flag between lifecycle callbacks,
 * the drawer click listener and displayView. Other code can call displayView and
 * getVisibleFragment because both are public.
 */
public class MainActivity extends EDUBaseActivity {

    // Declare Variables
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Opens the drawer when tapped. It is wired only when the stored profile is a parent or a
     * teacher.
     */
    ImageView imageViewMenu;
    /**
     * Custom action bar title. setTitle and the drawer toggle callbacks write to it.
     */
    TextView textViewTitleActionbar;
    /**
     * Starts a profile switch through changeUser. onCreate and onResume set whether it is shown.
     */
    ImageView imageViewChangeUser;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Title of the current screen, set through setTitle and shown again when the drawer closes.
     */
    private CharSequence mTitle;
    /**
     * Activity title captured in onCreate and shown while the drawer is open.
     */
    private CharSequence mDrawerTitle;

    /**
     * Assigned only when the drawer is built, and used as the context for starting the
     * send-message screen.
     */
    private Context mContext = null;
    /**
     * Drawer titles. displayView indexes this by position, so it must line up with the switch
     * cases for the same profile type.
     */
    private String[] navMenuTitles;
    /**
     * Recycled right after the drawer items are built, so it must not be read afterwards.
     */
    private TypedArray navMenuIcons;
    /**
     * The drawer click listener uses its size to find the last entry, which is the logout entry.
     */
    private ArrayList<DrawerItem> navDrawerItems;
    private DrawerListAdapter adapter;
    /**
     * Set to true by onClickBack and reset 5000 ms later. While it is true, the next back press
     * opens the home screen.
     */
    boolean isBackPress = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 111 that arrive while TeacherBehaviorEvaluationFragment
        // is visible reload its evaluations. Every other result is left to the superclass.
        if (requestCode == 111 && getVisibleFragment() instanceof TeacherBehaviorEvaluationFragment) {
            ((TeacherBehaviorEvaluationFragment) getVisibleFragment()).fetchEvaluations();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_main);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        // The boolean result is not used here. The call only shows a resolution dialog or logs
        // when Play services are not available.
        checkPlayServices(this);
        Intent intent = getIntent();
        // Both titles start as the activity title, and setTitle updates only mTitle after this.
        mTitle = mDrawerTitle = getTitle();
        imageViewMenu = (ImageView) findViewById(R.id.imageViewMenu);
        textViewTitleActionbar = (TextView) findViewById(R.id.textViewTitleActionbar);
        imageViewChangeUser = (ImageView) findViewById(R.id.imageViewChangeUser);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);
        SharedPreferences pref = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // Raw app configuration string, empty when nothing is stored. It is passed unchanged to
        // the drawer adapter.
        String appConfig = pref.getString(Constants.PARAM_APPCONFIG, "");
        navDrawerItems = new ArrayList<DrawerItem>();
        // May return null, for example before login. In that case no drawer, toggle or listeners
        // are set up, which is why onPostCreate and onConfigurationChanged check mDrawerToggle for
        // null.
        UserProfile userProfile = BusinessManager.GetUserProfile(pref);
        if(userProfile != null){
            BusinessManager.LogAppUsage(userProfile.TokenID);
            // Only parent and teacher profiles get a drawer and push handling. Other profile types
            // skip straight to the push registration check below.
            if (userProfile.UserProfileType == UserType.USER_PARENT || userProfile.UserProfileType == UserType.USER_TEACHER){
                if (userProfile.UserProfileType == UserType.USER_PARENT) {
                    navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_parent);
                    navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_parent);
                } else if (userProfile.UserProfileType == UserType.USER_TEACHER) {
                    navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_teacher);
                    navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_teacher);
                }

                // Items are appended in order, so index i in navDrawerItems matches the same
                // index in navMenuTitles and navMenuIcons. For teachers, entry 3 hides its
                // counter, and every other entry shows one. getResourceId returns -1 when the icon
                // array has no resource at that index.
                for (int i = 0, count = navMenuTitles.length; i < count; i++) {
                    // The item is added before get(i) is called, so get(i) returns the item that
                    // was just appended.
                    if (i == 3 && userProfile.UserProfileType == UserType.USER_TEACHER) {
                        DrawerItem drawerItem = new DrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1));
                        navDrawerItems.add(drawerItem);
                        navDrawerItems.get(i).setCounterVisibility(false);
                    } else {
                        navDrawerItems.add(new DrawerItem(navMenuTitles[i], navMenuIcons.getResourceId(i, -1)));
                        navDrawerItems.get(i).setCounterVisibility(true);
                    }
                }

                // Frees the typed array. Each icon resource id has already been copied into its
                // DrawerItem.
                navMenuIcons.recycle();
                mContext = this;

                // Drawer taps go through SlideMenuClickListener, which logs out on the last entry
                // and calls displayView for the others.
                mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

                // The application context is passed to the adapter, not the activity.
                adapter = new DrawerListAdapter(getApplicationContext(),
                        navDrawerItems, appConfig, userProfile);
                mDrawerList.setAdapter(adapter);
                imageViewMenu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDrawerLayout.openDrawer(Gravity.LEFT);
                    }
                });

                imageViewChangeUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeUser();
                    }
                });

                // Uses the static BusinessManager flag at creation time. onResume runs afterwards
                // and sets visibility again from the isMultiProfile preference, so the preference
                // decides what the user finally sees.
                if (!BusinessManager.isMultiProfile)
                    findViewById(R.id.imageViewChangeUser).setVisibility(View.GONE);
                // Closing the drawer restores the last title passed to setTitle, and opening it
                // shows the activity title. Both callbacks ask for the options menu to be rebuilt,
                // so onPrepareOptionsMenu can hide the settings action while the drawer is open.
                mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                        R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
                    public void onDrawerClosed(View view) {
                        textViewTitleActionbar.setText(mTitle);
                        invalidateOptionsMenu(); // creates call to
                        // onPrepareOptionsMenu()
                    }

                    public void onDrawerOpened(View drawerView) {
                        textViewTitleActionbar.setText(mDrawerTitle);
                        invalidateOptionsMenu(); // creates call to
                        // onPrepareOptionsMenu()
                    }
                };

                // set slider
                mDrawerLayout.setDrawerListener(mDrawerToggle);
                // Only on a fresh start is entry 0 (the profile fragment) shown. On recreation the
                // fragment manager restores the fragment that was showing before.
                if (savedInstanceState == null)
                    displayView(userProfile.UserProfileType, 0);
                // Runs even on recreation, so the same push extras can be handled again. Any
                // failure, such as a non-numeric or out-of-range push type, is caught and only
                // printed.
                try {

                    // Both extras must be present for any push handling to happen. A launch
                    // without them just shows the default screen.
                    String pushType = intent.getStringExtra(Constants.PUSH_TYPE);
                    String pushID = intent.getStringExtra(Constants.PUSH_ID);
                    if (pushType != null && pushID != null) {
                        HandlePushNotifications(pushType, pushID, userProfile.TokenID, userProfile.UserProfileType);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The token is read before GCMRegisterTask runs, so it reflects the value stored on an
            // earlier launch. When it is empty, the stored user data is cleared, login opens and
            // this activity finishes, whatever the registration task later stores.
            if (getResources().getString(R.string.IsRealPhone).equals("1")) {
                String token = pref.getString("GcmPrefToken", "");
                FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                new GCMRegisterTask(this, firebaseMessaging).execute();
                if (TextUtils.isEmpty(token)) {

                    BusinessManager.ClearUserPreferences(pref);
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
            }
        }
        try {
            // Shows an update dialog with custom title, message and buttons. Passing an empty
            // string for the do-not-show-again button text is left to the AppUpdater library.
            AppUpdater appUpdater = new AppUpdater(this);

            appUpdater.setDisplay(Display.DIALOG);
            appUpdater.setTitleOnUpdateAvailable(getString(R.string.warning));
            appUpdater.setContentOnUpdateAvailable(getString(R.string.update_app_message));
            appUpdater.setButtonUpdate(R.string.string_update);
            appUpdater.setButtonDismiss(R.string.cancel);
            appUpdater.setButtonDoNotShowAgain("");
            appUpdater.start();


            // A second check against Google Play that only writes the result to the debug log. It
            // does not change the UI.
            AppUpdaterUtils appUpdaterUtils = new AppUpdaterUtils(this)
                    .setUpdateFrom(UpdateFrom.GOOGLE_PLAY)
                    .withListener(new AppUpdaterUtils.UpdateListener() {
                        @Override
                        public void onSuccess(Update update, Boolean isUpdateAvailable) {
                            Log.d("G.Play Latest Version", String.valueOf(update.getLatestVersion()));
                            Log.d("G.Play Latest Version Code", String.valueOf(update.getLatestVersionCode()));
                            Log.d("G.Play  Release notes", String.valueOf(update.getReleaseNotes()));
                            Log.d("G.Play URL", String.valueOf(update.getUrlToDownload()));
                            Log.d("Is app update available (on G.Play)?", Boolean.toString(isUpdateAvailable));
                        }

                        @Override
                        public void onFailed(AppUpdaterError error) {
                            Log.d("AppUpdater Error", "Something went wrong");
                        }
                    });
            appUpdaterUtils.start();
        } catch (Exception e) {
            e.getMessage();
        }

    }


    /**
     * Turns the numeric push type into a PushMessageType by enum ordinal. For example, "3" selects
     * the fourth constant in declaration order. A non-number throws NumberFormatException and an
     * index past the last constant throws ArrayIndexOutOfBoundsException, and the try block in
     * onCreate catches both.
     */
    private void HandlePushNotifications(String pushType, String id, String tokenID, UserType userProfileType) {


        int pushTypeOrdinal = Integer.parseInt(pushType);
        PushMessageType messageType = PushMessageType.values()[pushTypeOrdinal];
        // Most cases start a retrieval task that fetches the pushed item by id with the user's
        // token. A few cases open a screen directly. Constants without a case do nothing here, but
        // the profile summary event below is still posted.
        switch (messageType) {
            case PUSH_STUDENT_HOMEWORK_ADDITION:
                new PushHomeworkRetrievalTask(this, id, pushType).execute(tokenID);

                break;

            case PUSH_TEACHER_TASK_ASSIGNMENT:
                new PushAssignedTaskRetrievalTask(this, id).execute(tokenID);
                break;
            case PUSH_STUDENT_COURSE_EVALUATION:
                new PushEvaluationRetrievalTask(this, id, pushType).execute(tokenID);

                break;
            case PUSH_STUDENT_ATTENDANCE:
                // Teachers get no action for this type. For parents, position 7 starts
                // HourlyAttendanceActivity instead of showing a fragment.
                if (userProfileType == UserType.USER_PARENT) {
                    displayView(UserType.USER_PARENT, 7);
                }
                break;
            case PUSH_STUDENT_ATTITUDE_EVALUATION:
                new PushEvaluationRetrievalTask(this, id, pushType).execute(tokenID);

                break;
            case PUSH_CLASS_EVALUATION:
                new PushEvaluationRetrievalTask(this, id, pushType).execute(tokenID);
                break;
            case PUSH_CLASS_ANNOUNCEMENT:
                new PushAnnouncementRetrievalTask(this, id, pushType).execute(tokenID);
                break;
            case PUSH_PARENT_ANNOUNCEMENT:
                new PushAnnouncementRetrievalTask(this, id, pushType).execute(tokenID);
                break;
            case PUSH_SCHOOL_ANNOUNCEMENT:
                // The same push type goes to different tasks depending on profile type. Profiles
                // that are neither parent nor teacher start nothing.
                if (userProfileType == UserType.USER_PARENT)
                    new PushAnnouncementRetrievalTask(this, id, pushType).execute(tokenID);
                else if (userProfileType == UserType.USER_TEACHER) {
                    new PushSchoolAnnouncementRetrivalTask(this, id, pushType).execute(tokenID);
                }
                break;
            case PUSH_STUDENT_ANNOUNCEMENT:


                new PushAnnouncementRetrievalTask(this, id, pushType).execute(tokenID);

                break;
            case PUSH_CLASS_HOMEWORK_ADDITION:
                new PushHomeworkRetrievalTask(this, id, pushType).execute(tokenID);

                break;
            case PUSH_ASSESMENT_EVALUATION:
                // Unlike most cases, an empty string is passed here instead of the push type.
                new PushAssesmentEvaluationRetrievalTask(this, id, "").execute(tokenID);

                break;
            case PUSH_TEACHER_ANNOUNCEMENT:
                new PushSchoolAnnouncementRetrivalTask(this, id, pushType).execute(tokenID);

                break;
            case PUSH_MESSAGE_RECIEVED:
                new PushMessageRetrievalTask(this, id).execute(tokenID);
                break;
            case PUSH_ACTIVITY_RECIEVED: {
                // This always opens parent position 11 (daily activities), whatever the current profile type is.
                displayView(UserType.USER_PARENT, 11);
                break;
            }
            case PUSH_ACTIVITY_HOURLY_POLL: {
                // Builds the same extras as parent drawer position 7: today's date as
                // day.month.year, zero-padded, and an empty OgrenciID. It starts the hourly
                // attendance screen without changing the current fragment.
                String date = DateFormat.format("dd.MM.yyyy", Calendar.getInstance().getTime()).toString();
                Bundle bundle = new Bundle();
                bundle.putSerializable("AttendanceDate", date);
                bundle.putSerializable("OgrenciID", "");
                Intent mIntent = new Intent(this, HourlyAttendanceActivity.class);
                mIntent.putExtras(bundle);
                startActivity(mIntent);
                break;

            }
        }
        // Posted as a sticky event, so a ProfileFragment that registers with EventBus later still
        // receives the request to refresh its summary.
        EventBus.getDefault().postSticky(new ProfileFragment.GetProfilSummary());
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pref = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // Read on every resume, so a profile switch that changes this preference is reflected when
        // the user comes back to the screen.
        boolean multiProfile = pref.getBoolean("isMultiProfile", false);
        if (!multiProfile)
            findViewById(R.id.imageViewChangeUser).setVisibility(View.GONE);
        else findViewById(R.id.imageViewChangeUser).setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the profile with the stored token and logged-in username through
     * ProfileRetrievalTask. It also sets the application-wide access token to the current token
     * right away, without waiting for the task to finish.
     */
    private void changeUser() {
        SharedPreferences pref = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(pref);
        String username = BusinessManager.GetLoggedInUsername(pref);
        new ProfileRetrievalTask(this).execute(userProfile.TokenID, username);
        CustomApplication.setAccessToken(userProfile.TokenID);
    }

    private void openSendMessageActivity() {
        Intent mIntent = new Intent(mContext, MessagesSendActivity.class);
        startActivity(mIntent);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the settings action while the drawer is open. The drawer toggle callbacks trigger
        // this through invalidateOptionsMenu.
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
        menu.findItem(R.id.action_settings).setVisible(!drawerOpen);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Diplaying fragment view for selected nav drawer list item
     */
    public void displayView(UserType profileType, int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        String fragmentName = "";
        // Position 20 is a special case outside the normal drawer indexes and opens favorite links
        // for both profile types. Parent position 7 launches an activity and leaves fragment null,
        // so the error log below runs and the drawer selection and title stay unchanged.
        if (profileType == UserType.USER_PARENT) {

            switch (position) {
                case 20:
                    fragment = new FavoriteLinkFragment();
                    fragmentName = "FavoriteLinkFragment";
                    break;
                case 0:
                    fragment = new ProfileFragment();
                    fragmentName = "ProfileFragment";
                    break;
                case 1:
                    fragment = new HomeworksFragment();
                    fragmentName = "HomeworksFragment";
                    break;
                case 2:
                    fragment = new AnnouncementFragment();
                    fragmentName = "AnnouncementFragment";
                    break;
                case 3:
                    fragment = new MessagesFragment();
                    fragmentName = "MessagesFragment";
                    break;
                case 4:
                    fragment = new AssesmentEvaluationFragment();
                    fragmentName = "AssesmentEvaluationFragment";
                    break;
                case 5:
                    fragment = new CourseGradeFragment();
                    fragmentName = "CourseGradeFragment";
                    break;
                case 6:
                    fragment = new EvaluationFragment();
                    fragmentName = "EvaluationFragment";
                    break;
                case 7:
                    // Formats today's date as two-digit day, two-digit month and four-digit year
                    // separated by dots, then passes it with an empty OgrenciID to the hourly
                    // attendance screen.
                    String date = DateFormat.format("dd.MM.yyyy", Calendar.getInstance().getTime()).toString();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("AttendanceDate", date);
                    bundle.putSerializable("OgrenciID", "");
                    Intent mIntent = new Intent(this, HourlyAttendanceActivity.class);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                    break;
                case 8:
                    fragment = new AttendanceFragment();
                    fragmentName = "AttendanceFragment";
                    break;
                case 9:
                    fragment = new StudentQestionTrackingFragment();
                    fragmentName = "StudentQestionTrackingFragment";
                    break;
                case 10:
                    fragment = new BooksFragment();
                    fragmentName = "BooksFragment";
                    break;
                case 11:
                    fragment = new DailyActivitiesFragment();
                    fragmentName = "DailyActivitiesFragment";
                    break;
                default:
                    break;
            }

        } else if (profileType == UserType.USER_TEACHER) {
            if (position == 20) {
                fragment = new FavoriteLinkFragment();
                fragmentName = "FavoriteLinkFragment";

            } else
                switch (position) {
                    case 0:
                        fragment = new ProfileFragment();
                        fragmentName = "ProfileFragment";
                        break;
                    case 1:
                        fragment = new TeacherHomeworksFragment();
                        fragmentName = "TeacherHomeworksFragment";
                        break;
                    case 2:
                        fragment = new TeacherAnnouncementTabbedFragment();
                        fragmentName = "TeacherAnnouncementTabbedFragment";
                        break;
                    case 3:
                        fragment = new MessagesFragment();
                        fragmentName = "MessagesFragment";
                        break;
                    case 4:
                        fragment = new TeacherAttendanceFragment();
                        fragmentName = "TeacherAttendanceFragment";
                        break;
                    case 5:
                        fragment = new StudentInformationFragment();
                        fragmentName = "StudentInformationFragment";
                        break;
                    case 6:
                        fragment = new StudentSearchFragment();
                        fragmentName = "StudentSearchFragment";
                        break;
                    case 7:
                        fragment = new TeacherQuestionFragment();
                        fragmentName = "TeacherQuestionFragment";
                        break;
                    case 8:
                        fragment = new DailyActivitiesFragment();
                        fragmentName = "DailyActivitiesFragment";
                        break;
                    case 9:
                        fragment = new TeacherBehaviorEvaluationFragment();
                        fragmentName = "TeacherBehaviorEvaluationFragment";
                        break;
                    default:
                        break;
                }
        }
        // Any position without a case, such as parent 12 or teacher 10, leaves fragment null and
        // only logs an error.
        if (fragment != null) {
            try {
                // The tag is the fragment's class name. onBackPressed compares it with
                // "ProfileFragment" to decide whether a back press should start the exit sequence.
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment, fragmentName).commit();

                // update selected item and title, then close the drawer
                mDrawerList.setItemChecked(position, true);
                mDrawerList.setSelection(position);
                // Position 20 takes its title from a string resource. Every other position indexes
                // navMenuTitles, and an index past the array's end throws into the empty catch,
                // which skips the drawer close.
                if (position == 20)
                    setTitle(getString(R.string.FavoritesLink));
                else
                    setTitle(navMenuTitles[position]);
                mDrawerLayout.closeDrawer(mDrawerList);
            } catch (Exception ex) {
            }
        } else {
            // Also reached for parent position 7 after HourlyAttendanceActivity has started, since
            // that case creates no fragment.
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within the 5000 ms window opens the home screen. The method then goes on
        // to check the visible fragment as usual.
        if (isBackPress) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        try {
            // When no fragment is visible, getVisibleFragment returns null, so getTag throws and
            // the empty catch makes the press do nothing.
            if (getVisibleFragment().getTag() == null)
                onClickBack();
            else if (getVisibleFragment().getTag().equals("ProfileFragment")) {
                onClickBack();
            } else {
                // Any fragment other than the profile goes back to a new ProfileFragment. Because
                // this replace sets no tag, getTag returns null on the next back press, which then
                // starts the exit sequence.
                ProfileFragment fragment = new ProfileFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
        } catch (Exception ex) {
        }

    }

    private void onClickBack() {
        isBackPress = true;
        // Shows a short toast asking the user to press back again to exit.
        Toast.makeText(this, "Çıkmak için tekrar tıklayınız", Toast.LENGTH_SHORT).show();

        // The Handler is bound to the main looper, so the reset runs on the UI thread after five
        // seconds. A press in that time sees isBackPress as true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isBackPress = false;
            }
        }, 5000);
    }

    /**
     * Returns the first visible fragment in the fragment manager's list, or null if none is
     * visible. Only the fragment in frame_container is expected to be visible here.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }
        return null;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stores the title so that closing the drawer shows it again, and displays it in the
        // custom title view instead of a platform action bar.
        mTitle = title;
        textViewTitleActionbar.setText(mTitle);

    }

    /**
     * When using the ActionBarDrawerToggle, you must call it during
     * onPostCreate() and onConfigurationChanged()...
     */

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred. Only parent and teacher
        // profiles get a toggle.
        if (mDrawerToggle != null)
            mDrawerToggle.syncState();

        // A profile whose Domain is an empty string has its stored user data cleared. A null
        // Domain leaves the data untouched.
        SharedPreferences pref = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        UserProfile userProfile = BusinessManager.GetUserProfile(pref);
        if (userProfile != null)
            if (userProfile.Domain != null && userProfile.Domain.isEmpty()) {
                BusinessManager.ClearUserPreferences(pref);
            }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Without a profile no toggle exists, so the null check keeps configuration changes from
        // failing.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Slide menu item click listener
     */
    private class SlideMenuClickListener implements
            ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // the last item logs out; any other displays the view for the selected item
            if (position == navDrawerItems.size() - 1) {
                // Unsubscribes from push notifications and clears stored user data between showing
                // and dismissing the loading dialog. No screen change follows.
                getMessageBox().showLoadingDialog(getResources().getString(R.string.alert_loading_title));
                BusinessManager.unsubscribeFromAwsPushNotifications(MainActivity.this);
                ClearForSettings();
                getMessageBox().dismissLoadingDialog();
            } else {
                // Reads the profile again on every tap. The profile type could have changed after
                // a user switch, and the same position opens different screens for parents and
                // teachers.
                UserProfile userProfile = BusinessManager.GetUserProfile(getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));
                displayView(userProfile.UserProfileType, position);
            }
        }

        /**
         * Clears only the data in the app's preference file. It runs after unsubscribing, while
         * the stored profile may still be needed.
         */
        private void ClearForSettings() {
            SharedPreferences pref = getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

            BusinessManager.ClearUserPreferences(pref);

        }
    }

    /**
     * Static, so any activity can call it. It returns true only when Play services report SUCCESS.
     * For user-fixable errors it shows the platform resolution dialog with request code 9000, and
     * otherwise it just logs that the device is not supported.
     */
    public static boolean checkPlayServices(Activity activity) {
        final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d("MainActivity", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

}
