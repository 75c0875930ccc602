/*
 * Shows the car finding fragment as the activity's whole content, placing it in the platform
 * content container.
 */
package com.tornelix.gw.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tornelix.gw.login.RideBookingFragment;

/**
 * Finds a car for a passenger: hosts RideBookingFragment.
 */
public class FindACarActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation; on recreation the fragment manager has already
        // restored it, so adding again would put two copies on screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RideBookingFragment()).commit();
        }
    }
}
