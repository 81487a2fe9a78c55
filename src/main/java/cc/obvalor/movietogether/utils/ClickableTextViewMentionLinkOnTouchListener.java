package cc.obvalor.movietogether.utils;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the ClickableSpans (MyURLSpan links) of a TextView clickable without giving it a
 * LinkMovementMethod, so the text neither scrolls nor takes focus. A touch that starts on a link
 * is consumed and clicks that link when lifted on it; any other touch is not consumed, so it
 * reaches the row behind the text.
 */
public class ClickableTextViewMentionLinkOnTouchListener implements View.OnTouchListener {
    private ClickableSpan pressedSpan;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TextView textView = (TextView) v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = findSpan(textView, event);
                return pressedSpan != null;
            case MotionEvent.ACTION_MOVE:
                return pressedSpan != null;
            case MotionEvent.ACTION_UP:
                if (pressedSpan == null) {
                    return false;
                }
                if (findSpan(textView, event) == pressedSpan) {
                    pressedSpan.onClick(textView);
                }
                pressedSpan = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                boolean consumed = pressedSpan != null;
                pressedSpan = null;
                return consumed;
        }
        return false;
    }

    /**
     * The link under the touch point, or null. Points left or right of the text of a line do not
     * count as on it.
     */
    private ClickableSpan findSpan(TextView textView, MotionEvent event) {
        CharSequence text = textView.getText();
        Layout layout = textView.getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
