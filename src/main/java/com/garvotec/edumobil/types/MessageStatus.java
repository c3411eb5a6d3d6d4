/*
 * Two message read states, each carrying the integer code that getValue returns.
 */
package com.garvotec.edumobil.types;

public enum MessageStatus {
  MESSAGE_UNREAD(0),
  MESSAGE_READ(1);

  private int value;
  MessageStatus(int makeValue) {
    this.value = makeValue;
  }

  public int getValue() {
    return value;
  }
}
