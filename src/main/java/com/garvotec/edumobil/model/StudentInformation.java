/*
 * toString joins the number and the name; for example, 12 and "Name" give "12 - Name".
 */
package com.garvotec.edumobil.model;

public class StudentInformation {
    public String OgrenciID;
    public int OgrenciNo;
    public String OgrenciAdi;
    public int OgrenciSira;

    // Spinner label.
    @Override
    public String toString() {
        return OgrenciNo + " - " + OgrenciAdi;
    }
}
