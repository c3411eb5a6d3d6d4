package com.garvotec.edumobil.types;

public final class Constants {
  // Not final: tests point the app at a server on a random port. No trailing slash.
  public static String API_URL = System.getProperty("edumobil.api.url", "http://127.0.0.1:8089/api");
  public static final String PREFERENCE_FILENAME = "EduMobilPreferences";
  public static final String PARAM_APPCONFIG = "AppConfig";
  public static final int HTTP_OK = 200;
  public static final String PUSH_TYPE = "PUSH_TYPE";
  public static final String PUSH_ID = "PUSH_ID";
  public static final String AWS_S3_BUCKET_NAME = "edumobil-uploads";

  private Constants() {
  }
}
