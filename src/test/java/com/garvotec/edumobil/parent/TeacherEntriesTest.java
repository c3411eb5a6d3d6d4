package com.garvotec.edumobil.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ListView;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.model.ClassAttendanceStudentModel;
import com.garvotec.edumobil.model.Homework;
import com.garvotec.edumobil.model.HomeworkEvaluationModel;
import com.garvotec.edumobil.model.HomeworkStudentEvaluationModel;
import com.garvotec.edumobil.model.StudentQuestionModel;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;
import com.garvotec.edumobil.modules.homework.HomeworksDetailActivity;
import com.garvotec.edumobil.modules.homework.PushHomeworkRetrievalTask;
import com.garvotec.edumobil.modules.teacherattendance.TeacherAttendanceSendTask;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworkEvaluationSendTask;
import com.garvotec.edumobil.modules.teacherhomework.TeacherHomeworkSendTask;
import com.garvotec.edumobil.modules.teacherquestion.TeacherQuestionSendTask;
import com.garvotec.edumobil.types.UserType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/** What teacher T1 enters through the app's teacher tasks shows on the parent screens of S101. */
@RunWith(RobolectricTestRunner.class)
public class TeacherEntriesTest extends TestSupport {

    private MainActivity teacher;

    @Before
    public void logIn() {
        login(TEACHER);
        teacher = home(null);
    }

    @Test
    public void givenAndEvaluatedHomeworkShowsInTheListAndOpensByItsId() {
        Homework homework = new Homework();
        homework.ClassCourseID = "C5A-D1";
        homework.HomeworkTypeCode = 1;
        homework.HomeworkDescription = "Problemler: 1-10";
        homework.HomeworkDueDate = "24.12.2026";
        homework.ogrenciler = Collections.singletonList("S101");
        new TeacherHomeworkSendTask(teacher, homework).execute(TEACHER);
        settle();
        HomeworkStudentEvaluationModel done = new HomeworkStudentEvaluationModel();
        done.StudentID = "S101";
        done.HomeworkEvaluationStatusCode = 2;
        HomeworkEvaluationModel evaluation = new HomeworkEvaluationModel();
        evaluation.HomeworkId = last("teacher", "homeworks").get("HomeworkId").getAsString();
        evaluation.Students = new ArrayList<>(Collections.singletonList(done));
        TeacherHomeworkEvaluationSendTask send = new TeacherHomeworkEvaluationSendTask(teacher);
        send.setStudentList(evaluation);
        send.execute(TEACHER);
        settle();

        login(PARENT);
        MainActivity main = open(UserType.USER_PARENT, 1);
        ListView homeworks = list(main, R.id.listViewHomeworks, 5);
        View given = row(homeworks, 4);
        assertEquals("Matematik", text(given, R.id.HomeworkCourse));
        assertEquals("Problemler: 1-10", text(given, R.id.HomeworkDescription));
        new PushHomeworkRetrievalTask(main, evaluation.HomeworkId, "1").execute(PARENT);
        HomeworksDetailActivity detail = launch(HomeworksDetailActivity.class, nextStarted(main));
        assertEquals("Problemler: 1-10", text(detail, R.id.DetailHomeworkDescription));
        assertEquals("Yapıldı", text(detail, R.id.DetailHomeworkStatus));
    }

    @Test
    public void absentStudentShowsInTheRecordAndInThatDaysLesson() {
        ClassAttendanceStudentModel absent = new ClassAttendanceStudentModel();
        absent.OgrenciID = "S101";
        TeacherAttendanceSendTask send = new TeacherAttendanceSendTask(teacher);
        send.setStudentList(new ArrayList<>(Collections.singletonList(absent)));
        send.execute(TEACHER, "C5A", "2");
        settle();

        login(PARENT);
        MainActivity main = open(UserType.USER_PARENT, 8);
        ListView days = list(main, R.id.listViewAttendance, 5);
        String today = DateFormat.format("dd.MM.yyyy", new Date()).toString();
        assertTrue(text(row(days, 4), R.id.AttendanceDate).startsWith(today + ", "));
        String status = text(row(days, 4), R.id.AttendanceTeacher);
        click(days, 4);
        HourlyAttendanceActivity hourly = launch(HourlyAttendanceActivity.class, nextStarted(main));
        ListView lessons = hourly.findViewById(R.id.listView);
        waitFor(() -> lessons.getAdapter() != null);
        assertEquals(status, text(row(lessons, 1), R.id.txtLessonAttendanceStatus));
        assertNotEquals("Derste", status);
    }

    @Test
    public void enteredQuestionCountsShowForThatCourse() {
        StudentQuestionModel counts = new StudentQuestionModel();
        counts.OgrenciID = "S101";
        counts.CozulenSoruSayisi = 35;
        counts.HedeflenenSoruSayisi = 40;
        TeacherQuestionSendTask send = new TeacherQuestionSendTask(teacher);
        send.setStudentList(new ArrayList<>(Collections.singletonList(counts)));
        send.execute(TEACHER, "C5A-D1", "1");
        settle();

        login(PARENT);
        ListView weeks = list(open(UserType.USER_PARENT, 9), R.id.listViewStudentsQuestionTracking, 3);
        assertTrue(text(row(weeks, 2), R.id.studentQuestionTackingWeek).contains(" - "));
        assertEquals("40", text(row(weeks, 2), R.id.studentQuestionTackingTarget));
        assertEquals("35", text(row(weeks, 2), R.id.studentQuestionTackingSolved));
    }
}
