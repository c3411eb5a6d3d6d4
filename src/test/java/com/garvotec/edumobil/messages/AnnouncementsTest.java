/*
 * Robolectric tests of the announcement screens, run against the SchoolServer that TestSupport
 * starts for each test from stubs/data. Each test stores a session with login, opens drawer
 * position 2 or a composer directly, drives the views, and checks both what the screens show and
 * what the server's tables hold afterwards. An activity a screen starts does not run by itself:
 * nextStarted takes its intent and launch builds it. waitFor and settle drive the main looper
 * until the background requests and their results are done.
 */
package com.garvotec.edumobil.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementDetailActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherAnnouncementSendActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherOutgoingAnnouncementDetailActivity;
import com.garvotec.edumobil.modules.teacherannouncement.TeacherOutgoingAnnouncementEditActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.imageio.ImageIO;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementsTest extends MessagesTestBase {

    /** The parent's announcements (class, own child, school); a row opens the detail. */
    @Test
    public void parentAnnouncementsOpenDetail() {
        // The session must be stored before open, because the home screen is built from it.
        login(PARENT);
        MainActivity main = open(UserType.USER_PARENT, 2);
        // list waits until exactly three rows show and times out after 15 s otherwise.
        ListView list = list(main, R.id.listViewAnnouncements, 3);
        assertEquals(Arrays.asList("Ek çalışma", "Kitap okuma etkinliği", "Bilim şenliği"), texts(list, R.id.AnnouncementTitle));
        assertEquals("Fatma Kaya", text(row(list, 1), R.id.AnnouncementSource));
        // click clears earlier start requests first, so nextStarted returns the intent from this
        // tap.
        click(list, 0);
        Activity detail = launch(TeacherAnnouncementDetailActivity.class, nextStarted(main));
        assertEquals("Ek çalışma", text(detail, R.id.DetailAnnouncementTitle));
        assertEquals("Kişiye Özel Duyuru", text(detail, R.id.DetailAnnouncementType));
        assertEquals("Ali kesirler konusunda ek çalışma yapmalıdır.", text(detail, R.id.DetailAnnouncementDescription));
    }

    /** The parent's type filter keeps class, school or own-child announcements. */
    @Test
    public void parentTypeFilter() {
        login(PARENT);
        MainActivity main = open(UserType.USER_PARENT, 2);
        list(main, R.id.listViewAnnouncements, 3);
        Spinner filter = main.findViewById(R.id.spinnerAnnouncements);
        // With the stub data, position 1 leaves only the class announcement and position 2 only
        // the school one.
        filter.setSelection(1);
        // settle lets anything the new selection started finish before the rows are counted.
        settle();
        assertEquals(Arrays.asList("Kitap okuma etkinliği"), texts(list(main, R.id.listViewAnnouncements, 1), R.id.AnnouncementTitle));
        filter.setSelection(2);
        settle();
        assertEquals(Arrays.asList("Bilim şenliği"), texts(list(main, R.id.listViewAnnouncements, 1), R.id.AnnouncementTitle));
    }

    /** The teacher's received announcements open the detail. */
    @Test
    public void teacherIncomingAnnouncements() {
        login(TEACHER);
        MainActivity main = open(UserType.USER_TEACHER, 2);
        // Received announcements are in listViewAnnouncements; sent ones are in
        // listViewAnnouncementsOutgoing on the same screen.
        ListView list = list(main, R.id.listViewAnnouncements, 2);
        assertEquals(Arrays.asList("Öğretmenler kurulu", "Bilim şenliği"), texts(list, R.id.AnnouncementTitle));
        click(list, 1);
        Activity detail = launch(TeacherAnnouncementDetailActivity.class, nextStarted(main));
        assertEquals("Okul Duyurusu", text(detail, R.id.DetailAnnouncementType));
        assertEquals("Okul Müdürlüğü", text(detail, R.id.DetailAnnouncementSource));
    }

    /** Sent announcements open their detail, to be edited there (the server and the sent list show the new title) or deleted. */
    @Test
    public void teacherEditsAndDeletesSentAnnouncements() {
        login(TEACHER);
        MainActivity main = open(UserType.USER_TEACHER, 2);
        // Row 0 is announcement A5 and row 1 is A4, as the checks further down show.
        ListView sent = list(main, R.id.listViewAnnouncementsOutgoing, 2);
        assertEquals(Arrays.asList("Ek çalışma", "Matematik sınavı"), texts(sent, R.id.AnnouncementOutgoingTitle));
        click(sent, 0);
        Activity detail = launch(TeacherOutgoingAnnouncementDetailActivity.class, nextStarted(main));
        // The edit screen is started by the detail screen, so its intent is taken from detail, not
        // from main.
        detail.findViewById(R.id.btnEditAnnouncement).performClick();
        Activity edit = launch(TeacherOutgoingAnnouncementEditActivity.class, nextStarted(detail));
        assertEquals("Ek çalışma", text(edit, R.id.txtAnnouncementTitle));
        ((EditText) edit.findViewById(R.id.txtAnnouncementTitle)).setText("Ek çalışma (kesirler)");
        edit.findViewById(R.id.btnSendAnnouncement).performClick();
        // The edit screen finishing marks the save as done; settle then lets the sent list reload.
        waitFor(edit::isFinishing);
        settle();
        // The server's table holds the new title and the list still has two rows, so the edit
        // replaced A5 and did not add an announcement.
        assertEquals("Ek çalışma (kesirler)", announcement("A5").get("AnnouncementTitle").getAsString());
        assertEquals("Ek çalışma (kesirler)", text(row(list(main, R.id.listViewAnnouncementsOutgoing, 2), 0), R.id.AnnouncementOutgoingTitle));

        click(sent, 1);
        Intent intent = nextStarted(main);
        assertEquals("A4", intent.getStringExtra("AnnouncementId"));
        // A controller is kept, not just the activity, so the screen can be taken through pause,
        // stop and destroy after the delete.
        org.robolectric.android.controller.ActivityController<TeacherOutgoingAnnouncementDetailActivity> shown =
                Robolectric.buildActivity(TeacherOutgoingAnnouncementDetailActivity.class, intent).setup();
        shown.get().findViewById(R.id.btnDeleteAnnouncement).performClick();
        waitFor(shown.get()::isFinishing);
        assertEquals(main.getString(R.string.successfully_deleted), ShadowToast.getTextOfLatestToast());
        // announcement returns null once the id is gone from the server's table.
        assertNull(announcement("A4"));
        // The detail is destroyed before settle, and the sent list then drops to one row.
        shown.pause().stop().destroy();
        settle();
        assertEquals(Arrays.asList("Ek çalışma (kesirler)"), texts(list(main, R.id.listViewAnnouncementsOutgoing, 1), R.id.AnnouncementOutgoingTitle));
    }

    /**
     * The tabbed screen's button opens the composer; an announcement to one class reaches that
     * class's parents and shows in the sent tab.
     */
    @Test
    public void teacherSendsAnnouncementToAClass() throws Exception {
        login(TEACHER);
        MainActivity main = open(UserType.USER_TEACHER, 2);
        main.findViewById(R.id.teacherAnnouncementFlButton).performClick();
        Intent intent = nextStarted(main);
        assertEquals(TeacherAnnouncementSendActivity.class.getName(), intent.getComponent().getClassName());
        TeacherAnnouncementSendActivity send = launch(TeacherAnnouncementSendActivity.class, intent);
        // Row 1 of the class picker is the class stored as C6B further down.
        pick(send, R.id.spinnerTeacherAnnouncementClass, 1);
        // Writes a 4x4 JPEG to the emulated external storage, so the picker has a real file to
        // return.
        File plan = new File(Environment.getExternalStorageDirectory(), "plan.jpg");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", plan);
        send.findViewById(R.id.attachmentImageAnnouncementSending).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The picker is answered with RESULT_OK and the file's Uri, as the system would after a
        // choice.
        shadowOf(send).receiveResult(nextStarted(send), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(plan)));
        // The composer records the picked file's name in this static field.
        waitFor(() -> "plan.jpg".equals(TeacherAnnouncementSendActivity.duyuruEkiAdi));
        ((EditText) send.findViewById(R.id.txtAnnouncementTitle)).setText("Veli toplantısı");
        ((EditText) send.findViewById(R.id.txtAnnouncementDescription)).setText("6-B veli toplantısı salı günü.");
        send.findViewById(R.id.btnSendAnnouncement).performClick();
        waitFor(send::isFinishing);
        settle();
        // The new announcement is the last row of the server's announcements table.
        JsonObject stored = lastOf("announcements");
        assertEquals("C6B", stored.get("SinifID").getAsString());
        // An empty student list marks an announcement for the whole class.
        assertEquals(0, stored.getAsJsonArray("Ogrenciler").size());
        assertEquals("IMAGE", stored.get("DuyuruEkiContentType").getAsString());
        // The attachment must exist as a file under the bucket folder inside the temporary
        // edumobil.s3.root folder.
        assertTrue(new File(new File(System.getProperty("edumobil.s3.root"), Constants.AWS_S3_BUCKET_NAME), stored.get("DuyuruEkiRelativePath").getAsString()).isFile());
        assertEquals("Veli toplantısı", text(row(list(main, R.id.listViewAnnouncementsOutgoing, 3), 0), R.id.AnnouncementOutgoingTitle));

        // Logging in with another token replaces the stored session, so this checks that a parent
        // of that class receives the announcement.
        login("tok-aile-can");
        MainActivity parent = open(UserType.USER_PARENT, 2);
        ListView received = list(parent, R.id.listViewAnnouncements, 3);
        assertEquals("Veli toplantısı", text(row(received, 0), R.id.AnnouncementTitle));
        assertEquals(View.VISIBLE, row(received, 0).findViewById(R.id.attachmentImageRowAnnouncement).getVisibility());
    }

    /** The composer's checks, and a class swap drops the students picked in the previous class. */
    @Test
    public void composerChecksAndClassSwap() {
        login(TEACHER);
        TeacherAnnouncementSendActivity send = Robolectric.buildActivity(TeacherAnnouncementSendActivity.class).setup().get();
        settle();
        // The title is checked before the description, so an empty form reports the title first.
        send.findViewById(R.id.btnSendAnnouncement).performClick();
        assertEquals(send.getString(R.string.please_fill_title), ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.txtAnnouncementTitle)).setText("Sınav");
        send.findViewById(R.id.btnSendAnnouncement).performClick();
        assertEquals(send.getString(R.string.please_fill_description), ShadowToast.getTextOfLatestToast());

        pick(send, R.id.spinnerTeacherAnnouncementClass, 0);
        pick(send, R.id.spinnerTeacherAnnouncementStudent, 0);
        // The dialog opens with the earlier ticks, so toggling rows 0 and 1 unticks the first
        // class and ticks the second; only C6B remains.
        pick(send, R.id.spinnerTeacherAnnouncementClass, 0, 1);
        ((EditText) send.findViewById(R.id.txtAnnouncementDescription)).setText("Pazartesi sınav var.");
        send.findViewById(R.id.btnSendAnnouncement).performClick();
        waitFor(send::isFinishing);
        JsonObject stored = lastOf("announcements");
        assertEquals("C6B", stored.get("SinifID").getAsString());
        // The student picked under the first class is not sent once that class is no longer
        // chosen.
        assertEquals(new JsonArray(), stored.getAsJsonArray("Ogrenciler"));
    }

    /** The composer opens while the class list is on its way, and shows when that list fails. */
    @Test
    public void composerDoesNotWaitForTheClassList() throws Exception {
        login(TEACHER);
        // Requests now hang until the socket closes, or at the latest after 10 s.
        ServerSocket stalled = stall();
        TeacherAnnouncementSendActivity send = Robolectric.buildActivity(TeacherAnnouncementSendActivity.class).setup().get();
        // The socket is still open, so setup returned while the class list request was still
        // pending.
        assertFalse(stalled.isClosed());
        // Closing the socket makes the pending request fail, which shows request_failed.
        stalled.close();
        waitFor(() -> send.getString(R.string.request_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A send, an edit or a delete that the server does not carry out shows so, and the screen stays. */
    @Test
    public void failedSendEditAndDeleteKeepTheScreen() {
        login(TEACHER);
        MainActivity main = open(UserType.USER_TEACHER, 2);
        click(list(main, R.id.listViewAnnouncementsOutgoing, 2), 0);
        Intent intent = nextStarted(main);
        Activity detail = launch(TeacherOutgoingAnnouncementDetailActivity.class, intent);
        detail.findViewById(R.id.btnEditAnnouncement).performClick();
        Activity edit = launch(TeacherOutgoingAnnouncementEditActivity.class, nextStarted(detail));
        // A second detail screen is built from the same intent; its delete is the one tried.
        detail = launch(TeacherOutgoingAnnouncementDetailActivity.class, intent);
        TeacherAnnouncementSendActivity send = launch(TeacherAnnouncementSendActivity.class, null);
        pick(send, R.id.spinnerTeacherAnnouncementClass, 0);
        ((EditText) send.findViewById(R.id.txtAnnouncementTitle)).setText("Sınav");
        ((EditText) send.findViewById(R.id.txtAnnouncementDescription)).setText("Pazartesi sınav var.");
        // Every screen has loaded before the server stops, so only the three actions below reach a
        // server that is down.
        server.stop();

        // failsAndStays expects a new request_failed toast and checks that the screen is not
        // finishing.
        failsAndStays(send, R.id.btnSendAnnouncement);
        failsAndStays(edit, R.id.btnSendAnnouncement);
        failsAndStays(detail, R.id.btnDeleteAnnouncement);
    }

    /**
     * Finds the row by AnnouncementId in the server's announcements table, or returns null when
     * there is none.
     */
    JsonObject announcement(String id) {
        return SchoolServer.find(table("announcements"), "AnnouncementId", id);
    }

}
