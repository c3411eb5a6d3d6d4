package com.garvotec.edumobil.utils;

public class BuildType {
  // There is no BuildConfig under this build; a debug run is asked for with -Dedumobil.debug=true.
  public static boolean isDebug() {
    return Boolean.getBoolean("edumobil.debug");
  }
}
