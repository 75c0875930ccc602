/*
 * Keeps app-wide values in static fields that every screen reads and writes, plus the UI helpers
 * the screens share. getBooking creates the booking lazily and then reuses it, so all screens edit
 * one request. account and profile must be set before saveLoginState copies them into
 * PaymentStore. The drawer works by index: MenuAdapter lists menuEntries, and handleMenuClick
 * opens menuScreens at the tapped position.
 */
package com.tornelix.gw.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.tornelix.gw.activity.BookRideActivity;
import com.tornelix.gw.activity.FindACarActivity;
import com.tornelix.gw.activity.MyActiveRidesActivity;
import com.tornelix.gw.model.Account;
import com.tornelix.gw.model.BookingRequest;
import com.tornelix.gw.model.BookingResponse;
import com.tornelix.gw.model.LinkedProfile;
import com.tornelix.gw.model.LocationInfo;
import com.tornelix.gw.model.Profile;
import com.tornelix.gw.model.User;

import java.util.ArrayList;

/**
 * State shared by the screens for as long as the app runs, and the small helpers they share: alerts,
 * messages and the drawer menu.
 */
public class AppState {

    public static BookingResponse bookingResponse = new BookingResponse();
    public static LinkedProfile linkedProfile = new LinkedProfile();
    public static ArrayList<LinkedProfile> linkedProfiles = new ArrayList<>();
    /**
     * Null until getBooking first runs; setting it back to null makes the next getBooking start a
     * fresh request.
     */
    public static BookingRequest currentBooking = null;
    public static Account account = null;
    public static Profile profile = null;
    /**
     * Stays 0 until saveLoginState copies the account's type.
     */
    public static int accountType = 0;
    public static int currentScreen = 0;
    public static String packageName = "";
    /** The app's versionName, set when the launcher starts. */
    public static String appVersion = "";

    /** The drawer menu's entries and the screens they open, in the same order. */
    public static String[] menuEntries = {"Book Ride", "Find a Car", "Active Rides"};
    /**
     * Must match menuEntries entry for entry. handleMenuClick indexes this array with the list
     * position, so an entry without a screen throws ArrayIndexOutOfBoundsException when tapped.
     */
    private static final Class<?>[] menuScreens = {BookRideActivity.class, FindACarActivity.class,
            MyActiveRidesActivity.class};

    public static BookingRequest getBooking() {
        if (currentBooking == null) {
            currentBooking = new BookingRequest();
        }
        return currentBooking;
    }

    /**
     * Keeps the logged-in account's payment methods, the profile and the user in PaymentStore.
     */
    public static void saveLoginState(Context context) {
        // Dereferences both account and profile, so it throws NullPointerException if either is
        // still null. The user's name is first and last name joined by a space, so "A" and "B"
        // give "A B", and the user is stored as logged in.
        PaymentStore store = PaymentStore.getInstance(context);
        store.setPaymentMethods(account.getPaymentMethods());
        store.setUserProfile(profile);
        store.setUser(new User(profile.getFirstName() + " " + profile.getLastName(), profile.getPhone(), true));
        accountType = account.getAccountType();
    }

    public static ArrayList<LocationInfo> getStoredList(Context context) {
        // Comes back as an empty list, not null, when no locations were saved, because
        // PaymentStore falls back to a new list.
        return PaymentStore.getInstance(context).getLocations();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceInfo(Context context) {
        // With manufacturer "M", model "X1" and release "9" this gives "M X1 Android 9".
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static boolean isActivityReady(Activity activity) {
        // False for a missing activity or one already finishing; it guards work such as showAlert,
        // since a dialog needs a live window.
        return activity != null && !activity.isFinishing();
    }

    public static void showAlert(Activity activity, String title, String message,
                                 DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("OK", listener).show();
    }

    public static void showMessage(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Turns on the action bar's home button; the screen's fragment toggles the drawer with it.
     */
    public static void initMenu(View rootView, Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        // getActionBar is null when the activity's theme has no action bar, and then nothing is
        // changed.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Opens the screen of the menu entry at position and closes the drawer.
     */
    public static void handleMenuClick(Activity activity, int position, DrawerLayout drawerLayout) {
        // No intent flags are set, so the current screen stays on the back stack below the new
        // one.
        activity.startActivity(new Intent(activity, menuScreens[position]));
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public static class MenuAdapter extends ArrayAdapter<String> {

        public MenuAdapter(Activity activity, String[] entries) {
            // The platform's one-line text layout shows each entry; item i stands for
            // menuScreens[i].
            super(activity, android.R.layout.simple_list_item_1, entries);
        }
    }
}
