package cc.obvalor.movietogether.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows a gender as "男" or "女" and holds it as the server's value, "male" or "female". Anything
 * other than "male" counts as female.
 */
public class GenderTextView extends TextView {
    private boolean male;

    public GenderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelected(String gender) {
        male = "male".equals(gender);
        setText(male ? "男" : "女");
    }

    /**
     * "male" or "female".
     */
    public String getSelected() {
        return male ? "male" : "female";
    }

    public void toggle() {
        setSelected(male ? "female" : "male");
    }
}
