/*
 * Handles the passenger choice in RideBookingFragment's profile spinner. Position 0 fills the name
 * fields from the signed-in user and refreshes the quote. Position 1 clears the fields for another
 * passenger. Later positions pick a linked profile and request its data, and QuoteCallback passes
 * the reply to applyQuote. applyQuote copies the names, linked profiles and sorted payment methods
 * into the fragment and AppState, and while restoringSelection is set it makes the first method
 * the booking's method. The listener writes the fragment's fields directly and changes the shared
 * AppState.
 */
package com.tornelix.gw.login;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.tornelix.gw.model.BookingResponse;
import com.tornelix.gw.model.LinkedProfile;
import com.tornelix.gw.model.LinkedProfileRequest;
import com.tornelix.gw.util.AppState;

import java.util.Collections;

class ProfileSelectListener implements AdapterView.OnItemSelectedListener {

    final RideBookingFragment fragment;
    final EditText firstField;
    final EditText secondField;

    ProfileSelectListener(RideBookingFragment fragment, EditText firstNameInput, EditText lastNameInput) {
        this.fragment = fragment;
        firstField = firstNameInput;
        secondField = lastNameInput;
    }

    /**
     * The name is stored as "first;last" and split with limit -1, so an empty last name still
     * gives two parts: "Ann;" becomes ["Ann", ""]. A ';' inside the first name would shift the
     * parts.
     */
    protected void applyQuote(BookingResponse qRsp) {
        fragment.selectedProfile = qRsp.getPassengerProfile().getFirstName() + ";"
                + qRsp.getPassengerProfile().getLastName();
        String[] profParts = fragment.selectedProfile.split(";", -1);
        firstField.setText(profParts[0]);
        secondField.setText(profParts[1]);

        fragment.linkedProfiles.clear();
        fragment.linkedProfiles.addAll(qRsp.getLinkedProfiles());

        fragment.paymentMethods.clear();
        fragment.paymentMethods.addAll(qRsp.getPaymentMethods());

        // The list is sorted in place before it goes into AppState.bookingResponse, which
        // QuoteCallback has just set to this quote, so both hold the same order.
        Collections.sort(fragment.paymentMethods,
                new PaymentMethodComparator(this));

        AppState.bookingResponse.setPaymentMethods(fragment.paymentMethods);

        // When restoring, the first method in sort order becomes the booking's method, when the
        // quote holds one.
        if (fragment.restoringSelection && !fragment.paymentMethods.isEmpty()) {
            fragment.defaultMethodView.setText(fragment.paymentMethods.get(0).getName());
            fragment.bookingDraft = AppState.getBooking();
            fragment.bookingDraft.setPaymentMethodId(fragment.paymentMethods.get(0).getId());
            AppState.currentBooking = fragment.bookingDraft;
        }
        // restoringSelection covers a single selection and ends once its quote is applied.
        fragment.restoringSelection = false;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        // The position is stored before branching, so the fragment knows the choice even while the
        // linked-profile request is still pending.
        fragment.selectedIndex = position;

        if (fragment.selectedIndex == 0) { // Self profile

            // Both shared objects are replaced with new ones, so data left from an earlier
            // linked-profile quote is not reused.
            AppState.linkedProfile = new LinkedProfile();
            AppState.bookingResponse = new BookingResponse();
            fragment.selectionMode = 2;
            fragment.selectedProfile = fragment.userSession.getUserProfile().getFirstName() + ";"
                    + fragment.userSession.getUserProfile().getLastName();
            String[] profParts = fragment.selectedProfile.split(";", -1);
            firstField.setText(profParts[0]);
            secondField.setText(profParts[1]);

            fragment.refreshQuote();

        } else if (fragment.selectedIndex == 1) { // Other profile

            AppState.linkedProfile = new LinkedProfile();
            AppState.bookingResponse = new BookingResponse();
            fragment.selectionMode = 3;
            firstField.setText("");
            secondField.setText("");
            // When restoring, the saved selectedProfile is kept. The restore flag is cleared
            // either way.
            if (!fragment.restoringSelection) {
                fragment.selectedProfile = "";
            }
            fragment.restoringSelection = false;

        } else {

            fragment.selectionMode = 1;
            // The first two rows are the user and "other", so position 2 maps to linked profile 0.
            // The spinner rows must follow AppState.linkedProfiles in the same order.
            AppState.linkedProfile = AppState.linkedProfiles
                    .get(position - 2);

            if (AppState.linkedProfile != null)
                Log.e("LinkedProfile", AppState.linkedProfile.getName()
                        + " " + AppState.linkedProfile.getId());

            LinkedProfileRequest request = new LinkedProfileRequest();
            request.setApiKey("YOUR_API_KEY");

            request.setSessionToken(fragment.sessionToken);
            request.setLinkedProfile(AppState.linkedProfile);
            // The reply is handled later by QuoteCallback, and restoringSelection stays set until
            // applyQuote runs.
            fragment.apiClient.fetchLinkedProfile(fragment.getActivity(),
                    new QuoteCallback(this), request);

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
