package com.garvotec.edumobil.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.types.Constants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

/** Server, session and screen helpers of the message and announcement tests. */
abstract class MessagesTestBase {

    SchoolServer server;

    @Before
    public void startServer() throws Exception {
        System.setProperty("edumobil.s3.root", java.nio.file.Files.createTempDirectory("s3").toString());
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("edumobil.s3.root");
    }

    /** Stores the session of the profile with this token the way LoginValidationTask does. */
    void login(String token) {
        JsonObject p = server.profileByToken(token);
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"TokenID", "UserFullName", "SchoolName", "UserIdentifier", "Class", "ClassIdentifier",
                "ParentIdentifier", "Domain", "UserMetaData"}) {
            editor.putString(key, p.get(key).getAsString());
        }
        editor.putInt("UserType", p.get("UserType").getAsInt()).commit();
    }

    /** Home screen of the logged-in user. */
    MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> true);
        return main;
    }

    /** Lets every started task finish (each shows a progress dialog until its result is bound). */
    static void settle() {
        for (int i = 0; i < 3; i++) {
            TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        }
    }

    static ListView list(Activity activity, int id, int rows) {
        ListView list = activity.findViewById(id);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> texts(ListView list, int id) {
        List<String> result = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) result.add(text(row(list, i), id));
        return result;
    }

    static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static void click(ListView list, int position) {
        // Only what this tap starts counts.
        while (shadowOf((Activity) list.getContext()).getNextStartedActivity() != null) ;
        list.performItemClick(row(list, position), position, position);
    }

    static Intent nextStarted(Activity activity) {
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.waitFor(() -> true);
        return activity;
    }

    JsonArray table(String name) {
        return server.data.getAsJsonObject("messages").getAsJsonArray(name);
    }

    JsonObject lastOf(String name) {
        JsonArray t = table(name);
        return t.get(t.size() - 1).getAsJsonObject();
    }

    List<String> boxesOf(String messageId) {
        List<String> result = new ArrayList<>();
        for (JsonElement e : table("messageboxes")) {
            if (e.getAsJsonObject().get("MessageID").getAsString().equals(messageId)) result.add(e.getAsJsonObject().get("To").getAsString());
        }
        return result;
    }
}
