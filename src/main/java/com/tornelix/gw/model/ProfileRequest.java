package com.tornelix.gw.model;

/**
 * Asks for the user's profile.
 */
public class ProfileRequest extends ApiRequest {
}
