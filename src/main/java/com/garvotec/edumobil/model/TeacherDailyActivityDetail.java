/*
 * Read-only Gson model: Gson fills the private fields from the @SerializedName keys, and the
 * getters return them. The nested Student class does the same for each row under Ogrenciler. The
 * getters return the stored lists themselves, so a caller that changes a returned list changes
 * this object.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

// Each student's value of one daily activity on one date, with the values allowed.
public class TeacherDailyActivityDetail {
    @SerializedName("Tarih")
    private String tarih;

    @SerializedName("KayitTarihi")
    private String kayitTarihi;

    @SerializedName("OgretmenAdSoyad")
    private String ogretmenAdSoyad;

    @SerializedName("EtkinlikDegiskenleri")
    private List<String> etkinlikDegiskenleri;

    /**
     * Declared as ArrayList rather than List, so getOgrenciler hands callers an ArrayList
     * directly.
     */
    @SerializedName("Ogrenciler")
    private ArrayList<Student> ogrenciler;

    public String getTarih() {
        return tarih;
    }

    public String getKayitTarihi() {
        return kayitTarihi;
    }

    public String getOgretmenAdSoyad() {
        return ogretmenAdSoyad;
    }

    public List<String> getEtkinlikDegiskenleri() {
        return etkinlikDegiskenleri;
    }

    public ArrayList<Student> getOgrenciler() {
        return ogrenciler;
    }

    /**
     * Static, so Gson can create rows without an enclosing TeacherDailyActivityDetail instance.
     */
    public static class Student {
        @SerializedName("OgrenciID")
        private String ogrenciID;

        @SerializedName("OgrenciAdiSoyadi")
        private String ogrenciAdiSoyadi;

        /**
         * Kept as a String here, whereas StudentInformation holds the student number as an int.
         */
        @SerializedName("OgrenciNo")
        private String ogrenciNo;

        @SerializedName("DegiskenDegeri")
        private String degiskenDegeri;

        @SerializedName("Aciklama")
        private String aciklama;

        public String getOgrenciID() {
            return ogrenciID;
        }

        public String getOgrenciAdiSoyadi() {
            return ogrenciAdiSoyadi;
        }

        public String getOgrenciNo() {
            return ogrenciNo;
        }

        public String getDegiskenDegeri() {
            return degiskenDegeri;
        }

        public String getAciklama() {
            return aciklama;
        }
    }
}
