/*
 * Read-only holder that Gson fills when it parses a login answer, since nothing here sets the
 * fields.
 */
package com.tornelix.gw.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's account: its type and payment methods.
 */
public class Account implements Serializable {
    private int accountType;
    private ArrayList<PaymentMethod> paymentMethods;

    public int getAccountType() {
        return accountType;
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
