/*
 * Maps each homework kind to an integer code from 0 to 3 and to a string resource that serves as
 * its display label.
 */
package com.garvotec.edumobil.types;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;

public enum HomeworkType {
  HOMEWORK_NONE (R.string.homework_type_none, 0),
  HOMEWORK_DAILY (R.string.homework_type_daily, 1),
  HOMEWORK_PROJECT(R.string.homework_type_project, 2),
  HOMEWORK_PERFORMANCE(R.string.homework_type_project, 3);

  private int value, rString;
  HomeworkType(int stringId, int makeValue) {
    this.value = makeValue;
    this.rString = stringId;
  }

  public int getValue() {
    return value;
  }

  @Override
  public String toString() {
    // Resolves the label through the application context whenever it is called.
    return CustomApplication.getContext().getString(rString);
  }
}
