package com.garvotec.edumobil.model;

import java.util.ArrayList;

// Sent whole with Gson by TeacherHomeworkEvaluationSendTask: the evaluations of one homework's students.
public class HomeworkEvaluationModel {
    public String HomeworkId;
    public String ClassCourseID;
    public ArrayList<HomeworkStudentEvaluationModel> Students;
}
