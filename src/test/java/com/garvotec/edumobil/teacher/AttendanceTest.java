/*
 * Checks the teacher's attendance screen, opened as drawer item 4, where a class spinner and a
 * lesson-hour spinner choose which students the list shows. setUp logs in as the teacher and waits
 * until both spinners are filled, with 3 classes and 9 hours, so each test starts from loaded
 * choices. The tests then untick rows, press send and read the server's absences and
 * attendancesheets tables, or stop the server to see the failure toasts. ticked builds a row view
 * from the adapter to read its checkbox.
 */
package com.garvotec.edumobil.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.types.UserType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Attendance for a class and lesson hour. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest extends TestSupport {

    /**
     * These fields are set fresh in setUp before each test and shared by the tests and ticked.
     */
    private MainActivity main;
    private Spinner classes;
    private Spinner hours;
    private ListView list;

    @Before
    public void setUp() {
        login(TEACHER);
        main = open(UserType.USER_TEACHER, 4);
        classes = main.findViewById(R.id.spinnerTeacherClasses);
        hours = main.findViewById(R.id.spinnerTeacherClassNo);
        list = main.findViewById(R.id.listViewTeacherAttendance);
        // Both counts must arrive before any test touches the spinners, because selecting a
        // position that has not loaded yet would pick nothing.
        waitFor(() -> classes.getCount() == 3 && hours.getCount() == 9);
    }

    @Test
    public void untickedStudentIsStoredAbsentAndReadBack() {
        // Hour position 2 reads "2.Ders", and the absence stored below carries DersSaati "2".
        assertEquals("2.Ders", hours.getItemAtPosition(2));
        classes.setSelection(1);
        hours.setSelection(2);
        waitFor(() -> count(list) == 3);
        // Rows start ticked. Clicking row 1 unticks it, and that student is then stored as absent
        // when the sheet is sent.
        assertTrue(ticked(1));
        click(list, 1);
        main.findViewById(R.id.btnSendAttendance).performClick();
        waitFor(() -> main.getString(R.string.attendance_success).equals(ShadowToast.getTextOfLatestToast()));

        JsonArray absences = table("teacher", "absences");
        // Only the unticked student produces an absence row; the ticked students produce none.
        assertEquals(1, absences.size());
        assertEquals("S102", absences.get(0).getAsJsonObject().get("OgrenciID").getAsString());
        assertEquals("2", absences.get(0).getAsJsonObject().get("DersSaati").getAsString());
        // The stored sheet is kept so its KayitZamani can be compared with the date the screen
        // shows after reloading.
        JsonObject sheet = table("teacher", "attendancesheets").get(0).getAsJsonObject();

        // Hour 3 has no sheet, so the date text empties. Switching back to hour 2 reloads the
        // saved sheet, and the wait ends when its KayitZamani is shown.
        hours.setSelection(3);
        waitFor(() -> ((TextView) main.findViewById(R.id.textAttendanceDate)).getText().length() == 0);
        hours.setSelection(2);
        waitFor(() -> sheet.get("KayitZamani").getAsString().equals(text(main, R.id.textAttendanceDate)));
        // The reloaded list reflects the stored absence: row 1 is unticked and row 0 is still
        // ticked.
        assertFalse(ticked(1));
        assertTrue(ticked(0));
    }

    @Test
    public void allClassesSheetCoversEveryClassAndNeedsAnHour() {
        // With no hour chosen, send only shows the missing-fields toast.
        main.findViewById(R.id.btnSendAttendance).performClick();
        assertEquals("Lütfen eksik alanları doldurunuz", ShadowToast.getTextOfLatestToast());

        assertEquals(main.getString(R.string.all_classes), classes.getSelectedItem().toString());
        hours.setSelection(1);
        // The all-classes list holds five students, against three for the single class used
        // earlier.
        waitFor(() -> count(list) == 5);
        click(list, 3);
        main.findViewById(R.id.btnSendAttendance).performClick();
        // This test waits on the sheets table because no success toast is checked here.
        waitFor(() -> table("teacher", "attendancesheets").size() == 1);
        assertEquals("1881", table("teacher", "attendancesheets").get(0).getAsJsonObject().get("SinifID").getAsString());
        assertEquals("S201", table("teacher", "absences").get(0).getAsJsonObject().get("OgrenciID").getAsString());
    }

    @Test
    public void failedLoadsAndSendSayTheRequestFailed() {
        String failed = main.getString(R.string.request_failed);
        classes.setSelection(1);
        hours.setSelection(2);
        waitFor(() -> count(list) == 3);
        // With the server stopped, the hour change, the send and a fresh open of item 4 each fail.
        // ShadowToast.reset between them makes each wait need a new toast rather than the previous
        // one.
        server.stop();
        hours.setSelection(3);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        main.findViewById(R.id.btnSendAttendance).performClick();
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        main.displayView(UserType.USER_TEACHER, 4);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingBeforeTheLessonHoursArriveDoesNotCrash() {
        // The screen is opened and then replaced by item 0 before its lesson-hour answer arrives.
        // The test passes only if the late answers, let through by settle, throw nothing.
        main.displayView(UserType.USER_TEACHER, 4);
        main.getSupportFragmentManager().executePendingTransactions();
        main.displayView(UserType.USER_TEACHER, 0);
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
    }

    private boolean ticked(int position) {
        // A null convertView makes the adapter build a new row, so the checkbox reflects the
        // adapter's current state.
        return ((CheckBox) list.getAdapter().getView(position, null, list).findViewById(R.id.checkBoxStudent)).isChecked();
    }
}
