package com.garvotec.edumobil.shell;

import static org.junit.Assert.assertEquals;



import com.garvotec.edumobil.R;
import com.garvotec.edumobil.TestSupport;
import com.garvotec.edumobil.core.EDUBaseActivity;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.types.Constants;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

import schoolserver.SchoolServer;

/** The stored session (BusinessManager), EDUCallback's error paths and the server's log-in answers. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private SchoolServer server;

    interface Probe {
        @GET("probe")
        Call<Object> probe();
    }

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void callbackShowsTheApiErrorMessageAndTheConnectionError() {
        EDUBaseActivity activity = Robolectric.buildActivity(EDUBaseActivity.class).setup().get();
        EDUCallback<Object> callback = new EDUCallback<>(activity);
        callback.onResponse(null, Response.error(400, ResponseBody.create(MediaType.get("application/json"),
                "{\"errorCode\":\"INVALID_TOKEN\",\"message\":\"Oturum süresi doldu\"}")));
        assertEquals("Oturum süresi doldu", ShadowToast.getTextOfLatestToast());

        int shown = ShadowToast.shownToastCount();
        callback.onResponse(null, Response.error(400, ResponseBody.create(MediaType.get("application/json"),
                "{\"errorCode\":\"NO_SUCH_CODE\",\"message\":\"gösterilmez\"}")));
        assertEquals(shown, ShadowToast.shownToastCount());

        Call<Object> call = RetroClient.getClient().create(Probe.class).probe();
        callback.onFailure(call, new ConnectException("refused"));
        assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
    }

    static String get(String path) throws Exception {
        try (InputStream in = new URL(Constants.API_URL + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void serverAnswersLogInAndChangeUserOnlyForTheAccountsOwnCredentials() throws Exception {
        JSONArray profiles = new JSONArray(get("/Account?username=aile&password=aile123&domain=edumobil"));
        assertEquals(3, profiles.length());
        assertEquals("tok-aile-zeynep", profiles.getJSONObject(0).getString("TokenID"));
        assertEquals(2, profiles.getJSONObject(2).getInt("UserType"));
        assertEquals("null", get("/Account?username=aile&password=veli123&domain=edumobil"));
        assertEquals("null", get("/Account?username=kimse&password=x&domain=edumobil"));
        assertEquals(3, new JSONArray(get("/Account?tokenid=tok-aile-can&username=aile")).length());
        assertEquals("null", get("/Account?tokenid=tok-veli-ali&username=aile"));
    }
}
