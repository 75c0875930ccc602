/*
 * A form section with a string id and its ordered items, parsed from the review form JSON.
 */
package com.tornelix.gw.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of the review form.
 */
public class ReviewSection implements Serializable {
    private String sectionId;
    private ArrayList<ReviewItem> items;

    public String getSectionId() {
        return sectionId;
    }

    public ArrayList<ReviewItem> getItems() {
        return items;
    }
}
