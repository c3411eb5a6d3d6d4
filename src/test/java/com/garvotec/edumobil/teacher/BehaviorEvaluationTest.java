/*
 * Covers the teacher's behaviour evaluation list, opened as drawer item 9, and
 * BehaviorEvaluationActivity, which adds, edits or deletes one evaluation. setUp waits for the one
 * existing row. Adding starts the activity for a result, and the list grows only after that result
 * is handed back to MainActivity. Edit and delete are opened from a row's arrow and checked in the
 * server's evaluations table. One test opens the screen while a socket from stall() is still open,
 * to show that opening does not block on the network.
 */
package com.garvotec.edumobil.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.teacherbehaviorevaluation.BehaviorEvaluationActivity;
import com.garvotec.edumobil.types.UserType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Behaviour evaluations: list per class, add, edit, delete; the list reloads after request 111. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorEvaluationTest extends TestSupport {

    private MainActivity main;
    private ListView list;

    @Before
    public void setUp() {
        login(TEACHER);
        main = open(UserType.USER_TEACHER, 9);
        list = main.findViewById(R.id.listViewActivities);
        // Exactly one evaluation exists before each test, which the later index and count checks
        // rely on.
        waitFor(() -> count(list) == 1);
    }

    @Test
    public void addedEvaluationIsStoredAndListedAfterRequest111() {
        assertEquals("Zeynep Kaya", text(row(0), R.id.txtStudentName));
        main.findViewById(R.id.btnNewEvaluation).performClick();
        // The new screen is started for a result, so its intent is peeked rather than taken. The
        // same intent is later passed to receiveResult.
        Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
        BehaviorEvaluationActivity add = Robolectric.buildActivity(BehaviorEvaluationActivity.class, intent).setup().get();
        Spinner classes = add.findViewById(R.id.spinnerTeacherClassesActivities);
        Spinner students = add.findViewById(R.id.spinnerStudents);
        // The student spinner holds five entries at first and narrows to two once class position 2
        // is chosen.
        waitFor(() -> classes.getCount() == 3 && students.getCount() == 5);
        classes.setSelection(2);
        waitFor(() -> students.getCount() == 2);
        students.setSelection(1);
        // Month 11 stands for December because the picker counts months from zero, which is why
        // Tarih below reads day 07 of month 12.
        add.onDateSet(null, 2026, 11, 7);
        ((EditText) add.findViewById(R.id.txtDescription)).setText("Arkadaşlarına yardımcı oluyor.");
        add.findViewById(R.id.btnNewEvaluation).performClick();
        waitFor(add::isFinishing);
        // RESULT_OK is what the list screen receives back at the step below.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The new entry sits at index 1, after the existing one, and gets the next
        // DegerlendirmeID, 2.
        JsonObject stored = table("teacher", "evaluations").get(1).getAsJsonObject();
        assertEquals("2", stored.get("DegerlendirmeID").getAsString());
        assertEquals("S202", stored.get("OgrenciID").getAsString());
        assertEquals("C6B", stored.get("SinifID").getAsString());
        assertEquals("07.12.2026", stored.get("Tarih").getAsString());

        // The result reaches MainActivity only here. The list then reloads and shows the added
        // student as the second row.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> count(list) == 2);
        assertEquals("Burak Arslan", text(row(1), R.id.txtStudentName));
    }

    @Test
    public void editChangesTheSameEvaluationAndDeleteRemovesIt() {
        BehaviorEvaluationActivity edit = openRow();
        // In edit mode the add button is GONE, which leaves edit and delete as the only actions.
        assertEquals(View.GONE, edit.findViewById(R.id.btnNewEvaluation).getVisibility());
        assertEquals("10.12.2026", text(edit, R.id.txtdate));
        ((EditText) edit.findViewById(R.id.txtDescription)).setText("Derse katılımı arttı.");
        ((CheckBox) edit.findViewById(R.id.chkParentCanView)).setChecked(false);
        edit.findViewById(R.id.btnEditEvaluation).performClick();
        waitFor(edit::isFinishing);

        JsonArray evaluations = table("teacher", "evaluations");
        // There is still one evaluation, with id 1, so the edit changed the existing entry instead
        // of adding a new one.
        assertEquals(1, evaluations.size());
        JsonObject stored = evaluations.get(0).getAsJsonObject();
        assertEquals("1", stored.get("DegerlendirmeID").getAsString());
        assertEquals("S102", stored.get("OgrenciID").getAsString());
        assertEquals("Derse katılımı arttı.", stored.get("Aciklama").getAsString());
        assertFalse(stored.get("VeliGorsunMu").getAsBoolean());

        // The edit screen has finished, so a fresh one is opened from the same row to delete the
        // entry.
        BehaviorEvaluationActivity delete = openRow();
        delete.findViewById(R.id.btnDeleteEvaluation).performClick();
        waitFor(delete::isFinishing);
        // The array read before the delete is checked again; its size drops to 0 once the entry is
        // removed.
        assertEquals(0, evaluations.size());
    }

    @Test
    public void aRejectedEditShowsTheErrorAndStaysOpen() {
        BehaviorEvaluationActivity edit = openRow();
        // The entry is removed on the server after the screen opened, so the edit request is
        // refused. The screen shows "Hata ..." and stays open.
        table("teacher", "evaluations").remove(0);
        edit.findViewById(R.id.btnEditEvaluation).performClick();
        waitFor(() -> "Hata ...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    /** Opening the screen does not wait for the network. */
    @Test
    public void theScreenOpensWhileTheServerHasNotAnswered() throws Exception {
        // The test closes the socket from stall() itself. The socket must still be open after the
        // main looper idles, so displayView returned without waiting for it.
        ServerSocket stalled = stall();
        main.displayView(UserType.USER_TEACHER, 9);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stalled.isClosed());
        stalled.close();
    }

    /** The row's arrow opens the evaluation in edit mode, with its student preselected. */
    private BehaviorEvaluationActivity openRow() {
        row(0).findViewById(R.id.imgArrow).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BehaviorEvaluationActivity activity = Robolectric.buildActivity(BehaviorEvaluationActivity.class, intent).setup().get();
        Spinner students = activity.findViewById(R.id.spinnerStudents);
        // The edit screen loads three students and three classes. Only after both arrive can the
        // evaluation's student be preselected at position 1.
        waitFor(() -> students.getCount() == 3 && ((Spinner) activity.findViewById(R.id.spinnerTeacherClassesActivities)).getCount() == 3);
        waitFor(() -> true);
        assertEquals(1, students.getSelectedItemPosition());
        return activity;
    }

    private View row(int position) {
        // Each call builds a new row from the adapter, so callers see current data rather than a
        // recycled view.
        return list.getAdapter().getView(position, null, list);
    }
}
