package com.tornelix.gw.model;

/**
 * Sends the flagged profile request after login.
 */
public class SubmitProfileRequest extends ApiRequest {
}
