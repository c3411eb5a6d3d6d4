/*
 * Public-field pair of the LinkAdi text and a Url string.
 */
package com.garvotec.edumobil.model;

public class FavoriteLink {
    public String LinkAdi;
    public String Url;
}
