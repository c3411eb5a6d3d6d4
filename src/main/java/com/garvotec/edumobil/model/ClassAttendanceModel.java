/*
 * Public-field holder for a class's attendance: text IDs, a boolean flag and a list of
 * ClassAttendanceStudentModel rows.
 */
package com.garvotec.edumobil.model;

import java.util.ArrayList;

public class ClassAttendanceModel {
    public String SinifID;
    public String SubeAdi;
    public String OgretmenID;
    public String SonSistemeGirisZamani;
    public boolean IlkKayitMi;
    public ArrayList<ClassAttendanceStudentModel> Ogrenciler;
}
