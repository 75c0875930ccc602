/*
 * Latitude and longitude as doubles, filled by deserialization and read through getters.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * A point on the map.
 */
public class Coordinate implements Serializable {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
