/*
 * Maps each task status to a code from 1 to 6, so getValue is always ordinal plus one.
 */
package com.garvotec.edumobil.types;

public enum TaskStatus {
  TASK_NEW(1),
  TASK_ACTIVE(2),
  TASK_COMPLETED(3),
  TASK_PASSIVE(4),
  TASK_SUCCESSFUL_FINISHED(5),
  TASK_UNSUCCESSFUL_FINISHED(6);

  private int value;
  TaskStatus(int makeValue) {
    this.value = makeValue;
  }

  public int getValue() {
    return value;
  }
}
