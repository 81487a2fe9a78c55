// Stand-in for the sleepbot time picker's clock view (com.sleepbot.datetimepicker.time); the framework's TimePicker.
package com.sleepbot.datetimepicker.time;

import android.content.Context;
import android.widget.TimePicker;

/**
 * The time picker view of TimePickerDialog.
 */
public class RadialPickerLayout extends TimePicker {
    public RadialPickerLayout(Context context) {
        super(context);
    }
}
