/*
 * Drives the teacher's homework screens under Robolectric: the main screen's list, the send
 * screen, the evaluation screen and the reply screen, each built from the intent the screen before
 * it started. setUp logs in as the teacher, opens main screen section 1 and waits for the two
 * homeworks the server starts with. openSend keeps the send intent in sendIntent, so a test can
 * later hand a result back to the main screen and make it reload. Inputs go through fill and pick,
 * and outcomes are checked in toasts, finishing activities and the records the server stored, read
 * back with table and last. Tests that stop or stall the server check that failures show a toast
 * and leave each screen as it was.
 */
package com.garvotec.edumobil.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.homework.HomeworkReplyActivity;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworkDetailActivity;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworkSendActivity;
import com.garvotec.edumobil.types.UserType;
import com.garvotec.edumobil.utils.MultiSpinner;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Homework list, giving homework, evaluating a homework and reading a reply. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends TestSupport {

    /**
     * Main screen opened in setUp; every test starts from it.
     */
    private MainActivity main;
    /**
     * Homework list of the main screen; row and the count checks read it.
     */
    private ListView list;
    /**
     * Intent of the latest openSend call; passing it to receiveResult on the main screen makes the
     * list reload.
     */
    private Intent sendIntent;

    @Before
    public void setUp() {
        login(TEACHER);
        main = open(UserType.USER_TEACHER, 1);
        list = main.findViewById(R.id.listViewTeacherHomeworks);
        // The list loads after the screen is set up, so the test waits until both starting
        // homeworks are shown.
        waitFor(() -> count(list) == 2);
    }

    @Test
    public void listShowsTheTeachersHomeworkAndFiltersByEvaluation() {
        View row = row(0);
        assertEquals("Matematik (5-A)", text(row, R.id.HomeworkCourse));
        // Given date and time are shown on two lines in one field.
        assertEquals("14.12.2026\n09:15", text(row, R.id.HomeworkGivenDate));
        // Only the second homework's row is checked for an attachment picture.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.HomeworkAttachmentPicture).getVisibility());

        Spinner filter = main.findViewById(R.id.spinnerTeacherHomeworks);
        // Filter position 2 leaves only the 6-B homework, and position 1 leaves only the 5-A one.
        filter.setSelection(2);
        waitFor(() -> count(list) == 1);
        assertEquals("Matematik (6-B)", text(row(0), R.id.HomeworkCourse));
        filter.setSelection(1);
        // After the switch the count is already 1, so the course text is also checked to be sure
        // the new filter's row has arrived.
        waitFor(() -> count(list) == 1 && text(row(0), R.id.HomeworkCourse).equals("Matematik (5-A)"));
    }

    @Test
    public void givenHomeworkIsStoredForThePickedStudentAndTheListReloads() throws Exception {
        TeacherHomeworkSendActivity send = openSend();
        pick(send, R.id.spinnerTeacherHomeworkClass, 0);
        // Student position 1 in class position 0 is stored below as S102.
        pick(send, R.id.spinnerTeacherHomeworkStudent, 1);
        fill(send, 2, true, "Problemler: 1-10");
        File photo = File.createTempFile("defter", ".jpg");
        // A 3000 x 2000 photo is larger than the 750 pixel preview limit checked below, so the
        // preview has to be scaled down.
        ImageIO.write(new BufferedImage(3000, 2000, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Tapping the attachment shows a dialog; its first item starts an activity for a result,
        // and the photo's file Uri is handed back as that result.
        send.findViewById(R.id.attachmentImageHomeworkSending).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(send).receiveResult(shadowOf(send).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // odevEkiAdi is set to the picked file's name once the pick has been handled.
        waitFor(() -> photo.getName().equals(TeacherHomeworkSendActivity.odevEkiAdi));
        Bitmap preview = ((RoundedDrawable) ((ImageView) send.findViewById(R.id.attachmentImageHomeworkSending)).getDrawable()).getSourceBitmap();
        assertTrue(preview.getWidth() <= 750); // a preview, not the whole photo in memory
        // Sending finishes the screen; the toast and the stored record are checked only after
        // that.
        send.findViewById(R.id.btnSendHomework).performClick();
        waitFor(send::isFinishing);

        assertEquals(main.getString(R.string.successfully_sent), ShadowToast.getTextOfLatestToast());
        JsonObject stored = last("teacher", "homeworks");
        assertEquals("C5A-D1", stored.get("ClassCourseID").getAsString());
        assertEquals("[\"S102\"]", stored.get("Ogrenciler").toString());
        assertEquals(2, stored.get("HomeworkType").getAsInt());
        // fill picks month 11, and DatePicker months start at 0, so 2026, 11, 24 is stored as
        // 24.12.2026.
        assertEquals("24.12.2026", stored.get("HomeworkDueDate").getAsString());
        assertEquals("Problemler: 1-10", stored.get("HomeworkDescription").getAsString());
        assertEquals(photo.getName(), stored.get("OdevEkiAdi").getAsString());
        // The attachment is read back from the server's S3 path and compared by length with the
        // original file, so the whole photo was uploaded, not the preview.
        URL upload = new URL(server.apiUrl() + "/s3/edumobil-uploads/" + stored.get("OdevEkiRelativePath").getAsString());
        try (InputStream in = upload.openStream()) {
            assertEquals(photo.length(), in.readAllBytes().length);
        }

        // Reporting RESULT_OK for the send intent makes the main list reload, now with three rows.
        shadowOf(main).receiveResult(sendIntent, Activity.RESULT_OK, null);
        waitFor(() -> count(list) == 3);
    }

    @Test
    public void sendChecksTypeThenDateThenText() {
        // Each case uses a fresh send screen, with exactly one input left out.
        TeacherHomeworkSendActivity send = openSend();
        pick(send, R.id.spinnerTeacherHomeworkClass, 0);
        // Type position 0 counts as no type, so the type message comes first even though a date
        // and text are given.
        fill(send, 0, true, "x");
        send.findViewById(R.id.btnSendHomework).performClick();
        assertEquals(send.getString(R.string.select_homework_type), ShadowToast.getTextOfLatestToast());

        send = openSend();
        // No class is picked on this screen or the next, yet the toasts still name the date and
        // then the text.
        fill(send, 1, false, "x");
        send.findViewById(R.id.btnSendHomework).performClick();
        assertEquals(send.getString(R.string.select_homework_due_date), ShadowToast.getTextOfLatestToast());

        send = openSend();
        fill(send, 1, true, "");
        send.findViewById(R.id.btnSendHomework).performClick();
        assertEquals(send.getString(R.string.please_fill_description), ShadowToast.getTextOfLatestToast());
        // None of the three attempts stored a homework; only the two starting records remain.
        assertEquals(2, table("teacher", "homeworks").size());
    }

    @Test
    public void changingTheClassDropsTheStudentsPickedInTheOldOne() {
        TeacherHomeworkSendActivity send = openSend();
        // A student in class 0 is picked, then the class picks change to position 1; the record
        // then holds C6B-D1 and no students.
        pick(send, R.id.spinnerTeacherHomeworkClass, 0);
        pick(send, R.id.spinnerTeacherHomeworkStudent, 0);
        pick(send, R.id.spinnerTeacherHomeworkClass, 0);
        pick(send, R.id.spinnerTeacherHomeworkClass, 1);
        // Waits until the student list holds the second class's students.
        waitFor(() -> ((MultiSpinner) send.findViewById(R.id.spinnerTeacherHomeworkStudent)).itemsIdList.contains("S201"));
        fill(send, 1, true, "Okuma");
        send.findViewById(R.id.btnSendHomework).performClick();
        waitFor(send::isFinishing);

        JsonObject stored = last("teacher", "homeworks");
        assertEquals("C6B-D1", stored.get("ClassCourseID").getAsString());
        assertEquals(0, stored.getAsJsonArray("Ogrenciler").size());
    }

    @Test
    public void evaluationIsSavedPerStudentAndTheReplyCanBeRead() {
        click(list, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The detail screen is built from the intent the row tap started.
        TeacherHomeworkDetailActivity detail = Robolectric.buildActivity(TeacherHomeworkDetailActivity.class, intent).setup().get();
        ListView rows = detail.findViewById(R.id.listViewHomeworkEvaluations);
        // Three evaluation rows, one per student of the homework.
        waitFor(() -> count(rows) == 3);
        assertEquals("Matematik (5-A)", text(detail, R.id.DetailHomeworkCourse));

        View first = rows.getChildAt(0);
        assertEquals("Ali Yılmaz", text(first, R.id.txtStudentFullName));
        ((Spinner) first.findViewById(R.id.spinnerHomeworkEvaluationType)).setSelection(2);
        waitFor(() -> true);
        detail.findViewById(R.id.btnSendHomeworkEvaluation).performClick();
        waitFor(detail::isFinishing);
        JsonObject homework = table("teacher", "homeworks").get(0).getAsJsonObject();
        // Status 6 is the value the server holds after the evaluation is sent.
        assertEquals(6, homework.get("HomeworkStatus").getAsInt());
        assertEquals(2, homework.getAsJsonObject("Degerlendirmeler").get("S101").getAsInt());
        // S102 was not changed here, yet its value 3 is also stored.
        assertEquals(3, homework.getAsJsonObject("Degerlendirmeler").get("S102").getAsInt());

        first.findViewById(R.id.btnShowReply).performClick();
        Intent replyIntent = shadowOf(detail).getNextStartedActivity();
        HomeworkReplyActivity reply = Robolectric.buildActivity(HomeworkReplyActivity.class, replyIntent).setup().get();
        // The reply loads after the screen is set up, so the test waits for its text.
        waitFor(() -> text(reply.getWindow().getDecorView(), R.id.txtReplyDescription).startsWith("Soruların hepsini"));
        assertEquals("defter.jpg", text(reply.getWindow().getDecorView(), R.id.attachmentTextHomeworkReply));
    }

    /** The send screen opens while the class list is on its way, and shows when that list fails. */
    @Test
    public void sendScreenDoesNotWaitForTheClassList() throws Exception {
        main.findViewById(R.id.teacherHomeworkFlButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // stall gives a server socket that the class list request waits on.
        ServerSocket stalled = stall();
        TeacherHomeworkSendActivity send = Robolectric.buildActivity(TeacherHomeworkSendActivity.class, intent).setup().get();
        // The socket is still open after setup returned, so the screen did not wait for the class
        // list.
        assertFalse(stalled.isClosed());
        // Closing the socket makes the waiting request fail, which must show request_failed.
        stalled.close();
        waitFor(() -> send.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A homework, an evaluation or a list reload that the server does not carry out shows so, and the screen keeps its state. */
    @Test
    public void failedRequestsShowAndKeepTheScreen() {
        click(list, 0);
        TeacherHomeworkDetailActivity detail = Robolectric.buildActivity(TeacherHomeworkDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The detail screen is loaded before the server stops, so only its send can fail.
        waitFor(() -> count(detail.findViewById(R.id.listViewHomeworkEvaluations)) == 3);
        TeacherHomeworkSendActivity send = openSend();
        pick(send, R.id.spinnerTeacherHomeworkClass, 0);
        fill(send, 1, true, "Okuma");
        // From here on every request fails.
        server.stop();

        failsAndStays(send, R.id.btnSendHomework);
        // The description typed before the failed send is still in the field.
        assertEquals("Okuma", text(send, R.id.txtHomeworkDescription));
        failsAndStays(detail, R.id.btnSendHomeworkEvaluation);
        // Toasts are counted first, so the wait below accepts only a new one from the reload.
        int shown = ShadowToast.shownToastCount();
        shadowOf(main).receiveResult(sendIntent, Activity.RESULT_OK, null);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(main.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        // The failed reload keeps the two rows already shown.
        assertEquals(2, count(list));
    }

    /**
     * Opens the send screen the way the main screen's button does, and keeps its intent in
     * sendIntent.
     */
    private TeacherHomeworkSendActivity openSend() {
        main.findViewById(R.id.teacherHomeworkFlButton).performClick();
        sendIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        TeacherHomeworkSendActivity send = Robolectric.buildActivity(TeacherHomeworkSendActivity.class, sendIntent).setup().get();
        // The class list arrives after setup; itemsIdList is null until it has been filled.
        waitFor(() -> ((MultiSpinner) send.findViewById(R.id.spinnerTeacherHomeworkClass)).itemsIdList != null);
        return send;
    }

    /**
     * Sets the type position, optionally a due date through the date dialog, and the description,
     * which may be empty.
     */
    private static void fill(TeacherHomeworkSendActivity send, int type, boolean date, String text) {
        ((Spinner) send.findViewById(R.id.spinnerTeacherHomeworkTypes)).setSelection(type);
        if (date) {
            send.findViewById(R.id.labelHomeworkDueDate).performClick();
            waitFor(() -> true);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month 11 is December, since DatePicker months start at 0.
            picker.updateDate(2026, 11, 24);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> true);
        }
        ((EditText) send.findViewById(R.id.txtHomeworkDescription)).setText(text);
    }

    /**
     * Builds a fresh row view from the adapter, so rows can be read without the list being laid
     * out.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

}
