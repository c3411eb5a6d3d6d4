/*
 * Write-only Gson body: setters fill three strings, which are serialized under the keys named in
 * @SerializedName. There are no getters.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.SerializedName;

// One student's value of a daily activity, as posted.
public class ActivityAddModel {
    @SerializedName("OgrenciID")
    private String ogrenciID;

    @SerializedName("DegiskenDegeri")
    private String degiskenDegeri;

    @SerializedName("Aciklama")
    private String aciklama;

    public void setOgrenciID(String ogrenciID) {
        this.ogrenciID = ogrenciID;
    }

    public void setDegiskenDegeri(String degiskenDegeri) {
        this.degiskenDegeri = degiskenDegeri;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }
}
