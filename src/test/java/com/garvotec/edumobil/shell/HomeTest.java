/*
 * Checks the home screen after login for both roles, and the background bookkeeping that login
 * sets off. Tests add rows to the in-process server's tables when they need data the fixture
 * lacks, sign in through Shell, and wait for the views or stored preferences that asynchronous
 * tasks fill in. The shortcut tests open each home row, check the visible fragment and press back
 * to home before the next row, so each click starts from the same screen.
 */
package com.garvotec.edumobil.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.model.ProfileSummary;
import com.garvotec.edumobil.modules.profile.ProfileChooserActivity;
import com.garvotec.edumobil.types.Constants;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen (profile, lessons, summary, photo, shortcuts), app usage and push subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends TestSupport {

    @Test
    public void homeShowsProfileDateLessonsSummaryAndPhoto() throws Exception {
        // a seventh lesson today, whatever day the test runs (DailyScheduleGetTask)
        JsonObject slot = new JsonObject();
        slot.addProperty("SinifID", "C5A");
        // Calendar counts Sunday as 1, so subtracting one gives Sunday 0 through Saturday 6; on a
        // Wednesday (4) the slot is stored for day 3.
        slot.addProperty("Gun", Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        // Hour 7 fills the seventh lesson box; nothing fills hour 8, which shows only its number.
        slot.addProperty("Saat", 7);
        slot.addProperty("DersID", "D3");
        server.table("timetable").add(slot);
        MainActivity main = (MainActivity) Shell.logInAndOpen("veli", "veli123");
        assertEquals("Mehmet Yılmaz", text(main, R.id.ProfileUserFullName));
        assertEquals("Ali Yılmaz - 5-A (101)", text(main, R.id.ProfileDescription));
        assertEquals("Atatürk Ortaokulu", text(main, R.id.SchoolDescription));
        // The expected date is formatted at test time with the default locale, day name included.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy, EEE").format(new Date()), text(main, R.id.current_date));

        waitFor(() -> text(main, R.id.course_seven).equals("7.\n\nFen Bilimleri"));
        assertEquals("8.\n\n", text(main, R.id.course_eight));

        ListView summary = main.findViewById(R.id.listViewProfileSummary);
        // The summary loads asynchronously, so the test waits until the adapter has rows; every
        // row must then carry the signed-in user's name, and at least one must record the login.
        waitFor(() -> summary.getAdapter() != null && summary.getAdapter().getCount() > 0);
        boolean loginShown = false;
        for (int i = 0; i < summary.getAdapter().getCount(); i++) {
            ProfileSummary row = (ProfileSummary) summary.getAdapter().getItem(i);
            assertEquals("Mehmet Yılmaz", row.getName());
            loginShown |= "Oturum açıldı".equals(row.getStatus());
        }
        assertTrue(loginShown);

        ImageView photo = main.findViewById(R.id.ProfileImage);
        // The photo is fetched asynchronously and counts as loaded once a bitmap drawable is set.
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void parentShortcutRowsOpenTheirScreens() {
        MainActivity main = (MainActivity) Shell.logInAndOpen("veli", "veli123");
        int[] rows = {R.id.MessagesLayout, R.id.HomeworksLayout, R.id.AnnouncementsLayout, R.id.StudentEvaluations};
        String[] tags = {"MessagesFragment", "HomeworksFragment", "AnnouncementFragment", "EvaluationFragment"};
        // Parents do not see the Tasks row.
        assertEquals(View.GONE, main.findViewById(R.id.Tasks).getVisibility());
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            settle();
            assertEquals(tags[i], Shell.visibleTag(main));
            main.onBackPressed();
            waitFor(() -> Shell.visibleTag(main) == null);
        }
    }

    @Test
    public void teacherShortcutRowsOpenMessagesAnnouncementsAndLinks() {
        MainActivity main = (MainActivity) Shell.logInAndOpen("ogretmen", "ogretmen123");
        // Teachers see neither the Tasks row nor the homework row, and their announcement row
        // opens the tabbed teacher screen.
        assertEquals(View.GONE, main.findViewById(R.id.Tasks).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.HomeworksLayout).getVisibility());
        int[] rows = {R.id.MessagesLayout, R.id.AnnouncementsLayout, R.id.FavoriteLinks};
        String[] tags = {"MessagesFragment", "TeacherAnnouncementTabbedFragment", "FavoriteLinkFragment"};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            settle();
            assertEquals(tags[i], Shell.visibleTag(main));
            main.onBackPressed();
            waitFor(() -> Shell.visibleTag(main) == null);
        }
    }

    @Test
    public void startLogsAppUsageAndPushBookkeepingStoresSubscriptions() {
        MainActivity main = (MainActivity) Shell.logInAndOpen("veli", "veli123");
        // Opening home records an app usage entry holding the profile's access token.
        waitFor(() -> server.table("appusage").contains(new JsonPrimitive("tok-veli-ali")));

        // The preferences file belongs to the app, so values written during the second login can
        // be read through the first activity's context.
        SharedPreferences prefs = main.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        ProfileChooserActivity chooser = (ProfileChooserActivity) Shell.logInAndOpen("aile", "aile123");
        // Logging in as aile stores topic identifiers for the domain, the parent and the student's
        // class.
        waitFor(() -> prefs.getString(main.getString(R.string.updated_parent_identifier), "").contains(":ataturk_edumobil_localP2:"));
        assertTrue(prefs.getString(main.getString(R.string.updated_domain), "").contains(":ataturk_edumobil_local:"));
        assertTrue(prefs.getString(main.getString(R.string.updated_class_identifier), "").contains(":ataturk_edumobil_localC5A:"));

        // a device token and no endpoint yet: the topics are subscribed with the endpoint that is created
        prefs.edit().putString("GcmPrefToken", "fcm-aile").commit();
        // With a device token stored, choosing a profile creates the endpoint; the wait holds
        // until the domain value ends with that endpoint, and the "-" default keeps it from
        // matching before an endpoint is stored.
        Shell.choose(chooser, 0);
        String endpoint = main.getString(R.string.endpoint_arn);
        waitFor(() -> prefs.getString(main.getString(R.string.updated_domain), "").endsWith(":" + prefs.getString(endpoint, "-")));
    }
}
