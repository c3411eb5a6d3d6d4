package com.garvotec.edumobil.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.modules.profile.ProfileChooserActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the shell as the user does: log-in screen, chooser, drawer. */
final class Shell {

    private Shell() {
    }

    /** Types the credentials into a fresh LoginActivity, taps the button and waits for the answer. */
    static LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUserName)).setText(user);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        TestSupport.waitFor(() -> login.isFinishing() || alertMessage() != null);
        return login;
    }

    /** Logs in and opens the screen the log-in started (MainActivity or the chooser). */
    static Activity logInAndOpen(String user, String password) {
        Intent next = shadowOf(logIn(user, password)).getNextStartedActivity();
        return next.getComponent().getClassName().equals(ProfileChooserActivity.class.getName())
                ? Robolectric.buildActivity(ProfileChooserActivity.class, next).setup().get()
                : TestSupport.home(next);
    }

    /** Taps a profile row of the chooser and opens the MainActivity it starts. */
    static MainActivity choose(ProfileChooserActivity chooser, int position) {
        TestSupport.click(chooser.findViewById(R.id.listViewProfiles), position);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return TestSupport.home(next);
    }

    /** Taps a drawer row and lets the opened screen finish loading. */
    static void drawer(MainActivity main, int position) {
        TestSupport.click(main.findViewById(R.id.list_slidermenu), position);
        TestSupport.settle();
    }

    static String title(MainActivity main) {
        return TestSupport.text(main, R.id.textViewTitleActionbar);
    }

    static String visibleTag(MainActivity main) {
        Fragment fragment = main.getVisibleFragment();
        return fragment == null ? null : fragment.getTag();
    }

    /** The message of the showing androidx alert (not a progress dialog), or null. */
    static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof androidx.appcompat.app.AlertDialog) || !dialog.isShowing()) return null;
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
