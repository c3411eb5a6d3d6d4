/*
 * Drives each parent-role screen of the app through Robolectric. Every test opens MainActivity at
 * a drawer position, waits for the screen's list to fill from the test server's data and checks
 * the row texts. It then taps a row and launches the detail activity from the intent MainActivity
 * recorded as started. The @Before login runs ahead of each test, so every screen loads with the
 * PARENT account's data. Positions follow the parent drawer order that DrawerTest lists, plus 20
 * for favourite links, and the weekly timetable is reached from the home screen instead.
 */
package com.garvotec.edumobil.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.assesmentevaluation.AssesmentEvaluationDetailActivity;
import com.garvotec.edumobil.modules.attendance.HourlyAttendanceActivity;
import com.garvotec.edumobil.modules.coursegrade.CourseGradeDetailActivity;
import com.garvotec.edumobil.modules.evaluation.EvaluationDetailActivity;
import com.garvotec.edumobil.modules.favoritelink.FavoriteLinkDetailActivity;
import com.garvotec.edumobil.modules.homework.HomeworksDetailActivity;
import com.garvotec.edumobil.modules.schedule.WeeklyScheduleTableActivity;
import com.garvotec.edumobil.types.UserType;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

/** One test per parent screen, each opened from MainActivity as the drawer opens it. */
@RunWith(RobolectricTestRunner.class)
public class ParentScreensTest extends TestSupport {

    /**
     * Runs before every test, so each test starts signed in as the PARENT user without doing it
     * itself.
     */
    @Before
    public void logIn() {
        login(PARENT);
    }

    @Test
    public void homeworkListOpensDetail() {
        // Position 1 of the parent drawer is the homework list.
        MainActivity main = open(UserType.USER_PARENT, 1);
        ListView homeworks = list(main, R.id.listViewHomeworks, 4); // 3 of parent.json, then the class's in teacher.json
        View first = row(homeworks, 0);
        assertEquals("Matematik", text(first, R.id.HomeworkCourse));
        assertEquals("Ders kitabı sayfa 45-46 alıştırmaları", text(first, R.id.HomeworkDescription));
        // The given date and the time share one view, split by a newline.
        assertEquals("07.12.2026\n09:30", text(first, R.id.HomeworkGivenDate));
        // The first homework has an attachment, so its icon is shown; the second has none and its
        // icon is INVISIBLE rather than GONE, so the row keeps its layout.
        assertEquals(View.VISIBLE, first.findViewById(R.id.HomeworkAttachmentPicture).getVisibility());
        assertEquals(View.INVISIBLE, row(homeworks, 1).findViewById(R.id.HomeworkAttachmentPicture).getVisibility());
        // The third row is marked by a green background; its colour is read from the resource and
        // compared with the ColorDrawable's colour.
        int green = main.getColor(R.color.color_00FA9A);
        assertEquals(green, ((ColorDrawable) row(homeworks, 2).findViewById(R.id.linearLayoutHomework).getBackground()).getColor());

        click(homeworks, 0);
        // The detail activity is built from the intent MainActivity recorded as started, so it
        // reads the extras the list row put there.
        HomeworksDetailActivity detail = launch(HomeworksDetailActivity.class, nextStarted(main));
        assertEquals("Kesirler", text(detail, R.id.DetailHomeworkTitle));
        assertEquals("Yapıldı", text(detail, R.id.DetailHomeworkStatus));
        assertEquals("kesirler.pdf", text(detail, R.id.DetailHomeworkAttachment));
        // Tapping the attachment name starts a viewer whose data URL is the server's API URL
        // joined to the stored file path.
        detail.findViewById(R.id.DetailHomeworkAttachment).performClick();
        assertEquals(server.apiUrl() + "/s3/edumobil-uploads/odev/kesirler.pdf", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void examResultsOpenTheirDetail() {
        // Position 4 of the parent drawer is the list of exam results.
        MainActivity main = open(UserType.USER_PARENT, 4);
        ListView exams = list(main, R.id.listViewAssesmentEvaluation, 2);
        assertEquals("1. Deneme Sınavı", text(row(exams, 0), R.id.AssementEvaluationExamName));
        assertEquals("14.11.2026", text(row(exams, 0), R.id.AssementEvaluationExamDate));
        assertEquals("Toplam Net: 42.0", text(row(exams, 0), R.id.AssementEvaluationDetail));

        click(exams, 0);
        Intent shown = nextStarted(main);
        assertFalse(shown.hasFileDescriptors()); // the course and score models carry none
        AssesmentEvaluationDetailActivity detail = launch(AssesmentEvaluationDetailActivity.class, shown);
        assertEquals("45", text(detail, R.id.DetailTotalCorrect));
        assertEquals("9", text(detail, R.id.DetailTotalWrong));
        assertEquals("6", text(detail, R.id.DetailTotalEmpty));
        assertEquals("42.0", text(detail, R.id.DetailTotalNet));
        LinearLayout courses = detail.findViewById(R.id.layoutExamCourses);
        // The per-course results are child views added to a LinearLayout, not list rows, so they
        // are counted and read with getChildAt; three courses give three children.
        assertEquals(3, courses.getChildCount());
        assertEquals("MAT", text(courses.getChildAt(0), R.id.txtDersSimge));
        assertEquals("14.0", text(courses.getChildAt(0), R.id.txtNet));
        LinearLayout scores = detail.findViewById(R.id.layoutExamScores);
        // The first score row shows the points and the school rank.
        assertEquals("412.5", text(scores.getChildAt(0), R.id.txtPuan));
        assertEquals("12", text(scores.getChildAt(0), R.id.txtOkulSira));
    }

    @Test
    public void courseGradesPerTermOpenTheirDetail() {
        // Position 5 is course grades, which opens on the first term with two courses.
        MainActivity main = open(UserType.USER_PARENT, 5);
        ListView grades = list(main, R.id.listViewCourseGrades, 2);
        assertEquals("Türkçe", text(row(grades, 1), R.id.Course));
        click(grades, 1);
        CourseGradeDetailActivity detail = launch(CourseGradeDetailActivity.class, nextStarted(main));
        assertEquals("1. Dönem", text(detail, R.id.DetailGradeTerm));
        assertEquals("80", text(detail, R.id.textViewExam3));
        // A grade the data leaves out shows as empty text, not as zero.
        assertEquals("", text(detail, R.id.textViewExam4));
        assertEquals("93", text(detail, R.id.textViewPr3));
        assertEquals("85", text(detail, R.id.textViewPer1));

        // The second-term button reloads the same ListView; list is called here only for its wait
        // until the list holds one row, so the row read next comes from the new data.
        main.findViewById(R.id.SecondTermButton).performClick();
        list(main, R.id.listViewCourseGrades, 1);
        assertEquals("2. Dönem", text(main, R.id.TermDescription));
        assertEquals("Fen Bilimleri", text(row(grades, 0), R.id.Course));
        click(grades, 0);
        // The detail opened from the second term carries that term's title.
        assertEquals("2. Dönem", text(launch(CourseGradeDetailActivity.class, nextStarted(main)), R.id.DetailGradeTerm));
        // Going back to the first term reloads its two rows and its title.
        main.findViewById(R.id.FirstTermButton).performClick();
        list(main, R.id.listViewCourseGrades, 2);
        assertEquals("1. Dönem", text(main, R.id.TermDescription));
    }

    @Test
    public void evaluationsOpenTheirDetail() {
        // Position 6 is the evaluations list, which holds three entries.
        MainActivity main = open(UserType.USER_PARENT, 6);
        ListView evaluations = list(main, R.id.listViewEvaluation, 3);
        assertEquals("Ders değerlendirmesi", text(row(evaluations, 0), R.id.EvaluationType));
        assertEquals("Ayşe Demir", text(row(evaluations, 0), R.id.EvaluationSource));
        assertEquals("Davranış değerlendirmesi", text(row(evaluations, 1), R.id.EvaluationType));
        click(evaluations, 1);
        EvaluationDetailActivity detail = launch(EvaluationDetailActivity.class, nextStarted(main));
        assertEquals("Arkadaşlarına karşı saygılı ve yardımsever.", text(detail, R.id.DetailEvaluationDescription));
        // The OK button finishes the detail activity.
        detail.findViewById(R.id.btnEvaluationDetailOk).performClick();
        assertTrue(detail.isFinishing());
    }

    /** A row of the absence record opens that day's lessons, which move by day and by the date picker. */
    @Test
    public void absenceRecordOpensThatDaysLessonsWhichMoveByDay() {
        // Position 8 is the absence record, here with four days.
        MainActivity main = open(UserType.USER_PARENT, 8);
        ListView days = list(main, R.id.listViewAttendance, 4);
        assertEquals("4 kayıt gösteriliyor", text(main, R.id.totalAttendanceCountFiltered));
        // Only the date before the comma is fixed; the rest of the text is not checked.
        assertTrue(text(row(days, 0), R.id.AttendanceDate).startsWith("07.12.2026, "));
        assertEquals("Tam gün devamsız", text(row(days, 0), R.id.AttendanceTeacher));
        assertEquals("Geç kaldı", text(row(days, 3), R.id.AttendanceTeacher));
        click(days, 1);
        Intent hourly = nextStarted(main);
        // The second row's date reaches HourlyAttendanceActivity as a serializable String extra
        // named AttendanceDate.
        assertEquals("09.12.2026", hourly.getSerializableExtra("AttendanceDate"));

        HourlyAttendanceActivity activity = launch(HourlyAttendanceActivity.class, hourly);
        ListView lessons = activity.findViewById(R.id.listView);
        // The lessons load asynchronously, so the test waits for an adapter before counting rows;
        // the day has eight lessons.
        waitFor(() -> lessons.getAdapter() != null);
        assertEquals(8, count(lessons));
        assertEquals("Yarım gün devamsız", text(row(lessons, 0), R.id.txtLessonAttendanceStatus));
        assertEquals("Derste", text(row(lessons, 1), R.id.txtLessonAttendanceStatus));

        // Each day change sets a new adapter, so waiting for the adapter object to differ from the
        // one held before marks the end of the reload; 09.12.2026 minus one day gives 08.12.2026.
        Object before = lessons.getAdapter();
        activity.findViewById(R.id.previousDateButton).performClick();
        waitFor(() -> lessons.getAdapter() != before);
        assertTrue(text(activity, R.id.dateButton).startsWith("08.12.2026\n"));
        assertEquals("Derste", text(row(lessons, 0), R.id.txtLessonAttendanceStatus));
        assertEquals("Fatma Kaya", text(row(lessons, 0), R.id.txtLessonTeacher));

        activity.findViewById(R.id.dateButton).performClick();
        ShadowDatePickerDialog picker = shadowOf((DatePickerDialog) ShadowDialog.getLatestDialog());
        // The picker opens on the shown date; months are zero-based as in Calendar, so 2026, 11, 8
        // is 08.12.2026.
        assertEquals(2026, picker.getYear());
        assertEquals(11, picker.getMonthOfYear());
        assertEquals(8, picker.getDayOfMonth());
        Object beforePick = lessons.getAdapter();
        // The date-set callback is called directly with 7 December (month 11), as a user picking
        // that day would.
        picker.getOnDateSetListenerCallback().onDateSet(null, 2026, 11, 7);
        waitFor(() -> lessons.getAdapter() != beforePick);
        // The third row is lesson hour 3.
        assertEquals("3", text(row(lessons, 2), R.id.txtLessonHour));
        assertEquals("Fatma Kaya", text(row(lessons, 2), R.id.txtLessonTeacher));
        assertEquals("Tam gün devamsız", text(row(lessons, 2), R.id.txtLessonAttendanceStatus));
        // A lesson with no teacher shows an empty teacher text.
        assertEquals("", text(row(lessons, 5), R.id.txtLessonTeacher));

        Object beforeNext = lessons.getAdapter();
        // Next moves from 07.12.2026 to 08.12.2026.
        activity.findViewById(R.id.nextDateButton).performClick();
        waitFor(() -> lessons.getAdapter() != beforeNext);
        assertTrue(text(activity, R.id.dateButton).startsWith("08.12.2026\n"));
    }

    @Test
    public void questionTrackingShowsTheChosenCoursesWeeks() {
        // Position 9 is question tracking; it opens with the first of three courses selected and
        // two weeks of targets.
        MainActivity main = open(UserType.USER_PARENT, 9);
        ListView weeks = list(main, R.id.listViewStudentsQuestionTracking, 2);
        Spinner courses = main.findViewById(R.id.spinnerStudentCourseQuestionTracking);
        assertEquals(3, courses.getAdapter().getCount());
        assertEquals("5-A Matematik", courses.getSelectedItem().toString());
        assertEquals("1. Hafta", text(row(weeks, 0), R.id.studentQuestionTackingWeek));
        assertEquals("50", text(row(weeks, 0), R.id.studentQuestionTackingTarget));
        assertEquals("42", text(row(weeks, 0), R.id.studentQuestionTackingSolved));
        assertEquals(View.VISIBLE, main.findViewById(R.id.headerOfListViewStudentsQuestionTracking).getVisibility());

        // Choosing the third course reloads the weeks; list waits until the list holds one row,
        // whose target is 30.
        courses.setSelection(2);
        list(main, R.id.listViewStudentsQuestionTracking, 1);
        assertEquals("30", text(row(weeks, 0), R.id.studentQuestionTackingTarget));
    }

    @Test
    public void booksShowTheirTexts() {
        // Position 10 is the books list, with two books.
        ListView books = list(open(UserType.USER_PARENT, 10), R.id.bookList, 2);
        // The title shows the page count in parentheses after the name.
        assertEquals("Küçük Prens (112 sf.)", text(row(books, 0), R.id.txtBookName));
        assertEquals("Yazar: Antoine de Saint-Exupéry", text(row(books, 0), R.id.txtBookAuthor));
        assertEquals("20.11.2026", text(row(books, 0), R.id.txtBookFinishedDate));
        // a page number the server does not know shows as nothing, as the other fields do
        assertEquals("Çalıkuşu ( sf.)", text(row(books, 1), R.id.txtBookName));
    }

    @Test
    public void favouriteLinksOpenTheirDetailAndTheBrowser() {
        // Position 20 is the favourite links screen, which the home screen's FavoriteLinks row
        // also opens.
        MainActivity main = open(UserType.USER_PARENT, 20);
        ListView links = list(main, R.id.listViewFavoriteLinks, 2);
        View first = row(links, 0);
        assertEquals("Millî Eğitim Bakanlığı", text(first, R.id.FavoriteLink));
        // Tapping the link text itself opens the URL in a browser through an ACTION_VIEW intent,
        // which the test reads from the application's shadow.
        first.findViewById(R.id.FavoriteLink).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.meb.gov.tr", browser.getDataString());

        // Tapping the second row elsewhere opens the detail, which loads the link in a WebView.
        click(links, 1);
        FavoriteLinkDetailActivity detail = launch(FavoriteLinkDetailActivity.class, nextStarted(main));
        assertEquals("EBA", text(detail, R.id.txtFavoriteLinkTitle));
        assertEquals("https://www.eba.gov.tr", shadowOf((WebView) detail.findViewById(R.id.webViewFavoriteLink)).getLastLoadedUrl());
    }

    @Test
    public void weeklyTimetableFromTheProfileShowsADayPerTab() {
        // The timetable is opened from a view on the home screen, not from the drawer.
        MainActivity main = home(null);
        main.findViewById(R.id.attendanceTable).performClick();
        WeeklyScheduleTableActivity activity = launch(WeeklyScheduleTableActivity.class, nextStarted(main));
        RecyclerView grid = activity.findViewById(R.id.rcvWeek);
        // The grid fills asynchronously; the wait ends when its adapter is set.
        waitFor(() -> grid.getAdapter() != null);
        TabLayout tabs = activity.findViewById(R.id.weeklyTabLayout);
        assertEquals("Pazartesi", tabs.getTabAt(0).getText().toString());
        // Selecting the Monday tab makes the grid show that day's 12 slots.
        tabs.getTabAt(0).select();
        assertEquals(12, grid.getAdapter().getItemCount());
        // A holder is created and bound by hand for position 0, so the first slot's views are read
        // straight from the adapter.
        RecyclerView.ViewHolder first = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(first, 0);
        assertEquals("1", text(first.itemView, R.id.txtWeekCounter));
        assertEquals("Matematik", text(first.itemView, R.id.txtWeeklyClassName));
        assertEquals("5-A", text(first.itemView, R.id.txtWeeklyLessonName));
    }
}
