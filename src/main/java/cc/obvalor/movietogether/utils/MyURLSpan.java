/*
 * Clickable text span that runs caller-supplied actions and draws its text in a fixed color,
 * underlined only after underLine() has been called.
 */
package cc.obvalor.movietogether.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MyURLSpan extends ClickableSpan {

    private Runnable onClick;
    private Runnable onLongClick;
    private boolean underLine = false;

    public MyURLSpan(Runnable onClick) {
        this.onClick = onClick;
    }

    public MyURLSpan(Runnable onClick, Runnable onLongClick) {
        this.onClick = onClick;
        this.onLongClick = onLongClick;
    }

    /**
     * 是否添加下划线
     */
    public MyURLSpan underLine() {
        // Returns this so the call can be chained onto the constructor.
        underLine = true;
        return this;
    }

    /**
     * 专设的反应单击的方法
     */
    @Override
    public void onClick(View widget) {
        if (onClick != null) onClick.run();
    }

    /**
     * 专设的反应长按的方法
     */
    public void onLongClick(View widget) {
        // ClickableSpan has no long-press hook, so this runs only when other code calls it
        // directly.
        if (onLongClick != null) onLongClick.run();
    }
    /**
     *　这里可以在这里配置html中超链接的样式
     *
     */
    @Override
    public void updateDrawState(TextPaint tp) {
        //去掉别人原有的样式
        tp.setColor(0xFFFD656A);
        //是否加下划线
        if (underLine) tp.setUnderlineText(true);
    }
}
