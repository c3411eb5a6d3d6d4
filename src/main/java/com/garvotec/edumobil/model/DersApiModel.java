/*
 * Read-only Gson model of two text values mapped from the JSON keys Ders and DersSaati.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.SerializedName;

public class DersApiModel {
    @SerializedName("Ders")
    private String ders;

    @SerializedName("DersSaati")
    private String dersSaati;

    public String getDers() {
        return ders;
    }

    public String getDersSaati() {
        return dersSaati;
    }
}
