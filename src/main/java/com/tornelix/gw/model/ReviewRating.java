/*
 * Write-only pair sent back in a review: item id and rating, both 0 until set.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * The rating given to one item; 0 when not rated.
 */
public class ReviewRating implements Serializable {
    private int itemId;
    private int rating;

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
