/*
 * Contact name and phone of a booking answer, filled by Gson and read through getters.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * The contact person of a booking.
 */
public class Contact implements Serializable {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
