/*
 * Receives the linked-profile quote for ProfileSelectListener. A successful BookingResponse
 * becomes AppState.bookingResponse and is passed to applyQuote. Any failure other than status -1
 * shows the server's message.
 */
package com.tornelix.gw.login;

import com.tornelix.gw.model.ApiResponse;
import com.tornelix.gw.model.BookingResponse;
import com.tornelix.gw.util.ApiClient;
import com.tornelix.gw.util.AppState;

class QuoteCallback implements ApiClient.ApiCallback {

    final ProfileSelectListener listener;

    QuoteCallback(ProfileSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(ApiResponse rsp) {

        // Nothing is done once the fragment has left its activity.
        if (listener.fragment.getActivity() == null) return;

        if (rsp.getStatus() == 999) {

            if (rsp instanceof BookingResponse) {

                BookingResponse quoteRsp = (BookingResponse) rsp;
                // This must be set before applyQuote, which writes the sorted payment methods back
                // into AppState.bookingResponse.
                AppState.bookingResponse = quoteRsp;
                listener.applyQuote(quoteRsp);

            }

        } else if (rsp.getStatus() != -1) {
            // A non-empty message is shown as an alert. A null or "" message goes to showMessage
            // instead.
            if (!"".equals(rsp.getMessage()) && rsp.getMessage() != null) {
                AppState.showAlert(listener.fragment.getActivity(), "Book Ride", rsp.getMessage(), null);
            } else {
                AppState.showMessage(listener.fragment.getActivity(), rsp.getMessage());
            }

        }

    }

}
