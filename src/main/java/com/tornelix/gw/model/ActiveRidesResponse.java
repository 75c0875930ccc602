/*
 * Answer to the fetchRides call; rides stays null when the server omits it.
 */
package com.tornelix.gw.model;

import java.util.ArrayList;

/**
 * The rides that the server found for a ride request.
 */
public class ActiveRidesResponse extends ApiResponse {
    private ArrayList<Ride> rides;

    public ArrayList<Ride> getRides() {
        return rides;
    }
}
