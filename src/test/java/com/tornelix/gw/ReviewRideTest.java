/*
 * Drives RideDetailsActivity as a review form under Robolectric. Each test opens it with a saved
 * login and a reservation number, rates items in the lists, taps the save menu item and calls
 * settle. It then checks what the server recorded for that reservation, the toast or dialog shown,
 * and whether the screen finishes. The last test destroys the screen before settling, so the
 * answer arrives with no screen left to show it.
 */
package com.tornelix.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tornelix.gw.activity.RideDetailsActivity;
import com.tornelix.kinglimo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewRideTest extends AppTestBase {

    /**
     * saveLogin runs before the activity is built, so the login is stored before onCreate can read
     * it. setup() takes the activity through create, start and resume, so the form exists when the
     * test reads it.
     */
    private ActivityController<RideDetailsActivity> openReview(String reservationNumber) {
        saveLogin("tok-ava-1001", "1357");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RideDetailsActivity.class)
                .putExtra("RES_NO", reservationNumber).putExtra("USER_EMAIL", "ava.stone@example.com");
        return Robolectric.buildActivity(RideDetailsActivity.class, intent).setup();
    }

    /**
     * Asks the adapter for a new row at that position, with no view to reuse. The first test
     * expects ratings set on such rows to reach the submitted review.
     */
    private static View row(ListView section, int position) {
        return section.getAdapter().getView(position, null, section);
    }

    @Test
    public void ratingsOfEverySectionAreSubmittedUnderTheReservation() {
        Activity activity = openReview("R-5001").get();
        assertEquals("Ride Review", activity.getTitle().toString());
        LinearLayout main = activity.findViewById(R.id.llMain);
        // the template list, then one list per section of the form
        assertEquals(3, main.getChildCount());
        ListView driver = (ListView) main.getChildAt(1);
        ListView vehicle = (ListView) main.getChildAt(2);
        assertEquals("DRIVER", driver.getTag());
        // These two driver items become itemIds 1 and 2 in the JSON checked below.
        assertEquals(2, driver.getAdapter().getCount());
        assertEquals("Vehicle cleanliness", ((TextView) row(vehicle, 0).findViewById(R.id.tvTitle)).getText());

        ((RatingBar) row(driver, 0).findViewById(R.id.rbRatingBar)).setRating(4);
        View second = row(driver, 1);
        ((RatingBar) second.findViewById(R.id.rbRatingBar)).setRating(2);
        // The second driver row is rated 2 and then cleared, which is why item 2 is sent with
        // rating 0.
        second.findViewById(R.id.btnClear).performClick();
        ((RatingBar) row(vehicle, 0).findViewById(R.id.rbRatingBar)).setRating(5);
        // clickMenuItem goes through the activity's menu handling, as a tap on the save action
        // would. settle is called before anything the server holds is checked.
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        settle();

        // Sections keep their list order, DRIVER before VEHICLE, and every item is sent, the
        // cleared one included as 0.
        assertEquals("[{\"sectionId\":\"DRIVER\",\"ratings\":[{\"itemId\":1,\"rating\":4},{\"itemId\":2,\"rating\":0}]},"
                + "{\"sectionId\":\"VEHICLE\",\"ratings\":[{\"itemId\":3,\"rating\":5}]}]",
                server.reviewsOf("R-5001").toString());
        assertEquals("Ride Review successfully submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedReviewShowsTheServersMessage() {
        // The server has no ride R-0000 for this user and refuses it with this message. The screen
        // must stay open and show the message in a dialog.
        Activity activity = openReview("R-0000").get();
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        settle();

        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Reservation R-0000 was not found.", message.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAnswerArrivingAfterTheScreenIsClosedIsDropped() {
        ActivityController<RideDetailsActivity> review = openReview("R-5001");
        shadowOf(review.get()).clickMenuItem(R.id.menu_save);
        // The request is already sent when the activity is destroyed, but its answer is handled
        // afterwards. The test passes if that does not throw and the two-section review was
        // stored.
        review.pause().stop().destroy();
        settle();
        assertEquals(2, server.reviewsOf("R-5001").size());
    }
}
