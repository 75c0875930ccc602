/*
 * Handles the linked-profile answer for BookRideSelectionListener. A successful BookingResponse is
 * stored in AppState and passed to applySessionData. Other statuses except -1 are shown to the
 * user, as an alert when the message has text and through showMessage otherwise.
 */
package com.tornelix.gw.login;

import com.tornelix.gw.model.ApiResponse;
import com.tornelix.gw.model.BookingResponse;
import com.tornelix.gw.util.ApiClient.ApiCallback;
import com.tornelix.gw.util.AppState;

class LinkedProfileCallback implements ApiCallback {
    final BookRideSelectionListener listener;

    LinkedProfileCallback(BookRideSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // If fragment.getActivity() returns null, the response is dropped.
        if (listener.fragment.getActivity() == null) {
            return;
        }
        // 999 is the status of a successful call
        else if (response.getStatus() == 999) {
            if (response instanceof BookingResponse)
            {
                AppState.bookingResponse = (BookingResponse) response;
                listener.applySessionData(AppState.bookingResponse);
            }
        }
        else if (response.getStatus() != -1)
        {
            if (!"".equals(response.getMessage()) && response.getMessage() != null) {
                AppState.showAlert(listener.fragment.getActivity(), "Book Ride", response.getMessage(), null);
            }
            else {
                // Reached when the message is null or empty.
                AppState.showMessage(listener.fragment.getActivity(),response.getMessage());
            }
        }
    }
}
