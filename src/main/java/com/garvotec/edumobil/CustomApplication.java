package com.garvotec.edumobil;

import android.app.Application;
import android.content.Context;

import com.garvotec.edumobil.utils.PrefUtils;
import com.google.firebase.FirebaseApp;

public class CustomApplication extends Application {

  private static CustomApplication instance;

  // Cache of the Retrofit access token; BusinessManager.getAccessToken fills it from PrefUtils when null.
  private static String accessToken;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;
    // From the google_app_id etc. string resources (FirebaseInitProvider does the same when providers run).
    FirebaseApp.initializeApp(this);
    accessToken = PrefUtils.getAccessToken(this);
  }

  public static Context getContext() {
    return instance.getApplicationContext();
  }

  public static CustomApplication getApplication() {
    return instance;
  }

  public static String getAccessToken() {
    return accessToken;
  }

  public static void setAccessToken(String token) {
    accessToken = token;
  }
}
