/*
 * Root of the configuration JSON, holding only the review form definition.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * The app's configuration, shipped as assets/app_config.json.
 */
public class AppConfig implements Serializable {
    private ReviewForm reviewForm;

    public ReviewForm getReviewForm() {
        return reviewForm;
    }
}
