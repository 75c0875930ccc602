package com.tornelix.gw.login;

import com.tornelix.gw.model.PaymentMethod;

import java.util.Comparator;

/**
 * Orders PaymentMethod objects by ascending getSortOrder(). Any other element type fails the cast.
 */
class PaymentMethodComparator implements Comparator {

    final ProfileSelectListener listener;

    PaymentMethodComparator(ProfileSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int compare(Object first, Object second) {
        PaymentMethod o1 = (PaymentMethod) first;
        PaymentMethod o2 = (PaymentMethod) second;
        return Float.compare(o1.getSortOrder(), o2.getSortOrder());
    }
}
