/*
 * The ratings list starts empty, so a submission with no ratings sends an empty array rather than
 * leaving the field out.
 */
package com.tornelix.gw.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ratings of one review section.
 */
public class ReviewSubmission implements Serializable {
    private String sectionId;
    private ArrayList<ReviewRating> ratings = new ArrayList<>();

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void addRating(ReviewRating rating) {
        ratings.add(rating);
    }
}
