/*
 * A selectable recipient; toggleSelected flips UserSelected, which starts false.
 */
package com.garvotec.edumobil.model;

public class MessageDestinationModel {
    public String UserID;
    public String UserName;
    public int UserType;
    public boolean UserSelected;

    public void toggleSelected() {
        UserSelected = !UserSelected;
    }
}
