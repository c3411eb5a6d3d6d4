/*
 * Pairs the text Hafta with a list of StudentQuestionModel rows.
 */
package com.garvotec.edumobil.model;

import java.util.ArrayList;

public class ClassQuestionModel {
    public String Hafta;
    public ArrayList<StudentQuestionModel> ClassStudentQuestionList;
}
