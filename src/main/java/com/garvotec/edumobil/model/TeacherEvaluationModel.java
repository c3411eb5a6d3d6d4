/*
 * Read-only Gson model of a stored evaluation, with getters only. It carries the same keys as
 * AddEvaluationRequest plus OgrenciAdSoyad.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.SerializedName;

public class TeacherEvaluationModel {
    @SerializedName("DegerlendirmeID")
    private String degerlendirmeID;

    @SerializedName("OgrenciID")
    private String ogrenciID;

    @SerializedName("OgrenciAdSoyad")
    private String ogrenciAdSoyad;

    @SerializedName("SinifID")
    private String sinifID;

    @SerializedName("Tarih")
    private String tarih;

    @SerializedName("Aciklama")
    private String aciklama;

    /**
     * Primitive, so it reads false when the JSON omits the key.
     */
    @SerializedName("VeliGorsunMu")
    private boolean veliGorsunMu;

    public String getDegerlendirmeID() {
        return degerlendirmeID;
    }

    public String getOgrenciID() {
        return ogrenciID;
    }

    public String getOgrenciAdSoyad() {
        return ogrenciAdSoyad;
    }

    public String getSinifID() {
        return sinifID;
    }

    public String getTarih() {
        return tarih;
    }

    public String getAciklama() {
        return aciklama;
    }

    public boolean getVeliGorsunMu() {
        return veliGorsunMu;
    }
}
