/*
 * Maps each user role to a code from 0 to 5, equal to its declaration position.
 */
package com.garvotec.edumobil.types;

public enum  UserType {
  USER_NONE (0),
  USER_PARENT (1),
  USER_TEACHER (2),
  USER_EXECUTIVE (3),
  USER_STUDENT (4),
  USER_PARENT_TEACHER (5);

  private int value;
  UserType(int makeValue) {
    this.value = makeValue;
  }

  public int getValue() {
    return value;
  }
}
