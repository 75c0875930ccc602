/*
 * Shows one text view holding the app name as the entire screen, built in code rather than from a
 * layout resource.
 */
package com.tornelix.gw.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.tornelix.kinglimo.R;

/**
 * About the company: shows the app's name.
 */
public class CompanyInfoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView nameView = new TextView(this);
        nameView.setText(R.string.app_name);
        setContentView(nameView);
    }
}
