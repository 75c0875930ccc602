/*
 * Builds the booking screen: fills the passenger spinner, reads the saved session token and
 * attaches a selection listener that is given this fragment and the two entry fields. Loading the
 * booking data of the user's own profile goes through refreshBooking, whose answer goes to a
 * callback built around that same listener. Its static spinner and request helpers are shared with
 * RideBookingFragment.
 */
package com.tornelix.gw.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.tornelix.gw.model.BookingRequest;
import com.tornelix.gw.model.Car;
import com.tornelix.gw.model.LinkedProfile;
import com.tornelix.gw.model.LinkedProfileRequest;
import com.tornelix.gw.model.PaymentMethod;
import com.tornelix.gw.util.ApiClient;
import com.tornelix.gw.util.AppState;
import com.tornelix.gw.util.PaymentStore;
import com.tornelix.kinglimo.R;

import java.util.ArrayList;

/**
 * Books a ride for the passenger picked in the profile spinner: the user, another person or a linked
 * profile, whose contact, payment methods and vehicles come from the server.
 */
public class BookRideFragment extends Fragment {

    /**
     * These fields are package-private, so the selection listener, which receives this fragment
     * and sits in the same package, can read and update them.
     */
    PaymentStore userData = null;
    ApiClient apiClient = null;
    String sessionToken = "";
    boolean firstLoad = true;
    int profilePosition = 0;
    int passengerType = 0;
    String passengerInfo = "";
    ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    ArrayList<Car> vehicles = new ArrayList<>();
    TextView vehicleText = null;
    BookingRequest bookingRequest = null;
    private BookRideSelectionListener selectionListener = null;

    /**
     * Fills the profile spinner of rootView: 0 is the user, 1 "Other", then each linked profile.
     */
    static Spinner setUpProfiles(View rootView, PaymentStore store) {
        // The list is built fresh on each call, so the spinner shows AppState.linkedProfiles as
        // they were when the view was created.
        ArrayList<String> names = new ArrayList<>();
        names.add(store.getUser().getFullName());
        names.add("Other");
        // Linked profiles come from AppState, not the store, in their stored order; e.g. with two
        // linked profiles the spinner has four entries and the second sits at position 3, two past
        // its list index.
        for (LinkedProfile linked : AppState.linkedProfiles) {
            names.add(linked.getName());
        }
        Spinner profileSpinner = (Spinner) rootView.findViewById(R.id.spProfile);
        profileSpinner.setAdapter(new ArrayAdapter<>(rootView.getContext(),
                android.R.layout.simple_spinner_dropdown_item, names));
        return profileSpinner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tags crash reports with the screen now showing.
        Crashlytics.setString("Current Fragment", "BookRideFragment");
        View rootView = inflater.inflate(R.layout.book_ride, container, false);
        userData = PaymentStore.getInstance(getActivity());
        apiClient = ApiClient.getInstance();
        // Reads the saved session token from the app's private preferences file, named after the
        // app; when no token is saved it defaults to empty.
        sessionToken = getActivity().getSharedPreferences("PREFS_FILE" + getString(R.string.app_name), Context.MODE_PRIVATE)
                .getString("SESSION_TOKEN", "");
        vehicleText = (TextView) rootView.findViewById(R.id.tvChoice);
        selectionListener = new BookRideSelectionListener(this, (EditText) rootView.findViewById(R.id.etFirstField),
                (EditText) rootView.findViewById(R.id.etSecondField));
        // The spinner reports its initial selection after layout, so the listener runs once
        // without any user action.
        setUpProfiles(rootView, userData).setOnItemSelectedListener(selectionListener);
        return rootView;
    }

    /**
     * Asks for the booking data of the user's own profile (the empty linked profile).
     */
    static LinkedProfileRequest ownProfileRequest(String sessionToken) {
        // Built fresh for each call with the given token, and AppState.linkedProfile is read at
        // this moment, so that value must be in place before the request is made.
        LinkedProfileRequest request = new LinkedProfileRequest();
        request.setApiKey("YOUR_API_KEY");
        request.setSessionToken(sessionToken);
        request.setLinkedProfile(AppState.linkedProfile);
        return request;
    }

    void refreshBooking() {
        // The answer goes to a LinkedProfileCallback built around the selection listener this
        // fragment registered.
        apiClient.fetchLinkedProfile(getActivity(), new LinkedProfileCallback(selectionListener),
                ownProfileRequest(sessionToken));
    }
}
