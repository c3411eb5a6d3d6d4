/*
 * Public-field holder of one exam result. The totals are ints and ToplamNet is a float, alongside
 * the TestCourseModel and TestScoreModel lists.
 */
package com.garvotec.edumobil.model;

import java.util.ArrayList;

public class TestModel {
    public String SinavSonucID;
    public String SinavOgrenciBilgiID;
    public String SinavAdi;
    public String SinavYapilmaTarihi;
    public int ToplamDogru;
    public int ToplamYanlis;
    public int ToplamBos;
    public float ToplamNet;
    public ArrayList<TestCourseModel> BransDegerlendirmeler;
    public ArrayList<TestScoreModel> PuanSiralar;
}
