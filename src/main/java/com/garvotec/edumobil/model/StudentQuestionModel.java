package com.garvotec.edumobil.model;

// Field names are the JSON keys of the question counts sent with Gson.
public class StudentQuestionModel {
    public String Hafta;
    public int HedeflenenSoruSayisi;
    public int CozulenSoruSayisi;
    public String SoruTakibiOgrenciID;
    public String OgrenciID;
    public String OgrenciAdSoyad;
    public String OgrenciNo;
    public int OgrenciSira;
}
