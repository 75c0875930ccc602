/*
 * Body of the fetchLinkedProfile call: the common key and session fields plus the whole profile
 * object to load.
 */
package com.tornelix.gw.model;

/**
 * Asks for the booking data of a linked profile; id 0 is the user's own.
 */
public class LinkedProfileRequest extends ApiRequest {
    private LinkedProfile linkedProfile;

    public void setLinkedProfile(LinkedProfile linkedProfile) {
        this.linkedProfile = linkedProfile;
    }
}
