// Stand-in for the iconify IconTextView (com.joanzapata.widget); a plain TextView.
package com.joanzapata.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView used as a text button. No icon font is bundled, so the text shows as written.
 */
public class IconTextView extends TextView {

    public IconTextView(Context context) {
        super(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
