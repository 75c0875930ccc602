/*
 * Same layout and passenger spinner as BookRideFragment, driven by a ProfileSelectListener
 * instead, and reusing that fragment's static spinner setup and own-profile request. refreshQuote
 * posts the request and passes the answer to a QuoteCallback built around the same listener, so
 * listener and callback work on this fragment's package-private state.
 */
package com.tornelix.gw.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.tornelix.gw.model.BookingRequest;
import com.tornelix.gw.model.LinkedProfile;
import com.tornelix.gw.model.PaymentMethod;
import com.tornelix.gw.util.ApiClient;
import com.tornelix.gw.util.PaymentStore;
import com.tornelix.kinglimo.R;

import java.util.ArrayList;

/**
 * Finds a car for the passenger picked in the profile spinner: the user, another person or a linked
 * profile, whose quote (name, linked profiles and payment methods) comes from the server.
 */
public class RideBookingFragment extends Fragment {

    /**
     * These fields are package-private so the listener, which receives this fragment, can read and
     * change them.
     */
    PaymentStore userSession = null;
    ApiClient apiClient = null;
    String sessionToken = "";
    boolean restoringSelection = true;
    int selectedIndex = 0;
    int selectionMode = 0;
    String selectedProfile = "";
    ArrayList<LinkedProfile> linkedProfiles = new ArrayList<>();
    ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
    TextView defaultMethodView = null;
    BookingRequest bookingDraft = null;
    private ProfileSelectListener selectListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Crashlytics.setString("Current Fragment", "RideBookingFragment");
        View rootView = inflater.inflate(R.layout.book_ride, container, false);
        userSession = PaymentStore.getInstance(getActivity());
        apiClient = ApiClient.getInstance();
        // Same preferences file and key as the booking fragment, so both screens use one saved
        // session token.
        sessionToken = getActivity().getSharedPreferences("PREFS_FILE" + getString(R.string.app_name), Context.MODE_PRIVATE)
                .getString("SESSION_TOKEN", "");
        defaultMethodView = (TextView) rootView.findViewById(R.id.tvChoice);
        selectListener = new ProfileSelectListener(this, (EditText) rootView.findViewById(R.id.etFirstField),
                (EditText) rootView.findViewById(R.id.etSecondField));
        // Reusing the shared spinner setup keeps the entry order the same on both screens: user,
        // Other, then linked profiles.
        BookRideFragment.setUpProfiles(rootView, userSession).setOnItemSelectedListener(selectListener);
        return rootView;
    }

    /**
     * Fetches the quote of the user's own profile (the empty linked profile).
     */
    void refreshQuote() {
        // Shows a progress dialog while loading, because fetchLinkedProfile always shows one.
        apiClient.fetchLinkedProfile(getActivity(), new QuoteCallback(selectListener),
                BookRideFragment.ownProfileRequest(sessionToken));
    }
}
