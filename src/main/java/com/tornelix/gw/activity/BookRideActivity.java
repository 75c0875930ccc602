/*
 * Shows the ride booking fragment as the activity's whole content, with no layout file of its own.
 */
package com.tornelix.gw.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tornelix.gw.login.BookRideFragment;

/**
 * Books a ride: hosts BookRideFragment.
 */
public class BookRideActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds the fragment only on first creation, because after recreation the fragment manager
        // restores the one already added and a second add would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BookRideFragment()).commit();
        }
    }
}
