/*
 * Tests DateTimePickerDialog inside a plain Robolectric activity. One group covers the full
 * date-and-time dialog: its starting pickers and label, how turning month or year clamps the day,
 * the AM/PM toggle and Done. Others cover buildCalendar's twelve-hour conversion and the buttons
 * of the month-and-year dialog. One listener records every click from either dialog in clicks. The
 * dialog under test is always read as the latest one Robolectric saw.
 */
package com.tornelix.gw.components;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.tornelix.kinglimo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateTimePickerDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The which-codes the listener heard, in click order.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private final DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);
    /** The first leap year after this one, so that it lies inside the year picker's range. */
    private final int leapYear = firstLeapYear();

    /**
     * Steps forward one year at a time from next year until GregorianCalendar's leap rule holds.
     * The tests need a February 29 that the pickers can reach.
     */
    private static int firstLeapYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        while (!new GregorianCalendar().isLeapYear(year)) {
            year++;
        }
        return year;
    }

    private static AlertDialog shown() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Turns a picker as a user would: its value changes and its listener hears of it. */
    private static void turn(int pickerId, int value) {
        // This is the package's own NumberPicker, since android.widget.NumberPicker is not
        // imported. Shadow.extract can give a ShadowNumberPicker for it only because it is an
        // Android NumberPicker.
        NumberPicker picker = shown().findViewById(pickerId);
        int old = picker.getCurrent();
        // Setting the value is followed by a hand call to the listener kept in the shadow. The
        // call passes the old and new value, the same arguments a user's turn would pass.
        picker.setCurrent(value);
        ((ShadowNumberPicker) Shadow.extract(picker)).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /**
     * Expected label with minute 5, as in the calendars the tests use. Because of hh and a, hour
     * 15 prints as 03:05 PM.
     */
    private static String label(int year, int month, int day, int hourOfDay) {
        return new SimpleDateFormat("EEEE, MMM dd, yyyy hh:mm a")
                .format(new GregorianCalendar(year, month, day, hourOfDay, 5).getTime());
    }

    @Test
    public void pickersStartAtTheDateAndTheLabelFollowsThem() {
        DateTimePickerDialog picker = new DateTimePickerDialog(activity,
                new GregorianCalendar(leapYear, Calendar.JANUARY, 31, 15, 5));
        picker.initDialog(R.layout.date_time_picker, listener);
        picker.show();
        TextView label = shown().findViewById(R.id.tvDatePickerText);
        assertEquals(31, picker.getDay());
        // The getters count months from 1, so JANUARY (0) reads 1. Hours are twelve-hour, so 15
        // reads 3.
        assertEquals(1, picker.getMonth());
        assertEquals(leapYear, picker.getYear());
        assertEquals(3, picker.getHour());
        assertEquals(5, picker.getMinute());
        assertEquals(label(leapYear, Calendar.JANUARY, 31, 15), label.getText().toString());

        // a shorter month, then a year that is not a leap year, clamp the day
        turn(R.id.month, 2);
        // Month 2 counts from 1, so it is February, which has no day 31; the day drops to the leap
        // year's 29.
        assertEquals(29, picker.getDay());
        assertEquals(label(leapYear, Calendar.FEBRUARY, 29, 15), label.getText().toString());
        turn(R.id.year, leapYear + 1);
        // The next year is not a leap year, so February 29 drops to 28.
        assertEquals(28, picker.getDay());

        Button amPm = shown().findViewById(R.id.btnAmPm);
        // One click flips the starting PM to AM. The label's hour of day goes from 15 to 3,
        // printed as 03:05 AM.
        amPm.performClick();
        assertEquals("AM", amPm.getText().toString());
        assertEquals(Calendar.AM, (int) picker.getAmPm());
        assertEquals(label(leapYear + 1, Calendar.FEBRUARY, 28, 3), label.getText().toString());

        // The dialog's own Done button reports BUTTON_POSITIVE to the listener, the same code the
        // standard positive button gives.
        shown().findViewById(R.id.btnPickupTimePopupDone).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
    }

    @Test
    public void buildCalendarTurnsTwelveHourTimesIntoHoursOfTheDay() {
        DateTimePickerDialog picker = new DateTimePickerDialog(activity, new GregorianCalendar());
        // 12 AM gives hour 0 and 12 PM gives hour 12. Month 5 comes out as MAY, which is 4 in
        // Calendar, so buildCalendar takes months counted from 1.
        assertEquals(0, picker.buildCalendar(2030, 5, 1, 12, 0, Calendar.AM).get(Calendar.HOUR_OF_DAY));
        assertEquals(12, picker.buildCalendar(2030, 5, 1, 12, 0, Calendar.PM).get(Calendar.HOUR_OF_DAY));
        GregorianCalendar afternoon = picker.buildCalendar(2030, 5, 1, 3, 20, Calendar.PM);
        assertEquals(15, afternoon.get(Calendar.HOUR_OF_DAY));
        assertEquals(Calendar.MAY, afternoon.get(Calendar.MONTH));
    }

    @Test
    public void monthAndYearChangesReachTheCalendarAndBothButtonsTheListener() {
        DateTimePickerDialog picker = new DateTimePickerDialog(activity,
                new GregorianCalendar(leapYear, Calendar.JANUARY, 10, 9, 0));
        picker.initMonthYearDialog(R.layout.month_year_picker, listener);
        picker.show();
        AlertDialog dialog = shown();
        turn(R.id.month, 7);
        turn(R.id.year, leapYear + 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog hands button clicks on through a message to the main looper. Without idling,
        // the clicks could still be queued when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) clicks.get(1));

        // the full dialog starts from the calendar that the month and year pickers changed
        picker.initDialog(R.layout.date_time_picker, listener);
        // Month 7 reads back as 7, so the month is stored and returned in the same count from 1
        // that the picker was turned to.
        assertEquals(7, picker.getMonth());
        assertEquals(leapYear + 2, picker.getYear());
    }
}
