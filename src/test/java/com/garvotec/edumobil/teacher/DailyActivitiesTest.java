/*
 * Tests the daily activities screen from both sides: the teacher's drawer item 8 lists students
 * for a chosen activity and date, and the parent's item 11 lists the child's recorded activities.
 * The teacher edits a row through a dialog, and the new value is read back from the server's
 * activityvalues table and from the list row. Date changes go through
 * DailyActivitiesFragment.onDateSet, as the picker would call it. The tests also check that the
 * screen survives being left early and that the picker can be cancelled more than once.
 */
package com.garvotec.edumobil.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.dailyactivities.DailyActivitiesFragment;
import com.garvotec.edumobil.types.UserType;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The teacher's daily activity values per student, and the parent's view of them. */
@RunWith(RobolectricTestRunner.class)
public class DailyActivitiesTest extends TestSupport {

    @Test
    public void teacherSetsAStudentsValueForTodayAndSeesItInTheList() {
        login(TEACHER);
        MainActivity main = open(UserType.USER_TEACHER, 8);
        ListView list = main.findViewById(R.id.listViewActivities);
        Spinner activities = main.findViewById(R.id.spinnerActivities);
        // Five students and two activities make up the teacher's starting data.
        waitFor(() -> count(list) == 5);
        assertEquals(2, activities.getCount());
        assertEquals("Ali Yılmaz (101)", text(row(list, 0), R.id.txtActivityStudentName));

        // The edit icon opens a dialog. Choosing value position 2, typing a description and
        // pressing OK stores the value, and row 0 then reads "value: description".
        row(list, 0).findViewById(R.id.imgEdit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinnerVariables)).setSelection(2);
        ((EditText) dialog.findViewById(R.id.txtDescription)).setText("Az yedi");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The wait covers both the dialog closing and the row text changing, since both follow the
        // store request.
        waitFor(() -> !dialog.isShowing() && text(row(list, 0), R.id.txtActivityStudentDescription).equals("Yemedi: Az yedi"));

        // The new entry is at index 1, after the existing one. No date was picked, so Tarih is
        // today's date in dd.MM.yyyy.
        JsonObject stored = table("teacher", "activityvalues").get(1).getAsJsonObject();
        assertEquals("S101", stored.get("OgrenciID").getAsString());
        assertEquals("E1", stored.get("EtkinlikID").getAsString());
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), stored.get("Tarih").getAsString());

        DailyActivitiesFragment fragment = (DailyActivitiesFragment) main.getVisibleFragment();
        // Month 11 is December because months count from zero. On that date row 0 has a stored
        // value, and row 1 has none, so its description is GONE.
        fragment.onDateSet(null, 2026, 11, 15);
        waitFor(() -> text(row(list, 0), R.id.txtActivityStudentDescription).equals("Yarısını yedi: Sebzeleri bıraktı."));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.txtActivityStudentDescription).getVisibility());

        // the screen left before the activities and students arrive: their answers are dropped
        fragment.onDateSet(null, 2026, 11, 16);
        // Calling fetchStudents directly leaves a students request pending as well when the screen
        // switches to item 0. settle then lets both answers arrive.
        fragment.fetchStudents("E1");
        main.displayView(UserType.USER_TEACHER, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    @Test
    public void parentSeesTheChildsRecordedActivitiesOfTheChosenDate() {
        login(PARENT);
        MainActivity main = open(UserType.USER_PARENT, 11);
        ListView list = main.findViewById(R.id.listViewActivities);
        // The parent view has no activity spinner; it shows the child's records for the chosen
        // date instead.
        assertEquals(View.GONE, main.findViewById(R.id.spinnerActivities).getVisibility());
        waitFor(() -> list.getAdapter() != null);
        // There are no records for the default date, so the list starts empty.
        assertEquals(0, count(list));

        ((DailyActivitiesFragment) main.getVisibleFragment()).onDateSet(null, 2026, 11, 15);
        waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("Öğle yemeği", text(row, R.id.txtActivityName));
        assertEquals("Sebzeleri bıraktı.", text(row, R.id.txtActivityDescription));
        ViewGroup boxes = row.findViewById(R.id.chkLayout);
        // Three checkboxes, with only position 1 checked, show which option was recorded.
        assertEquals(3, boxes.getChildCount());
        assertFalse(((CheckBox) boxes.getChildAt(0)).isChecked());
        assertTrue(((CheckBox) boxes.getChildAt(1)).isChecked());
        Spinner date = main.findViewById(R.id.datePickerText);
        // The date spinner shows the chosen date in dd.MM.yyyy, so the month index 11 given above
        // appears as 12.
        assertEquals("15.12.2026", date.getSelectedItem());

        // closed without a date, the picker opens again on the next touch
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        // Two rounds are run because the second proves the first cancel left the picker able to
        // reopen. Otherwise findFragmentByTag returns null and the getDialog call throws.
        for (int i = 0; i < 2; i++) {
            date.dispatchTouchEvent(touch);
            waitFor(() -> true);
            ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Datepickerdialog")).getDialog().cancel();
            waitFor(() -> true);
        }
    }
}
