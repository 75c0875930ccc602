/*
 * Checks LoginActivity's auto-login for a returning user. A token and PIN are saved, the launcher
 * is opened and its message tapped, and the test reads what the app sent through server.requests
 * and server.received. It also checks what the app left in PaymentStore and the login preferences.
 * It covers the normal path, the flag-driven follow-up calls, a refused PIN, denied permissions,
 * and answers that arrive after the launcher is destroyed.
 */
package com.tornelix.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tornelix.gw.activity.BookRideActivity;
import com.tornelix.gw.activity.FindACarActivity;
import com.tornelix.gw.activity.LoginActivity;
import com.tornelix.gw.model.LocationInfo;
import com.tornelix.gw.util.PaymentStore;
import com.tornelix.kinglimo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The same file saveLogin writes.
     */
    private SharedPreferences loginPrefs() {
        return context.getSharedPreferences("PREFS_FILE" + context.getString(R.string.app_name), 0);
    }

    private void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles so any call the button starts has run before the test checks.
        settle();
    }

    private void denyPermissions(LoginActivity activity) {
        // Answers the launcher's last permission request with a denial, as the system dialog
        // would, then runs what follows.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        settle();
    }

    @Test
    public void returningUserIsLoggedInThenLocationsAreUploadedThenSynced() {
        // One location is saved before the launch; the store ends with 2 after the sync.
        LocationInfo office = new LocationInfo();
        office.setLocationLabel("Office");
        ArrayList<LocationInfo> saved = new ArrayList<>();
        saved.add(office);
        PaymentStore.getInstance(context).setLocations(saved);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                com.tornelix.gw.helper.PermissionsConfig.REQUIRED_PERMISSIONS);

        LoginActivity activity = launchAndTap("tok-ava-1001", "1357");

        JsonObject login = server.requests("login").get(0);
        assertEquals(4, login.get("loginType").getAsInt());
        assertEquals("1357", login.get("pin").getAsString());
        assertEquals("tok-ava-1001", loginPrefs().getString("SESSION_TOKEN", ""));
        PaymentStore store = PaymentStore.getInstance(context);
        assertTrue(store.getUser().isLoggedIn());
        assertEquals("Ava Stone", store.getUser().getFullName());
        assertEquals(3, store.getPaymentMethods().size());
        // profile flag 0: upload, then sync, which brings back the server's locations too
        List<JsonObject> calls = server.received;
        // server.received holds every call in arrival order, with the login at index 0.
        assertEquals("uploadLocations", calls.get(1).get("call").getAsString());
        assertEquals("syncLocations", calls.get(2).get("call").getAsString());
        assertEquals(2, store.getLocations().size());
        // The first screen depends on the FindACar_OnLaunch resource, so the test reads it rather
        // than assuming one.
        Class<?> first = context.getResources().getBoolean(R.bool.FindACar_OnLaunch)
                ? FindACarActivity.class : BookRideActivity.class;
        assertEquals(first.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The launcher finishes itself after starting the first screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flagsSendPinProfileAndTokenRequestsInsteadOfLocations() {
        // Sets all three flags in PaymentStore's own file, which has no setters for them.
        context.getSharedPreferences("PaymentStore", 0).edit()
                .putInt("pinFlag", 1).putInt("profileFlag", 1).putInt("tokenFlag", 1).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                com.tornelix.gw.helper.PermissionsConfig.REQUIRED_PERMISSIONS);

        launchAndTap("tok-ava-1001", "1357");

        assertEquals(1, server.requests("submitPin").size());
        assertEquals(1, server.requests("submitProfile").size());
        assertEquals("tok-ava-1001", server.requests("submitToken").get(0).get("sessionToken").getAsString());
        assertTrue(server.requests("uploadLocations").isEmpty());
    }

    @Test
    public void refusedLoginRemovesTokenAndPinAndOpensLogin() {
        LoginActivity activity = launchAndTap("tok-ava-1001", "0000");

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // A wrong PIN gives this alert; pressing OK clears the saved login and reopens login.
        assertEquals("Sorry, automatic login failed.\nThe PIN is not correct.", message.getText().toString());
        pressOk();

        assertFalse(loginPrefs().contains("SESSION_TOKEN"));
        assertFalse(loginPrefs().contains("PIN"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionsLogOutAndClearTheSavedLogin() {
        // Permissions are not granted here, so the launcher asks and denyPermissions refuses.
        LoginActivity activity = launchAndTap("tok-ava-1001", "1357");
        denyPermissions(activity);

        assertEquals("Permissions Error", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        pressOk();

        assertEquals(1, server.requests("logout").size());
        assertFalse(PaymentStore.getInstance(context).getUser().isLoggedIn());
        assertFalse(loginPrefs().contains("SESSION_TOKEN"));
        assertFalse(loginPrefs().contains("PIN"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Exactly FLAG_ACTIVITY_CLEAR_TOP and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    @Test
    public void answersArrivingAfterTheLauncherIsClosedAreDropped() {
        // The launcher is destroyed before its login call runs, so the refusal is dropped and the
        // token survives, though a refusal would clear it.
        ActivityController<LoginActivity> launcher = tapAutoLogin("tok-ava-1001", "0000");
        launcher.pause().stop().destroy();
        settle();
        assertTrue(loginPrefs().contains("SESSION_TOKEN"));

        launcher = tapAutoLogin("tok-ava-1001", "1357");
        settle();
        denyPermissions(launcher.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the main looper runs here, so the logout call is queued but not yet sent when the
        // launcher is destroyed. settle then sends it, and a count of 1 with the token still saved
        // shows its answer was dropped.
        shadowOf(Looper.getMainLooper()).idle();
        launcher.pause().stop().destroy();
        settle();
        assertEquals(1, server.requests("logout").size());
        assertTrue(loginPrefs().contains("SESSION_TOKEN"));
    }
}
