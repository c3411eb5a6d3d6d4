package com.garvotec.edumobil.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.types.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** S8: MainActivity started as a tapped notification starts it opens what the push names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity with the push extras and returns the class name of the screen it opens. */
    private static String open(MainActivity session, String type, String id) {
        Intent push = new Intent(session, MainActivity.class).putExtra(Constants.PUSH_TYPE, type).putExtra(Constants.PUSH_ID, id);
        MainActivity main = Shell.home(push);
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void everyParentPushOpensItsScreen() {
        MainActivity session = (MainActivity) Shell.logInAndOpen("veli", "veli123");
        String[][] pushes = {{"1", "H1", "HomeworksDetailActivity"}, {"13", "H2", "HomeworksDetailActivity"},
                {"3", "A5", "TeacherAnnouncementDetailActivity"}, {"4", "A3", "TeacherAnnouncementDetailActivity"},
                {"5", "A1", "TeacherAnnouncementDetailActivity"}, {"12", "A3", "TeacherAnnouncementDetailActivity"},
                {"7", "", "HourlyAttendanceActivity"}, {"18", "", "HourlyAttendanceActivity"},
                {"8", "V1", "EvaluationDetailActivity"}, {"9", "V2", "EvaluationDetailActivity"}, {"10", "V3", "EvaluationDetailActivity"},
                {"14", "E1", "AssesmentEvaluationDetailActivity"}, {"15", "B1", "MessageIncomingDetailActivity"}};
        for (String[] push : pushes) {
            assertEquals("push " + push[0], push[2], open(session, push[0], push[1]));
        }

        MainActivity main = Shell.home(new Intent(session, MainActivity.class).putExtra(Constants.PUSH_TYPE, "17").putExtra(Constants.PUSH_ID, "1"));
        TestSupport.waitFor(() -> "DailyActivitiesFragment".equals(Shell.visibleTag(main)));
        assertEquals(main.getResources().getStringArray(R.array.nav_drawer_items_parent)[11], Shell.title(main));
    }

    @Test
    public void everyTeacherPushOpensItsScreen() {
        MainActivity session = (MainActivity) Shell.logInAndOpen("ogretmen", "ogretmen123");
        assertEquals("TeacherAnnouncementDetailActivity", open(session, "5", "A1"));
        assertEquals("TeacherAnnouncementDetailActivity", open(session, "11", "A2"));
        assertEquals("AssignedTaskDetailActivity", open(session, "6", "G1"));
    }
}
