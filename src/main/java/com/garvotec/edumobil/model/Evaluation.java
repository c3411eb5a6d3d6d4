/*
 * Public-field holder of one evaluation's source, description and date, typed by PushMessageType.
 */
package com.garvotec.edumobil.model;

import com.garvotec.edumobil.types.PushMessageType;

public class Evaluation {
    public String EvaluationSource;
    public String EvaluationDescription;
    public String EvaluationDate;
    public PushMessageType EvaluationType;
}
