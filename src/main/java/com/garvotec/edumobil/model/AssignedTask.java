/*
 * Public-field holder for one assigned task: text fields plus a TaskStatus value.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.types.TaskStatus;

public class AssignedTask {
    public String TaskAssigner;
    public String TaskAssignmentDate;
    public String TaskDescription;
    public String TaskDueDate;
    public String TaskTitle;
    public TaskStatus TaskStatus;
}
