/*
 * Drives the active rides screen against the local booking server. Each test logs in a user from
 * the data file, opens MyActiveRidesActivity and lets settle run the fetchRides call. It then
 * checks the listed reservation numbers, the request the app sent, the empty view and alerts,
 * reloading after ride details return, and the drawer menu. The controller is kept so a test can
 * pause and resume the same activity.
 */
package com.tornelix.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tornelix.gw.activity.BookRideActivity;
import com.tornelix.gw.activity.CompanyInfoActivity;
import com.tornelix.gw.activity.FindACarActivity;
import com.tornelix.gw.activity.MyActiveRidesActivity;
import com.tornelix.gw.activity.RideDetailsActivity;
import com.tornelix.gw.model.Ride;
import com.tornelix.kinglimo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActiveRidesTest extends AppTestBase {

    private ActivityController<MyActiveRidesActivity> controller;

    /**
     * setup runs create, start and resume; settle then runs the fetch and its callback, so the
     * list is filled before the activity is returned.
     */
    private MyActiveRidesActivity openRides() {
        controller = Robolectric.buildActivity(MyActiveRidesActivity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * Reads the adapter rather than the row views, so rows scrolled out of view still count; every
     * item must be a Ride.
     */
    private static List<String> shownRides(Activity activity) {
        ListView list = activity.findViewById(R.id.lvRides);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            numbers.add(((Ride) list.getAdapter().getItem(i)).getReservationNumber());
        }
        return numbers;
    }

    @Test
    public void accountTypeOneSeesTheRidesOfTheNext90Days() {
        loginAs("tok-ava-1001", "1357");
        Activity activity = openRides();

        List<String> expected = new ArrayList<>();
        expected.add("R-5001");
        expected.add("R-5002");
        assertEquals(expected, shownRides(activity));
        // The window runs from today to 90 days later in yyyy-MM-dd form; Calendar carries the day
        // count across month and year ends.
        JsonObject filter = server.requests("fetchRides").get(0).getAsJsonObject("dateFilter");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        assertEquals(format.format(calendar.getTime()), filter.get("startDate").getAsString());
        calendar.add(Calendar.DAY_OF_YEAR, 90);
        assertEquals(format.format(calendar.getTime()), filter.get("endDate").getAsString());
        assertEquals(1, filter.get("filterType").getAsInt());
    }

    @Test
    public void otherAccountTypesSendNoDateWindow() {
        loginAs("tok-ben-2002", "2468");
        Activity activity = openRides();

        // Only the filter type is checked here, not any dates.
        assertEquals(0, server.requests("fetchRides").get(0).getAsJsonObject("dateFilter").get("filterType").getAsInt());
        assertEquals("R-6001", shownRides(activity).get(0));
    }

    @Test
    public void noRidesShowTheEmptyViewAndARefusalAlsoAnAlert() {
        loginAs("tok-cleo-3003", "9999");
        Activity activity = openRides();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        // The first user has no rides, so the empty view shows and no dialog is left showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // Rewrites only the saved login, without logging in again, before the screen is reopened.
        saveLogin("tok-unknown", "");
        activity = openRides();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
        List<String> messages = new ArrayList<>();
        // Messages come from every dialog shown in the test, so the order of the two alerts does
        // not matter, and dialogs without a message view are skipped.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        assertTrue(messages.contains("No active rides found"));
        assertTrue(messages.contains("Your session has ended. Please log in again."));
    }

    @Test
    public void aRefreshThatFindsRidesHidesTheEmptyView() throws Exception {
        loginAs("tok-ava-1001", "1357");
        server.stop();
        // The server is down when the screen opens, so the first fetch fails and the empty view
        // shows.
        MyActiveRidesActivity activity = openRides();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());

        // startServer builds a new server and reroutes AsyncTask work. The result delivered below
        // acts as the details screen finishing with RESULT_OK, which makes the screen fetch again.
        startServer();
        Intent details = new Intent(activity, RideDetailsActivity.class);
        activity.startActivityForResult(details, 0);
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);
        settle();
        assertEquals(2, shownRides(activity).size());
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void openingARideStartsItsDetailsAndComingBackReloads() {
        loginAs("tok-ava-1001", "1357");
        MyActiveRidesActivity activity = openRides();
        ListView list = activity.findViewById(R.id.lvRides);
        // Clicks position 1 with no row view, which opens the second ride.
        list.performItemClick(null, 1, 1);

        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RideDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("R-5002", details.getStringExtra("RES_NO"));
        assertEquals("ava.stone@example.com", details.getStringExtra("USER_EMAIL"));

        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);
        settle();
        // One fetch on opening and one on the returned result.
        assertEquals(2, server.requests("fetchRides").size());
        controller.pause().resume();
        settle();
        controller.pause().resume();
        settle();
        // the return reloads once more on resume, and only once
        assertEquals(3, server.requests("fetchRides").size());
        assertEquals(2, shownRides(activity).size());
    }

    /**
     * The drawer slides through computeScroll, which does not run on its own here. Sixty frames of
     * 16 ms advance about 960 ms of looper time, enough for the open or close to finish before the
     * assertion.
     */
    private static void animate(DrawerLayout drawer) {
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void drawerOpensFromHomeAndItsEntriesOpenTheirScreens() {
        loginAs("tok-ava-1001", "1357");
        MyActiveRidesActivity activity = openRides();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // clickMenuItem returns true when the activity handled the home item.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        animate(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        shadowOf(activity).clickMenuItem(android.R.id.home);
        animate(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        activity.findViewById(R.id.llMenuLogo).performClick();
        assertEquals(CompanyInfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Same order as AppState's menuScreens. getNextStartedActivity removes each intent it
        // returns, so every pass sees only the screen its own click started.
        Class<?>[] screens = {BookRideActivity.class, FindACarActivity.class, MyActiveRidesActivity.class};
        ListView menu = activity.findViewById(R.id.lst_menu_items);
        for (int i = 0; i < screens.length; i++) {
            menu.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
