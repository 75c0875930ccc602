package com.tornelix.gw.model;

/**
 * Sends the flagged profile request after login.
 */
public class ProfileRequest2 extends ApiRequest {
}
