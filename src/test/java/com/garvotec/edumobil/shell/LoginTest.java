/*
 * Exercises log-in end to end through Shell, which types the credentials into LoginActivity, taps
 * the button and waits until the activity finishes or an alert shows. A successful log-in is
 * judged by three things: the stored preferences, the application's access token and the screen
 * that opens next. That screen is MainActivity for an account with one profile and the profile
 * chooser for an account with several. Refusals are judged the other way round: the alert text
 * from login_errors, no started activity and no stored token.
 */
package com.garvotec.edumobil.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.modules.login.LoginActivity;
import com.garvotec.edumobil.modules.profile.ProfileChooserActivity;
import com.garvotec.edumobil.types.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log-in with one profile, with several, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    @Test
    public void parentWithOneProfileReachesHomeWithParentDrawer() {
        // This account has a single profile, so Shell.logInAndOpen receives MainActivity rather
        // than the chooser, which is why the cast holds.
        MainActivity main = (MainActivity) Shell.logInAndOpen("veli", "veli123");
        SharedPreferences prefs = main.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // The token is checked both in the TokenID preference and in CustomApplication because the
        // test reads it from the two places separately, and both must match.
        assertEquals("tok-veli-ali", prefs.getString("TokenID", ""));
        assertEquals("S101", prefs.getString("UserIdentifier", ""));
        assertEquals("tok-veli-ali", CustomApplication.getAccessToken());
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        // Thirteen rows here against eleven for the profile chosen in the next test, so the row
        // count tells the two drawers apart.
        assertEquals(13, drawer.getAdapter().getCount());
        assertEquals("ProfileFragment", Shell.visibleTag(main));
        // With only one profile, the change-user image is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.imageViewChangeUser).getVisibility());
    }

    @Test
    public void severalProfilesOpenTheChooserAndTheChosenProfilesHome() {
        // This account has three profiles, so log-in starts ProfileChooserActivity instead of
        // MainActivity, and the cast relies on that.
        ProfileChooserActivity chooser = (ProfileChooserActivity) Shell.logInAndOpen("aile", "aile123");
        ListView list = chooser.findViewById(R.id.listViewProfiles);
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is the third row, so its token, not the first profile's, must end up both
        // stored and active.
        MainActivity main = Shell.choose(chooser, 2);
        assertEquals("tok-aile-ogr", main.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).getString("TokenID", ""));
        assertEquals("tok-aile-ogr", CustomApplication.getAccessToken());
        assertEquals(11, ((ListView) main.findViewById(R.id.list_slidermenu)).getAdapter().getCount());
        assertEquals("Türkçe Öğretmeni", text(main, R.id.ProfileDescription));
    }

    @Test
    public void emptyFieldsShowFieldErrorsAndSendNothing() {
        // Built directly rather than through Shell.logIn, because that helper waits for the
        // activity to finish or an alert to show, and this test expects the activity to stay open.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.buttonLogin).performClick();
        // Index 0 of login_errors is the message set on the user-name field, and index 1 is the
        // message set on the password field.
        String[] errors = login.getResources().getStringArray(R.array.login_errors);
        assertEquals(errors[0], ((EditText) login.findViewById(R.id.editTextUserName)).getError().toString());
        assertEquals(errors[1], ((EditText) login.findViewById(R.id.editTextPassword)).getError().toString());
        // An empty Username preference shows that nothing from the empty form was saved.
        assertEquals("", login.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).getString("Username", ""));
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedWithAnAlert() {
        // Shell.logIn returns once the alert is showing, so alertMessage can be read without
        // another wait.
        LoginActivity login = Shell.logIn("veli", "yanlis");
        assertEquals(login.getResources().getStringArray(R.array.login_errors)[3], Shell.alertMessage());
        assertFalse(login.isFinishing());
        // A null next activity means neither the chooser nor MainActivity was launched.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", login.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).getString("TokenID", ""));
    }

    @Test
    public void singleStudentProfileIsRefusedWithAnAlert() {
        // The credentials are accepted, but the account has only a student profile, and the app
        // refuses that with index 5 of login_errors instead of opening a screen.
        LoginActivity login = Shell.logIn("ogrenci", "ogrenci123");
        assertEquals(login.getResources().getStringArray(R.array.login_errors)[5], Shell.alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", login.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE).getString("TokenID", ""));
    }
}
