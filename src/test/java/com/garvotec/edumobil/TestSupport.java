package com.garvotec.edumobil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garvotec.edumobil.types.Constants;

import java.io.File;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/** Starts the replacement school server for a test and waits for the app's background work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** A fresh server on a free port with the data of stubs/data; Constants.API_URL points at it. */
    public static SchoolServer startServer() throws Exception {
        SchoolServer server = SchoolServer.start(0, new File("stubs/data"));
        Constants.API_URL = server.apiUrl();
        return server;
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
}
