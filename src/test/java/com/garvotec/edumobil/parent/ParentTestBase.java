package com.garvotec.edumobil.parent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** Server, session and screen helpers shared by the parent tests. */
abstract class ParentTestBase {

    SchoolServer server;
    FragmentActivity host;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        login("tok-veli-ali", UserType.USER_PARENT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stores the session the way the log-in does (BusinessManager.RegisterForSettings). */
    static void login(String token, UserType type) {
        UserProfile profile = new UserProfile();
        profile.TokenID = token;
        profile.UserFullName = "";
        profile.SchoolName = "";
        profile.Domain = "";
        profile.UserMetaData = "";
        profile.UserProfileType = type;
        Context context = RuntimeEnvironment.getApplication();
        BusinessManager.RegisterForSettings(context.getSharedPreferences(Constants.PREFERENCE_FILENAME, 0), profile);
    }

    /** Shows the fragment in the activity's content, as the drawer puts it in frame_container. */
    <T extends Fragment> T open(T fragment) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static <A extends Activity> A launch(Class<A> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the list shows n rows. */
    ListView list(int id, int n) {
        ListView listView = host.findViewById(id);
        TestSupport.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == n);
        return listView;
    }

    static View row(ListView listView, int position) {
        ListAdapter adapter = listView.getAdapter();
        return adapter.getView(position, null, listView);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void click(ListView listView, int position) {
        listView.performItemClick(row(listView, position), position, position);
    }

    /** The next activity the host started, waiting for a task that starts it. */
    Intent started() {
        TestSupport.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }
}
