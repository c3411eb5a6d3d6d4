/*
 * Holds one day's timetable as a week day label plus up to twelve lessons, each with a name, a
 * detail and a teacher kept in separate numbered fields. The array setters and the array
 * constructor copy values by position into those fields; DailyScheduleGetTask fills an instance
 * this way from parsed JSON. The thirteen-argument constructor and the per-field getters and
 * setters cover the other ways in. Name arrays carry the week day at index 0, while detail and
 * teacher arrays start directly with lesson one, so the same lesson sits one index higher among
 * the names.
 */
package com.garvotec.edumobil.modules.schedule;

/**
 * Any field that no setter or constructor reaches stays null; nothing checks that names, details
 * and teachers have the same count.
 */
public class ScheduleList {

    /**
     * Leaves every field null; DailyScheduleGetTask returns an instance built this way untouched
     * when the server body is "null".
     */
    public ScheduleList() {
    }

    /**
     * Same mapping as setCourseNames: index 0 is the week day and 1 to 12 are the lesson names.
     * For {"Mon", "Math", "Art"}, weekDay is Mon, lesson one is Math, lesson two is Art and the
     * rest stay null. Indexes above 12 match no case and are skipped, and a null array throws
     * NullPointerException at the length check.
     */
    public ScheduleList(String[] courseName){
        for (int i = 0; i < courseName.length; i++) {

            switch (i) {
                case 0:
                    this.weekDay = courseName[i];
                    break;
                case 1:
                    this.courseOneName = courseName[i];
                    break;
                case 2:
                    this.courseTwoName = courseName[i];
                    break;
                case 3:
                    this.courseThreeName = courseName[i];
                    break;
                case 4:
                    this.courseFourName = courseName[i];
                    break;
                case 5:
                    this.courseFiveName = courseName[i];
                    break;
                case 6:
                    this.courseSixName = courseName[i];
                    break;
                case 7:
                    this.courseSevenName = courseName[i];
                    break;
                case 8:
                    this.courseEightName = courseName[i];
                    break;
                case 9:
                    this.courseNineName = courseName[i];
                    break;
                case 10:
                    this.courseTenName = courseName[i];
                    break;
                case 11:
                    this.courseElevenName = courseName[i];
                    break;
                case 12:
                    this.courseTwelveName = courseName[i];
            }
        }
    }

    /**
     * Positional: the arguments fill the week day and then lessons one to twelve in order, while
     * every detail and teacher field stays null.
     */
    public ScheduleList(String weekDay, String courseOneName, String courseTwoName, String courseThreeName, String courseFourName, String courseFiveName, String courseSixName, String courseSevenName, String courseEightName, String courseNineName, String courseTenName, String courseElevenName, String courseTwelveName) {
        this.weekDay = weekDay;
        this.courseOneName = courseOneName;
        this.courseTwoName = courseTwoName;
        this.courseThreeName = courseThreeName;
        this.courseFourName = courseFourName;
        this.courseFiveName = courseFiveName;
        this.courseSixName = courseSixName;
        this.courseSevenName = courseSevenName;
        this.courseEightName = courseEightName;
        this.courseNineName = courseNineName;
        this.courseTenName = courseTenName;
        this.courseElevenName = courseElevenName;
        this.courseTwelveName = courseTwelveName;
    }

    /**
     * Week day label, taken from index 0 of the name arrays.
     */
    String weekDay;
    /**
     * Lesson names one to twelve, filled from name-array indexes 1 to 12.
     */
    String courseOneName;
    String courseTwoName;
    String courseThreeName;
    String courseFourName;
    String courseFiveName;
    String courseSixName;
    String courseSevenName;
    String courseEightName;
    String courseNineName;
    String courseTenName;
    String courseElevenName;
    String courseTwelveName;

    /**
     * Lesson details one to twelve, filled from detail-array indexes 0 to 11.
     */
    String courseOneDetail;
    String courseTwoDetail;
    String courseThreeDetail;
    String courseFourDetail;
    String courseFiveDetail;
    String courseSixDetail;
    String courseSevenDetail;
    String courseEightDetail;
    String courseNineDetail;
    String courseTenDetail;
    String courseElevenDetail;
    String courseTwelveDetail;

    /**
     * Lesson teachers one to twelve, filled from teacher-array indexes 0 to 11.
     */
    String courseOneTeacher;
    String courseTwoTeacher;
    String courseThreeTeacher;
    String courseFourTeacher;
    String courseFiveTeacher;
    String courseSixTeacher;
    String courseSevenTeacher;
    String courseEightTeacher;
    String courseNineTeacher;
    String courseTenTeacher;
    String courseElevenTeacher;
    String courseTwelveTeacher;


    /***     Set week day and class names     ***/
    public void setCourseNames(String[] courseNames){

        // Walks the whole array, but only indexes 0 to 12 have a case. Elements are copied as they
        // are, so a null element overwrites its field with null. An array of length 1 sets only
        // weekDay, and an empty array changes nothing.
        for (int i = 0; i < courseNames.length; i++) {

            switch (i) {
                case 0:
                    // A caller that leaves index 0 empty, as DailyScheduleGetTask does, clears any
                    // earlier weekDay here.
                    this.weekDay = courseNames[i];
                    break;
                case 1:
                    this.courseOneName = courseNames[i];
                    break;
                case 2:
                    this.courseTwoName = courseNames[i];
                    break;
                case 3:
                    this.courseThreeName = courseNames[i];
                    break;
                case 4:
                    this.courseFourName = courseNames[i];
                    break;
                case 5:
                    this.courseFiveName = courseNames[i];
                    break;
                case 6:
                    this.courseSixName = courseNames[i];
                    break;
                case 7:
                    this.courseSevenName = courseNames[i];
                    break;
                case 8:
                    this.courseEightName = courseNames[i];
                    break;
                case 9:
                    this.courseNineName = courseNames[i];
                    break;
                case 10:
                    this.courseTenName = courseNames[i];
                    break;
                case 11:
                    this.courseElevenName = courseNames[i];
                    break;
                case 12:
                    this.courseTwelveName = courseNames[i];
                    break;
            }
        }
    }

    /*** set class details ***/
    public void  setClassDetails(String[] classDetail){
        // Index 0 is lesson one here, not the week day. A four-entry array fills details one to
        // four and leaves five to twelve as they were, so a second, shorter call keeps values from
        // the first.
        for (int i = 0; i < classDetail.length; i++) {

            switch (i) {
                case 0:
                    this.courseOneDetail = classDetail[i];
                    break;
                case 1:
                    this.courseTwoDetail = classDetail[i];
                    break;
                case 2:
                    this.courseThreeDetail = classDetail[i];
                    break;
                case 3:
                    this.courseFourDetail = classDetail[i];
                    break;
                case 4:
                    this.courseFiveDetail = classDetail[i];
                    break;
                case 5:
                    this.courseSixDetail = classDetail[i];
                    break;
                case 6:
                    this.courseSevenDetail = classDetail[i];
                    break;
                case 7:
                    this.courseEightDetail = classDetail[i];
                    break;
                case 8:
                    this.courseNineDetail = classDetail[i];
                    break;
                case 9:
                    this.courseTenDetail = classDetail[i];
                    break;
                case 10:
                    this.courseElevenDetail = classDetail[i];
                    break;
                // Index 11 is the last mapped slot and anything above it is ignored, whereas the
                // name arrays use up to index 12 for the same twelfth lesson.
                case 11:
                    this.courseTwelveDetail = classDetail[i];
                    break;
            }

        }
    }

    /*** Set class teachers ***/
    public void setClassTeachers(String[] classTeacher){
        // Same shape as setClassDetails: index i goes to lesson i+1 up to index 11, and fields
        // beyond the array's length keep their previous values.
        for (int i = 0; i < classTeacher.length; i++) {

            switch (i) {
                case 0:
                    this.courseOneTeacher = classTeacher[i];
                    break;
                case 1:
                    this.courseTwoTeacher = classTeacher[i];
                    break;
                case 2:
                    this.courseThreeTeacher = classTeacher[i];
                    break;
                case 3:
                    this.courseFourTeacher = classTeacher[i];
                    break;
                case 4:
                    this.courseFiveTeacher = classTeacher[i];
                    break;
                case 5:
                    this.courseSixTeacher = classTeacher[i];
                    break;
                case 6:
                    this.courseSevenTeacher = classTeacher[i];
                    break;
                case 7:
                    this.courseEightTeacher = classTeacher[i];
                    break;
                case 8:
                    this.courseNineTeacher = classTeacher[i];
                    break;
                case 9:
                    this.courseTenTeacher = classTeacher[i];
                    break;
                case 10:
                    this.courseElevenTeacher = classTeacher[i];
                    break;
                case 11:
                    this.courseTwelveTeacher = classTeacher[i];
                    break;
            }
        }
    }

    /**
     * Null unless set by either constructor, by setCourseNames with a non-null index 0, or by
     * setWeekDay.
     */
    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    /**
     * Lesson one's name comes from index 1 of a name array, while getCourseOneDetail and
     * getCourseOneTeacher come from index 0 of their arrays.
     */
    public String getCourseOneName() {
        return courseOneName;
    }

    public void setCourseOneName(String courseOneName) {
        this.courseOneName = courseOneName;
    }

    public String getCourseTwoName() {
        return courseTwoName;
    }

    public void setCourseTwoName(String courseTwoName) {
        this.courseTwoName = courseTwoName;
    }

    public String getCourseThreeName() {
        return courseThreeName;
    }

    public void setCourseThreeName(String courseThreeName) {
        this.courseThreeName = courseThreeName;
    }

    public String getCourseFourName() {
        return courseFourName;
    }

    public void setCourseFourName(String courseFourName) {
        this.courseFourName = courseFourName;
    }

    public String getCourseFiveName() {
        return courseFiveName;
    }

    public void setCourseFiveName(String courseFiveName) {
        this.courseFiveName = courseFiveName;
    }

    public String getCourseSixName() {
        return courseSixName;
    }

    public void setCourseSixName(String courseSixName) {
        this.courseSixName = courseSixName;
    }

    public String getCourseSevenName() {
        return courseSevenName;
    }

    public void setCourseSevenName(String courseSevenName) {
        this.courseSevenName = courseSevenName;
    }

    public String getCourseEightName() {
        return courseEightName;
    }

    public void setCourseEightName(String courseEightName) {
        this.courseEightName = courseEightName;
    }

    /**
     * Accessors for the details of lessons one to eight; those for lessons nine to twelve come
     * after the teacher accessors.
     */
    public String getCourseOneDetail() {
        return courseOneDetail;
    }

    public void setCourseOneDetail(String courseOneDetail) {
        this.courseOneDetail = courseOneDetail;
    }

    public String getCourseTwoDetail() {
        return courseTwoDetail;
    }

    public void setCourseTwoDetail(String courseTwoDetail) {
        this.courseTwoDetail = courseTwoDetail;
    }

    public String getCourseThreeDetail() {
        return courseThreeDetail;
    }

    public void setCourseThreeDetail(String courseThreeDetail) {
        this.courseThreeDetail = courseThreeDetail;
    }

    public String getCourseFourDetail() {
        return courseFourDetail;
    }

    public void setCourseFourDetail(String courseFourDetail) {
        this.courseFourDetail = courseFourDetail;
    }

    public String getCourseFiveDetail() {
        return courseFiveDetail;
    }

    public void setCourseFiveDetail(String courseFiveDetail) {
        this.courseFiveDetail = courseFiveDetail;
    }

    public String getCourseSixDetail() {
        return courseSixDetail;
    }

    public void setCourseSixDetail(String courseSixDetail) {
        this.courseSixDetail = courseSixDetail;
    }

    public String getCourseSevenDetail() {
        return courseSevenDetail;
    }

    public void setCourseSevenDetail(String courseSevenDetail) {
        this.courseSevenDetail = courseSevenDetail;
    }

    public String getCourseEightDetail() {
        return courseEightDetail;
    }

    public void setCourseEightDetail(String courseEightDetail) {
        this.courseEightDetail = courseEightDetail;
    }

    /**
     * Accessors for the teachers of lessons one to eight; those for lessons nine to twelve come
     * further down, after the later name and detail accessors.
     */
    public String getCourseOneTeacher() {
        return courseOneTeacher;
    }

    public void setCourseOneTeacher(String courseOneTeacher) {
        this.courseOneTeacher = courseOneTeacher;
    }

    public String getCourseTwoTeacher() {
        return courseTwoTeacher;
    }

    public void setCourseTwoTeacher(String courseTwoTeacher) {
        this.courseTwoTeacher = courseTwoTeacher;
    }

    public String getCourseThreeTeacher() {
        return courseThreeTeacher;
    }

    public void setCourseThreeTeacher(String courseThreeTeacher) {
        this.courseThreeTeacher = courseThreeTeacher;
    }

    public String getCourseFourTeacher() {
        return courseFourTeacher;
    }

    public void setCourseFourTeacher(String courseFourTeacher) {
        this.courseFourTeacher = courseFourTeacher;
    }

    public String getCourseFiveTeacher() {
        return courseFiveTeacher;
    }

    public void setCourseFiveTeacher(String courseFiveTeacher) {
        this.courseFiveTeacher = courseFiveTeacher;
    }

    public String getCourseSixTeacher() {
        return courseSixTeacher;
    }

    public void setCourseSixTeacher(String courseSixTeacher) {
        this.courseSixTeacher = courseSixTeacher;
    }

    public String getCourseSevenTeacher() {
        return courseSevenTeacher;
    }

    public void setCourseSevenTeacher(String courseSevenTeacher) {
        this.courseSevenTeacher = courseSevenTeacher;
    }

    public String getCourseEightTeacher() {
        return courseEightTeacher;
    }

    public void setCourseEightTeacher(String courseEightTeacher) {
        this.courseEightTeacher = courseEightTeacher;
    }

    /**
     * After a fetch this name is set only when the server sent at least nine entries, because the
     * names are shifted by one and lesson nine sits at names index 9; with eight entries it
     * returns null.
     */
    public String getCourseNineName() {
        return courseNineName;
    }

    public void setCourseNineName(String courseNineName) {
        this.courseNineName = courseNineName;
    }

    public String getCourseTenName() {
        return courseTenName;
    }

    public void setCourseTenName(String courseTenName) {
        this.courseTenName = courseTenName;
    }

    public String getCourseElevenName() {
        return courseElevenName;
    }

    public void setCourseElevenName(String courseElevenName) {
        this.courseElevenName = courseElevenName;
    }

    /**
     * Twelfth lesson, the highest this class holds; a thirteenth server entry lands at names index
     * 13 and is dropped.
     */
    public String getCourseTwelveName() {
        return courseTwelveName;
    }

    public void setCourseTwelveName(String courseTwelveName) {
        this.courseTwelveName = courseTwelveName;
    }

    /**
     * Filled from details index 8, so after a fetch it is set under the same condition as
     * getCourseNineName (at least nine entries), despite the different array index.
     */
    public String getCourseNineDetail() {
        return courseNineDetail;
    }

    public void setCourseNineDetail(String courseNineDetail) {
        this.courseNineDetail = courseNineDetail;
    }

    public String getCourseTenDetail() {
        return courseTenDetail;
    }

    public void setCourseTenDetail(String courseTenDetail) {
        this.courseTenDetail = courseTenDetail;
    }

    public String getCourseElevenDetail() {
        return courseElevenDetail;
    }

    public void setCourseElevenDetail(String courseElevenDetail) {
        this.courseElevenDetail = courseElevenDetail;
    }

    /**
     * Filled from details index 11, the last index setClassDetails maps.
     */
    public String getCourseTwelveDetail() {
        return courseTwelveDetail;
    }

    public void setCourseTwelveDetail(String courseTwelveDetail) {
        this.courseTwelveDetail = courseTwelveDetail;
    }

    /**
     * Teachers for lessons nine to twelve mirror the detail fields and come from indexes 8 to 11
     * of the teacher array.
     */
    public String getCourseNineTeacher() {
        return courseNineTeacher;
    }

    public void setCourseNineTeacher(String courseNineTeacher) {
        this.courseNineTeacher = courseNineTeacher;
    }

    public String getCourseTenTeacher() {
        return courseTenTeacher;
    }

    public void setCourseTenTeacher(String courseTenTeacher) {
        this.courseTenTeacher = courseTenTeacher;
    }

    public String getCourseElevenTeacher() {
        return courseElevenTeacher;
    }

    public void setCourseElevenTeacher(String courseElevenTeacher) {
        this.courseElevenTeacher = courseElevenTeacher;
    }

    /**
     * Like every getter here, this returns the stored reference as it is and may be null.
     */
    public String getCourseTwelveTeacher() {
        return courseTwelveTeacher;
    }

    /**
     * The single-field setters work outside the arrays and can give a lesson a name but no
     * teacher; nothing keeps the three groups in step.
     */
    public void setCourseTwelveTeacher(String courseTwelveTeacher) {
        this.courseTwelveTeacher = courseTwelveTeacher;
    }
}
