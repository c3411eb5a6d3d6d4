/*
 * Public-field holder with no behaviour. Besides the HomeworkStatus and HomeworkType enums it
 * carries three int fields, two of which differ only in capitalization. Gson maps those two to
 * distinct JSON keys.
 */
package com.garvotec.edumobil.model;

import java.util.List;

// Field names are the JSON keys of the homework sent with Gson.
public class Homework {
    public String HomeworkId;
    public String HomeworkTitle;
    public String HomeworkCourse;
    public String HomeworkDescription;
    public String HomeworkDueDate;
    public String HomeworkAssignmentDate;
    public String HomeworkEvaluationDate;
    public String odevEkiAdi;
    public String odevEkiRelativePath;
    public String odevEkiContentType;
    public String ClassCourse;
    public String ClassCourseID;
    public com.garvotec.edumobil.types.HomeworkStatus HomeworkStatus;
    public com.garvotec.edumobil.types.HomeworkType HomeworkType;
    public int HomeworkTypeCode;
    public int homeworkType;
    public int HomeworkState;
    public boolean HomeworkIsGeneral;
    public List<String> ogrenciler;
}
