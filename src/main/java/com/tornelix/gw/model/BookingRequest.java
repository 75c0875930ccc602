/*
 * Write-only holder of the chosen vehicle and payment method ids; both stay 0 until set.
 */
package com.tornelix.gw.model;

import java.io.Serializable;

/**
 * The booking being put together.
 */
public class BookingRequest implements Serializable {
    private int vehicleId;
    private int paymentMethodId;

    public void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setPaymentMethodId(int paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }
}
