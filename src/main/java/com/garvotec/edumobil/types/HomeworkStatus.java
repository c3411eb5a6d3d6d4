/*
 * Maps each homework status to an integer code from 0 to 6, in declaration order, returned by
 * getValue.
 */
package com.garvotec.edumobil.types;

public enum HomeworkStatus {
  HOMEWORK_NOT_DONE(0),
  HOMEWORK_PARTIALLY_DONE(1),
  HOMEWORK_DONE(2),
  HOMEWORK_NOT_EVALUATED(3),
  HOMEWORK_NO_STUDENT(4),
  HOMEWORK_NOT_BROUGHT(5),
  HOMEWORK_EVALUATED(6);

  private int value;
  HomeworkStatus(int makeValue) {
    this.value = makeValue;
  }

  public int getValue() {
    return value;
  }
}
