/*
 * Shows one day's attendance per lesson hour and lets the user move between days. onCreate reads
 * the starting date (dd.MM.yyyy) and student id from the intent into currentDate and mOgrenciID.
 * The picker and the previous and next buttons each update currentDate, then call
 * SetDateButtonText and LoadAttendance in that order. LoadAttendance starts
 * HourlyAttendanceGetTask with the formatted date, and that task reports back through
 * fetchDataCallback, which pads the rows to eight lesson slots. attachBaseContext applies the
 * saved language before any resources load.
 */
package com.garvotec.edumobil.modules.attendance;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.model.Attendance;
import com.garvotec.edumobil.utils.LocaleHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HourlyAttendanceActivity extends AppCompatActivity implements FetchHourlyAttendanceCallbackInterface {

    Button dateButton;
    ImageButton nextDateButton;
    ImageButton previousDateButton;

    /**
     * The picker and arrow handlers store month_x as 1-based and subtract 1 whenever a picker or
     * Calendar needs it.
     */
    int year_x, month_x, day_x;
    DatePickerDialog datePickerDialog;

    /**
     * The shared state every handler reads; both the button text and the request date are derived
     * from it.
     */
    Date currentDate;

    private ListView mListView;
    private AppCompatActivity mActivity;

    private String mOgrenciID;

    /**
     * The same two-digit day, two-digit month and four-digit year format that onCreate parses and
     * that the button text is read back from.
     */
    String getCurrentDateString() {
        return DateFormat.format("dd.MM.yyyy", currentDate).toString();
    }

    String getCurrentDayString() {
        // Full weekday name in the default locale, which updateBaseContextLocale sets to the
        // user's language.
        return DateFormat.format("EEEE", currentDate).toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourly_attendance);

        mActivity = this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            Date date = null;
            try {
                date = sdf.parse(bundle.getSerializable("AttendanceDate").toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            currentDate = date;
            year_x = currentDate.getYear();
            month_x = currentDate.getMonth();
            day_x = currentDate.getDay();

            // Calls toString on the extra, so the caller must always supply OgrenciID.
            mOgrenciID = bundle.getSerializable("OgrenciID").toString();
        }

        dateButton = findViewById(R.id.dateButton);
        previousDateButton = findViewById(R.id.previousDateButton);
        nextDateButton = findViewById(R.id.nextDateButton);

        // The button text must be set before the picker handler reads the date back out of it.
        SetDateButtonText();

        mListView = (ListView) findViewById(R.id.listView);
        LoadAttendance();

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        year_x = year;
                        month_x = month + 1; // 0 based
                        day_x = dayOfMonth;

                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year_x, month_x - 1, day_x, 0, 0); // Month is 0 based!!!
                        currentDate = calendar.getTime();

                        SetDateButtonText();
                        LoadAttendance();
                    }
                }, year_x, month_x - 1, day_x); // Month is 0 based!!!

                // The picker first gets year_x, month_x and day_x, then this block resets it to
                // the date shown on the button. If reading the text fails, the earlier values
                // stay.
                try {
                    // The button text starts with the shown date as dd.MM.yyyy
                    String currentDateText = dateButton.getText().toString();
                    String realDate = currentDateText.substring(0, 10);

                    // Characters 0 to 1 hold the day, 3 to 4 the month and 6 to 9 the year; the
                    // month is reduced by 1 for the picker.
                    int year = Integer.parseInt(realDate.substring(6, 10));
                    int month = Integer.parseInt(realDate.substring(3, 5));
                    int day = Integer.parseInt(realDate.substring(0, 2));

                    datePickerDialog.updateDate(year, month - 1, day);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                datePickerDialog.show();
            }
        });

        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPreviousDateButtonTapped();
            }
        });

        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextDateButtonTapped();
            }
        });
    }


    void SetDateButtonText() {
        // The weekday goes on a second line, which is why the picker handler reads only the first
        // ten characters.
        dateButton.setText(getCurrentDateString() + System.getProperty("line.separator") + getCurrentDayString());
    }

    void onPreviousDateButtonTapped() {
        Calendar c = Calendar.getInstance();

        c.setTime(currentDate);
        // Adding to DAY_OF_YEAR rolls month and year as needed, so the first day of a month moves
        // to the last day of the previous one.
        c.add(Calendar.DAY_OF_YEAR, -1);

        year_x = c.get(Calendar.YEAR);
        month_x = c.get(Calendar.MONTH) + 1;
        day_x = c.get(Calendar.DAY_OF_MONTH);

        currentDate = c.getTime();
        SetDateButtonText();

        LoadAttendance();
    }

    void onNextDateButtonTapped() {
        Calendar c = Calendar.getInstance();

        c.setTime(currentDate);
        // Same rollover as the previous-day handler, moving forward past the end of a month or
        // year.
        c.add(Calendar.DAY_OF_YEAR, +1);

        year_x = c.get(Calendar.YEAR);
        month_x = c.get(Calendar.MONTH) + 1;
        day_x = c.get(Calendar.DAY_OF_MONTH);

        currentDate = c.getTime();
        SetDateButtonText();

        LoadAttendance();
    }

    void LoadAttendance() {
        // Each call starts a new task with this activity as the callback, so every date change
        // triggers a fresh request.
        HourlyAttendanceGetTask task = new HourlyAttendanceGetTask(mActivity, this, getCurrentDateString(), mOgrenciID);
        task.execute();
    }

    @Override
    public void fetchDataCallback(ArrayList<Attendance> hourlyAttendances) {
        // Builds exactly eight rows for lesson hours 1 to 8. A missing hour gets a placeholder
        // with status NONE and an empty teacher, and rows with any other hour are not shown.
        ArrayList<Attendance> finalHourlyAttendances = new ArrayList<>();

        for (int i = 1; i < 9; i++) {
            Attendance attendance = getAttendanceFromList(hourlyAttendances, i);

            if (attendance == null) {
                attendance = new Attendance();
                attendance.attendanceStatus = Attendance.AttendanceStatus.NONE;
                attendance.AttendanceTeacher = "";
                attendance.AttendanceHour = String.valueOf(i);
            }

            finalHourlyAttendances.add(attendance);
        }

        // now finalHourlyAttendances has 8 lessons
        HourlyAttendanceAdapter adapter = new HourlyAttendanceAdapter(finalHourlyAttendances, mActivity);
        mListView.setAdapter(adapter);
    }

    Attendance getAttendanceFromList(ArrayList<Attendance> hourlyAttendances, int lessonNo) {
        for (int i = 0; i < hourlyAttendances.size(); i++) {
            // Matches on the hour text: lesson 3 matches "3" but not "03". When two rows share an
            // hour, the first one wins.
            if (hourlyAttendances.get(i).AttendanceHour.equalsIgnoreCase(String.valueOf(lessonNo))) {
                return hourlyAttendances.get(i);
            }
        }

        return null;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the layout and strings inflated there already use the chosen
        // language.
        super.attachBaseContext(updateBaseContextLocale(newBase));
    }

    // Applies the user's language to the given context
    private Context updateBaseContextLocale(Context context) {
        // fetching desired language which is saved by LocaleHelper
        String language = LocaleHelper.getUserLanguage(context);
        if (null == language) {
            // Falls back to English when no language has been saved.
            language = "en";
        }

        Locale locale = new Locale(language);
        // Also changes the JVM default, which DateFormat.format uses for the weekday name.
        Locale.setDefault(locale);

        // using different implementation according to API
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, locale);
        }

        return updateResourcesLocaleLegacy(context, locale);
    }

    // For SDK 24 and above
    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Returns a new context built from the changed configuration, and attachBaseContext uses
        // that context instead of the one passed in.
        return context.createConfigurationContext(configuration);
    }

    // For SDK below 24
    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Updates the existing resources in place, so the same context object is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

}
