/*
 * Plain year, month and day triple set together by the constructor; the fields stay public and
 * mutable.
 */
package com.garvotec.edumobil.model;

public class DateTimeModel {
    public int year;
    public int month;
    public int day;

    public DateTimeModel(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
