/*
 * Public-field holder of one course plus ten exam values, all kept as text.
 */
package com.garvotec.edumobil.model;

public class CourseGrade {
    public String Course;
    public String ExamPER1;
    public String ExamPER2;
    public String ExamPER3;
    public String ExamPR1;
    public String ExamPR2;
    public String ExamPR3;
    public String ExamYZ1;
    public String ExamYZ2;
    public String ExamYZ3;
    public String ExamYZ4;
}
