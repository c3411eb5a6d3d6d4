/*
 * Public-field holder whose toString returns sinifSube, so an adapter lists it by that text.
 */
package com.garvotec.edumobil.model;

public class ClassCourseModel {
    public String subeVerilenDersID;
    public String sinifID;
    public String sinifSube;
    public int studentCount;
    public boolean isCountShowing;

    // Spinner label.
    @Override
    public String toString() {
        return sinifSube;
    }
}
