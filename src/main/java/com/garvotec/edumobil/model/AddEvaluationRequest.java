/*
 * Mutable Gson body with a getter and setter for each field; the JSON keys come from
 * @SerializedName, not from the Java names. Unset String fields stay null.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.SerializedName;

// Body of an added or edited behaviour evaluation; DegerlendirmeID is set only when editing.
public class AddEvaluationRequest {
    @SerializedName("DegerlendirmeID")
    private String degerlendirmeID;

    @SerializedName("OgrenciID")
    private String ogrenciID;

    @SerializedName("SinifID")
    private String sinifID;

    @SerializedName("Tarih")
    private String tarih;

    @SerializedName("Aciklama")
    private String aciklama;

    /**
     * As a primitive boolean it defaults to false and always holds a value, unlike the String
     * fields.
     */
    @SerializedName("VeliGorsunMu")
    private boolean veliGorsunMu;

    public String getDegerlendirmeID() {
        return degerlendirmeID;
    }

    public void setDegerlendirmeID(String degerlendirmeID) {
        this.degerlendirmeID = degerlendirmeID;
    }

    public String getOgrenciID() {
        return ogrenciID;
    }

    public void setOgrenciID(String ogrenciID) {
        this.ogrenciID = ogrenciID;
    }

    public String getSinifID() {
        return sinifID;
    }

    public void setSinifID(String sinifID) {
        this.sinifID = sinifID;
    }

    public String getTarih() {
        return tarih;
    }

    public void setTarih(String tarih) {
        this.tarih = tarih;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public boolean getVeliGorsunMu() {
        return veliGorsunMu;
    }

    public void setVeliGorsunMu(boolean veliGorsunMu) {
        this.veliGorsunMu = veliGorsunMu;
    }
}
