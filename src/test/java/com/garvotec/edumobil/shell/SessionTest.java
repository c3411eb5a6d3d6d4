/*
 * Covers two session edges: a stored user type that is neither parent nor teacher, and
 * EDUCallback's handling of failed calls. The first test writes preferences by hand, reads them
 * back through BusinessManager and then starts MainActivity. The second test feeds EDUCallback
 * error responses and a connection failure directly and watches the toasts it shows. Probe only
 * serves to build a real Retrofit Call for onFailure.
 */
package com.garvotec.edumobil.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.garvotec.edumobil.MainActivity;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.UserType;

import java.net.ConnectException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

/** A stored user type that the app does not map, and EDUCallback's error paths. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends TestSupport {

    /**
     * A one-method Retrofit interface whose call is never executed; it only supplies the Call
     * object that onFailure receives.
     */
    interface Probe {
        @GET("probe")
        Call<Object> probe();
    }

    @Test
    public void aStoredTypeOtherThanParentOrTeacherReadsBackAsNoneAndHomeStartsWithoutADrawer() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        // A token together with the student user type imitates a saved session for a type the app
        // does not map.
        prefs.edit().putString("TokenID", "tok-ogrenci").putInt("UserType", UserType.USER_STUDENT.getValue()).commit();
        // The stored student value reads back as USER_NONE, and with that profile MainActivity
        // shows no visible fragment.
        assertEquals(UserType.USER_NONE, BusinessManager.GetUserProfile(prefs).UserProfileType);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(main.getVisibleFragment());
    }

    @Test
    public void callbackShowsTheApiErrorMessageAndTheConnectionError() {
        EDUBaseActivity activity = Robolectric.buildActivity(EDUBaseActivity.class).setup().get();
        EDUCallback<Object> callback = new EDUCallback<>(activity);
        // onResponse gets a null call. A 400 body with a known errorCode makes the callback toast
        // the body's message.
        callback.onResponse(null, Response.error(400, ResponseBody.create(MediaType.get("application/json"),
                "{\"errorCode\":\"INVALID_TOKEN\",\"message\":\"Oturum süresi doldu\"}")));
        assertEquals("Oturum süresi doldu", ShadowToast.getTextOfLatestToast());

        // The toast count is captured first, so the next check can prove that no toast was added.
        int shown = ShadowToast.shownToastCount();
        // An unknown errorCode produces no toast, even though the body carries a message.
        callback.onResponse(null, Response.error(400, ResponseBody.create(MediaType.get("application/json"),
                "{\"errorCode\":\"NO_SUCH_CODE\",\"message\":\"gösterilmez\"}")));
        assertEquals(shown, ShadowToast.shownToastCount());

        // The call comes from RetroClient's client. onFailure with a ConnectException shows the
        // no_connection string instead of any message from the server.
        Call<Object> call = RetroClient.getClient().create(Probe.class).probe();
        callback.onFailure(call, new ConnectException("refused"));
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }
}
