/*
 * Body of submitRideReview; ApiClient sets its key and session token, then posts the reservation
 * number and the list of submissions.
 */
package com.tornelix.gw.model;

import java.util.ArrayList;

/**
 * The ratings of one ride, under its reservation number.
 */
public class ReviewRequest extends ApiRequest {
    private String reservationNumber;
    private ArrayList<ReviewSubmission> reviews;

    public void setReservationNumber(String reservationNumber) {
        this.reservationNumber = reservationNumber;
    }

    public void setReviews(ArrayList<ReviewSubmission> reviews) {
        this.reviews = reviews;
    }
}
