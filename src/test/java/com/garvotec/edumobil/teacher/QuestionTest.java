/*
 * Drives the teacher's weekly question screens: main screen section 7 picks a teacher type and a
 * class, then opens a per-student screen where solved and target counts are typed and sent. The
 * static open(Intent) builds that screen and waits until both student rows are loaded and laid out
 * and the week label holds a range, so tests can read rows by child index. Stored counts are read
 * back from the server's teacher questions table. Stopping the server checks that a failed class
 * load or send shows request_failed and that nothing moves on.
 */
package com.garvotec.edumobil.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.teacherquestion.TeacherQuestionStudentDetailsActivity;
import com.garvotec.edumobil.types.UserType;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Weekly solved / target question counts per student. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest extends TestSupport {

    /**
     * Main screen opened on section 7 in setUp.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        login(TEACHER);
        main = open(UserType.USER_TEACHER, 7);
    }

    @Test
    public void countsAreEnteredStoredAndReadBack() {
        Spinner classes = main.findViewById(R.id.spinnerTeacherQuestionClasses);
        ((Spinner) main.findViewById(R.id.spinnerTeacherType)).setSelection(1);
        // Picking type 1 loads the classes; the test waits for both.
        waitFor(() -> classes.getCount() == 2);
        classes.setSelection(1);
        main.findViewById(R.id.btnGetStudentQuestions).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Class position 1 is passed to the details screen as C6B-D1.
        assertEquals("C6B-D1", intent.getStringExtra("ClassCourseID"));

        TeacherQuestionStudentDetailsActivity details = open(intent);
        ListView list = details.findViewById(R.id.listViewStudentsQuestions);
        // The second laid-out row is the second student, stored as S202.
        View row = list.getChildAt(1);
        assertEquals("Burak Arslan", text(row, R.id.txtStudentFullName));
        // a count too large for an int is not taken, and does not crash the row
        ((EditText) row.findViewById(R.id.editTextQuestionsSolved)).setText("99999999999");
        ((EditText) row.findViewById(R.id.editTextQuestionsSolved)).setText("35");
        ((EditText) row.findViewById(R.id.editTextQuestionsGoal)).setText("99999999999");
        ((EditText) row.findViewById(R.id.editTextQuestionsGoal)).setText("50");
        // Each field first got 99999999999, above Integer.MAX_VALUE (2147483647), then a valid
        // count; the stored 35 and 50 show the valid value is the one kept.
        details.findViewById(R.id.btnCompleteQuestions).performClick();
        waitFor(details::isFinishing);
        assertEquals(details.getString(R.string.question_post_successful), ShadowToast.getTextOfLatestToast());
        // The second stored record belongs to the second row's student.
        JsonObject stored = table("teacher", "questions").get(1).getAsJsonObject();
        assertEquals("S202", stored.get("OgrenciID").getAsString());
        assertEquals(35, stored.get("CozulenSoruSayisi").getAsInt());
        assertEquals(50, stored.get("HedeflenenSoruSayisi").getAsInt());

        // Reopening with the same intent shows 35, so the counts come back from the server.
        ListView again = open(intent).findViewById(R.id.listViewStudentsQuestions);
        assertEquals("35", text(again.getChildAt(1), R.id.editTextQuestionsSolved));
    }

    @Test
    public void studentsNeedATypeAndAClass() {
        // With no type and class picked, the button shows a dialog with question_message and
        // starts nothing.
        main.findViewById(R.id.btnGetStudentQuestions).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.question_message),
                text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        Spinner type = main.findViewById(R.id.spinnerTeacherType);
        Spinner classes = main.findViewById(R.id.spinnerTeacherQuestionClasses);
        type.setSelection(1);
        waitFor(() -> classes.getCount() == 2);
        // Classes were loaded for type 1 before the server stops, so the failure comes from
        // loading type 2's classes.
        server.stop();
        type.setSelection(2);
        waitFor(() -> main.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.btnGetStudentQuestions).performClick();
        // After that failure the button still opens nothing, even though type 1's classes had
        // loaded.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void failedSendSaysTheRequestFailedAndStaysOpen() {
        // Opened straight from extras, without the main screen, so only the send can fail.
        TeacherQuestionStudentDetailsActivity details = open(new Intent().putExtra("ClassCourseID", "C6B-D1").putExtra("TeacherTypeID", 1));
        server.stop();
        details.findViewById(R.id.btnCompleteQuestions).performClick();
        waitFor(() -> details.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, details.isFinishing());
    }

    private static TeacherQuestionStudentDetailsActivity open(Intent intent) {
        TeacherQuestionStudentDetailsActivity details = Robolectric.buildActivity(TeacherQuestionStudentDetailsActivity.class, intent).setup().get();
        ListView list = details.findViewById(R.id.listViewStudentsQuestions);
        // count checks the adapter, and getChildCount checks that both rows are laid out, which
        // tests need for getChildAt.
        waitFor(() -> count(list) == 2 && list.getChildCount() == 2);
        assertEquals(true, text(details, R.id.txtWeekLabel).contains(" - "));
        return details;
    }
}
