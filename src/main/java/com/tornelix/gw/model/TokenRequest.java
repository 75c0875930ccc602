package com.tornelix.gw.model;

/**
 * Sends the flagged token request after login.
 */
public class TokenRequest extends ApiRequest {
}
