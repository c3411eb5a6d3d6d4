/*
 * Shows a weekly timetable one day at a time, with one tab per day and that day's lessons in a
 * two-column grid. onCreate registers the tab listener and starts WeeklyScheduleTableGetTask. The
 * task calls fetchDataCallback with the parsed list, which is stored in mScheduleList. The
 * callback then relabels and trims the tabs, selects today's tab and fills the grid. Each tab
 * selection rebuilds the grid from mScheduleList through loadAdapter, so the list must hold data
 * before a selection reaches loadAdapter.
 */
package com.garvotec.edumobil.modules.schedule;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.WeekDayScheduleModel;

import java.util.ArrayList;
import java.util.Calendar;

public class WeeklyScheduleTableActivity extends AppCompatActivity implements FetchWeeklyScheduleCallbackInterface {

    /**
     * Rebuilt from scratch on every loadAdapter call and then handed to a new WeeklyAdapter.
     */
    ArrayList<WeekDayScheduleModel> lst;
    WeeklyAdapter adapter;
    RecyclerView rcvWeek;
    TabLayout tabs;
    LinearLayout weeklymainlayout;
    /**
     * Starts empty and is replaced by the list the task delivers; loadAdapter indexes it by tab
     * position.
     */
    private ArrayList<ScheduleList> mScheduleList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weekly_schedule_table_activity);
        lst = new ArrayList<>();
        tabs = (TabLayout) findViewById(R.id.weeklyTabLayout);
        weeklymainlayout = (LinearLayout) findViewById(R.id.weeklymainlayout);
        rcvWeek = (RecyclerView) findViewById(R.id.rcvWeek);
        // Two columns, so the twelve rows built by loadAdapter fill six grid lines.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        rcvWeek.setLayoutManager(mLayoutManager);


        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is used directly as the index into mScheduleList, which works
                // because tab i is labelled from entry i.
                loadAdapter(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Returns at once; the data arrives later through fetchDataCallback on the UI thread.
        LoadWeeklySchedule();
    }


    void LoadWeeklySchedule() {
        // The activity is passed twice: once as the context for the dialog, resources and
        // preferences, and once as the callback receiver.
        WeeklyScheduleTableGetTask task = new WeeklyScheduleTableGetTask(WeeklyScheduleTableActivity.this, this);
        task.execute();
    }


    /**
     * Runs on the UI thread from the task's onPostExecute. A failed load (null) or an empty list
     * closes the screen. Otherwise entry i labels tab i, so the layout needs at least as many tabs
     * as entries; the tabs beyond the entries are removed.
     */
    @Override
    public void fetchDataCallback(ArrayList<ScheduleList> result) {
        try {
            mScheduleList=result;
            if (result == null)
                Toast.makeText(this, R.string.request_failed, Toast.LENGTH_LONG).show();
            if (result == null || result.size() == 0) {
                // onBackPressed is overridden to call finish(), so this closes the screen
                // immediately.
                WeeklyScheduleTableActivity.this.onBackPressed();
            } else {

                for (int i = 0; i < mScheduleList.size(); i++) {
                    tabs.getTabAt(i).setText(mScheduleList.get(i).weekDay);
                }
                // Removes from the highest index downward, so each removal leaves the indices of
                // the tabs still to be removed unchanged; with 7 tabs and 5 entries it removes
                // index 6 and then index 5.
                for (int i = tabs.getTabCount() - 1; i >= mScheduleList.size(); i--) {
                    tabs.removeTabAt(i);
                }

                // Tabs start on Monday; pick today's tab
                int count = 0;
                Calendar calendar = Calendar.getInstance();
                // Converts Calendar's Sunday-first numbering to a Monday-first index. For example,
                // a Wednesday gives 2, so the third tab is chosen.
                switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        count = 6;
                        break;
                    case Calendar.MONDAY:
                        count = 0;
                        break;
                    case Calendar.TUESDAY:
                        count = 1;
                        break;
                    case Calendar.WEDNESDAY:
                        count = 2;
                        break;
                    case Calendar.THURSDAY:
                        count = 3;
                        break;
                    case Calendar.FRIDAY:
                        count = 4;
                        break;
                    case Calendar.SATURDAY:
                        count = 5;
                        break;
                }
                // A day the schedule does not have (a weekend of a five-day week) shows Monday.
                if (count >= mScheduleList.size())
                    count = 0;
                tabs.getTabAt(count).select();
                // Called explicitly because select() on a tab that is already selected fires only
                // onTabReselected, which does nothing. This happens on a Monday with tab 0
                // selected by default. When the tab does change, the listener also calls
                // loadAdapter, so the grid is built twice.
                loadAdapter(count);
            }


        } catch (Exception e) {
            // Any failure here, such as a missing tab at getTabAt, is only printed, and the screen
            // stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly; the empty or failed load path relies on this too.
        finish();
    }

    /**
     * Builds exactly twelve rows for the day at index count, one per numbered course slot, each
     * with the course name on top and its detail below. count must be a valid index into
     * mScheduleList, or get() throws.
     */
    private void loadAdapter(int count) {
        lst = new ArrayList<>();
        WeekDayScheduleModel weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseOneName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseOneDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseTwoName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseTwoDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseThreeName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseThreeDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseFourName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseFourDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseFiveName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseFiveDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseSixName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseSixDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseSevenName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseSevenDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseEightName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseEightDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseNineName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseNineDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseTenName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseTenDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseElevenName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseElevenDetail;
        lst.add(weekDayScheduleModel);

        weekDayScheduleModel = new WeekDayScheduleModel();
        weekDayScheduleModel.TopValue = mScheduleList.get(count).courseTwelveName;
        weekDayScheduleModel.BottomValue = mScheduleList.get(count).courseTwelveDetail;
        lst.add(weekDayScheduleModel);


        // A new adapter replaces the previous one on each call instead of updating it.
        adapter = new WeeklyAdapter(lst);
        rcvWeek.setAdapter(adapter);

    }


}
