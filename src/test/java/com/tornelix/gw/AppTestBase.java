/*
 * Gives each test a running booking server on the port of the app's API_URL, fed from the stubs
 * data file, and makes the app's AsyncTask work wait in a paused executor until settle runs it.
 * The login helpers build on each other: saveLogin writes the token and PIN, and tapAutoLogin
 * launches LoginActivity and taps the message. launchAndTap adds settle, and loginAs also grants
 * permissions and starts the first screen. The server and executor are shut down after each test.
 */
package com.tornelix.gw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.tornelix.gw.activity.LoginActivity;
import com.tornelix.gw.helper.PermissionsConfig;
import com.tornelix.gw.server.BookingServer;
import com.tornelix.kinglimo.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URI;
import java.nio.file.Paths;

/**
 * Starts the booking server stand-in on the API_URL port for each test, and runs the app's
 * background calls on the test thread.
 */
public abstract class AppTestBase {

    protected BookingServer server;
    private final PausedExecutorService executor = new PausedExecutorService();

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // URI.getPort gives -1 when API_URL has no explicit port.
        int port = URI.create(context.getString(R.string.API_URL)).getPort();
        server = BookingServer.start(port, Paths.get("stubs/server/booking-data.json"));
        // AsyncTasks now queue on executor instead of running, so a test decides when calls
        // happen.
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        server.stop();
        executor.shutdownNow();
    }

    /** Runs the pending server calls and their callbacks until none are left. */
    protected void settle() {
        // Idling the main looper first runs queued callbacks, which start their tasks; runAll then
        // runs those tasks, whose answers post back to the looper. The loop ends once runAll finds
        // nothing. A login whose callback starts an upload, whose callback starts a sync, takes
        // three rounds plus one empty round.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    /** Starts the activity that from started last, as the system would. */
    protected static Activity startNext(Activity from) {
        // Takes the intent off Robolectric's queue; if nothing was started it is null and the
        // lookup below throws NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            // Passing the intent keeps its extras for the new activity.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the app as it starts, with this login saved, and taps the auto-login message. */
    protected ActivityController<LoginActivity> tapAutoLogin(String sessionToken, String pin) {
        saveLogin(sessionToken, pin);
        ActivityController<LoginActivity> launcher = Robolectric.buildActivity(LoginActivity.class).setup();
        TextView message = launcher.get().findViewById(R.id.tvAutoLoginMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        message.performClick();
        return launcher;
    }

    /** As tapAutoLogin, then runs the login call and what follows it. */
    protected LoginActivity launchAndTap(String sessionToken, String pin) {
        LoginActivity activity = tapAutoLogin(sessionToken, pin).get();
        settle();
        return activity;
    }

    /** Logs a user of the data file in as a returning user, with permissions granted, and opens the
     * first screen. */
    protected Activity loginAs(String sessionToken, String pin) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsConfig.REQUIRED_PERMISSIONS);
        Activity first = startNext(launchAndTap(sessionToken, pin));
        settle();
        return first;
    }

    /** Saves a returning user's session token and PIN where the app looks for them. */
    protected static void saveLogin(String sessionToken, String pin) {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; commit finishes before returning, so an activity built next
        // reads the values.
        context.getSharedPreferences("PREFS_FILE" + context.getString(R.string.app_name), 0).edit()
                .putString("SESSION_TOKEN", sessionToken).putString("PIN", pin).commit();
    }
}
