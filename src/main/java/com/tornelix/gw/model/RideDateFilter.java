/*
 * Write-only filter sent inside a RideRequest; the dates are plain strings, so their format is not
 * checked here, and filterType stays 0 until set.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * A window of pickup dates (yyyy-MM-dd); filter type 1 applies it.
 */
public class RideDateFilter implements Serializable {
    private String startDate;
    private String endDate;
    private int filterType;

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }
}
