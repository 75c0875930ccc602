/*
 * Shows the ride review fragment as the activity's whole content and leaves reading the launch
 * extras to that fragment.
 */
package com.tornelix.gw.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tornelix.gw.login.ReviewRideFragment;

/**
 * A ride's details, started with its RES_NO and the USER_EMAIL: hosts ReviewRideFragment.
 */
public class RideDetailsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation, since the fragment manager restores it after
        // recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ReviewRideFragment()).commit();
        }
    }
}
