/*
 * Signed-in user kept by PaymentStore; only the logged-in flag can change, so logout reads the
 * user, clears the flag and stores the user back.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * The signed-in user as kept on the device.
 */
public class User implements Serializable {
    private String fullName;
    private String phoneNumber;
    private boolean loggedIn;

    public User(String fullName, String phoneNumber, boolean loggedIn) {
        this.fullName = fullName;
        this.phoneNumber = phoneNumber;
        this.loggedIn = loggedIn;
    }

    public String getFullName() {
        return fullName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Changes only this object; the change lasts only once the user is saved back to the store.
     */
    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
