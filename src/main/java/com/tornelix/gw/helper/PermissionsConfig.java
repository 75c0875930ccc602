/*
 * One shared array constant whose single entry is fine location access.
 */
package com.tornelix.gw.helper;

import android.Manifest;

/**
 * The permissions that the app asks for after login; each is declared in the manifest.
 */
public class PermissionsConfig {

    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION};
}
