package com.tornelix.gw.model;

/**
 * Sends the flagged PIN request after login.
 */
public class PinRequest extends ApiRequest {
}
