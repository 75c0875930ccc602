/*
 * Body of fetchRides: a status code and a date filter, which Gson leaves out of the JSON while it
 * is null.
 */
package com.tornelix.gw.model;

/**
 * Asks for the rides of one status inside a date filter.
 */
public class RideRequest extends ApiRequest {
    private int status;
    private RideDateFilter dateFilter;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDateFilter(RideDateFilter dateFilter) {
        this.dateFilter = dateFilter;
    }
}
