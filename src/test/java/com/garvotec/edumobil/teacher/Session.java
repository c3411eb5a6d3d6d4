package com.garvotec.edumobil.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.garvotec.edumobil.utils.PrefUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** Log-in and screen start for the teacher-area tests, the way the app does them. */
final class Session {

    static final String TEACHER = "tok-ogr-ayse";
    static final String PARENT = "tok-veli-ali";

    private Session() {
    }

    /** Stores the session as LoginValidationTask does after a successful log-in. */
    static void logIn(SchoolServer server, String token) {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject p = server.profileByToken(token);
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0).edit();
        for (String key : new String[]{"TokenID", "UserFullName", "SchoolName", "UserIdentifier", "Class", "ClassIdentifier",
                "ParentIdentifier", "Domain", "UserMetaData"}) {
            editor.putString(key, p.get(key).getAsString());
        }
        editor.putInt("UserType", p.get("UserType").getAsInt());
        editor.commit();
        PrefUtils.saveAccessToken(token, context);
        CustomApplication.setAccessToken(token);
    }

    /** Home screen, then the drawer entry at the position (MainActivity.displayView). */
    static MainActivity open(UserType type, int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.displayView(type, position);
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JsonArray table(SchoolServer server, String name) {
        return server.data.getAsJsonObject("teacher").getAsJsonArray(name);
    }

    static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }
}
