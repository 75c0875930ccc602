package com.tornelix.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.tornelix.gw.activity.BookRideActivity;
import com.tornelix.gw.activity.LoginActivity;
import com.tornelix.kinglimo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest extends AppTestBase {

    @Test
    public void launcherShowsMessageAndLogsInWithSavedTokenAndPin() {
        saveLogin("tok-ava-1001", "1357");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView message = activity.findViewById(R.id.tvAutoLoginMessage);
        assertEquals(View.VISIBLE, message.getVisibility());

        message.performClick();
        settle();

        assertEquals(BookRideActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
