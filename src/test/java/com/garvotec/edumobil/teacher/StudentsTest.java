/*
 * Drives two teacher sections of the main screen: section 5 lists the students of a picked class,
 * section 6 searches students by name, and tapping a row in either shows an AlertDialog with the
 * student's details. setUp only logs in; each test opens its own section. The first test also
 * stops the server to check that a failed class reload shows request_failed.
 */
package com.garvotec.edumobil.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.types.UserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Students of a class and student search, both opening a student's details. */
@RunWith(RobolectricTestRunner.class)
public class StudentsTest extends TestSupport {

    @Before
    public void setUp() {
        login(TEACHER);
    }

    @Test
    public void studentsOfAClassOpenTheirDetails() {
        MainActivity main = open(UserType.USER_TEACHER, 5);
        Spinner classes = main.findViewById(R.id.spinnerStudentInformationClasses);
        ListView list = main.findViewById(R.id.listViewStudents);
        // Five rows before a class is picked, two after picking position 2.
        waitFor(() -> count(list) == 5);
        classes.setSelection(2);
        waitFor(() -> count(list) == 2);
        assertEquals("Can Kaya", text(list.getAdapter().getView(0, null, list), R.id.txtStudentFullName));

        click(list, 0);
        // Waits until the details dialog is showing, since it does not appear at once after the
        // tap.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = text(dialog.getWindow().getDecorView(), android.R.id.message);
        // The message is passed as the failure text, so a mismatch shows what was shown.
        assertTrue(message, message.contains("Sınıf: 6-B") && message.contains("Veli: Fatma Kaya") && message.contains("0533 222 33 44"));

        server.stop();
        classes.setSelection(1);
        waitFor(() -> main.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchByNameListsMatchesAndOpensDetails() {
        MainActivity main = open(UserType.USER_TEACHER, 6);
        ListView list = main.findViewById(R.id.listViewStudentSearch);
        TextView empty = main.findViewById(R.id.studentSearchEmptyText);
        // Before any search the empty text is shown with its message.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(main.getString(R.string.student_search_empty_message), empty.getText().toString());

        ((EditText) main.findViewById(R.id.studentSearchEditText)).setText("kay");
        waitFor(() -> count(list) == 2);
        // The student number field starts with " - ".
        assertEquals(" - 201", text(list.getAdapter().getView(1, null, list), R.id.txtStudentNo));

        click(list, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The first line of the details message is the student number.
        assertEquals("Numara: 102", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message).split("\n")[0]);
    }
}
