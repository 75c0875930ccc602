/*
 * Name, email and phone of one person, used in login, profile and booking answers; every field is
 * a string that only deserialization sets.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * A person's name and contact details.
 */
public class Profile implements Serializable {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
