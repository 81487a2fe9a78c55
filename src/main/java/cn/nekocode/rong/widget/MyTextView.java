/*
 * A TextView that colors and bolds a fixed bracketed prefix when the text starts with it. For any
 * other non-empty text, it looks three levels up the view tree for a view tagged "rc_left" and, if
 * that view is a MyImageView, calls setCircle(true) on it.
 */
package cn.nekocode.rong.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MyTextView extends TextView{

    private Drawable groupPrefixDrawable;

    public MyTextView(Context context) {
        super(context);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    /**
     * Overriding this overload catches text set through the other setText calls that route here.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        if(String.valueOf(text).startsWith("[热聊] ")){
            String strPrefix = "[热聊] ";
            SpannableString spannableString = new SpannableString(text);
            // Both spans cover only the prefix, spaces included, so the rest of the text keeps its
            // normal style.
            spannableString.setSpan(new ForegroundColorSpan(0xfffd656a),
                    0, strPrefix.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                    0,strPrefix.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setText(spannableString,type);
        }else{
            // Null text becomes "null" via String.valueOf and also enters this branch. The lookup
            // runs only once the parent, grandparent and great-grandparent exist, the last a
            // ViewGroup.
            if(String.valueOf(text).length() != 0){
                if(getParent() != null && getParent().getParent() != null
                        && getParent().getParent().getParent() instanceof ViewGroup){
                    ViewGroup vg = (ViewGroup) getParent().getParent().getParent();
                    View view = vg.findViewWithTag("rc_left");
                    if(view != null && view instanceof MyImageView){
                        ((MyImageView)view).setCircle(true);
                    }
                }
            }
            // The original text is passed on unchanged, so no styling is applied in this branch.
            super.setText(text, type);
        }
    }
}
