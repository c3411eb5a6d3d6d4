package com.garvotec.edumobil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;
import com.garvotec.edumobil.utils.MultiSpinner;
import com.garvotec.edumobil.utils.PrefUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import schoolserver.SchoolServer;

/** The replacement school server for each test, the stored session, the home screen and waiting for the app's background work. */
public abstract class TestSupport {

    public static final String PARENT = "tok-veli-ali", TEACHER = "tok-ogr-ayse";

    protected SchoolServer server;

    @Before
    public void startServerForTest() throws Exception {
        System.setProperty("edumobil.s3.root", Files.createTempDirectory("s3").toString());
        server = startServer();
    }

    @After
    public void stopServerForTest() {
        server.stop();
    }

    /** A fresh server on a free port with the data of stubs/data; Constants.API_URL points at it. */
    public static SchoolServer startServer() throws Exception {
        SchoolServer server = SchoolServer.start(0, new File("stubs/data"));
        Constants.API_URL = server.apiUrl();
        return server;
    }

    /**
     * Points Constants.API_URL at a port that takes requests and answers none (a stalled network)
     * until the returned socket is closed, at the latest after 10 s.
     */
    public static ServerSocket stall() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        Constants.API_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/api";
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }, 10000);
        return socket;
    }

    /** Taps the button (the server not answering): the request_failed toast shows and the screen stays. */
    public static void failsAndStays(Activity screen, int button) {
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        settle();
        assertEquals(screen.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Stores the session of the profile with this token (stubs/data/school.json) as LoginValidationTask does. */
    protected void login(String token) {
        Context context = RuntimeEnvironment.getApplication();
        JsonObject p = server.profileByToken(token);
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"TokenID", "UserFullName", "SchoolName", "UserIdentifier", "Class", "ClassIdentifier",
                "ParentIdentifier", "Domain", "UserMetaData"}) {
            editor.putString(key, p.get(key).getAsString());
        }
        editor.putInt("UserType", p.get("UserType").getAsInt()).putBoolean("isMultiProfile", false).commit();
        BusinessManager.isMultiProfile = false;
        PrefUtils.saveAccessToken(token, context);
        CustomApplication.setAccessToken(token);
    }

    /** Starts MainActivity with the intent and waits until the profile screen is there. */
    public static MainActivity home(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> main.getVisibleFragment() != null);
        return main;
    }

    /** Home screen of the stored session, then the drawer entry at the position (MainActivity.displayView). */
    public static MainActivity open(UserType type, int position) {
        MainActivity main = home(null);
        main.displayView(type, position);
        settle();
        return main;
    }

    /** Runs the main looper until the condition holds (AsyncTasks and Retrofit calls finish off it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets every started AsyncTask and Retrofit call finish and bind its result, and the ones those start. */
    public static void settle() {
        Dispatcher calls = ((OkHttpClient) RetroClient.getClient().callFactory()).dispatcher();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        BooleanSupplier done = () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0
                && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
        do waitFor(done); while (!done.getAsBoolean());
    }

    public JsonArray table(String file, String name) {
        return server.data.getAsJsonObject(file).getAsJsonArray(name);
    }

    public JsonObject last(String file, String name) {
        JsonArray t = table(file, name);
        return t.get(t.size() - 1).getAsJsonObject();
    }

    public static int count(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Waits until the list shows n rows. */
    public static ListView list(Activity activity, int id, int rows) {
        ListView list = activity.findViewById(id);
        waitFor(() -> count(list) == rows);
        return list;
    }

    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a row as the list does; only what this tap starts is then left to nextStarted. */
    public static void click(ListView list, int position) {
        if (list.getContext() instanceof Activity) {
            while (shadowOf((Activity) list.getContext()).getNextStartedActivity() != null) ;
        }
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the MultiSpinner's dialog, toggles the given rows and closes it with OK. */
    public static void pick(Activity activity, int spinnerId, int... rows) {
        MultiSpinner spinner = activity.findViewById(spinnerId);
        waitFor(() -> spinner.itemsIdList != null && !spinner.itemsIdList.isEmpty());
        spinner.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < count(items); i++) row(items, i); // showing the rows puts the dialog's first ticks on the list
        for (int r : rows) items.performItemClick(null, r, r);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** The next activity the activity started, waiting for a task that starts it. */
    public static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> true);
        return activity;
    }
}
