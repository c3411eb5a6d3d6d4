/*
 * Maps each evaluation kind to a fixed integer code, 0 to 2, returned by getValue.
 */
package com.garvotec.edumobil.types;

public enum EvaluationType {
  EVALUATION_CLASS(0),
  EVALUATION_COURSE (1),
  EVALUATION_BEHAVIOUR (2);

  private int value;
  EvaluationType(int makeValue) {
    this.value = makeValue;
  }

  public int getValue() {
    return value;
  }
}
