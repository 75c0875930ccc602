/*
 * Answer to the login call, holding the new session token with account, profile and linked
 * profiles, each null when the answer leaves it out.
 */
package com.tornelix.gw.model;

import java.util.ArrayList;

/**
 * Session, account, profile and linked profiles of a successful login.
 */
public class LoginResponse extends ApiResponse {
    private String sessionToken;
    private Account account;
    private Profile profile;
    private ArrayList<LinkedProfile> linkedProfiles;

    public String getSessionToken() {
        return sessionToken;
    }

    public Account getAccount() {
        return account;
    }

    public Profile getProfile() {
        return profile;
    }

    public ArrayList<LinkedProfile> getLinkedProfiles() {
        return linkedProfiles;
    }
}
