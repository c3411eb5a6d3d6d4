package com.garvotec.edumobil.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.assesmentevaluation.AssesmentEvaluationDetailActivity;
import com.garvotec.edumobil.modules.assesmentevaluation.AssesmentEvaluationFragment;
import com.garvotec.edumobil.modules.assesmentevaluation.PushAssesmentEvaluationRetrievalTask;
import com.garvotec.edumobil.modules.attendance.AttendanceFragment;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;
import com.garvotec.edumobil.modules.book.BooksFragment;
import com.garvotec.edumobil.modules.coursegrade.CourseGradeDetailActivity;
import com.garvotec.edumobil.modules.coursegrade.CourseGradeFragment;
import com.garvotec.edumobil.modules.evaluation.EvaluationDetailActivity;
import com.garvotec.edumobil.modules.evaluation.EvaluationFragment;
import com.garvotec.edumobil.modules.evaluation.PushEvaluationRetrievalTask;
import com.garvotec.edumobil.modules.favoritelink.FavoriteLinkDetailActivity;
import com.garvotec.edumobil.modules.favoritelink.FavoriteLinkFragment;
import com.garvotec.edumobil.modules.homework.HomeworksDetailActivity;
import com.garvotec.edumobil.modules.homework.HomeworksFragment;
import com.garvotec.edumobil.modules.homework.PushHomeworkRetrievalTask;
import com.garvotec.edumobil.modules.schedule.DailyScheduleGetTask;
import com.garvotec.edumobil.modules.schedule.ScheduleList;
import com.garvotec.edumobil.modules.schedule.WeeklyScheduleTableActivity;
import com.garvotec.edumobil.modules.studentquestion.StudentQestionTrackingFragment;
import com.garvotec.edumobil.modules.task.AssignedTaskDetailActivity;
import com.garvotec.edumobil.modules.task.PushAssignedTaskRetrievalTask;
import com.garvotec.edumobil.types.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

/** One test per parent job, through the app's screens and tasks against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ParentJobsTest extends ParentTestBase {

    @Test
    public void homeworkListOpensDetailAndPushOpensIt() {
        open(new HomeworksFragment());
        ListView homeworks = list(R.id.listViewHomeworks, 3);
        View first = row(homeworks, 0);
        assertEquals("Matematik", text(first, R.id.HomeworkCourse));
        assertEquals("Ders kitabı sayfa 45-46 alıştırmaları", text(first, R.id.HomeworkDescription));
        assertEquals("07.12.2026\n09:30", text(first, R.id.HomeworkGivenDate));
        assertEquals(View.VISIBLE, first.findViewById(R.id.HomeworkAttachmentPicture).getVisibility());
        assertEquals(View.INVISIBLE, row(homeworks, 1).findViewById(R.id.HomeworkAttachmentPicture).getVisibility());
        int green = RuntimeEnvironment.getApplication().getColor(R.color.color_00FA9A);
        assertEquals(green, ((ColorDrawable) row(homeworks, 2).findViewById(R.id.linearLayoutHomework).getBackground()).getColor());

        click(homeworks, 0);
        HomeworksDetailActivity detail = launch(HomeworksDetailActivity.class, started());
        assertEquals("Kesirler", text(detail.getWindow().getDecorView(), R.id.DetailHomeworkTitle));
        assertEquals("Yapıldı", text(detail.getWindow().getDecorView(), R.id.DetailHomeworkStatus));
        assertEquals("kesirler.pdf", text(detail.getWindow().getDecorView(), R.id.DetailHomeworkAttachment));
        detail.findViewById(R.id.DetailHomeworkAttachment).performClick();
        assertEquals(server.apiUrl() + "/s3/edumobil-uploads/odev/kesirler.pdf",
                shadowOf(detail).getNextStartedActivity().getDataString());

        new PushHomeworkRetrievalTask(host, "H3", "13").execute("tok-veli-ali");
        Intent push = started();
        assertEquals("H3", push.getStringExtra("HomeworkID"));
        assertEquals(1, push.getIntExtra("homeworkType", 0));
        HomeworksDetailActivity pushed = launch(HomeworksDetailActivity.class, push);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.homework_type_daily),
                text(pushed.getWindow().getDecorView(), R.id.DetailHomeworkType));
        assertEquals("Değerlendirilmedi", text(pushed.getWindow().getDecorView(), R.id.DetailHomeworkStatus));
    }

    @Test
    public void examResultsOpenTheirDetail() {
        open(new AssesmentEvaluationFragment());
        ListView exams = list(R.id.listViewAssesmentEvaluation, 2);
        assertEquals("1. Deneme Sınavı", text(row(exams, 0), R.id.AssementEvaluationExamName));
        assertEquals("14.11.2026", text(row(exams, 0), R.id.AssementEvaluationExamDate));
        assertEquals("Toplam Net: 42.0", text(row(exams, 0), R.id.AssementEvaluationDetail));

        click(exams, 0);
        AssesmentEvaluationDetailActivity detail = launch(AssesmentEvaluationDetailActivity.class, started());
        View screen = detail.getWindow().getDecorView();
        assertEquals("45", text(screen, R.id.DetailTotalCorrect));
        assertEquals("9", text(screen, R.id.DetailTotalWrong));
        assertEquals("6", text(screen, R.id.DetailTotalEmpty));
        assertEquals("42.0", text(screen, R.id.DetailTotalNet));
        LinearLayout courses = detail.findViewById(R.id.layoutExamCourses);
        assertEquals(3, courses.getChildCount());
        assertEquals("MAT", text(courses.getChildAt(0), R.id.txtDersSimge));
        assertEquals("14.0", text(courses.getChildAt(0), R.id.txtNet));
        LinearLayout scores = detail.findViewById(R.id.layoutExamScores);
        assertEquals("412.5", text(scores.getChildAt(0), R.id.txtPuan));
        assertEquals("12", text(scores.getChildAt(0), R.id.txtOkulSira));

        // push 14: MainActivity runs the same task with no student id; this result has no score ranks
        new PushAssesmentEvaluationRetrievalTask(host, "E2", "").execute("tok-veli-ali");
        AssesmentEvaluationDetailActivity pushed = launch(AssesmentEvaluationDetailActivity.class, started());
        assertEquals("2. Deneme Sınavı", text(pushed.getWindow().getDecorView(), R.id.DetailExamName));
        assertEquals(0, ((LinearLayout) pushed.findViewById(R.id.layoutExamScores)).getChildCount());
    }

    @Test
    public void courseGradesOpenTheirDetail() {
        open(new CourseGradeFragment());
        ListView grades = list(R.id.listViewCourseGrades, 2);
        assertEquals("Türkçe", text(row(grades, 1), R.id.Course));
        click(grades, 1);
        CourseGradeDetailActivity detail = launch(CourseGradeDetailActivity.class, started());
        View screen = detail.getWindow().getDecorView();
        assertEquals("1. Dönem", text(screen, R.id.DetailGradeTerm));
        assertEquals("80", text(screen, R.id.textViewExam3));
        assertEquals("", text(screen, R.id.textViewExam4));
        assertEquals("93", text(screen, R.id.textViewPr3));
        assertEquals("85", text(screen, R.id.textViewPer1));
    }

    @Test
    public void evaluationsOpenTheirDetailAndPushOpensIt() {
        open(new EvaluationFragment());
        ListView evaluations = list(R.id.listViewEvaluation, 3);
        assertEquals("Ders değerlendirmesi", text(row(evaluations, 0), R.id.EvaluationType));
        assertEquals("Ayşe Demir", text(row(evaluations, 0), R.id.EvaluationSource));
        assertEquals("Davranış değerlendirmesi", text(row(evaluations, 1), R.id.EvaluationType));
        click(evaluations, 1);
        EvaluationDetailActivity detail = launch(EvaluationDetailActivity.class, started());
        assertEquals("Arkadaşlarına karşı saygılı ve yardımsever.", text(detail.getWindow().getDecorView(), R.id.DetailEvaluationDescription));
        detail.findViewById(R.id.btnEvaluationDetailOk).performClick();
        assertTrue(detail.isFinishing());

        new PushEvaluationRetrievalTask(host, "V3", "10").execute("tok-veli-ali");
        EvaluationDetailActivity pushed = launch(EvaluationDetailActivity.class, started());
        assertEquals("Sınıf değerlendirmesi", text(pushed.getWindow().getDecorView(), R.id.DetailEvaluationType));
        assertEquals("Hasan Çelik", text(pushed.getWindow().getDecorView(), R.id.DetailEvaluationSource));
    }

    @Test
    public void hourlyAttendanceShowsEightLessonsAndMovesByDay() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("AttendanceDate", "07.12.2026");
        bundle.putSerializable("OgrenciID", "");
        HourlyAttendanceActivity activity = launch(HourlyAttendanceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HourlyAttendanceActivity.class).putExtras(bundle));
        ListView lessons = activity.findViewById(R.id.listView);
        TestSupport.waitFor(() -> lessons.getAdapter() != null);
        assertEquals(8, lessons.getAdapter().getCount());
        assertEquals("3", text(row(lessons, 2), R.id.txtLessonHour));
        assertEquals("Fatma Kaya", text(row(lessons, 2), R.id.txtLessonTeacher));
        assertEquals("Tam gün devamsız", text(row(lessons, 2), R.id.txtLessonAttendanceStatus));
        assertEquals("", text(row(lessons, 5), R.id.txtLessonTeacher));
        assertEquals("Derste", text(row(lessons, 5), R.id.txtLessonAttendanceStatus));

        Object before = lessons.getAdapter();
        activity.findViewById(R.id.nextDateButton).performClick();
        TestSupport.waitFor(() -> lessons.getAdapter() != before);
        assertTrue(((android.widget.Button) activity.findViewById(R.id.dateButton)).getText().toString().startsWith("08.12.2026\n"));
        assertEquals("Derste", text(row(lessons, 0), R.id.txtLessonAttendanceStatus));
        assertEquals("Fatma Kaya", text(row(lessons, 0), R.id.txtLessonTeacher));

        activity.findViewById(R.id.dateButton).performClick();
        ShadowDatePickerDialog picker = shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog());
        assertEquals(2026, picker.getYear());
        assertEquals(11, picker.getMonthOfYear());
        assertEquals(8, picker.getDayOfMonth());
        Object beforePick = lessons.getAdapter();
        picker.getOnDateSetListenerCallback().onDateSet(null, 2026, 11, 9);
        TestSupport.waitFor(() -> lessons.getAdapter() != beforePick);
        assertEquals("Yarım gün devamsız", text(row(lessons, 0), R.id.txtLessonAttendanceStatus));
        assertEquals("Derste", text(row(lessons, 1), R.id.txtLessonAttendanceStatus));

        Object beforePrevious = lessons.getAdapter();
        activity.findViewById(R.id.previousDateButton).performClick();
        TestSupport.waitFor(() -> lessons.getAdapter() != beforePrevious);
        assertTrue(((android.widget.Button) activity.findViewById(R.id.dateButton)).getText().toString().startsWith("08.12.2026\n"));
    }

    @Test
    public void absenceRecordOpensThatDaysLessons() {
        open(new AttendanceFragment());
        ListView days = list(R.id.listViewAttendance, 4);
        assertEquals("4 kayıt gösteriliyor", text(host.getWindow().getDecorView(), R.id.totalAttendanceCountFiltered));
        assertTrue(text(row(days, 0), R.id.AttendanceDate).startsWith("07.12.2026, "));
        assertEquals("Tam gün devamsız", text(row(days, 0), R.id.AttendanceTeacher));
        assertEquals("Geç kaldı", text(row(days, 3), R.id.AttendanceTeacher));
        click(days, 1);
        Intent hourly = started();
        assertEquals(HourlyAttendanceActivity.class.getName(), hourly.getComponent().getClassName());
        assertEquals("09.12.2026", hourly.getSerializableExtra("AttendanceDate"));
    }

    @Test
    public void questionTrackingShowsTheChosenCoursesWeeks() {
        open(new StudentQestionTrackingFragment());
        ListView weeks = list(R.id.listViewStudentsQuestionTracking, 2);
        Spinner courses = host.findViewById(R.id.spinnerStudentCourseQuestionTracking);
        assertEquals(3, courses.getAdapter().getCount());
        assertEquals("5-A Matematik", courses.getSelectedItem().toString());
        assertEquals("1. Hafta", text(row(weeks, 0), R.id.studentQuestionTackingWeek));
        assertEquals("50", text(row(weeks, 0), R.id.studentQuestionTackingTarget));
        assertEquals("42", text(row(weeks, 0), R.id.studentQuestionTackingSolved));
        assertEquals(View.VISIBLE, host.findViewById(R.id.headerOfListViewStudentsQuestionTracking).getVisibility());

        courses.setSelection(2);
        list(R.id.listViewStudentsQuestionTracking, 1);
        assertEquals("30", text(row(weeks, 0), R.id.studentQuestionTackingTarget));
    }

    @Test
    public void booksShowTheirTexts() {
        open(new BooksFragment());
        ListView books = list(R.id.bookList, 2);
        assertEquals("Küçük Prens (112 sf.)", text(row(books, 0), R.id.txtBookName));
        assertEquals("Yazar: Antoine de Saint-Exupéry", text(row(books, 0), R.id.txtBookAuthor));
        assertEquals("20.11.2026", text(row(books, 0), R.id.txtBookFinishedDate));
        // a page number the server does not know shows as nothing, as the other fields do
        assertEquals("Çalıkuşu ( sf.)", text(row(books, 1), R.id.txtBookName));
    }

    @Test
    public void favouriteLinksOpenTheirDetailAndTheBrowser() {
        open(new FavoriteLinkFragment());
        ListView links = list(R.id.listViewFavoriteLinks, 2);
        View first = row(links, 0);
        assertEquals("Millî Eğitim Bakanlığı", text(first, R.id.FavoriteLink));
        first.findViewById(R.id.FavoriteLink).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.meb.gov.tr", browser.getDataString());

        click(links, 1);
        FavoriteLinkDetailActivity detail = launch(FavoriteLinkDetailActivity.class, started());
        assertEquals("EBA", text(detail.getWindow().getDecorView(), R.id.txtFavoriteLinkTitle));
        assertEquals("https://www.eba.gov.tr", shadowOf((WebView) detail.findViewById(R.id.webViewFavoriteLink)).getLastLoadedUrl());
    }

    @Test
    public void weeklyTimetableShowsADayPerTab() {
        WeeklyScheduleTableActivity activity = launch(WeeklyScheduleTableActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WeeklyScheduleTableActivity.class));
        RecyclerView grid = activity.findViewById(R.id.rcvWeek);
        TestSupport.waitFor(() -> grid.getAdapter() != null);
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.weeklyTabLayout);
        assertEquals("Pazartesi", tabs.getTabAt(0).getText().toString());
        tabs.getTabAt(0).select();
        assertEquals(12, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(first, 0);
        assertEquals("1", text(first.itemView, R.id.txtWeekCounter));
        assertEquals("Matematik", text(first.itemView, R.id.txtWeeklyClassName));
        assertEquals("5-A", text(first.itemView, R.id.txtWeeklyLessonName));
    }

    @Test
    public void todaysLessonsComeFromTheTimetable() {
        // a seventh lesson today, whatever day the test runs
        com.google.gson.JsonObject slot = new com.google.gson.JsonObject();
        slot.addProperty("SinifID", "C5A");
        slot.addProperty("Gun", java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1);
        slot.addProperty("Saat", 7);
        slot.addProperty("DersID", "D3");
        server.table("timetable").add(slot);
        open(new androidx.fragment.app.Fragment());
        ScheduleList[] today = new ScheduleList[1];
        new DailyScheduleGetTask(host, result -> today[0] = result).execute();
        TestSupport.waitFor(() -> today[0] != null);
        assertEquals("Fen Bilimleri", today[0].getCourseSevenName());
        assertEquals("5-A", today[0].getCourseSevenDetail());
        assertEquals("Hasan Çelik", today[0].getCourseSevenTeacher());
        assertNull(today[0].getCourseEightName());
    }

    @Test
    public void assignedTaskPushOpensItsDetail() {
        login("tok-ogr-ayse", UserType.USER_TEACHER);
        open(new androidx.fragment.app.Fragment());
        new PushAssignedTaskRetrievalTask(host, "G2").execute("tok-ogr-ayse");
        AssignedTaskDetailActivity detail = launch(AssignedTaskDetailActivity.class, started());
        View screen = detail.getWindow().getDecorView();
        assertEquals("Veli toplantısı", text(screen, R.id.DetailTaskTitle));
        assertEquals("Müdür Yardımcısı", text(screen, R.id.DetailTaskAssigner));
        assertEquals("Başarısız bitti", text(screen, R.id.DetailTaskStatus));
    }
}
