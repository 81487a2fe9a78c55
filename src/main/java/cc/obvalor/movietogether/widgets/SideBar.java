package cc.obvalor.movietogether.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cc.obvalor.movietogether.utils.PxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The letter index at the side of a sorted list. The letters share the height evenly, top to
 * bottom. Touching or sliding over a letter reports it once per change and shows it large in the
 * given TextView, which is hidden again when the finger lifts. It shows A-Z until setIndexText
 * gives the letters the list really has.
 */
public class SideBar extends View {
    private static final int COLOR_TEXT = 0xFF666666;
    private static final int COLOR_CHOSEN = 0xFFFD656A;
    private static final int COLOR_TOUCHED_BACKGROUND = 0x22000000;
    private static final float TEXT_SIZE_SP = 12;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private List<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private TextView textDialog;
    /**
     * The index of the letter under the finger, -1 while not touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The view that shows the touched letter. It is made visible while a letter is touched.
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    /**
     * Replaces the letters shown (a copy of the list is kept).
     */
    public void setIndexText(List<String> indexText) {
        letters = new ArrayList<>(indexText);
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (choose != -1) {
            canvas.drawColor(COLOR_TOUCHED_BACKGROUND);
        }
        if (letters.isEmpty()) {
            return;
        }
        int width = getWidth();
        float slotHeight = (float) getHeight() / letters.size();
        // The letters shrink when the slots are too small for the usual size.
        paint.setTextSize(Math.min(PxUtils.sp2px(getContext(), TEXT_SIZE_SP), slotHeight * 0.9f));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baselineOffset = (slotHeight - metrics.ascent - metrics.descent) / 2;
        for (int i = 0; i < letters.size(); i++) {
            boolean chosen = i == choose;
            paint.setColor(chosen ? COLOR_CHOSEN : COLOR_TEXT);
            paint.setFakeBoldText(chosen);
            canvas.drawText(letters.get(i), width / 2f, slotHeight * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            return true;
        }
        if (letters.isEmpty()) {
            return true;
        }
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (index < 0) {
            index = 0;
        } else if (index >= letters.size()) {
            index = letters.size() - 1;
        }
        if (index != choose) {
            choose = index;
            String letter = letters.get(index);
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
            }
            if (textDialog != null) {
                textDialog.setText(letter);
                textDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }
}
