/*
 * Sorts payment methods for ProfileSelectListener.applyQuote, so the method with the lowest sort
 * order comes first.
 */
package com.tornelix.gw.login;

import com.tornelix.gw.model.PaymentMethod;

import java.util.Comparator;

/**
 * Orders PaymentMethod objects by ascending getSortOrder().
 */
class PaymentMethodComparator implements Comparator<PaymentMethod> {

    final ProfileSelectListener listener;

    PaymentMethodComparator(ProfileSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int compare(PaymentMethod first, PaymentMethod second) {
        // Float.compare puts 1.5 before 2.0 and returns 0 for equal values.
        return Float.compare(first.getSortOrder(), second.getSortOrder());
    }
}
