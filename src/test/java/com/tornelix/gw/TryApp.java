/*
 * Starts the app from LoginActivity as a user with a stored login and a granted fine-location
 * permission. It taps the auto-login message and opens the activity that follows. It then prints
 * the visible texts of both screens to standard output, indented under each activity's name and
 * title.
 */
package com.tornelix.gw;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.tornelix.gw.activity.LoginActivity;
import com.tornelix.kinglimo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not part of the test suite (see README): starts the app as a returning user of the server
 * stand-in's data, taps the auto-login message and prints what the screen that opens shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TryApp extends AppTestBase {

    @Test
    public void run() {
        saveLogin("tok-ava-1001", "1357");
        // Granted before LoginActivity is built, so the permission is already held when any screen
        // checks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print(login);
        login.findViewById(R.id.tvAutoLoginMessage).performClick();
        settle();
        Activity screen = startNext(login);
        settle();
        print(screen);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    /**
     * Walks the tree depth first and skips a hidden view together with all its children. A Spinner
     * prints only its selection and count, so its item views are never walked. Any other TextView,
     * buttons and edit fields included, prints its text.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Spinner is tested first because a Spinner is also a ViewGroup.
        if (view instanceof Spinner) {
            System.out.println(indent + "[" + ((Spinner) view).getSelectedItem() + "] of "
                    + ((Spinner) view).getCount() + " choices");
        } else if (view instanceof TextView) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
