/*
 * Tests the passenger part of two booking screens against the data the server holds:
 * BookRideFragment, reached through loginAs, and RideBookingFragment in FindACarActivity. Each
 * test logs in with a session token and PIN and picks profile spinner entries. It then reads the
 * form fields, the fragment's vehicle and payment lists, AppState's booking response and current
 * booking, and the requests the server logged. field, pick and fragment read views of the activity
 * field, so it must be set first. PaymentMethods lookups, and what a refused or failed request
 * shows, are covered too.
 */
package com.tornelix.gw.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tornelix.gw.AppTestBase;
import com.tornelix.gw.activity.FindACarActivity;
import com.tornelix.gw.helper.PaymentMethods;
import com.tornelix.gw.model.Car;
import com.tornelix.gw.model.LinkedProfile;
import com.tornelix.gw.model.PaymentMethod;
import com.tornelix.gw.util.ApiClient;
import com.tornelix.gw.util.AppState;
import com.tornelix.kinglimo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookingTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    private Activity activity;

    private String field(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * setSelection's listener effects may be queued, so settle follows before any check reads the
     * form or AppState.
     */
    private void pick(int position) {
        ((Spinner) activity.findViewById(R.id.spProfile)).setSelection(position);
        settle();
    }

    /**
     * Assumes the booking fragment is the first one the support fragment manager holds.
     */
    private Object fragment() {
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Reads AppState.currentBooking through its Gson JSON form, by the name Gson serialises. Gson
     * leaves out null fields, so a missing or null field makes get return null and the call throw.
     */
    private static int booking(String field) {
        return new Gson().toJsonTree(AppState.currentBooking).getAsJsonObject().get(field).getAsInt();
    }

    /**
     * Checks for Car, then PaymentMethod, and casts anything else to LinkedProfile. A list of any
     * other type throws ClassCastException.
     */
    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(item instanceof Car ? ((Car) item).getName()
                    : item instanceof PaymentMethod ? ((PaymentMethod) item).getName() : ((LinkedProfile) item).getName());
        }
        return names;
    }

    /**
     * Logs in, builds FindACarActivity and settles before the test reads anything. The controller
     * is returned so a test can recreate the activity.
     */
    private ActivityController<FindACarActivity> openFindACar(String sessionToken, String pin) {
        loginAs(sessionToken, pin);
        ActivityController<FindACarActivity> findACar = Robolectric.buildActivity(FindACarActivity.class).setup();
        settle();
        activity = findACar.get();
        return findACar;
    }

    private FindACarActivity openFindACar() {
        return openFindACar("tok-ava-1001", "1357").get();
    }

    @Test
    public void bookRideFillsThePassengerChosenAndOrdersVehiclesByRate() {
        activity = loginAs("tok-ava-1001", "1357");
        BookRideFragment fragment = (BookRideFragment) fragment();
        // Three entries, in the order the picks below rely on: 0 the user, 1 Other and 2 the
        // linked profile.
        assertEquals(3, ((Spinner) activity.findViewById(R.id.spProfile)).getCount());
        assertEquals("Ava Stone", field(R.id.etFirstField));
        assertEquals("555-0100", field(R.id.etSecondField));
        // The fragment and AppState.bookingResponse hold the same order. The first vehicle, Town
        // Car, is the shown choice and gives the booking vehicleId 3.
        assertEquals(Arrays.asList("Town Car", "Sedan", "SUV"), names(fragment.vehicles));
        assertEquals(Arrays.asList("Town Car", "Sedan", "SUV"), names(AppState.bookingResponse.getVehicles()));
        assertEquals(3, fragment.paymentMethods.size());
        assertEquals("Town Car", ((TextView) activity.findViewById(R.id.tvChoice)).getText().toString());
        assertEquals(3, booking("vehicleId"));

        pick(1);
        assertEquals("", field(R.id.etFirstField));
        assertEquals("", field(R.id.etSecondField));
        // Choosing Other empties both fields and sets passengerType 3.
        assertEquals(3, fragment.passengerType);

        pick(2);
        // Index 1 is the fetchLinkedProfile request sent for this pick, after the first load's at
        // index 0. It must carry linked profile id 21.
        assertEquals(21, server.requests("fetchLinkedProfile").get(1).getAsJsonObject("linkedProfile").get("id").getAsInt());
        assertEquals("Liam Stone", field(R.id.etFirstField));
        assertEquals("555-0111", field(R.id.etSecondField));
        // The linked profile's own vehicles and payment methods replace the user's lists.
        assertEquals(Arrays.asList("Van", "Limousine"), names(fragment.vehicles));
        assertEquals(Arrays.asList("Corporate Account", "Credit Card"), names(fragment.paymentMethods));
    }

    @Test
    public void aPassengerWithNoVehiclesPaymentMethodsOrLastNameIsShown() {
        activity = loginAs("tok-cleo-3003", "9999");
        assertEquals(0, ((BookRideFragment) fragment()).vehicles.size());
        // With no vehicles, the choice text is left empty.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvChoice)).getText().toString());

        // Find a car splits the name into first and last name, where book ride showed full name
        // and phone. The missing last name leaves the second field empty.
        openFindACar("tok-cleo-3003", "9999");
        assertEquals("Cleo", field(R.id.etFirstField));
        assertEquals("", field(R.id.etSecondField));
        assertEquals("", ((TextView) activity.findViewById(R.id.tvChoice)).getText().toString());
    }

    @Test
    public void findACarFillsThePassengerChosenAndSortsPaymentMethods() {
        openFindACar();
        RideBookingFragment fragment = (RideBookingFragment) fragment();
        assertEquals("Ava", field(R.id.etFirstField));
        assertEquals("Stone", field(R.id.etSecondField));
        assertEquals(Arrays.asList("Credit Card", "Cash", "Invoice"), names(fragment.paymentMethods));
        assertEquals(Arrays.asList("Credit Card", "Cash", "Invoice"), names(AppState.bookingResponse.getPaymentMethods()));
        assertEquals(Arrays.asList("Liam Stone"), names(fragment.linkedProfiles));

        pick(1);
        assertEquals("", field(R.id.etFirstField));
        // Other leaves the booking response with no payment method list at all: null, not empty.
        assertNull(AppState.bookingResponse.getPaymentMethods());

        pick(2);
        assertEquals("Liam", field(R.id.etFirstField));
        assertEquals("Stone", field(R.id.etSecondField));
        assertEquals(Arrays.asList("Credit Card", "Corporate Account"), names(AppState.bookingResponse.getPaymentMethods()));
    }

    @Test
    public void aRestoredLinkedProfileGetsItsFirstPaymentMethod() {
        ActivityController<FindACarActivity> findACar = openFindACar("tok-ava-1001", "1357");
        // 12 is the user's credit card, as the lookups test shows.
        assertEquals(12, booking("paymentMethodId"));
        pick(2);
        // recreate rebuilds the activity from its saved state. The linked profile pick survives,
        // and the booking moves to that profile's first method, 32.
        activity = findACar.recreate().get();
        settle();
        assertEquals("Liam", field(R.id.etFirstField));
        assertEquals("Credit Card", ((TextView) activity.findViewById(R.id.tvChoice)).getText().toString());
        assertEquals(32, booking("paymentMethodId"));
    }

    @Test
    public void paymentLookupsUseTheQuoteAndFallBackToTheStoredMethods() {
        openFindACar();
        pick(2);
        // With the linked profile picked, lookups use the booking response's list. 31 is found
        // there, but the user's 12 is not, giving an empty name. Names must match exactly, so
        // lower case gives id 0.
        assertEquals("Corporate Account", PaymentMethods.getPaymentMethodName(context, 31));
        assertEquals("", PaymentMethods.getPaymentMethodName(context, 12));
        assertEquals(31, PaymentMethods.getPaymentMethodId(context, "Corporate Account"));
        assertEquals(0, PaymentMethods.getPaymentMethodId(context, "corporate account"));
        assertEquals(32, PaymentMethods.getCreditCardId(context));
        assertEquals(2, PaymentMethods.getPaymentMethods(context).size());

        // "Other" leaves no payment methods in the booking response: the ones stored at login count
        pick(1);
        assertEquals(12, PaymentMethods.getCreditCardId(context));
        assertEquals("Cash", PaymentMethods.getPaymentMethodName(context, 13));
        // An empty list counts like null, so lookups fall back to the three methods stored at
        // login, where Invoice is 11.
        AppState.bookingResponse.setPaymentMethods(new ArrayList<PaymentMethod>());
        assertEquals(11, PaymentMethods.getPaymentMethodId(context, "Invoice"));
        assertEquals(3, PaymentMethods.getPaymentMethods(context).size());
    }

    @Test
    public void refusedBookingDataShowsTheServersMessageAndALostConnectionNothing() {
        openFindACar();
        // After logout the session is over, so the fetch for the next pick is refused. Its message
        // is shown as the latest dialog.
        ApiClient.getInstance().logout(activity, null, "YOUR_API_KEY", "tok-ava-1001");
        settle();
        pick(2);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your session has ended. Please log in again.", message.getText().toString());
        // Dismissed so that the check below sees only dialogs from the next pick.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);

        // With the server stopped the next pick's request cannot connect. Afterwards no dialog may
        // be showing.
        server.stop();
        pick(0);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
