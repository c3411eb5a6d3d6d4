/*
 * Starts MainActivity as a tapped notification would, with a push type and id in the intent
 * extras, and checks which detail screen it starts next. start builds that intent and hands it to
 * TestSupport.home. push takes the next started intent and compares the short class name. show
 * goes one step further and launches that intent, so the opened screen's fields can be read. A
 * parent account covers most push types and a teacher account covers the announcement and task
 * ones. Some pushes also change server tables, which the test reads back.
 */
package com.garvotec.edumobil.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.assesmentevaluation.AssesmentEvaluationDetailActivity;
import com.garvotec.edumobil.modules.evaluation.EvaluationDetailActivity;
import com.garvotec.edumobil.modules.homework.HomeworksDetailActivity;
import com.garvotec.edumobil.modules.task.AssignedTaskDetailActivity;
import com.garvotec.edumobil.types.Constants;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import schoolserver.SchoolServer;

/** MainActivity started as a tapped notification starts it opens what the push names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends TestSupport {

    private static MainActivity start(String type, String id) {
        // Type and id travel as string extras under Constants.PUSH_TYPE and Constants.PUSH_ID. The
        // id may be an empty string for push types that need none, such as 7 and 18 below.
        return home(new Intent().putExtra(Constants.PUSH_TYPE, type).putExtra(Constants.PUSH_ID, id));
    }

    /** Starts MainActivity with the push extras and returns the intent of the screen it opens. */
    private static Intent push(String type, String id, String screen) {
        Intent started = nextStarted(start(type, id));
        // The regex strips everything up to the last dot, so
        // ".modules.homework.HomeworksDetailActivity" compares as "HomeworksDetailActivity". The
        // message names the push type, so a failure inside the loop says which row failed.
        assertEquals("push " + type, screen, started.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        return started;
    }

    private static <T extends Activity> T show(Class<T> type, String push, String id) {
        // The expected screen name is the activity's simple name, so the caller passes only the
        // class, the push type and the id.
        return launch(type, push(push, id, type.getSimpleName()));
    }

    @Test
    public void everyParentPushOpensItsScreen() {
        login(PARENT);
        // H4 belongs to another student, so this push must start nothing. settle lets pending work
        // finish before the check, so a late start would still be caught.
        MainActivity refused = start("1", "H4"); // another student's homework
        settle();
        assertNull(shadowOf(refused).getNextStartedActivity());

        // Each row holds the push type, the id and the expected screen. Several types share one
        // screen.
        String[][] pushes = {{"1", "H1", "HomeworksDetailActivity"}, {"3", "A5", "TeacherAnnouncementDetailActivity"},
                {"5", "A1", "TeacherAnnouncementDetailActivity"}, {"12", "A3", "TeacherAnnouncementDetailActivity"},
                {"7", "", "HourlyAttendanceActivity"}, {"18", "", "HourlyAttendanceActivity"},
                {"8", "V1", "EvaluationDetailActivity"}, {"9", "V2", "EvaluationDetailActivity"}};
        for (String[] push : pushes) push(push[0], push[1], push[2]);

        // Type 13 also opens the homework screen; here the launched screen's type and status text
        // are checked as well.
        HomeworksDetailActivity homework = show(HomeworksDetailActivity.class, "13", "H3");
        assertEquals(homework.getString(R.string.homework_type_daily), text(homework, R.id.DetailHomeworkType));
        assertEquals("Değerlendirilmedi", text(homework, R.id.DetailHomeworkStatus));
        EvaluationDetailActivity evaluation = show(EvaluationDetailActivity.class, "10", "V3");
        assertEquals("Sınıf değerlendirmesi", text(evaluation, R.id.DetailEvaluationType));
        assertEquals("Hasan Çelik", text(evaluation, R.id.DetailEvaluationSource));
        AssesmentEvaluationDetailActivity exam = show(AssesmentEvaluationDetailActivity.class, "14", "E2");
        assertEquals("2. Deneme Sınavı", text(exam, R.id.DetailExamName));
        // Zero children in layoutExamScores means no score rows were added for E2.
        assertEquals(0, ((LinearLayout) exam.findViewById(R.id.layoutExamScores)).getChildCount());

        // Push 4 opens the same announcement screen and passes the title in the intent. The server
        // also records the reader's identifier in the announcement's ReadBy list.
        Intent announcement = push("4", "A3", "TeacherAnnouncementDetailActivity");
        assertEquals("Kitap okuma etkinliği", announcement.getStringExtra("AnnouncementTitle"));
        assertTrue(SchoolServer.find(table("messages", "announcements"), "AnnouncementId", "A3")
                .getAsJsonArray("ReadBy").contains(new JsonPrimitive("S101")));
        Intent message = push("15", "B1", "MessageIncomingDetailActivity");
        assertEquals("Veli toplantısı", message.getStringExtra("MessageTitle"));
        assertEquals("Ayşe Demir", message.getStringExtra("MessageFrom"));
        // The message box status changes on the server after the screen opens, so the test waits
        // for Status to become 1 instead of asserting at once.
        waitFor(() -> SchoolServer.find(table("messages", "messageboxes"), "MessageBoxID", "B1").get("Status").getAsInt() == 1);

        // Type 17 switches the fragment inside MainActivity instead of starting an activity. The
        // test waits on the fragment tag and then compares the title with index 11 of the parent
        // drawer items.
        MainActivity main = start("17", "1");
        waitFor(() -> "DailyActivitiesFragment".equals(Shell.visibleTag(main)));
        assertEquals(main.getResources().getStringArray(R.array.nav_drawer_items_parent)[11], Shell.title(main));
    }

    @Test
    public void everyTeacherPushOpensItsScreen() {
        login(TEACHER);
        // Type 5 with A1 opens the announcement for the teacher, as it did for the parent.
        push("5", "A1", "TeacherAnnouncementDetailActivity");
        assertEquals("Öğretmenler kurulu", push("11", "A2", "TeacherAnnouncementDetailActivity").getStringExtra("AnnouncementTitle"));
        // Type 6 opens the assigned task G2. The launched screen must show the task's title,
        // assigner and status text.
        AssignedTaskDetailActivity task = show(AssignedTaskDetailActivity.class, "6", "G2");
        assertEquals("Veli toplantısı", text(task, R.id.DetailTaskTitle));
        assertEquals("Müdür Yardımcısı", text(task, R.id.DetailTaskAssigner));
        assertEquals("Başarısız bitti", text(task, R.id.DetailTaskStatus));
    }
}
