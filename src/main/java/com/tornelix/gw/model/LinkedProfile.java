/*
 * Id and name of a linked profile; the name labels its passenger spinner entry after the user and
 * Other.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * A passenger profile linked to the user's account.
 */
public class LinkedProfile implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
