/*
 * Root of the review form inside AppConfig; sections keep their JSON order, and either field is
 * null when missing.
 */
package com.tornelix.gw.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ride review form: a title and its sections.
 */
public class ReviewForm implements Serializable {
    private String title;
    private ArrayList<ReviewSection> sections;

    public String getTitle() {
        return title;
    }

    public ArrayList<ReviewSection> getSections() {
        return sections;
    }
}
