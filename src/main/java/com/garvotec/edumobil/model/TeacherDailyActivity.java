/*
 * Read-only Gson model holding the EtkinlikID and EtkinlikAdi values, with private fields and
 * getters only.
 */
package com.garvotec.edumobil.model;

import com.google.gson.annotations.SerializedName;

public class TeacherDailyActivity {
    @SerializedName("EtkinlikID")
    private String etkinlikID;

    @SerializedName("EtkinlikAdi")
    private String etkinlikAdi;

    public String getEtkinlikID() {
        return etkinlikID;
    }

    public String getEtkinlikAdi() {
        return etkinlikAdi;
    }
}
