/*
 * Boots the app's launcher activity under Robolectric to look at a screen, without assertions. It
 * reuses a school server that already answers at Constants.API_URL or starts one in-process, and
 * signs in if the system properties give credentials. It then draws the screen it reaches, and any
 * dialog still showing, to PNG files and prints their visible texts. After a login, the next
 * screen is built from the intent the login activity started: MainActivity goes through
 * TestSupport.home, and any other target is built as ProfileChooserActivity.
 */
package com.garvotec.edumobil.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.profile.ProfileChooserActivity;
import com.garvotec.edumobil.types.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/**
 * The README start: boots the manifest's launcher activity (with the manifest's application) against the
 * replacement server at Constants.API_URL (started here when none answers), signs in when
 * -Dedumobil.user and -Dedumobil.password are given, writes a screenshot of the screen it reaches to
 * target/screenshots and prints the texts it shows. Not part of the test suite (the name is no *Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // own stays null when a server already answers, so only a server started here is stopped
        // at the end.
        SchoolServer own = serverAnswers() ? null : TestSupport.startServer();
        System.out.println("School server: " + Constants.API_URL + (own == null ? " (running)" : " (started in-process)"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is read from the manifest's launch intent and built with that intent;
        // setup takes it through create, start and resume.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        String user = System.getProperty("edumobil.user", "");
        // An empty user name skips the login, so the launcher screen is the one that is shot.
        if (!user.isEmpty()) {
            Activity login = screen;
            ((EditText) login.findViewById(R.id.editTextUserName)).setText(user);
            ((EditText) login.findViewById(R.id.editTextPassword)).setText(System.getProperty("edumobil.password", ""));
            login.findViewById(R.id.buttonLogin).performClick();
            // The wait ends once the login activity finishes or an alert is shown, so a failed
            // login is shot with its message on screen.
            TestSupport.waitFor(() -> login.isFinishing() || Shell.alertMessage() != null);
            Intent next = shadowOf(login).getNextStartedActivity();
            // With no started intent, the login screen itself stays as the screen that is shot.
            if (next != null && next.getComponent().getClassName().equals(MainActivity.class.getName())) {
                MainActivity main = TestSupport.home(next);
                // The home screen is shot once its profile summary list has an adapter, or at once
                // when the layout has no such list.
                TestSupport.waitFor(() -> main.findViewById(R.id.listViewProfileSummary) == null
                        || ((android.widget.ListView) main.findViewById(R.id.listViewProfileSummary)).getAdapter() != null);
                screen = main;
            } else if (next != null) {
                // Any started screen other than MainActivity is built as the profile chooser.
                screen = Robolectric.buildActivity(ProfileChooserActivity.class, next).setup().get();
            }
        }
        TestSupport.waitFor(() -> true);

        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, screen.getClass().getSimpleName() + ".png");
        shoot(screen.getWindow().getDecorView(), png);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " -> " + png.getPath());
        printTexts(screen.getWindow().getDecorView());
        // A dialog that is still showing has its own window, so it gets its own picture and its
        // own text dump.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            File dialogPng = new File(dir, screen.getClass().getSimpleName() + "-dialog.png");
            shoot(dialog.getWindow().getDecorView(), dialogPng);
            System.out.println("Dialog -> " + dialogPng.getPath());
            printTexts(dialog.getWindow().getDecorView());
        }
        if (own != null) own.stop();
    }

    private static boolean serverAnswers() {
        try {
            // Any HTTP status means a server is listening; a refused or timed-out connection
            // throws and counts as no server.
            HttpURLConnection connection = (HttpURLConnection) new URL(Constants.API_URL + "/Account").openConnection();
            connection.setConnectTimeout(1000);
            return connection.getResponseCode() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static void shoot(View view, File file) throws Exception {
        // createBitmap rejects a zero width or height, so a view that was never laid out still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap starts transparent; the white fill keeps the PNG readable where the view
        // draws no background.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // isShown is false for a view under any hidden parent, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, or nothing when it has no hint.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            // Password text prints as one bullet per character, so the entered password never
            // reaches the output.
            if (text.getText().length() > 0 && text.getTransformationMethod() instanceof PasswordTransformationMethod) shown = "•".repeat(shown.length());
            // Newlines become " / " so each view prints on one line.
            if (!shown.isEmpty()) System.out.println("  " + shown.replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
