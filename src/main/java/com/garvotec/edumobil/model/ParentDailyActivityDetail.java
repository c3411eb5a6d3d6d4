package com.garvotec.edumobil.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

// One of the child's daily activities on a date: its allowed values, the chosen one and a note.
public class ParentDailyActivityDetail {
    @SerializedName("EtkinlikAdi")
    private String etkinlikAdi;

    @SerializedName("Aciklama")
    private String aciklama;

    @SerializedName("EtkinlikDegiskenleri")
    private List<String> etkinlikDegiskenleri;

    @SerializedName("DegiskenDegeri")
    private String degiskenDegeri;

    public String getEtkinlikAdi() {
        return etkinlikAdi;
    }

    public String getAciklama() {
        return aciklama;
    }

    public List<String> getEtkinlikDegiskenleri() {
        return etkinlikDegiskenleri;
    }

    public String getDegiskenDegeri() {
        return degiskenDegeri;
    }
}
