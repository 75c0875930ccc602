/*
 * Base type into which each answer is parsed; the setters let ApiClient build its own failure
 * answer, and callers compare status with 999.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * Status and message that every server answer carries; 999 is success.
 */
public class ApiResponse implements Serializable {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
