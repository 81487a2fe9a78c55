// Stand-in for the sleepbot time picker dialog (com.sleepbot.datetimepicker.time); built on the framework's TimePicker.
package com.sleepbot.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;

/**
 * A time picker shown with android.app.FragmentManager. It opens on the last time set (at first
 * the one given to newInstance). With setIsNeedComputeTime(true) (the picked day is today) no
 * time before now can be chosen: it opens at now at the earliest, and an earlier pick is
 * raised to the current time.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener listener;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;
    private boolean needComputeTime;

    /**
     * The framework picker gives no haptic feedback, so vibrate plays no part.
     */
    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
                                               boolean is24HourMode, boolean vibrate) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setIsNeedComputeTime(boolean needComputeTime) {
        this.needComputeTime = needComputeTime;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout picker = new RadialPickerLayout(getActivity());
        picker.setIs24HourView(is24HourMode);
        int[] start = notBeforeNow(hourOfDay, minute);
        picker.setHour(start[0]);
        picker.setMinute(start[1]);
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] picked = notBeforeNow(picker.getHour(), picker.getMinute());
                        hourOfDay = picked[0];
                        minute = picked[1];
                        if (listener != null) {
                            listener.onTimeSet(picker, hourOfDay, minute);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * The given time, or the current time when needComputeTime is set and the given one is
     * earlier.
     */
    private int[] notBeforeNow(int hour, int min) {
        if (needComputeTime) {
            Calendar now = Calendar.getInstance();
            int nowHour = now.get(Calendar.HOUR_OF_DAY);
            int nowMinute = now.get(Calendar.MINUTE);
            if (hour * 60 + min < nowHour * 60 + nowMinute) {
                return new int[]{nowHour, nowMinute};
            }
        }
        return new int[]{hour, min};
    }
}
