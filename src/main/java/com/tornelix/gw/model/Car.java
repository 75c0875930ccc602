/*
 * Vehicle entry in a booking answer; the rate stays a string, so it is kept exactly as the server
 * sent it.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * A vehicle that can be booked; the rate comes as text.
 */
public class Car implements Serializable {
    private int id;
    private String name;
    private String rate;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }
}
