package com.garvotec.edumobil.utils;

/**
 * errorCode values of a Retrofit error body (APIError); EDUCallback maps them with valueOf.
 */
public enum ErrorCodes {
  INVALID_TOKEN,
  NOT_FOUND,
  VALIDATION_ERROR
}
