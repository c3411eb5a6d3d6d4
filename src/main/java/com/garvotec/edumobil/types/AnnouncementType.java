/*
 * Maps each announcement kind to an integer code and a localized label string resource.
 */
package com.garvotec.edumobil.types;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;

public enum AnnouncementType {
  ANNOUNCEMENT_CLASS (R.string.class_announcement, 0),
  ANNOUNCEMENT_SCHOOL (R.string.school_announcement, 1),
  ANNOUNCEMENT_SPECIFIC (R.string.specific_announcement, 2);

  private int value, rString;
  AnnouncementType(int stringId, int makeValue) {
    this.value = makeValue;
    this.rString = stringId;
  }

  public int getValue() {
    return value;
  }

  @Override
  public String toString() {
    // Looks up the label through the application context, so this needs that context to be
    // available.
    return CustomApplication.getContext().getString(rString);
  }
}
