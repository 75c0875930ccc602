/*
 * Translates between payment method ids and names, and returns the full list of payment methods.
 * Each public method builds the same list the same way: it takes the methods held by
 * AppState.bookingResponse, and falls back to PaymentStore's stored methods when that list is
 * empty or reading it throws a NullPointerException. Every call reassigns the shared static store
 * from the given context before reading it. Lookups scan the list in order, keep the first match,
 * and return "" or 0 when nothing matches.
 */
package com.tornelix.gw.helper;

import android.content.Context;

import com.tornelix.gw.model.PaymentMethod;
import com.tornelix.gw.util.AppState;
import com.tornelix.gw.util.PaymentStore;

import java.util.ArrayList;

public class PaymentMethods {

    /**
     * Shared by all four methods and overwritten on each call, so it holds the store for whichever
     * context was passed last.
     */
    private static PaymentStore store;

    public static String getPaymentMethodName(Context context, int number) {

        String name = "";

        store = PaymentStore.getInstance(context);

        ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();

        try {
            // When bookingResponse or its list is null, this line throws, and the catch below
            // fills the list from the store instead.
            paymentMethods.addAll(AppState.bookingResponse.getPaymentMethods());

            if (paymentMethods.size() == 0) {
                paymentMethods.addAll(store.getPaymentMethods());
            }

        } catch (NullPointerException ne) {
            paymentMethods.addAll(store.getPaymentMethods());
        }


        // With duplicate ids the earlier entry wins, and an unknown number such as 7 returns "".
        for (int i = 0; i < paymentMethods.size(); i++) {
            if (number == paymentMethods.get(i).getId()) {
                name = paymentMethods.get(i).getName();
                break;
            }
        }

        return name;

    }

    public static int getPaymentMethodId(Context context, String name) {

        int id = 0;

        store = PaymentStore.getInstance(context);

        ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();

        try {
            paymentMethods.addAll(AppState.bookingResponse.getPaymentMethods());

            if (paymentMethods.size() == 0) {
                paymentMethods.addAll(store.getPaymentMethods());
            }

        } catch (NullPointerException ne) {
            paymentMethods.addAll(store.getPaymentMethods());
        }


        for (int i = 0; i < paymentMethods.size(); i++) {
            // name must be non-null, because equals is called on it; the match is exact and
            // case-sensitive.
            if (name.equals(paymentMethods.get(i).getName())) {
                id = paymentMethods.get(i).getId();
                break;
            }
        }

        return id;

    }

    public static int getCreditCardId(Context context) {
        int id = 0;
        store = PaymentStore.getInstance(context);

        ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();

        try {
            paymentMethods.addAll(AppState.bookingResponse.getPaymentMethods());

            if (paymentMethods.size() == 0) {
                paymentMethods.addAll(store.getPaymentMethods());
            }

        } catch (NullPointerException ne) {
            paymentMethods.addAll(store.getPaymentMethods());
        }


        for (int i = 0; i < paymentMethods.size(); i++) {
            // Matches only the exact text "Credit Card", so an id of 0 means no such entry was
            // found.
            if (paymentMethods.get(i).getName().equals("Credit Card")) {
                id = paymentMethods.get(i).getId();
                break;
            }
        }

        return id;
    }

    public static ArrayList<PaymentMethod> getPaymentMethods(Context context) {
        store = PaymentStore.getInstance(context);
        ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();

        try {
            paymentMethods.addAll(AppState.bookingResponse.getPaymentMethods());

            if (paymentMethods.size() == 0) {
                paymentMethods.addAll(store.getPaymentMethods());
            }

        } catch (NullPointerException ne) {
            paymentMethods.addAll(store.getPaymentMethods());
        }

        // The caller gets a new ArrayList built on each call, so adding to it or removing from it
        // leaves the source lists unchanged.
        return paymentMethods;
    }

}
