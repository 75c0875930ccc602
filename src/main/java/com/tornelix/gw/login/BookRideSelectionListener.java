/*
 * Reacts to the passenger choice in a spinner on BookRideFragment, filling the name and phone
 * fields and the fragment's booking state to match. Position 0 takes the user's own name and
 * phone, and position 1 clears the fields. Higher positions map to AppState.linkedProfiles offset
 * by two, and for those a linked-profile request is sent; LinkedProfileCallback then passes the
 * answer to applySessionData. The listener writes the fragment's fields directly, so the two share
 * that state.
 */
package com.tornelix.gw.login;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.tornelix.gw.model.BookingResponse;
import com.tornelix.gw.model.Car;
import com.tornelix.gw.model.LinkedProfile;
import com.tornelix.gw.model.LinkedProfileRequest;
import com.tornelix.gw.util.AppState;

import java.util.Collections;
import java.util.Comparator;

class BookRideSelectionListener implements AdapterView.OnItemSelectedListener {
    final BookRideFragment fragment;
    final EditText firstField;
    final EditText secondField;

    BookRideSelectionListener(BookRideFragment fragment, EditText nameInput, EditText phoneInput) {
        this.fragment = fragment;
        firstField = nameInput;
        secondField = phoneInput;
    }

    /**
     * Name and phone are joined with ';' and split again; the -1 limit keeps trailing empty parts,
     * so "Ann;" splits into "Ann" and "", and index 1 still exists.
     */
    protected void applySessionData(BookingResponse profile) {
        fragment.passengerInfo = profile.getContact().getName() + ";" +profile.getContact().getPhone();

        String[] nameAndPhone = fragment.passengerInfo.split(";", -1);

        firstField.setText(nameAndPhone[0]);
        secondField.setText(nameAndPhone[1]);

        // The lists are cleared and refilled in place, so anything holding these same list objects
        // sees the new contents.
        fragment.paymentMethods.clear();
        fragment.paymentMethods.addAll(profile.getPaymentMethods());

        fragment.vehicles.clear();
        fragment.vehicles.addAll(profile.getVehicles());

        // Sorts by rate read as a float, ascending: rates "12.5" and "9" come out as 9 then 12.5,
        // where plain string order would put "12.5" first.
        Collections.sort(fragment.vehicles, new Comparator<Car>() {
            @Override
            public int compare(Car lhs, Car rhs) {
                try {
                    Float left = Float.parseFloat(lhs.getRate());
                    Float right = Float.parseFloat(rhs.getRate());
                    return left.compareTo(right);
                } catch (Exception e) {
                    // rates that cannot be parsed count as equal
                }
                return 0;
            }
        });

        // The sorted list is written back into the shared booking response.
        AppState.bookingResponse.setVehicles(fragment.vehicles);

        // Preselects the cheapest vehicle, when the list holds one.
        if (fragment.firstLoad && !fragment.vehicles.isEmpty()) {
            fragment.vehicleText.setText(fragment.vehicles.get(0).getName());


            fragment.bookingRequest = AppState.getBooking();
            fragment.bookingRequest.setVehicleId(fragment.vehicles.get(0).getId());

            AppState.currentBooking = fragment.bookingRequest;
        }
        // Cleared on every call, so later loads never replace the vehicle preselected here.
        fragment.firstLoad = false;

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long id) {
        fragment.profilePosition = pos;
        if (fragment.profilePosition == 0)
        {
            AppState.linkedProfile = new LinkedProfile();
            AppState.bookingResponse = new BookingResponse();
            fragment.passengerType = 2;
            fragment.passengerInfo = fragment.userData.getUser().getFullName() + ";" + fragment.userData.getUser().getPhoneNumber();
            final String[] nameAndPhone = fragment.passengerInfo.split(";", -1);
            firstField.setText(nameAndPhone[0]);
            secondField.setText(nameAndPhone[1]);

            fragment.refreshBooking();
        }
        else if (fragment.profilePosition == 1)
        {
            AppState.linkedProfile = new LinkedProfile();
            AppState.bookingResponse = new BookingResponse();
            fragment.passengerType = 3;
            firstField.setText("");
            secondField.setText("");

            // On the first selection, passenger info set earlier is kept; choosing this entry
            // again later wipes it.
            if (!fragment.firstLoad) {
                fragment.passengerInfo = "";
            }
            fragment.firstLoad = false;
        }
        else
        {
            fragment.passengerType = 1;
            // Position 2 reads linked profile 0, position 3 reads linked profile 1, and so on.
            AppState.linkedProfile = AppState.linkedProfiles.get(fragment.profilePosition - 2);
            if (AppState.linkedProfile != null) {
                Log.e("LinkedProfile",AppState.linkedProfile.getName() + " " + AppState.linkedProfile.getId());
            }
            LinkedProfileRequest request = new LinkedProfileRequest();

            request.setApiKey("YOUR_API_KEY");
            request.setSessionToken(fragment.sessionToken);
            request.setLinkedProfile(AppState.linkedProfile);

            // The callback keeps this listener so that a successful answer can reach
            // applySessionData.
            fragment.apiClient.fetchLinkedProfile(fragment.getActivity(), new LinkedProfileCallback(this),request);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
