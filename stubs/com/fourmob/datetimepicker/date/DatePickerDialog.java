// Stand-in for the fourmob date picker dialog (com.fourmob.datetimepicker.date); built on the framework's DatePickerDialog.
package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A date picker shown with android.app.FragmentManager. Months are zero-based as in Calendar.
 * The picker opens on the last date set (at first the one given to newInstance) and remembers
 * what the user picks.
 */
public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private int minYear = -1;
    private int maxYear = -1;
    private Calendar startDate;
    private boolean yearFirst;

    /**
     * The framework picker gives no haptic feedback, so vibrate plays no part.
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    /**
     * Only dates from 1 January of minYear to 31 December of maxYear can be picked.
     */
    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    /**
     * No date before this one can be picked.
     */
    public void setStartDate(int year, int month, int day) {
        startDate = Calendar.getInstance();
        startDate.clear();
        startDate.set(year, month, day);
    }

    /**
     * Shows the year, month and day spinners at once (the spinner style of the framework picker)
     * instead of the month calendar, so the year can be changed first.
     */
    public void setYearFirstShow() {
        yearFirst = true;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = yearFirst
                ? new android.app.DatePickerDialog(getActivity(), android.R.style.Theme_Holo_Light_Dialog, this, year, month, day)
                : new android.app.DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker picker = dialog.getDatePicker();
        Calendar min = null;
        if (minYear >= 0) {
            min = Calendar.getInstance();
            min.clear();
            min.set(minYear, Calendar.JANUARY, 1);
        }
        if (startDate != null && (min == null || startDate.after(min))) {
            min = startDate;
        }
        if (min != null) {
            picker.setMinDate(min.getTimeInMillis());
        }
        if (maxYear >= 0) {
            Calendar max = Calendar.getInstance();
            max.clear();
            max.set(maxYear, Calendar.DECEMBER, 31);
            picker.setMaxDate(max.getTimeInMillis());
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.day = dayOfMonth;
        if (listener != null) {
            listener.onDateSet(this, year, month, dayOfMonth);
        }
    }
}
