/*
 * Answer to the fetchLinkedProfile call, parsed by Gson. Payment methods and vehicles also have
 * setters, so code that gets the answer can put replacement lists in after parsing.
 */
package com.tornelix.gw.model;

import java.util.ArrayList;

/**
 * Booking data of one passenger profile: contact, passenger, payment methods and vehicles.
 */
public class BookingResponse extends ApiResponse {
    /**
     * Any of these fields is null when the server leaves it out, since Gson does not set missing
     * fields.
     */
    private Contact contact;
    private Profile passengerProfile;
    private ArrayList<PaymentMethod> paymentMethods;
    private ArrayList<Car> vehicles;
    private ArrayList<LinkedProfile> linkedProfiles;

    public Contact getContact() {
        return contact;
    }

    public Profile getPassengerProfile() {
        return passengerProfile;
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public void setPaymentMethods(ArrayList<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public ArrayList<Car> getVehicles() {
        return vehicles;
    }

    public void setVehicles(ArrayList<Car> vehicles) {
        this.vehicles = vehicles;
    }

    public ArrayList<LinkedProfile> getLinkedProfiles() {
        return linkedProfiles;
    }
}
