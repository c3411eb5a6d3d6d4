/*
 * Opens every parent and teacher drawer entry in order and checks the fragment shown and the
 * toolbar title. It then follows the favourite links row and the back button from there.
 * openEveryEntry pairs each tag with the title at the same index of the role's drawer string
 * array, so the tag arrays must keep the drawer's order. Shell supplies the login, the drawer
 * clicks and the tag of the visible fragment.
 */
package com.garvotec.edumobil.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Every drawer entry of both roles, favourite links, back to the profile, back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends TestSupport {
    /**
     * Fragment tags in parent drawer order; the null at index 7 marks the entry that starts
     * HourlyAttendanceActivity instead of showing a fragment.
     */
    private static final String[] PARENT = {"ProfileFragment", "HomeworksFragment", "AnnouncementFragment", "MessagesFragment",
            "AssesmentEvaluationFragment", "CourseGradeFragment", "EvaluationFragment", null, "AttendanceFragment",
            "StudentQestionTrackingFragment", "BooksFragment", "DailyActivitiesFragment"};
    /**
     * Teacher drawer order; the logout row after these ten is covered by ChangeUserLogoutTest.
     */
    private static final String[] TEACHER = {"ProfileFragment", "TeacherHomeworksFragment", "TeacherAnnouncementTabbedFragment",
            "MessagesFragment", "TeacherAttendanceFragment", "StudentInformationFragment", "StudentSearchFragment",
            "TeacherQuestionFragment", "DailyActivitiesFragment", "TeacherBehaviorEvaluationFragment"};

    private static void openEveryEntry(MainActivity main, String[] tags, String[] titles) {
        for (int position = 0; position < tags.length; position++) {
            Shell.drawer(main, position);
            // A null tag has no fragment or title to check, only the started activity, so the loop
            // skips to the next entry.
            if (tags[position] == null) {
                Intent started = shadowOf(main).getNextStartedActivity();
                assertEquals(HourlyAttendanceActivity.class.getName(), started.getComponent().getClassName());
                continue;
            }
            assertEquals(tags[position], Shell.visibleTag(main));
            assertEquals(titles[position], Shell.title(main));
        }
    }

    @Test
    public void everyParentEntryOpensItsScreenWithItsTitle() {
        MainActivity main = (MainActivity) Shell.logInAndOpen("veli", "veli123");
        openEveryEntry(main, PARENT, main.getResources().getStringArray(R.array.nav_drawer_items_parent));
    }

    @Test
    public void everyTeacherEntryOpensItsScreenWithItsTitle() {
        MainActivity main = (MainActivity) Shell.logInAndOpen("ogretmen", "ogretmen123");
        openEveryEntry(main, TEACHER, main.getResources().getStringArray(R.array.nav_drawer_items_teacher));
    }

    @Test
    public void favouriteLinksRowOpensTwentyAndBackReturnsToProfileThenLeaves() {
        MainActivity main = (MainActivity) Shell.logInAndOpen("veli", "veli123");
        main.findViewById(R.id.FavoriteLinks).performClick();
        settle();
        assertEquals("FavoriteLinkFragment", Shell.visibleTag(main));
        assertEquals(main.getString(R.string.FavoritesLink), Shell.title(main));

        // Back from a fragment returns to the home screen, where no fragment tag is visible and
        // the profile name is shown.
        main.onBackPressed();
        waitFor(() -> Shell.visibleTag(main) == null);
        assertTrue(main.findViewById(R.id.ProfileUserFullName).isShown());

        // The first back on home only shows a toast; a second one right after sends the user to
        // the launcher through a HOME intent.
        main.onBackPressed();
        assertEquals("Çıkmak için tekrar tıklayınız", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // After six seconds of idle time a single back starts nothing; getNextStartedActivity
        // already consumed the earlier HOME intent, so the null comes from this press.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        main.onBackPressed();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
