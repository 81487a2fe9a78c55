package cc.obvalor.movietogether.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText for names (nicknames, group names) that drops emoji and other pictographs as they are
 * typed or pasted, so names show everywhere. Filters set in the layout (such as maxLength) still
 * apply.
 */
public class FilterEditText extends EditText {

    public FilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        InputFilter[] filters = getFilters();
        InputFilter[] all = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, all, 0, filters.length);
        all[filters.length] = new EmojiFilter();
        setFilters(all);
    }

    /**
     * Removed: symbols of Unicode type "other symbol" (emoji, ☺), every other non-letter outside the
     * Basic Multilingual Plane (such as skin-tone modifiers), and the emoji variation selector and
     * joiner. Everything else, rare Chinese characters included, is kept.
     */
    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            SpannableStringBuilder kept = null;
            int i = start;
            while (i < end) {
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                boolean drop = Character.getType(codePoint) == Character.OTHER_SYMBOL
                        || (Character.isSupplementaryCodePoint(codePoint) && !Character.isLetter(codePoint))
                        || codePoint == 0xFE0F || codePoint == 0x200D;
                if (drop && kept == null) {
                    kept = new SpannableStringBuilder(source, start, i);
                } else if (!drop && kept != null) {
                    kept.append(source, i, i + count);
                }
                i += count;
            }
            // null keeps the source unchanged.
            return kept;
        }
    }
}
