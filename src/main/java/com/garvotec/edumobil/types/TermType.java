/*
 * Maps each term to code 1 or 2, starting from one.
 */
package com.garvotec.edumobil.types;

public enum TermType {
  TERM_FIRST (1),
  TERM_SECOND (2);

  private int value;
  TermType(int makeValue) {
    this.value = makeValue;
  }

  public int getValue() {
    return value;
  }
}
