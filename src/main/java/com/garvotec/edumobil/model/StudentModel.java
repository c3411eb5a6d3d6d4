/*
 * Read-only Gson model of two strings filled from the JSON keys OgrenciID and OgrenciAdiSoyadi; it
 * has no setters.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.SerializedName;

public class StudentModel {
    @SerializedName("OgrenciID")
    private String ogrenciID;

    @SerializedName("OgrenciAdiSoyadi")
    private String ogrenciAdiSoyadi;

    public String getOgrenciID() {
        return ogrenciID;
    }

    public String getOgrenciAdiSoyadi() {
        return ogrenciAdiSoyadi;
    }
}
