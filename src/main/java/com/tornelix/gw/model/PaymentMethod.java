/*
 * Payment method entry from login and booking answers; sortOrder only carries the order, and the
 * sorting itself is left to the code that shows the methods.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * A way to pay, shown in sort order.
 */
public class PaymentMethod implements Serializable {
    private int id;
    private String name;
    private int sortOrder;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
