/*
 * A ride from the fetchRides answer; the list adapter shows its reservation number and its pickup,
 * which may be null.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * One booked ride.
 */
public class Ride implements Serializable {
    private String reservationNumber;
    private LocationInfo pickup;

    public String getReservationNumber() {
        return reservationNumber;
    }

    public LocationInfo getPickup() {
        return pickup;
    }
}
