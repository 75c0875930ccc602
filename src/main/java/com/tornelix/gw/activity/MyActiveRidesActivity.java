/*
 * Hosts the active rides fragment and passes every activity result it receives to one registered
 * refresh listener, whatever the request code or result code.
 */
package com.tornelix.gw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tornelix.gw.login.ActiveRidesFragment;

/**
 * The user's active rides: hosts ActiveRidesFragment, which reloads them when a screen it started returns.
 */
public class MyActiveRidesActivity extends FragmentActivity {

    /**
     * Called once for each activity result that reaches this activity.
     */
    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Holds a single listener; a later registration replaces the earlier one, and while it is null
     * results are ignored.
     */
    private RefreshListener refreshListener = null;

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ActiveRidesFragment()).commit();
        }
    }
}
