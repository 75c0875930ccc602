/*
 * Entry screen that stores the installed app version in the shared AppState before any fragment
 * runs, then shows the automatic login fragment.
 */
package com.tornelix.gw.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tornelix.gw.login.AutoLoginFragment;
import com.tornelix.gw.util.AppState;

/**
 * The launcher: hosts AutoLoginFragment.
 */
public class LoginActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version is read on every creation, so it is set even when the fragment is restored
        // rather than added.
        try {
            AppState.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package leaves an empty version instead of stopping
            // startup.
            AppState.appVersion = "";
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AutoLoginFragment()).commit();
        }
    }
}
