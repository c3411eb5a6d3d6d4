/*
 * Public-field holder of one book's text values, the page number included as a string.
 */
package com.garvotec.edumobil.model;

public class Book {
    public String BookAuthorName;
    public String BookFinishedDate;
    public String BookName;
    public String BookPageNumber;
    public String BookDescription;
}
