/*
 * Covers switching between a parent account's students and logging out. The change-user test signs
 * in as a parent with several profiles and picks one through Shell.choose. It then taps the
 * change-user icon to get back to the profile chooser and picks another, checking that the home
 * text and the access token follow the chosen profile. The logout test stores push subscription
 * values, taps the drawer row after the teacher entries and checks what the preferences keep
 * afterwards.
 */
package com.garvotec.edumobil.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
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

/** Change user and log out. */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserLogoutTest extends TestSupport {

    @Test
    public void changeUserFetchesTheProfilesAndSwitchesHomeAndToken() {
        // The aile account leads to the profile chooser; choosing row 0 opens home with that
        // profile's token.
        MainActivity first = Shell.choose((ProfileChooserActivity) Shell.logInAndOpen("aile", "aile123"), 0);
        assertEquals("tok-aile-zeynep", CustomApplication.getAccessToken());
        View changeUser = first.findViewById(R.id.imageViewChangeUser);
        assertEquals(View.VISIBLE, changeUser.getVisibility());

        changeUser.performClick();
        // The icon finishes MainActivity and starts the chooser, which is rebuilt from that intent
        // and lists three profiles again.
        waitFor(first::isFinishing);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(ProfileChooserActivity.class.getName(), next.getComponent().getClassName());
        ProfileChooserActivity chooser = Robolectric.buildActivity(ProfileChooserActivity.class, next).setup().get();
        assertEquals(3, ((ListView) chooser.findViewById(R.id.listViewProfiles)).getAdapter().getCount());

        // Row 1 gives a different student, class and token, and the change-user icon stays
        // available.
        MainActivity second = Shell.choose(chooser, 1);
        assertEquals("Can Kaya - 6-B (201)", text(second, R.id.ProfileDescription));
        assertEquals("tok-aile-can", CustomApplication.getAccessToken());
        assertEquals(View.VISIBLE, second.findViewById(R.id.imageViewChangeUser).getVisibility());
    }

    @Test
    public void lastDrawerRowLogsOutToTheLoginScreen() {
        MainActivity main = (MainActivity) Shell.logInAndOpen("ogretmen", "ogretmen123");
        SharedPreferences prefs = main.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        String endpoint = main.getString(R.string.endpoint_arn), domainTopic = main.getString(R.string.updated_domain);
        // Endpoint and domain-topic values are stored before logout so their removal can be seen;
        // the wait below ends only when both keys are gone.
        prefs.edit().putString(endpoint, "arn:aws:sns:us-west-2:000000000000:endpoint/EduMobilAndroid/1")
                .putString(domainTopic, "arn:aws:sns:us-west-2:000000000000:ataturk_edumobil_local:1").commit();
        // Position 10 comes after the ten teacher entries listed in DrawerTest; here it is the
        // logout row.
        Shell.drawer(main, 10);
        waitFor(() -> !prefs.contains(endpoint) && !prefs.contains(domainTopic));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logout blanks the token and the domain and resets the user type to 0, but keeps the user
        // name, and no stored profile remains.
        assertEquals("", prefs.getString("TokenID", null));
        assertEquals("", prefs.getString("Domain", null));
        assertEquals(0, prefs.getInt("UserType", -1));
        assertEquals("ogretmen", prefs.getString("Username", ""));
        assertNull(com.garvotec.edumobil.business.BusinessManager.GetUserProfile(prefs));
    }
}
