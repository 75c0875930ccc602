/*
 * Answer to fetchProfile; profile is null when absent.
 */
package com.tornelix.gw.model;

/**
 * The signed-in user's profile.
 */
public class ProfileResponse extends ApiResponse {
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }
}
