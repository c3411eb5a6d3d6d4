/*
 * Robolectric tests of the message screens against the test SchoolServer: reading the inbox and
 * outbox, filtering the inbox by status, and sending messages as parent and teacher. Sending goes
 * through two static helpers that AttachmentTest also uses. choose drives the recipient selection
 * screen and hands its result back to the composer; write fills in the title and content and taps
 * send. Each result is checked both on screen and in the server's messages and messageboxes
 * tables. boxesOf turns a message ID into the list of its recipients.
 */
package com.garvotec.edumobil.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.modules.message.MessageIncomingDetailActivity;
import com.garvotec.edumobil.modules.message.MessageOutgoingDetailActivity;
import com.garvotec.edumobil.modules.message.MessagesDestinationSelectionActivity;
import com.garvotec.edumobil.modules.message.MessagesDestinationSelectionParentsActivity;
import com.garvotec.edumobil.modules.message.MessagesSendActivity;
import com.garvotec.edumobil.types.UserType;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends MessagesTestBase {

    /**
     * Row backgrounds as the inbox tests read them: an unread row is white, and a row turns light
     * gray once it has been opened.
     */
    private static final int WHITE = 0xFFFFFFFF, LIGHT_GRAY = 0xFFE0E0E0;

    /** The parent's inbox; a tap marks the message read on the server, greys the row and opens the detail. */
    @Test
    public void inboxRowMarksReadAndOpensDetail() {
        login(PARENT);
        MainActivity main = open(UserType.USER_PARENT, 3);
        // The parent's inbox holds exactly one message.
        ListView inbox = list(main, R.id.listViewMessages, 1);
        assertEquals("Veli toplantısı", text(row(inbox, 0), R.id.MessageTitle));
        assertEquals("Ayşe Demir", text(row(inbox, 0), R.id.MessageFrom));
        assertEquals(WHITE, background(row(inbox, 0).findViewById(R.id.layoutMessages)));

        click(inbox, 0);
        Intent detail = nextStarted(main);
        // Opening the row must set Status of the box row B1 to 1 on the server. The test waits for
        // it because the request does not finish within the click.
        waitFor(() -> box("B1").get("Status").getAsInt() == 1);
        assertEquals(LIGHT_GRAY, background(row(inbox, 0).findViewById(R.id.layoutMessages)));
        assertEquals(MessageIncomingDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity shown = launch(MessageIncomingDetailActivity.class, detail);
        assertEquals("Veli toplantısı", text(shown, R.id.txtMessageDetailTitle));
        assertEquals("Ayşe Demir", text(shown, R.id.txtMessageDetailParty));
    }

    /** The inbox filter: "unread" and "read" keep only the messages of that status. */
    @Test
    public void inboxFilterKeepsOneStatus() {
        login(TEACHER);
        MainActivity main = open(UserType.USER_TEACHER, 3);
        // The teacher's inbox holds two messages. Filter position 1 keeps one title and position 2
        // keeps the other, so each status holds exactly one message here.
        ListView inbox = list(main, R.id.listViewMessages, 2);
        Spinner filter = main.findViewById(R.id.spinnerMessages);
        filter.setSelection(1);
        settle();
        assertEquals(Arrays.asList("Deney malzemeleri"), texts(list(main, R.id.listViewMessages, 1), R.id.MessageTitle));
        filter.setSelection(2);
        settle();
        assertEquals(Arrays.asList("Ali'nin ödevi"), texts(list(main, R.id.listViewMessages, 1), R.id.MessageTitle));
    }

    /** The teacher's outbox lists the sent message with its recipients and opens its detail. */
    @Test
    public void outboxShowsRecipientsAndOpensDetail() {
        login(TEACHER);
        MainActivity main = open(UserType.USER_TEACHER, 3);
        ListView outbox = list(main, R.id.listViewMessagesTab2, 1);
        // In the outbox row every recipient ends with a newline, the last one too. The detail
        // screen at the check below has no trailing newline.
        assertEquals("Mehmet Yılmaz (Ali Yılmaz velisi)\nFatma Kaya (Zeynep Kaya velisi)\n", text(row(outbox, 0), R.id.MessageTo));
        click(outbox, 0);
        Intent detail = nextStarted(main);
        Activity shown = launch(MessageOutgoingDetailActivity.class, detail);
        assertEquals("Mehmet Yılmaz (Ali Yılmaz velisi)\nFatma Kaya (Zeynep Kaya velisi)",
                text(shown, R.id.txtMessageDetailParty));
        assertEquals("Veli toplantısı", text(shown, R.id.txtMessageDetailTitle));
    }

    /** From the profile screen's button a parent writes to a teacher; it is in the parent's outbox and in the teacher's box on the server. */
    @Test
    public void parentSendsToTeacher() {
        login(PARENT);
        MainActivity home = home(null);
        settle();
        // The profile screen's floating button starts the composer. The started intent is launched
        // by hand.
        home.findViewById(R.id.profileFloatingActionButton).performClick();
        MessagesSendActivity send = launch(MessagesSendActivity.class, nextStarted(home));
        choose(send, 1, MessagesDestinationSelectionActivity.class, null, 0);
        // The composer lists each chosen recipient followed by "; ".
        assertEquals("Ayşe Demir (Matematik); ", text(send, R.id.txtMessagesSendTo));
        write(send, "Gezi izni", "Ali Cuma günkü geziye katılacak.");
        waitFor(send::isFinishing);
        assertEquals(send.getString(R.string.success_message_sent), ShadowToast.getTextOfLatestToast());
        JsonObject sent = lastOf("messages");
        // MessageFromID holds the logged-in parent's ID, S101.
        assertEquals("S101", sent.get("MessageFromID").getAsString());
        // The message gets exactly one box row, addressed to T1.
        assertEquals(Arrays.asList("T1"), boxesOf(sent.get("MessageID").getAsString()));
        // Section 3 is shown again to read the outbox, which now has two rows with the new message
        // first.
        home.displayView(UserType.USER_PARENT, 3);
        settle();
        ListView outbox = list(home, R.id.listViewMessagesTab2, 2);
        assertEquals("Gezi izni", text(row(outbox, 0), R.id.MessageTitle));
        assertEquals("Ayşe Demir (Matematik)\n", text(row(outbox, 0), R.id.MessageTo));
    }

    /** The send checks: empty title or content, no recipient, and a send the server does not take. */
    @Test
    public void sendChecksAndFailure() {
        login(PARENT);
        // The row count before sending lets the test show that a send without a recipient stores
        // nothing.
        int stored = table("messages").size();
        MessagesSendActivity send = Robolectric.buildActivity(MessagesSendActivity.class).setup().get();
        // An empty title is refused with a fixed message before anything is sent.
        write(send, "", "içerik");
        assertEquals("Mesaj başlığı ve içeriğini boş bırakmayınız", ShadowToast.getTextOfLatestToast());
        // The toast count is cleared so that the check below sees only toasts from the next send.
        ShadowToast.reset();
        // Title and content are filled but no recipient is chosen. No message row is added and no
        // toast at all is shown.
        write(send, "Başlık", "içerik");
        settle();
        assertEquals(stored, table("messages").size());
        assertEquals(0, ShadowToast.shownToastCount());

        choose(send, 1, MessagesDestinationSelectionActivity.class, null, 0);
        // With the server stopped, the send fails. The composer shows success_message_failed and
        // stays open, so the user can try again.
        server.stop();
        write(send, "Başlık", "içerik");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(send.getString(R.string.success_message_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
    }

    /** A teacher writes to the parents of one class; the chosen parent gets it. */
    @Test
    public void teacherSendsToParentsOfAClass() {
        login(TEACHER);
        MessagesSendActivity send = Robolectric.buildActivity(MessagesSendActivity.class).setup().get();
        // Type 2 opens the parents' selection. Class position 2 and row 0 pick a single parent,
        // whose student ID S201 is the only box owner.
        choose(send, 2, MessagesDestinationSelectionParentsActivity.class, 2, 0);
        assertEquals("Fatma Kaya (Can Kaya velisi); ", text(send, R.id.txtMessagesSendTo));
        write(send, "Can'ın notları", "Görüşmek isterim.");
        waitFor(send::isFinishing);
        JsonObject sent = lastOf("messages");
        assertEquals(Arrays.asList("S201"), boxesOf(sent.get("MessageID").getAsString()));
        // MessageTo on the server holds the same text that the composer showed.
        assertEquals("Fatma Kaya (Can Kaya velisi); ", sent.get("MessageTo").getAsString());
    }

    /** A teacher writes to all classes: every student's parent of the teacher's classes gets it, and it names them as all classes. */
    @Test
    public void teacherSendsToAllClasses() {
        login(TEACHER);
        MessagesSendActivity send = Robolectric.buildActivity(MessagesSendActivity.class).setup().get();
        // Class position 0 with row -1 picks no single row. The label then names all classes with
        // a count of five students, and one box row is made for each of those students.
        choose(send, 2, MessagesDestinationSelectionParentsActivity.class, 0, -1);
        String label = "Tüm Sınıflar (5 öğrenci)";
        assertEquals(label, text(send, R.id.txtMessagesSendTo));
        write(send, "Tatil", "Okul yarın kapalı.");
        waitFor(send::isFinishing);
        JsonObject sent = lastOf("messages");
        List<String> to = boxesOf(sent.get("MessageID").getAsString());
        // The box owners are compared in the order of the messageboxes table.
        assertEquals(Arrays.asList("S101", "S102", "S103", "S201", "S202"), to);
        assertEquals(label, sent.get("MessageTo").getAsString());
    }

    /**
     * Picks the recipient type at spinner position, lets the selection screen it starts (of the given
     * type) load, chooses a class (or keeps the default) and one row (or none), and hands the result back.
     */
    static void choose(MessagesSendActivity send, int position, Class<? extends Activity> screen, Integer classPosition, int rowPosition) {
        Spinner type = send.findViewById(R.id.spinnerMessagesUserType);
        type.setSelection(position);
        // Changing the type spinner starts the selection screen at once. Its intent must name the
        // expected screen class.
        Intent started = nextStarted(send);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity selection = launch(screen, started);
        settle();
        if (classPosition != null) {
            Spinner classes = selection.findViewById(R.id.spinnerTeacherClasses);
            // The class spinner gets its adapter only after the classes are loaded, so selecting
            // earlier would have no effect.
            waitFor(() -> classes.getAdapter() != null);
            classes.setSelection(classPosition);
            settle();
        }
        // A negative rowPosition skips the row click, so the screen's own default is what gets
        // returned.
        if (rowPosition >= 0) {
            ListView destinations = selection.findViewById(R.id.listViewDestination);
            // The wait needs more rows than rowPosition, so that the row clicked exists.
            waitFor(() -> destinations.getAdapter() != null && destinations.getAdapter().getCount() > rowPosition);
            destinations.performItemClick(row(destinations, rowPosition), rowPosition, rowPosition);
        }
        ((Button) selection.findViewById(R.id.btnChoose)).performClick();
        // The choose button must finish the selection screen. Its result code and intent are then
        // delivered to the composer by hand.
        assertTrue(selection.isFinishing());
        shadowOf(send).receiveResult(started, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
    }

    /**
     * The send tap happens right away. Callers wait for its outcome (finishing, a toast or a
     * server row) themselves.
     */
    static void write(MessagesSendActivity send, String title, String content) {
        ((EditText) send.findViewById(R.id.txtMessagesTitle)).setText(title);
        ((EditText) send.findViewById(R.id.txtMessagesContent)).setText(content);
        send.findViewById(R.id.btnSendMessage).performClick();
    }

    /**
     * Finds a box row by its MessageBoxID in the server's messageboxes table, through
     * SchoolServer.find.
     */
    JsonObject box(String id) {
        return SchoolServer.find(table("messageboxes"), "MessageBoxID", id);
    }
}
