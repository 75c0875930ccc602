/*
 * A rateable item with an id and a display title, read from the review form JSON.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * One item to rate.
 */
public class ReviewItem implements Serializable {
    private int itemId;
    private String title;

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }
}
