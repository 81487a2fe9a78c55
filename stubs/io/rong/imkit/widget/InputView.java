// Stand-in for the RongCloud IM kit's InputView (io.rong.imkit.widget), written from this app's calls.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cc.obvalor.movietogether.R;

/**
 * The conversation screen's input (layout rc_fragment_conversation, id android.R.id.toggle): the
 * input bar above the extend layout, the panel area that holds the plugin panel (R.id.rc_plugins).
 */
public class InputView extends LinearLayout {

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getExtendLayout() {
        return findViewById(R.id.rc_extend);
    }
}
