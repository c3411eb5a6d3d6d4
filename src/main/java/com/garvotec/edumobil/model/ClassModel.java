/*
 * Public-field holder with an empty constructor and a full one. toString yields subeAdi for
 * adapter display. Here studentCount is a String, unlike the int in ClassCourseModel.
 */
package com.garvotec.edumobil.model;

public class ClassModel {
    public String sinifID;
    public String subeAdi;
    public String studentCount;

    public ClassModel() {
    }

    public ClassModel(String sinifID, String subeAdi, String studentCount) {
        this.sinifID = sinifID;
        this.subeAdi = subeAdi;
        this.studentCount = studentCount;
    }

    // Spinner label.
    @Override
    public String toString() {
        return subeAdi;
    }
}
