/*
 * One student's row in a homework evaluation: text identity, the status as an enum and as an int
 * code, and an order number.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.types.HomeworkStatus;

public class HomeworkStudentEvaluationModel {
    public String StudentID;
    public String StudentName;
    public String StudentNo;
    public HomeworkStatus HomeworkEvaluationStatus;
    public int HomeworkEvaluationStatusCode;
    public int OrderNo;
}
