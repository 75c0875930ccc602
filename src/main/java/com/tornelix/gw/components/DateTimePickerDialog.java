/*
 * Wraps an AlertDialog whose inflated layout holds day, month, year, hour and minute
 * NumberPickers, an AM/PM toggle button and a text view showing the chosen moment. The constructor
 * copies the caller's date and 12-hour time into a private calendar. initDialog or
 * initMonthYearDialog must run before show, because only they create the dialog and look up the
 * widgets. Picker listeners refresh the text through updateDateText. The month and year listeners
 * also write into the private calendar so the day range follows the chosen month, and callers read
 * the result back through the getters when their listener fires.
 */
package com.tornelix.gw.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornelix.kinglimo.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimePickerDialog {
	private Context context = null;
	private View dialogView = null;
	private AlertDialog.Builder builder = null;
	private AlertDialog dialog = null;
	private NumberPicker dayPicker = null;
	private NumberPicker monthPicker = null;
	private NumberPicker yearPicker = null;
	private NumberPicker hourPicker = null;
	private Button ampmButton = null;
	private NumberPicker minutePicker = null;
	private Button doneButton;
	/**
	 * Working copy of the caller's value. The month and year listeners keep its MONTH and YEAR in
	 * step with the pickers, so getActualMaximum gives the length of the month on screen.
	 */
	private GregorianCalendar calendar = null;
	private TextView dateText;
	
	public DateTimePickerDialog(Context context, GregorianCalendar calendar) {
		this.context = context;
        // Starts from the current moment and overwrites only date, month, year, 12-hour hour,
        // minute and AM_PM, so seconds and milliseconds stay those of now and the caller's
        // calendar is only read.
        this.calendar = new GregorianCalendar();
        this.calendar.set(GregorianCalendar.DATE, calendar.get(GregorianCalendar.DATE));
        this.calendar.set(GregorianCalendar.MONTH, calendar.get(GregorianCalendar.MONTH));
        this.calendar.set(GregorianCalendar.YEAR, calendar.get(GregorianCalendar.YEAR));
        this.calendar.set(GregorianCalendar.HOUR, calendar.get(GregorianCalendar.HOUR));
        this.calendar.set(GregorianCalendar.MINUTE, calendar.get(GregorianCalendar.MINUTE));
        this.calendar.set(GregorianCalendar.AM_PM, calendar.get(GregorianCalendar.AM_PM));
	}
	
	private void updateDateText() {
		// Rebuilds from the widget values rather than from the calendar field, so it reads every
		// picker and the AM/PM tag and needs all of them looked up by initDialog first.
		GregorianCalendar newCalendar = buildCalendar(getYear(), getMonth(), getDay(), getHour(), getMinute(), getAmPm());
		// Gives the full weekday, short month, two-digit day, year, then a 12-hour time with its
		// AM/PM marker.
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE, MMM dd, yyyy hh:mm a");
		setDateText(sdf.format(newCalendar.getTime()));
	}
	
	/**
	 * Takes a 1-based month and a 1 to 12 hour with Calendar.AM or PM and returns a fresh
	 * calendar; clear() leaves seconds and milliseconds at zero.
	 */
	public GregorianCalendar buildCalendar(int year, int month, int day, int hour, int minute, int amPm) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.clear();
		
		calendar.set(GregorianCalendar.YEAR, year);
		calendar.set(GregorianCalendar.MONTH, month - 1);
		calendar.set(GregorianCalendar.DATE, day);
		
		// Converts to 24-hour time: 3 PM gives 15, 12 PM stays 12, 12 AM gives 0 and 5 AM stays 5.
		if (amPm == GregorianCalendar.PM) {
			if (hour == 12) {
				// 12 PM stays 12
			} else {
				hour += 12;
			}
		} else {
			if (hour == 12) {
				hour = 0;
			}
		}
		
		calendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
		calendar.set(GregorianCalendar.MINUTE, minute);
		
		return calendar;
	}
	
	public void show() {
		// dialog is null until one of the init methods has run.
		dialog.show();
	}
	
	/**
	 * Builds the full date-and-time dialog; the layout must contain tvDatePickerText, day, month,
	 * year, hour, minute, btnAmPm and btnPickupTimePopupDone, since each is cast and used without
	 * a null check.
	 */
	public void initDialog(int layoutId, DialogInterface.OnClickListener listener) {
        dialogView = LayoutInflater.from(context).inflate(layoutId, null);
    	
		builder = new AlertDialog.Builder(context);
		builder.setView(dialogView);
		dialog = builder.create();
    	         
		int currentDay = calendar.get(GregorianCalendar.DATE);
		int currentMonth = calendar.get(GregorianCalendar.MONTH);
		int currentYear = calendar.get(GregorianCalendar.YEAR);
		
		// Length of the calendar's current month, such as 28 or 29 for February, sets the first
		// day range.
		int maxDayOfMonth = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
		// Years range from the current year to 20 years ahead
		int yearMin = Calendar.getInstance().get(Calendar.YEAR);
		int yearMax = 20 + yearMin;
		
		// HOUR runs 0 to 11. The hour picker shows 0 as 12.
		int hour = calendar.get(GregorianCalendar.HOUR);
		int minute = calendar.get(GregorianCalendar.MINUTE);
		dateText = (TextView)dialogView.findViewById(R.id.tvDatePickerText);
		
		dayPicker = (NumberPicker)dialogView.findViewById(R.id.day);
		dayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		dayPicker.setSpeed(100);
		dayPicker.setRange(1, maxDayOfMonth);
		dayPicker.setCurrent(currentDay);
		dayPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDateText();
			}
		});

		monthPicker = (NumberPicker)dialogView.findViewById(R.id.month);
		monthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		DateFormatSymbols dfs = new DateFormatSymbols();
		String[] months = dfs.getShortMonths();
		// Values stay 1 to 12 while the short month names are given for display, so the calendar's
		// 0-based month is shifted by one going in and out.
		monthPicker.setRange(1, 12, months);
		monthPicker.setSpeed(200);
		monthPicker.setCurrent(currentMonth + 1);
        monthPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override 
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
            	// Reset the day first so a short month does not roll over into the next one
            	calendar.set(GregorianCalendar.DATE, 1);
            	calendar.set(GregorianCalendar.MONTH, newVal - 1);
            	
            	// Example: day 31 with the month moved to April gives a maximum of 30, so the day
            	// picker is clamped to 30 before the text is rebuilt.
            	int currentDay = dayPicker.getCurrent();
            	int maxDayOfMonth = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        		dayPicker.setRange(1, maxDayOfMonth);
            	if (currentDay > calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)) {
            		currentDay = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
            	}
            	dayPicker.setCurrent(currentDay);
        		updateDateText();
            }
        });
        
		yearPicker = (NumberPicker)dialogView.findViewById(R.id.year);
		yearPicker.setSpeed(100);
		yearPicker.setRange(yearMin, yearMax);
		yearPicker.setCurrent(currentYear);
        yearPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override 
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
            	// Reset the day first so Feb 29 does not roll over in a non-leap year
            	calendar.set(GregorianCalendar.DATE, 1);
            	calendar.set(GregorianCalendar.YEAR, newVal);
            	
            	int currentDay = dayPicker.getCurrent();
        		
            	// Example: February 29 with the year moved to a non-leap year gives a maximum of
            	// 28, and the day is clamped to 28; this relies on the calendar's month, which the
            	// month listener keeps current.
            	int maxDayOfMonth = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
        		dayPicker.setRange(1, maxDayOfMonth);
            	
            	if (currentDay > calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)) {
            		currentDay = calendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
            	}
            	dayPicker.setCurrent(currentDay);
        		updateDateText();
            }
        });
        
                
		hourPicker = (NumberPicker)dialogView.findViewById(R.id.hour);
		hourPicker.setRange(1, 12);
		// The calendar's HOUR of 0 is shown as 12, matching how buildCalendar treats 12 AM and 12
		// PM.
		hourPicker.setCurrent((hour == 0 ? 12 : hour));
        hourPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override 
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
            	updateDateText();
            }
        });
        
        doneButton = (Button)dialogView.findViewById(R.id.btnPickupTimePopupDone);
        doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports a positive click to the caller's listener with this dialog; nothing
				// closes the dialog here, so the caller reads the getters and calls dismiss.
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
        });
        
		minutePicker = (NumberPicker)dialogView.findViewById(R.id.minute);
		minutePicker.setRange(0, 59);
		minutePicker.setSpeed(100);
		minutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		minutePicker.setCurrent(minute);
        minutePicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override 
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
            	updateDateText();
            }
        });
        ampmButton = (Button)dialogView.findViewById(R.id.btnAmPm);
        // The tag holds Calendar.AM or PM, which getAmPm and buildCalendar read.
        ampmButton.setText(calendar.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM ? "AM" : "PM");
        ampmButton.setTag(calendar.get(GregorianCalendar.AM_PM));
        ampmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the tag between AM and PM and sets the label to match, then refreshes the
				// text.
				if ((Integer)ampmButton.getTag() == GregorianCalendar.AM) {
					((Button)v).setText("PM");
					ampmButton.setTag(GregorianCalendar.PM);
				} else {
					((Button)v).setText("AM");
					ampmButton.setTag(GregorianCalendar.AM);
				}
				updateDateText();
			}
        });      

        // Fills the text once every widget exists, since updateDateText reads all the pickers and
        // the tag.
        updateDateText();
	}

	protected void setDateText(String text) {
		dateText.setText(text);
	}
	
	public void dismiss() {
		// Does nothing before an init method has run or when the dialog is already hidden.
		if (dialog != null && dialog.isShowing() == true) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Builds a month-and-year-only dialog whose OK and Cancel buttons both go to the same
	 * listener, which tells them apart by its which argument. Only monthPicker and yearPicker are
	 * set here, so getDay, getHour, getMinute and getAmPm depend on initDialog, and no date text
	 * is shown.
	 */
	public void initMonthYearDialog(int layoutId, DialogInterface.OnClickListener listener) {
        dialogView = LayoutInflater.from(context).inflate(layoutId, null);
    	
		builder = new AlertDialog.Builder(context);
		builder.setView(dialogView);
		builder.setPositiveButton("OK", listener);
		builder.setNegativeButton("Cancel", listener);
		dialog = builder.create();
    	         
		int currentMonth = calendar.get(GregorianCalendar.MONTH);
		int currentYear = calendar.get(GregorianCalendar.YEAR);
						
		// Years range from the current year to 20 years ahead
		int yearMin = Calendar.getInstance().get(Calendar.YEAR);
		int yearMax = 20 + yearMin;
		
		monthPicker = (NumberPicker)dialogView.findViewById(R.id.month);
		monthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
		DateFormatSymbols dfs = new DateFormatSymbols();
		// Full month names here, where initDialog uses the short ones.
		String[] months = dfs.getMonths();
		monthPicker.setRange(1, 12, months);
		monthPicker.setSpeed(200);
		monthPicker.setCurrent(currentMonth + 1);
        monthPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override 
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
            	// Only the calendar is updated; callers can read the choice from getMonth and
            	// getYear.
            	calendar.set(GregorianCalendar.MONTH, newVal - 1);
            }
        });
        
		yearPicker = (NumberPicker)dialogView.findViewById(R.id.year);
		yearPicker.setSpeed(100);
		yearPicker.setRange(yearMin, yearMax);
		yearPicker.setCurrent(currentYear);
        yearPicker.setOnChangeListener(new NumberPicker.OnValueChangeListener() {
            @Override 
            public void onValueChange(NumberPicker picker, int oldVal, int newVal){
            	calendar.set(GregorianCalendar.YEAR, newVal);
            }
        });
	}
	
	public int getDay() {
		return dayPicker.getCurrent();
	}
	
	/**
	 * 1-based, 1 to 12, one more than Calendar.MONTH.
	 */
	public int getMonth() {
		return monthPicker.getCurrent();
	}
	
	public int getYear() {
		return yearPicker.getCurrent();
	}
	
	/**
	 * 1 to 12; pass it to buildCalendar with getAmPm to get a 24-hour time.
	 */
	public int getHour() {
		return hourPicker.getCurrent();
	}
	
	public Integer getAmPm() {
		return (Integer)ampmButton.getTag();
	}
	
	public int getMinute() {
		return minutePicker.getCurrent();
	}
}
