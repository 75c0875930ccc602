/*
 * Base of every request body; Gson writes these private fields together with the subclass fields
 * into the posted JSON.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * Fields that every request to the server carries.
 */
public class ApiRequest implements Serializable {
    private String apiKey;
    private String sessionToken;

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
