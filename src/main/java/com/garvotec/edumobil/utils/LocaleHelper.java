package com.garvotec.edumobil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotec.edumobil.types.Constants;

public class LocaleHelper {
  private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

  /**
   * The language code the user saved, or null when none is saved.
   */
  public static String getUserLanguage(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    return preferences.getString(SELECTED_LANGUAGE, null);
  }
}
