package com.garvotec.edumobil.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.Spinner;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.attendance.AttendanceFragment;
import com.garvotec.edumobil.modules.book.BooksFragment;
import com.garvotec.edumobil.modules.coursegrade.CourseGradeDetailActivity;
import com.garvotec.edumobil.modules.coursegrade.CourseGradeFragment;
import com.garvotec.edumobil.modules.homework.HomeworksFragment;
import com.garvotec.edumobil.modules.homework.PushHomeworkRetrievalTask;
import com.garvotec.edumobil.types.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the parent jobs rest on: filters, the term switch and failing requests. */
@RunWith(RobolectricTestRunner.class)
public class ParentRulesTest extends ParentTestBase {

    @Test
    public void homeworkStatusFilterKeepsOnlyThatStatus() {
        open(new HomeworksFragment());
        list(R.id.listViewHomeworks, 3);
        Spinner filter = host.findViewById(R.id.spinnerHomeworks);
        assertEquals(7, filter.getAdapter().getCount());

        filter.setSelection(3); // homework_status[2], done
        ListView homeworks = list(R.id.listViewHomeworks, 1);
        assertEquals("Matematik", text(row(homeworks, 0), R.id.HomeworkCourse));

        filter.setSelection(4); // homework_status[3], not evaluated
        list(R.id.listViewHomeworks, 1);
        assertEquals("Fen Bilimleri", text(row(homeworks, 0), R.id.HomeworkCourse));

        filter.setSelection(1); // homework_status[0], not done: none for this student
        list(R.id.listViewHomeworks, 0);
    }

    @Test
    public void termSwitchLoadsTheOtherTermsGrades() {
        open(new CourseGradeFragment());
        list(R.id.listViewCourseGrades, 2);
        host.findViewById(R.id.SecondTermButton).performClick();
        ListView grades = list(R.id.listViewCourseGrades, 1);
        assertEquals("2. Dönem", text(host.getWindow().getDecorView(), R.id.TermDescription));
        assertEquals("Fen Bilimleri", text(row(grades, 0), R.id.Course));
        click(grades, 0);
        CourseGradeDetailActivity detail = launch(CourseGradeDetailActivity.class, started());
        assertEquals("2. Dönem", text(detail.getWindow().getDecorView(), R.id.DetailGradeTerm));
        assertEquals("70", text(detail.getWindow().getDecorView(), R.id.textViewExam1));

        host.findViewById(R.id.FirstTermButton).performClick();
        list(R.id.listViewCourseGrades, 2);
        assertEquals("1. Dönem", text(host.getWindow().getDecorView(), R.id.TermDescription));
    }

    @Test
    public void attendanceFilterKeepsOnlyThatKindOfDay() {
        open(new AttendanceFragment());
        list(R.id.listViewAttendance, 4);

        host.findViewById(R.id.segmentAllDay).performClick();
        ListView days = list(R.id.listViewAttendance, 1);
        assertEquals("1 kayıt gösteriliyor", text(host.getWindow().getDecorView(), R.id.totalAttendanceCountFiltered));
        assertEquals("Tam gün devamsız", text(row(days, 0), R.id.AttendanceTeacher));

        host.findViewById(R.id.segmentOffDay).performClick();
        TestSupport.waitFor(() -> text(row(days, 0), R.id.AttendanceTeacher).equals("İzinli"));
        assertEquals(1, days.getAdapter().getCount());

        host.findViewById(R.id.segmentHalfDay).performClick();
        TestSupport.waitFor(() -> text(row(days, 0), R.id.AttendanceTeacher).equals("Yarım gün devamsız"));

        host.findViewById(R.id.segmentTotal).performClick();
        list(R.id.listViewAttendance, 4);
    }

    @Test
    public void refusedRequestShowsItsMessageAndUnknownPushOpensNothing() {
        login("tok-unknown", UserType.USER_PARENT);
        open(new BooksFragment());
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(((ListView) host.findViewById(R.id.bookList)).getAdapter());

        login("tok-veli-ali", UserType.USER_PARENT);
        PushHomeworkRetrievalTask push = new PushHomeworkRetrievalTask(host, "H4", "1");
        push.execute("tok-veli-ali");
        TestSupport.waitFor(() -> push.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
