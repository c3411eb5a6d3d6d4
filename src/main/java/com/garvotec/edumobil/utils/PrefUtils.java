/*
 * Keeps small flags, a timestamp and the access token in one private SharedPreferences file named
 * by Constants.PREFERENCE_FILENAME. Setters write with apply, which updates memory at once and
 * writes to disk in the background.
 */
package com.garvotec.edumobil.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvotec.edumobil.types.Constants;

public class PrefUtils {

  /**
   * isSent must not be null, since putBoolean takes a primitive and unboxing null throws.
   */
  public static void saveIsSentDeviceToken(Boolean isSent, Context context) {
    SharedPreferences sp = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    if (editor != null) {
      editor.putBoolean("deviceTokenSent", isSent);
      editor.apply();
    }
  }

  public static void clearIsSentDeviceToken(Context context) {
    SharedPreferences sp = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    if (editor != null) {
      editor.remove("deviceTokenSent").apply();
    }
  }

  public static void dontShowDialogAgain(Boolean dontShowAgain, Context context, String dialogSimpleName) {
    SharedPreferences sp = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    if (editor != null) {
      // Stores the inverse under the dialog name plus _show, so dontShowAgain true for MyDialog
      // stores MyDialog_show = false.
      editor.putBoolean(dialogSimpleName+"_show", !dontShowAgain);
      editor.apply();
    }
  }

  public static boolean willShowDialogAgain(Context context, String dialogSimpleName) {
    SharedPreferences sp = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    // Defaults to true, so a dialog never recorded is shown.
    return sp.getBoolean(dialogSimpleName+"_show", true);
  }

  public static void resetAppVersionCheckExpireTime(Context context) {
    SharedPreferences sp = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    if (editor != null) {
      // Starts the window that isAppVersionCheckExpired measures from now.
      editor.putLong("appVersionCheckExpire", System.currentTimeMillis());
      editor.apply();
    }
  }

  public static boolean isAppVersionCheckExpired(Context context) {
    SharedPreferences sp = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    long saved = sp.getLong("appVersionCheckExpire", 0);
    long now = System.currentTimeMillis();

    // Elapsed milliseconds since the last reset. With a missing or cleared value of 0, this is the
    // whole epoch time, so the check reports expired. The limit of 43,200,000 ms fits in an int.
    // Exactly that much elapsed time is not expired yet, and a clock set back before the saved
    // time gives a negative value and false.
    long expiray = (now - saved);

    // 12 hours
    if (expiray > (12 * 60 * 60 * 1000)) {
      return true;
    }
    return false;
  }

  public static void clearAppVersionCheckExpireTime(Context context) {
    SharedPreferences sp = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    if (editor != null) {
      // Writing 0 rather than removing the key still makes the next isAppVersionCheckExpired call
      // return true.
      editor.putLong("appVersionCheckExpire", 0);
      editor.apply();
    }
  }

  public static void saveAccessToken(String token, Context context) {
    SharedPreferences sp = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    if (editor != null) {
      editor.putString("access_token", token);
      editor.apply();
    }
  }

  public static String getAccessToken(Context context) {
    // A null context gives null, the same result as when no token was saved.
    if (context == null) {
      return null;
    }
    SharedPreferences sp = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
    return sp.getString("access_token", null);
  }
}
