/*
 * Robolectric tests of the parent screens, logged in as the parent before each test. Two tests
 * change a filter and check which rows remain in the homework list and in the attendance list. The
 * third swaps the stored token for one the server does not know. It then opens each listed section
 * and checks that the section shows request_failed and sets no list adapter. The same is checked
 * for the weekly schedule and hourly attendance activities.
 */
package com.garvotec.edumobil.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;
import com.garvotec.edumobil.modules.schedule.WeeklyScheduleTableActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the parent screens rest on: the filters and a refused request. */
@RunWith(RobolectricTestRunner.class)
public class ParentRulesTest extends TestSupport {

    @Before
    public void logIn() {
        login(PARENT);
    }

    @Test
    public void homeworkStatusFilterKeepsOnlyThatStatus() {
        MainActivity main = open(UserType.USER_PARENT, 1);
        ListView homeworks = list(main, R.id.listViewHomeworks, 4);
        Spinner filter = main.findViewById(R.id.spinnerHomeworks);
        // The spinner has seven entries. As the comments below give, a position is one more than
        // its homework_status index.
        assertEquals(7, filter.getAdapter().getCount());

        filter.setSelection(3); // homework_status[2], done
        // The filtered list is the same view held in homeworks, so the rows read after this line
        // are already filtered.
        list(main, R.id.listViewHomeworks, 1);
        assertEquals("Matematik", text(row(homeworks, 0), R.id.HomeworkCourse));
        click(homeworks, 0); // back from the detail, the reload keeps the filter
        // Answering the detail with RESULT_OK makes the list reload. The single row left
        // afterwards shows that the reload kept the filter.
        shadowOf(main).receiveResult(nextStarted(main), Activity.RESULT_OK, null);
        settle();
        assertEquals(1, count(homeworks));

        filter.setSelection(4); // homework_status[3], not evaluated: also the teacher's homework OH1, not evaluated yet
        list(main, R.id.listViewHomeworks, 2);
        assertEquals("Fen Bilimleri", text(row(homeworks, 0), R.id.HomeworkCourse));

        filter.setSelection(1); // homework_status[0], not done: none for this student
        list(main, R.id.listViewHomeworks, 0);
    }

    @Test
    public void attendanceFilterKeepsOnlyThatKindOfDay() {
        MainActivity main = open(UserType.USER_PARENT, 8);
        // Section 8 shows four attendance records when no segment is chosen.
        ListView days = list(main, R.id.listViewAttendance, 4);

        main.findViewById(R.id.segmentAllDay).performClick();
        list(main, R.id.listViewAttendance, 1);
        assertEquals("1 kayıt gösteriliyor", text(main, R.id.totalAttendanceCountFiltered));
        assertEquals("Tam gün devamsız", text(row(days, 0), R.id.AttendanceTeacher));

        main.findViewById(R.id.segmentOffDay).performClick();
        // The full-day, off-day and half-day segments each leave one row, so the count alone
        // cannot show the list changed. The test waits on the row's text instead.
        waitFor(() -> text(row(days, 0), R.id.AttendanceTeacher).equals("İzinli"));
        assertEquals(1, count(days));

        main.findViewById(R.id.segmentHalfDay).performClick();
        waitFor(() -> text(row(days, 0), R.id.AttendanceTeacher).equals("Yarım gün devamsız"));

        main.findViewById(R.id.segmentTotal).performClick();
        // The total segment brings back all four records.
        list(main, R.id.listViewAttendance, 4);
    }

    /** A request the server refuses shows request_failed and leaves the screen as it was. */
    @Test
    public void refusedRequestShowsRequestFailedAndLeavesTheScreen() {
        MainActivity main = home(null);
        settle();
        // The token is replaced only after the home screen has loaded. Each later request then
        // carries a token the server does not know.
        main.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit().putString("TokenID", "tok-unknown").commit();
        String failed = main.getString(R.string.request_failed);
        // positions and lists are paired by index: the section opened at positions[i] shows its
        // rows in lists[i].
        int[] positions = {1, 4, 5, 6, 8, 9, 10, 20};
        int[] lists = {R.id.listViewHomeworks, R.id.listViewAssesmentEvaluation, R.id.listViewCourseGrades, R.id.listViewEvaluation,
                R.id.listViewAttendance, R.id.listViewStudentsQuestionTracking, R.id.bookList, R.id.listViewFavoriteLinks};
        for (int i = 0; i < positions.length; i++) {
            ShadowToast.reset();
            main.displayView(UserType.USER_PARENT, positions[i]);
            settle();
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
            // A null adapter shows that the failed request left the list unfilled.
            assertNull(((ListView) main.findViewById(lists[i])).getAdapter());
        }
        // Section 0 is checked once after the loop. Its first lesson still shows the number "1."
        // although its request fails.
        main.displayView(UserType.USER_PARENT, 0); // today's lessons keep their numbers alone
        settle();
        assertEquals("1.", text(main, R.id.course_one));

        ShadowToast.reset();
        WeeklyScheduleTableActivity weekly = launch(WeeklyScheduleTableActivity.class, null);
        settle();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // On the failed request the weekly schedule closes itself after showing the toast.
        assertTrue(weekly.isFinishing());
        ShadowToast.reset();
        main.displayView(UserType.USER_PARENT, 7);
        // Section 7 starts HourlyAttendanceActivity instead of showing a list in place. The
        // started intent is launched to check that screen's failure.
        HourlyAttendanceActivity hourly = launch(HourlyAttendanceActivity.class, nextStarted(main));
        settle();
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) hourly.findViewById(R.id.listView)).getAdapter());
    }
}
